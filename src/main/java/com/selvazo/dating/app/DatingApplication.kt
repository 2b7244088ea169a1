/*
 * Application subclass that, at process start, stores itself in a static field, gives the URI
 * helper the site host and starts Koin with all the app's modules so that dependencies can be
 * injected. It also provides a cached thread pool for background work and a main-looper Handler
 * for posting results back to the UI thread, plus a chooser for the image cache directory.
 */
package com.selvazo.dating.app

import android.os.Handler
import android.os.Looper

import androidx.multidex.MultiDexApplication

import com.selvazo.dating.di.analyticsModule
import com.selvazo.dating.di.apiModule
import com.selvazo.dating.di.daoModule
import com.selvazo.dating.di.dbRoomModule
import com.selvazo.dating.di.repositoryModule
import com.selvazo.dating.di.viewModelsModule
import com.selvazo.dating.di.webSocketModule
import com.selvazo.datinglib.api.URIBuildHelper

import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class DatingApplication : MultiDexApplication() {
    val executor: ExecutorService = Executors.newCachedThreadPool()

    val uiHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Each step is tried in turn: external cache, internal cache, external files, internal files.
     * The external ones are null when external storage is unavailable, so the result can end on
     * internal storage.
     */
    fun getImagesCacheDir(): File {
        return externalCacheDir
               ?: cacheDir
               ?: getExternalFilesDir(null)
               ?: filesDir
    }

    override fun onCreate() {
        super.onCreate()
        // instance stays null until this line runs, so readers of the static field have to handle
        // null.
        instance = this
        URIBuildHelper.with("www.selvazo.com")

        startKoin {
            // Koin logging switched off
            androidLogger(Level.NONE)
            // Koin Android Context
            androidContext(this@DatingApplication)
            // modules
            modules(listOf(viewModelsModule, daoModule, repositoryModule, apiModule, dbRoomModule, webSocketModule, analyticsModule))
        }

    }

    companion object {
        private val TAG = DatingApplication::class.java.simpleName

        /**
         * Volatile makes the value written on the main thread in onCreate visible to reads on
         * other threads, such as the executor's threads.
         */
        @Volatile
        var instance: DatingApplication? = null
            private set
    }
}
