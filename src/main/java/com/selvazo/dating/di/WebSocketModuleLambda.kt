package com.selvazo.dating.di

import com.selvazo.dating.ui.MainActivity
import io.reactivex.Observable
import org.koin.core.module.Module
import org.koin.core.qualifier.named

object WebSocketModuleLambda : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.scope(named<MainActivity>()) {
        }
        module.single {
            // Single shared Observable; autoConnect(1) subscribes upstream on the first
            // subscriber, and take(1) completes after one emitted value.
            Observable.create<Boolean> { }.replay(0).refCount().take(1).publish().autoConnect(1)
        }
    }
}
