package com.selvazo.datinglib.tools

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Formats the server's dates ("yyyy-MM-dd HH:mm:ss") for display, e.g. "2020-03-01 14:05:00" gives
 * "01.03.2020 14:05". A null date gives ""; a date in another form is shown as it came.
 */
object DateFormatter {
    private const val SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss"
    private const val DISPLAY_FORMAT = "dd.MM.yyyy HH:mm"

    @JvmStatic
    fun format(date: String?): String {
        if (date == null) return ""
        return try {
            // parse() stops at the end of a leading match, so trailing text is ignored. A new
            // SimpleDateFormat per call, since the class isn't thread-safe.
            val parsed = SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(date) ?: return date
            SimpleDateFormat(DISPLAY_FORMAT, Locale.US).format(parsed)
        } catch (e: ParseException) {
            date
        }
    }
}
