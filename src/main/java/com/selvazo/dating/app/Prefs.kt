/*
 * Wraps private SharedPreferences files: one for app settings, which holds the sound flag, and one
 * for the login token and user id, plus a third file opened for smileys. Reads come straight from
 * the stored values, and each has a default for when nothing has been saved. The companion offers
 * a pair of helpers that turn a Serializable into a Base64 string of its Java-serialized bytes and
 * back, and both return null on failure instead of throwing.
 */
package com.selvazo.dating.app

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Base64InputStream
import android.util.Base64OutputStream

import com.selvazo.datinglib.model.Token
import com.selvazo.datinglib.tools.Log

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class Prefs(context: Context) {
    private val appPrefs: SharedPreferences =
            context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)

    private val userPrefs: SharedPreferences =
            context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE)

    private val smilePrefs: SharedPreferences =
            context.getSharedPreferences(SMILEYS_OBJ_FILE, Context.MODE_PRIVATE)

    val token: String?
        get() = userPrefs.getString(TOKEN, null)

    /**
     * Returns 0 when no login has been saved or after clearUserLoginInformation, so 0 stands for
     * no user.
     */
    val userId: Int
        get() = userPrefs.getInt(USER_ID, 0)

    fun prefsSoundOn() {
        val editor = appPrefs.edit()
        editor.putBoolean(PREFS_SOUND, true)
        // commit writes to disk synchronously and returns whether it succeeded, so the log line
        // appears only on success.
        if (editor.commit()) Log.d(TAG, "Sound is ON")

    }

    fun prefsSoundOff() {
        val editor = appPrefs.edit()
        editor.putBoolean(PREFS_SOUND, false)
        if (editor.commit()) Log.d(TAG, "Sound is OFF")

    }

    fun prefsIsSoundOn(): Boolean {
        // The default is true, so sound stays on until prefsSoundOff has been called once.
        return appPrefs.getBoolean(PREFS_SOUND, true)
    }

    fun saveUserLoginInformation(token: Token) {
        val editor = userPrefs.edit()
        editor.putString(TOKEN, token.token)
        // The token and id go into one editor and one commit, so both are written together.
        editor.putInt(USER_ID, token.id)
        if (editor.commit()) Log.d(TAG, "Saved authInformation for user: ${token.id}")
    }

    fun clearUserLoginInformation() {
        val editor = userPrefs.edit()
        // clear drops every key in the user file, token and id alike. apply updates the in-memory
        // values at once and writes to disk later, so token reads null right after this call.
        editor.clear()
        editor.apply()
    }

    companion object {
        private val TAG = Prefs::class.java.simpleName
        private const val PREFS_SOUND = "sound"
        private const val PREFS_FILE = "preferences"
        private const val USER_FILE = "userInfo"
        private const val SMILEYS_OBJ_FILE = "smileysObj"
        private const val SMILEYS_OBJ = "smileys"
        private const val TOKEN = "token"
        private const val USER_ID = "ID"

        /** Write the object to a Base64 string. */

        fun objectToString(`object`: Serializable): String? {
            val byteArrayOutputStream = ByteArrayOutputStream()
            try {
                ObjectOutputStream(byteArrayOutputStream).writeObject(`object`)
                val bytes = byteArrayOutputStream.toByteArray()
                byteArrayOutputStream.close()

                val base64Buffer = ByteArrayOutputStream()
                // Base64.DEFAULT wraps lines with newlines, and stringToObject decodes with the
                // same flag.
                val base64OutputStream = Base64OutputStream(base64Buffer, Base64.DEFAULT)
                base64OutputStream.write(bytes)
                // Closing the Base64 stream flushes the last padded block, so base64Buffer must be
                // read only after this.
                base64OutputStream.close()
                base64Buffer.close()

                return String(base64Buffer.toByteArray(), Charsets.UTF_8)
            } catch (e: IOException) {
                Log.e(TAG, "Error when saving User: ${e.message}")
                return null
            }
        }

        /** Read the object from Base64 string.  */
        fun stringToObject(encodedObject: String): Any? {
            // Reverses objectToString: UTF-8 bytes are Base64-decoded and then Java-deserialized.
            val bytes = encodedObject.toByteArray(Charsets.UTF_8)
            val byteArrayInputStream = ByteArrayInputStream(bytes)
            try {
                val base64InputStream = Base64InputStream(byteArrayInputStream, Base64.DEFAULT)
                val objectInputStream = ObjectInputStream(base64InputStream)

                // The result is untyped, so callers must cast it to the type that was originally
                // written.
                val `object` = objectInputStream.readObject()

                base64InputStream.close()
                byteArrayInputStream.close()

                return `object`
            } catch (e: Exception) {
                Log.e(TAG, "Error when restoring User: ${e.message}")
                return null
            }

        }
    }
}
