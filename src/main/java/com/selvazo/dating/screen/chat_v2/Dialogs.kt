/*
 * Shows a warning that credits are too low, with one button that only closes the dialog and one
 * that opens the payment screen from the given fragment.
 */
package com.selvazo.dating.screen.chat_v2

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.selvazo.dating.R
import com.selvazo.dating.screen.profile.payment.goToPaymentActivity

fun showAddCreditsDialog(fragment: Fragment) {
    MaterialAlertDialogBuilder(fragment.requireContext(), R.style.AddCreditsAlertDialogTheme)
        .setMessage(R.string.warning_not_enough_credits)
        .setPositiveButton(R.string.send_invite_dialog_cancel_button) { d: DialogInterface, _: Int ->
            d.dismiss()
        }
        .setNeutralButton(R.string.add_credits) { d: DialogInterface, _: Int ->
            goToPaymentActivity(fragment)
            // The dialog is dismissed after the payment screen is started.
            d.dismiss()
        }
        .show()
}
