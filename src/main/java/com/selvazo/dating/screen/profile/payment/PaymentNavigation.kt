package com.selvazo.dating.screen.profile.payment

import androidx.fragment.app.Fragment

/**
 * Does nothing when the fragment is detached and has no context.
 */
fun goToPaymentActivity(fragment: Fragment) {
    fragment.context?.let {
        fragment.startActivity(PaymentActivity.newIntent(it))
    }
}
