/*
 * Shows each payment system as a button labelled with its name in a RecyclerView list, and passes
 * the tapped system to the onItemClick callback supplied by the caller. onCreateViewHolder
 * inflates item_list_payment, and onBindViewHolder casts the holder to the inner ViewHolder, which
 * sets the button's label and click listener.
 */
package com.selvazo.dating.screen.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.selvazo.dating.R
import com.selvazo.datinglib.model.PaymentSystem

class PaymentSystemsAdapter(
    val items: List<PaymentSystem>,
    val onItemClick: (PaymentSystem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_payment, parent, false)
        )
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(items[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: PaymentSystem) {
            itemView.findViewById<Button>(R.id.tvPaymentName).text = item.name
            // The listener captures this item, so a recycled row reports the system it was last
            // bound to.
            itemView.findViewById<Button>(R.id.tvPaymentName).setOnClickListener { onItemClick(item) }
        }

    }

}
