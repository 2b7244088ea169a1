/*
 * Lists products in a RecyclerView, each row showing the money amount, the credit amount and the
 * name, and hands the tapped product to onItemClick. The inner ViewHolder fills the row's views on
 * each bind, and the click listener is set on the whole row rather than on a child view.
 */
package com.selvazo.dating.screen.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvazo.dating.R
import com.selvazo.datinglib.model.Product

class ProductsAdapter(
    val items: List<Product>,
    val onItemClick: (Product) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_product, parent, false)
        )
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(items[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: Product) {
            // Both amounts use two decimals, so a countMoney of 4.5 shows as 4.50; format uses the
            // default locale, which can change the decimal separator.
            itemView.findViewById<TextView>(R.id.tvProductCountMoney).text =
                "%.2f".format(item.countMoney)
            itemView.findViewById<TextView>(R.id.tvProductCountCredits).text =
                "%.2f".format(item.countCredits)
            itemView.findViewById<TextView>(R.id.tvProductName).text = item.name
            itemView.setOnClickListener { onItemClick(item) }
        }

    }

}
