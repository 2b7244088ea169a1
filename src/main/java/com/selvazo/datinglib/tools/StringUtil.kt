package com.selvazo.datinglib.tools

import java.security.MessageDigest

/**
 * Masking with 0xff keeps a negative byte as two hex digits, e.g. -1 gives "ff".
 */
object StringUtil {
    /** The MD5 of the UTF-8 bytes as 32 lower-case hex digits. */
    @JvmStatic
    fun hashMD5(value: String): String =
        MessageDigest.getInstance("MD5").digest(value.toByteArray(Charsets.UTF_8))
            .joinToString("") { String.format("%02x", it.toInt() and 0xff) }
}
