/*
 * Builds a Material alert dialog and shows it at once. The dialog lets the user write an invite
 * message to one person and sends that text back through the callback. The title is a localized
 * prefix followed by the recipient's name, and the body is the inflated invite layout. Because the
 * `dialog` property is created and shown while the properties are being initialized, and it is
 * declared before the init block, the avatar is loaded into a dialog that is already on screen.
 */
package com.selvazo.dating.screen.chat_v2.online

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.selvazo.dating.R

class InviteDialog(context: Context, name: String, avatar: String, callback: (message: CharSequence) -> Unit) {
    private val customView: Int = R.layout.dialog_invite
    private val dialogView: View = LayoutInflater.from(context).inflate(customView, null)
    private val title: String = context.getString(R.string.send_invite_dialog_title)
    private val cancel: String = context.getString(R.string.send_invite_dialog_cancel_button)
    private val send: String = context.getString(R.string.send_invite_dialog_ok_button)
    val dialog = MaterialAlertDialogBuilder(context)
        .setTitle("$title $name")
        .setView(dialogView)
        .setNegativeButton(cancel) { dialog, which ->
            dialog.cancel()
        }
        .setPositiveButton(send) { dialog, which ->
            val editText = dialogView.findViewById<TextInputEditText>(R.id.inputMessage)
            // The field's text goes to the callback as a String before the dialog closes, so an
            // empty field reaches the callback as an empty string.
            callback(editText.text.toString())
            dialog.dismiss()
        }
        .create()
        .apply { show() }

    init {
        // Glide shows the placeholder while the avatar loads, and shows the same placeholder if
        // the load fails.
        Glide.with(dialogView).load(avatar)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.placeholder_lady)
                    .error(R.drawable.placeholder_lady)
            )
            .into(dialogView.findViewById<ImageView>(R.id.ivAvatar))
    }
}
