package com.selvazo.dating.screen.chat_v2.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.selvazo.dating.R
import com.selvazo.dating.system.activity.SecondaryToolbarActivity

/**
 * The keys chatId, ladyName and avatar must match what ChatDialogFragment reads from its
 * arguments.
 */
fun Fragment.goToChatDialog(chatId: Int, ladyName: String, avatar: String) {
    val title = getString(R.string.section_chat)
    val args = Bundle().apply {
        this.putInt("chatId", chatId)
        this.putString("ladyName", ladyName)
        this.putString("avatar", avatar)
    }

    // Throws if the fragment is not attached, since context is forced non-null.
    val intent = Intent(context!!, SecondaryToolbarActivity::class.java).apply {
        // SecondaryToolbarActivity builds the fragment from this class name and hands it the args
        // bundle.
        putExtra("fragmentClassName", ChatDialogFragment::class.java.name)
        putExtra("args", args)
        putExtra("title", title)
    }
    startActivity(intent)
}

private val BottomSheetBehavior<View>.isExpanded: Boolean
    get() = state == BottomSheetBehavior.STATE_EXPANDED

private fun BottomSheetBehavior<View>.hide() {
    // Hiding only collapses the sheet; it never sets STATE_HIDDEN.
    state = BottomSheetBehavior.STATE_COLLAPSED
}

private fun BottomSheetBehavior<View>.show() {
    state = BottomSheetBehavior.STATE_EXPANDED
}
