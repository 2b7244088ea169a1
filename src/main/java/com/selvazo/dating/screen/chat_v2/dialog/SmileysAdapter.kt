/*
 * Shows smiley images in a RecyclerView and reports which one was tapped. ListAdapter compares
 * each submitted list with DIFF_CALLBACK: a smiley with the same key counts as the same item, and
 * equality decides whether its row must be rebound. Each row is inflated from item_row_smileys,
 * and bind loads the image URL with Glide and hands the bound smiley to the constructor callback
 * on click.
 */
package com.selvazo.dating.screen.chat_v2.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.selvazo.dating.R
import com.selvazo.dating.model.data.SmileyImage

class SmileysAdapter(val onItemClickListener: (SmileyImage) -> Unit) :
    ListAdapter<SmileyImage, SmileysAdapter.SmileViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SmileyImage>() {

            override fun areItemsTheSame(oldItem: SmileyImage, newItem: SmileyImage): Boolean {
                // Smileys sharing a key are treated as one item moving or changing, not as
                // separate rows.
                return oldItem.key == newItem.key
            }

            override fun areContentsTheSame(oldItem: SmileyImage, newItem: SmileyImage): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmileViewHolder {

        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the row view itself.
        val view = layoutInflater.inflate(R.layout.item_row_smileys, parent, false)

        return SmileViewHolder(view)
    }

    override fun onBindViewHolder(holder: SmileViewHolder, position: Int) {
        holder.bind(getItem(position))
    }


    inner class SmileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(smileyImage: SmileyImage) {

            Glide.with(itemView).load(smileyImage.url).into(itemView.findViewById<ImageView>(R.id.smiley))

            // The listener is set again on every bind so a recycled holder reports its newly bound
            // smiley, not the one it showed before.
            itemView.findViewById<FrameLayout>(R.id.itemSmiley).setOnClickListener {
                onItemClickListener.invoke(smileyImage)
            }

        }

    }

}
