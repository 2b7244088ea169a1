/*
 * Wraps another RequestBody and passes its content type and length through, counting bytes as they
 * are written so that after each chunk a listener gets the running total and the expected length.
 */
package com.selvazo.dating.model

import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink

/**
 * support of progress handling of the OkHttp upload.
 */
class CountingRequestBody(
    private val delegate: RequestBody,
    val listener: Listener
) : RequestBody() {

    interface Listener {
        fun onRequestProgress(bytesWritten: Long, contentLength: Long)
    }

    override fun contentLength(): Long {
        try {
            return delegate.contentLength()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // -1 is OkHttp's value for an unknown length, and it is also returned when the delegate
        // throws.
        return -1L
    }

    override fun contentType(): MediaType? {
        return delegate.contentType()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val countingSink = CountingSink(sink)
        val bufferedSink = Okio.buffer(countingSink)
        delegate.writeTo(bufferedSink)
        // Flushing pushes the last buffered bytes through CountingSink, so the final progress call
        // happens before writeTo returns.
        bufferedSink.flush()
    }

    /**
     * Each writeTo call creates a new instance, so a repeated write starts counting from zero.
     */
    inner class CountingSink(delegate: Sink) : ForwardingSink(delegate) {

        private var bytesWritten = 0L

        @Throws(IOException::class)
        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            bytesWritten += byteCount
            listener.onRequestProgress(bytesWritten, contentLength())
        }
    }
}
