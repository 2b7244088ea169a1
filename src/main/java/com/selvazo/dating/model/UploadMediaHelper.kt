/*
 * Prepares picked media for upload. createAttachmentFromMediaStore reads the picked URI's path,
 * size, display name and MIME type from the content resolver, and shows a toast and gives null for
 * files over the size limit. createRequestBody turns an Attachment into an OkHttp body. It sends
 * the file unchanged unless the image's EXIF orientation is a rotation. In that case it decodes a
 * downsampled bitmap, rotates it and sends it re-encoded as JPEG at quality 80.
 */
package com.selvazo.dating.model

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.provider.MediaStore
import android.widget.Toast

import androidx.exifinterface.media.ExifInterface

import com.selvazo.dating.model.data.Attachment

import java.io.ByteArrayOutputStream
import java.io.File

import kotlin.math.max
import kotlin.math.roundToInt

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Limits are in bytes: 6 MiB for anything not typed as video, 100 MiB for video.
 */
const val MAX_PHOTO_FILE_SIZE = 6 * 1024 * 1024
const val MAX_VIDEO_FILE_SIZE = 100 * 1024 * 1024

fun createAttachmentFromMediaStore(context: Context, intent: Intent): Attachment? {
    if (intent.data == null) return null
    val projection = arrayOf(
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.SIZE,
        MediaStore.MediaColumns.DISPLAY_NAME,
        MediaStore.MediaColumns.MIME_TYPE
    )

    var cursor: Cursor? = null

    try {
        // A null cursor skips the block and reaches the final return null.
        cursor = context.contentResolver.query(intent.data!!, projection, null, null, null)
        if (cursor != null) {
            // The first row is used. Only the first row of the query result is read; no row gives
            // null.
            if (!cursor.moveToFirst()) return null

            val pathColumnIndex = cursor.getColumnIndex(projection[0])
            val sizeColumnIndex = cursor.getColumnIndex(projection[1])
            val displayNameColumnIndex = cursor.getColumnIndex(projection[2])
            val mimeTypeColumnIndex = cursor.getColumnIndex(projection[3])

            val fileSize = cursor.getLong(sizeColumnIndex)
            val mimeType = cursor.getString(mimeTypeColumnIndex) ?: ""

            // The "video" prefix check ignores case; a missing MIME type becomes "" and so gets
            // the photo limit.
            val maxFileSize = if (mimeType.startsWith("video", true)) {
                MAX_VIDEO_FILE_SIZE
            } else {
                MAX_PHOTO_FILE_SIZE
            }

            // For example, a 7,000,000-byte image exceeds 6,291,456 and is rejected.
            if (fileSize > maxFileSize) {
                Toast.makeText(context, "File is too large!", Toast.LENGTH_SHORT).show()
                return null
            }

            // The display name fills both the name and originalName arguments, and the size is
            // read again here as an Int.
            return Attachment(
                cursor.getInt(sizeColumnIndex),
                cursor.getString(displayNameColumnIndex),
                cursor.getString(pathColumnIndex),
                isLocal = true,
                mimeType = mimeType,
                originalName = cursor.getString(displayNameColumnIndex)
            )
        }
    } finally {
        // The finally block closes the cursor on every exit, including the early returns inside
        // the try.
        cursor?.close()
    }

    return null
}

fun createRequestBody(attachment: Attachment): RequestBody {
    val rotation = getRotation(attachment)
    // Videos and images with normal or unrecognised orientation reach this branch and are streamed
    // straight from the file.
    return if (rotation == 0) {
        val file = File(attachment.filePath)
        RequestBody.create(MediaType.parse(attachment.mimeType), file)
    } else {
        val bitmap = createBitmap(attachment.filePath, rotation)
        val byteArray = ByteArrayOutputStream().apply {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, this)
        }.toByteArray().also {
            // The bitmap is recycled once its JPEG bytes are copied out, so only the byte array is
            // kept for the body.
            bitmap.recycle()
        }
        RequestBody.create(MediaType.parse(attachment.mimeType), byteArray)
    }
}

private fun getRotation(attachment: Attachment): Int {
    // Video files are never rotated, and their EXIF data is not read.
    if (attachment.mimeType.startsWith("video", true)) {
        return 0
    }
    return getRotationFromExif(attachment.filePath)
}

private fun getRotationFromExif(filePath: String): Int {
    val exifOrientation = ExifInterface(filePath).getAttributeInt(
        ExifInterface.TAG_ORIENTATION,
        ExifInterface.ORIENTATION_NORMAL
    )

    // Only the three plain rotations are mapped; flipped, transposed and other orientation values
    // give 0.
    when (exifOrientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> return 90
        ExifInterface.ORIENTATION_ROTATE_180 -> return 180
        ExifInterface.ORIENTATION_ROTATE_270 -> return 270
    }

    return 0
}

private fun createBitmap(filePath: String, rotation: Int): Bitmap {
    val options = BitmapFactory.Options().apply {
        // This first decode only fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, this)

        val maxSize = 2000
        inSampleSize = calculateInSampleSize(this, maxSize)
        inJustDecodeBounds = false
        // RGB_565 uses 2 bytes per pixel and has no alpha channel.
        inPreferredConfig = Bitmap.Config.RGB_565
    }

    val source = BitmapFactory.decodeFile(filePath, options)

    return if (rotation == 0) {
        source
    } else {
        val matrix = Matrix()
        matrix.postRotate(rotation.toFloat())
        // createBitmap with a matrix returns a new bitmap, so the source is recycled once it has
        // been copied.
        val rotated = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        source.recycle()
        rotated
    }
}

private fun calculateInSampleSize(options: BitmapFactory.Options, maxLength: Int): Int {
    val height = options.outHeight
    val width = options.outWidth

    if (height <= maxLength && width <= maxLength) {
        return 1
    }

    // For example, 4000x3000 gives max(round(2.0), round(1.5)) = 2. Because of rounding, 2900x1000
    // gives 1, so that image is decoded at full size.
    return max(
        (height.toFloat() / maxLength.toFloat()).roundToInt(),
        (width.toFloat() / maxLength.toFloat()).roundToInt()
    )
}
