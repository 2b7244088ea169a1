/*
 * Lets a mailbox list row be swiped right to delete it, with no drag reordering. While the row
 * slides, onChildDraw paints a colored strip under the revealed area and a white-tinted icon at
 * its left edge, then lets the base class move the row. Only ContentViewHolder rows reach the
 * onDelete callback or get the strip drawn, so progress rows are ignored.
 */
package com.selvazo.dating.screen.mailbox_v2.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.selvazo.dating.R

class SwipeToDeleteHandler(
        context: Context,
        @ColorRes backgroundColor: Int = R.color.dark_reddish_pink,
        @DrawableRes iconRes: Int = R.drawable.ic_delete,
        private val onDelete: ((MailListAdapter.ViewHolder) -> Unit)
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {

    private val background = ColorDrawable(ContextCompat.getColor(context, backgroundColor))
    /**
     * The icon is tinted white to stand out on the strip; if the drawable cannot be loaded it
     * stays null and only the strip is drawn.
     */
    private val xMark = ContextCompat.getDrawable(context, iconRes)?.apply {
        setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
    }
    private val xMarkMargin = context.resources.getDimension(R.dimen.default_margin).toInt()

    /**
     * Returning false rejects every move, matching the zero drag directions given to the base
     * class.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        if (viewHolder is MailListAdapter.ContentViewHolder) onDelete.invoke(viewHolder)
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                             dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {

        val itemView = viewHolder.itemView
        // A negative position means the holder is no longer bound to an adapter item, so nothing
        // is painted.
        if (viewHolder.adapterPosition < 0) return
        if (viewHolder !is MailListAdapter.ContentViewHolder) return

        // The strip grows from the row's left edge by dX: with left 0 and dX 150 it covers 0 to
        // 150.
        background.setBounds(itemView.left, itemView.top, itemView.left + dX.toInt(), itemView.bottom)
        background.draw(c)

        xMark?.let {
            // Centers the icon vertically: top 100, bottom 220 and icon height 48 give a top of
            // 100 + 36 = 136 and a bottom of 184.
            val xMarkTop = itemView.top + (itemView.bottom - itemView.top - it.intrinsicHeight) / 2
            val xMarkBottom = xMarkTop + it.intrinsicHeight
            it.setBounds(itemView.left + xMarkMargin, xMarkTop,
                    itemView.left + xMarkMargin + it.intrinsicWidth, xMarkBottom)
            it.draw(c)
        }

        // The base call applies the dX translation that moves the row itself.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
