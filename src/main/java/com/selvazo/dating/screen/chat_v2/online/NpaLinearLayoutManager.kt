package com.selvazo.dating.screen.chat_v2.online

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Use this with lists whose items can change between layout passes without predictive animation
 * support.
 */
class NpaLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    // Predictive item animations are turned off for lists using this manager.
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
