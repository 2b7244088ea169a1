/*
 * Drives a RecyclerView that shows one lady's profile as a vertical list of sections. The sections
 * are a header with name, avatar, place, id and online state, then an image gallery, a details
 * list and a questionnaire list, each added only when the lady has data for it. The adapter keeps
 * an ordered list of view types: setLady rebuilds it and refreshes the whole list, and
 * getItemViewType and onCreateViewHolder turn each position into a holder. The header holder is
 * remembered so that its ignore icon can be changed later without a rebind.
 */
package com.selvazo.dating.screen.lady_profile

import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.selvazo.dating.R
import com.selvazo.dating.common.ViewHolderAbs
import com.selvazo.dating.ext.isAppForMen
import com.selvazo.dating.screen.common.GalleryViewHolder
import com.selvazo.datinglib.extensions.setVisible
import com.selvazo.datinglib.model.Lady
import com.selvazo.datinglib.model.QuestionnaireItem
import com.selvazo.datinglib.tools.Log

class LadyProfileAdapter(
    private var lady: Lady?,
    val onInviteClick: (Lady) -> Unit,
    val onIgnoreClick: (Lady) -> Unit,
    val onSendLetterClick: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These ids are both the values stored in ladyInfoList and the RecyclerView view types.
     */
    companion object {
        private const val TYPE_BASE_INFO = 0
        private const val TYPE_GALLERY = 1
        private const val TYPE_DETAILS = 2
        private const val TYPE_QUESTIONNAIRE = 3
        private const val TYPE_EMPTY = 4
        private val TAG = LadyProfileAdapter::class.java.simpleName
    }

    /**
     * Holds the most recently created header holder, which setMailboxIgnore writes into; it stays
     * null until a header has been created.
     */
    private var baseInfoView: BaseInfo? = null

    /**
     * Index is the adapter position and value is the view type; until setLady runs, it holds the
     * header plus a filler entry.
     */
    private val ladyInfoList = mutableListOf<Int>().apply {
        add(TYPE_BASE_INFO)
        add(TYPE_EMPTY)
    }

    /**
     * Rebuilds the section list before the full refresh, so the filler entry is dropped and item
     * count and types stay consistent.
     */
    fun setLady(lady: Lady) {
        this.lady = lady
        setUpAdapter()
        notifyDataSetChanged()
    }

    /**
     * Changes only the block icon's selected state in the tracked header; if no header exists yet,
     * the safe calls make this do nothing.
     */
    fun setMailboxIgnore(isIgnored: Boolean) {
        Log.d(TAG, "Is ignored: $isIgnored")
        baseInfoView?.itemView?.findViewById<AppCompatImageView>(R.id.blockUser)?.isSelected = isIgnored
    }

    /**
     * For a lady with images and questionnaire but empty details, the list becomes [BASE_INFO,
     * GALLERY, QUESTIONNAIRE] and getItemCount returns 3.
     */
    private fun setUpAdapter() {
        with(ladyInfoList) {
            clear()
            add(TYPE_BASE_INFO)
            lady!!.let {
                if (!it.images.isNullOrEmpty()) {
                    add(TYPE_GALLERY)
                }
                if (!it.details.isNullOrEmpty()) {
                    add(TYPE_DETAILS)
                }
                if (!it.questionnaire.isNullOrEmpty()) {
                    add(TYPE_QUESTIONNAIRE)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_BASE_INFO ->
                inflater.inflate(R.layout.fragment_lady_base_info, parent, false).let {
                    // Kept so that setMailboxIgnore can reach this header later.
                    BaseInfo(it).also { v -> baseInfoView = v }
                }
            TYPE_GALLERY ->
                inflater.inflate(R.layout.fragment_lady_gallery, parent, false).let {
                    GalleryViewHolder(it)
                }
            // Details and questionnaire share one layout and holder class, and the title resource
            // passed here later decides which list bind reads.
            TYPE_DETAILS ->
                inflater.inflate(R.layout.item_list_lady_detail, parent, false).let {
                    Details(it, R.string.lady_details_title)
                }
            TYPE_QUESTIONNAIRE ->
                inflater.inflate(R.layout.item_list_lady_detail, parent, false).let {
                    Details(it, R.string.lady_questionnaire_title)
                }
            // This filler layout is also used for any unknown view type.
            TYPE_EMPTY ->
                inflater.inflate(R.layout.fragment_dummy_indicator, parent, false).let {
                    EmptyHolder(it)
                }
            else ->
                inflater.inflate(R.layout.fragment_dummy_indicator, parent, false).let {
                    EmptyHolder(
                        it
                    )
                }
        }
    }

    /**
     * Holders that extend ViewHolderAbs receive the whole lady, while a GalleryViewHolder reaching
     * the second branch receives only the image list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolderAbs<*> -> (holder as ViewHolderAbs<Lady>).bind(lady!!, position)
            is GalleryViewHolder -> holder.bindImages(lady!!.images)
        }
    }

    override fun getItemCount() = ladyInfoList.size

    /**
     * The position maps straight to the stored type, so the order of ladyInfoList is the on-screen
     * order.
     */
    override fun getItemViewType(position: Int) = ladyInfoList[position]

    private inner class Details(
        itemView: View,
        private val resIdTitle: Int
    ) : ViewHolderAbs<Lady>(itemView) {
        private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        private val llDetails = itemView.findViewById<LinearLayout>(R.id.llDetails)

        private var lady: Lady? = null

        override fun bind(item: Lady, position: Int) {
            lady = item

            tvTitle.setText(resIdTitle)

            // Holders are recycled, so rows from an earlier bind are removed first; otherwise
            // every rebind would append duplicate rows.
            if (llDetails.childCount > 0) {
                llDetails.removeAllViews()
            }

            // The title resource picks the source list, and any other title returns with only the
            // title set.
            val questionnaire: List<QuestionnaireItem>? = when (resIdTitle) {
                R.string.lady_details_title -> lady!!.details
                R.string.lady_questionnaire_title -> lady!!.questionnaire
                else -> return
            }

            // Adds one TextView row per item, in list order.
            questionnaire!!.forEach { detailItem ->
                TextView(itemView.context).apply {
                    layoutParams = TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT
                    )
                    val name = "${detailItem.name}: "
                    setTextAppearance(itemView.context, R.style.NormalText)
                    // Item name in separator colour, followed by its value
                    val span = SpannableStringBuilder()
                    span.append(name)
                    // The builder was empty before the append, so the range runs from 0 to
                    // name.length and colours exactly the prefix, for example 0 to 8 for "Height:
                    // ".
                    span.setSpan(
                        ForegroundColorSpan(itemView.context.resources.getColor(R.color.separator)),
                        span.length - name.length,
                        span.length,
                        0
                    )
                    span.append(detailItem.value)
                    setText(span, TextView.BufferType.SPANNABLE)
                    llDetails.addView(this)
                }
            }
        }
    }

    private inner class EmptyHolder(itemView: View) : ViewHolderAbs<Lady>(itemView) {
        /**
         * A filler whose root frame is stretched to the parent's height when it is bound.
         */
        private val rootFrame = itemView.findViewById<View>(R.id.rootFrame) as FrameLayout

        override fun bind(item: Lady, position: Int) {
            rootFrame.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    inner class BaseInfo(itemView: View) : ViewHolderAbs<Lady>(itemView) {
        /**
         * Platform presence drawables used for the online indicator.
         */
        private val ONLINE = android.R.drawable.presence_online
        private val OFFLINE = android.R.drawable.presence_offline

        override fun bind(lady: Lady, position: Int) {
            // The age is appended only when it is above zero, so an age of 25 gives "name, 25" and
            // an age of 0 gives just the name.
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text =
                "${lady.name}${if (lady.age > 0) ", ${lady.age}" else ""}"

            Glide.with(itemView.context)
                .load(lady.imageUrl)
                .into(itemView.findViewById<ImageView>(R.id.avatarRound))
            itemView.findViewById<TextView>(R.id.tvPlace).text = lady.place
            // The id is inserted into the user_id_title format string.
            itemView.findViewById<TextView>(R.id.tvLadyId).text =
                String.format(
                    itemView.context.resources.getString(R.string.user_id_title),
                    lady.id
                )
            // The icon is picked by online state, but the next line hides it when offline, so only
            // the online icon is ever visible.
            itemView.findViewById<ImageView>(R.id.ivOnline).setImageResource(
                if (lady.isOnline) ONLINE else OFFLINE
            )
            itemView.findViewById<ImageView>(R.id.ivOnline).setVisible(lady.isOnline)

            // The block icon is shown only when isAppForMen() is true, and its selected state
            // starts from mailboxIgnore until setMailboxIgnore changes it.
            itemView.findViewById<AppCompatImageView>(R.id.blockUser).setVisible(isAppForMen())
            itemView.findViewById<AppCompatImageView>(R.id.blockUser).isSelected = lady.mailboxIgnore
            // Reports this bound lady to the caller, which decides what ignoring means.
            itemView.findViewById<AppCompatImageView>(R.id.blockUser).setOnClickListener {
                onIgnoreClick(lady)
            }
            itemView.findViewById<MaterialButton>(R.id.btnSendLetter).setOnClickListener {
                onSendLetterClick()
            }
        }
    }
}
