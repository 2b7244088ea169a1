/*
 * Shows a single file attached to a message being composed, with a thumbnail, a title and a size
 * line, and hides itself when the file is removed. A picked file comes in through
 * addAttachment(intent). Its metadata is queried from the content resolver and checked against a
 * size limit by type. The resulting Attachment is then drawn by setupView. A remote Attachment can
 * also be passed in directly. The host learns about adds, deletes and thumbnail taps through three
 * optional callbacks.
 */
package com.selvazo.dating.widget.attachmentView

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.exifinterface.media.ExifInterface
import com.bumptech.glide.Glide
import com.selvazo.dating.R
import com.selvazo.dating.model.data.Attachment
import java.io.IOException

class AttachmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.compose_attachment, this)
    }

    val title: TextView = findViewById(androidx.media.R.id.title)

    val fileSizeText: TextView = findViewById(R.id.fileSize)

    val thumbnail: ImageView = findViewById(R.id.thumbnail)
    val close: ImageView = findViewById(R.id.close)

    /**
     * Null means nothing is attached. Only this view writes it, through the add and remove
     * methods.
     */
    var attachment: Attachment? = null
        private set


    var onDeleteCallback: (() -> Unit)? = null
    var onAddCallback: (() -> Unit)? = null
    var onThumbnailClick: (() -> Unit)? = null


    override fun onFinishInflate() {
        super.onFinishInflate()


        // Click listeners are attached here rather than in init, so they take effect once
        // inflation has finished.
        thumbnail.setOnClickListener {
            onThumbnailClick?.invoke()
        }

        close.setOnClickListener {
            removeAttachment()
        }
    }

    /**
     * Gets the file path, size, name and MIME type from the first row of the query on the intent's
     * URI. A null URI, a null cursor or an empty result returns without changing anything.
     */
    fun addAttachment(intent: Intent) {
        val uri = intent.data
        if (uri == null)
            return
        var cursor: Cursor? = null
        val projection =
            arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE)
        try {
            cursor = context.contentResolver.query(uri, projection, null, null, null)
            // No cursor, or no row in it, leaves the current attachment unchanged
            if (cursor == null || !cursor.moveToFirst()) {
                return
            }

            val dataColumn = cursor.getColumnIndex(projection[0])
            val fileSizeColumn = cursor.getColumnIndex(projection[1])
            val fileNameColumn = cursor.getColumnIndex(projection[2])
            val mimeTypeColumn = cursor.getColumnIndex(projection[3])

            // Sizes are read as Long, so files of 2 GiB or more compare correctly against the limits.
            val fileSize = cursor.getLong(fileSizeColumn)
            val mimeType = cursor.getString(mimeTypeColumn) ?: ""

            var maxFileSize = MAX_PHOTO_FILE_SIZE
            // Matching is case-insensitive, and a null MIME type becomes "", so files with no type
            // get the photo limit. For example, an 8 MiB JPEG (8,388,608 bytes) is over the 6 MiB
            // limit and is rejected, while an 8 MiB MP4 is accepted.
            if (mimeType.startsWith("video", ignoreCase = true))
                maxFileSize = MAX_VIDEO_FILE_SIZE

            // When a file is rejected, only a toast is shown; the existing attachment and view
            // stay as they are.
            if (fileSize > maxFileSize) {
                Toast.makeText(context, "File is too large!", Toast.LENGTH_SHORT).show()
                return
            }

            attachment = Attachment().apply {
                fileName = cursor.getString(fileNameColumn)
                filePath = cursor.getString(dataColumn)
                // Reading the size as an Int is enough here, because the check above has already
                // capped it at 100 MiB.
                this.fileSize = cursor.getInt(fileSizeColumn)
                isLocal = true
                this.mimeType = mimeType
                title =  cursor.getString(fileNameColumn)
            }

            setupView(attachment!!)

            // The add callback only fires after a file passes the size check and is displayed.
            if (onAddCallback != null)
                onAddCallback!!.invoke()

        } finally {
            // The finally block closes the cursor on every exit, including the early returns.
            cursor?.close()
        }
    }


    /**
     * Unlike the intent path, this one does no size check and does not call onAddCallback.
     */
    fun addAttachment(attachment: Attachment) {
        this.attachment = attachment
        setupView(attachment)
    }

    /**
     * A local video gets a thumbnail built synchronously from its file path, and any other local
     * file is loaded from its path by Glide. A remote attachment shows its thumb and an empty size
     * line.
     */
    private fun setupView(attachment: Attachment) {
        if (attachment.isLocal) {
            if (attachment.mimeType.startsWith("video", ignoreCase = true)) {
                val bitmap = ThumbnailUtils.createVideoThumbnail(attachment.filePath, MediaStore.Images.Thumbnails.MINI_KIND)
                thumbnail.setImageBitmap(bitmap)
            } else {
                Glide.with(context).load(attachment.filePath).into(thumbnail)
            }

            // This is integer division, so 1,500,000 bytes shows as 1464 kb and anything under
            // 1024 bytes shows as 0 kb.
            fileSizeText.text = "${attachment.fileSize / 1024} kb"
        } else {
            fileSizeText.text = ""
            Glide.with(context).load(attachment.thumb).into(thumbnail)
        }

        title.text = attachment.title
        visibility = View.VISIBLE
    }

    @Throws(IOException::class)
    private fun createBitmap(filePath: String): Bitmap {
        var bitmap = BitmapFactory.decodeFile(filePath)
        val exif = ExifInterface(filePath)

        val exifOrientation = exif.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )

        var degrees = when (exifOrientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            ExifInterface.ORIENTATION_NORMAL -> 0
            ExifInterface.ORIENTATION_UNDEFINED -> 0
            else -> 0
        }

        // With 0 degrees, the decoded bitmap is returned as it is, without being copied.
        if (degrees != 0) {
            // Getting width & height of the given image.
            val w = bitmap.width
            val h = bitmap.height

            // Setting rotation
            val mtx = Matrix()
            mtx.postRotate(degrees.toFloat())

            // Rotating Bitmap
            val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true)

            // recycle the source original
            bitmap.recycle()

            bitmap = rotatedBitmap
        }

        return bitmap
    }

    /**
     * The attachment is cleared before onDeleteCallback runs, so the callback sees it as null.
     */
    private fun removeAttachment() {
        thumbnail.setImageBitmap(null)
        visibility = View.GONE

        attachment = null

        if (onDeleteCallback != null)
            onDeleteCallback!!.invoke()
    }

    companion object {
        /**
         * The limits are in bytes: 6,291,456 for photos and 104,857,600 for videos.
         */
        const val MAX_PHOTO_FILE_SIZE = 6 * 1024 * 1024
        const val MAX_VIDEO_FILE_SIZE = 100 * 1024 * 1024
    }
}
