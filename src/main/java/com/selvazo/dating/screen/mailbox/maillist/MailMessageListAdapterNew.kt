/*
 * Shows a paged list of mail conversations, one row per MailMessageList, where a null entry in the
 * backing list stands for an indicator row instead of a mail row. The caller's mutable list is
 * edited in place. addItems appends a page and adds a trailing null when the page was full,
 * deleteLastEmptyItem removes that trailing null, and clearItems resets the list to a single null.
 * Selection is kept apart from the list, as positions in a SparseBooleanArray that each mail row
 * reads while binding to set its activated state. Row clicks go back to the caller through three
 * callbacks: two get the row's Lady and one gets its position.
 */
package com.selvazo.dating.screen.mailbox.maillist

import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selvazo.dating.R
import com.selvazo.dating.common.ViewHolderAbs
import com.selvazo.datinglib.api.URIBuildHelper
import com.selvazo.datinglib.dto.AttachmentType
import com.selvazo.datinglib.extensions.gone
import com.selvazo.datinglib.extensions.invisible
import com.selvazo.datinglib.extensions.setVisible
import com.selvazo.datinglib.extensions.setVisibleGone
import com.selvazo.datinglib.model.Lady
import com.selvazo.datinglib.model.MailMessageList
import com.selvazo.datinglib.tools.DateFormatter

import de.hdodenhof.circleimageview.CircleImageView

/**
 * The list parameter is nullable, but every method except deleteLastEmptyItem dereferences it with
 * !!, so the adapter needs a real list. onItemLongClick receives an adapter position, while the
 * other two callbacks receive the row's Lady.
 */
class MailMessageListAdapterNew(
        val mailMessageLists: MutableList<MailMessageList?>?,
        val onProfileClick: (Lady) -> Unit,
        val onItemClick: (Lady) -> Unit,
        val onItemLongClick: (Int) -> Unit) : RecyclerView.Adapter<ViewHolderAbs<MailMessageList>>() {

    /**
     * Keys are adapter positions as they were when toggled, and only selected positions are
     * stored. Only toggleSelection, clearSelections and clearItems change this array.
     */
    private val selectedItems: SparseBooleanArray

    companion object {
        /**
         * addItems takes a page of exactly this size as a sign that more may follow. For example,
         * 10 new items add 11 rows, the last being an indicator, while 7 items add just 7 rows.
         */
        const val STANDARD_DATA_PORTION: Int = 10

        private const val TYPE_EMPTY: Int = 0
        private const val TYPE_MAIL: Int = 1

        private val TAG: String = MailMessageListAdapterNew::class.java.simpleName
    }

    /**
     * Number of currently selected items.
     */
    val selectedItemCount: Int
        get() = selectedItems.size()

    init {
        selectedItems = SparseBooleanArray()
    }

    /**
     * A null entry becomes an indicator row, and any other entry becomes a mail row.
     */
    override fun getItemViewType(position: Int): Int = if (mailMessageLists!![position] == null) TYPE_EMPTY else TYPE_MAIL

    /**
     * Any view type other than TYPE_EMPTY gets a mail row holder. Views are inflated without
     * attaching, because RecyclerView attaches them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderAbs<MailMessageList> {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val view: View
        val holder: ViewHolderAbs<MailMessageList>
        when (viewType) {
            TYPE_EMPTY -> {
                view = inflater.inflate(R.layout.fragment_dummy_indicator, parent, false)
                holder = EmptyHolder(view)
            }
            else       -> {
                view = inflater.inflate(R.layout.item_list_mail_list, parent, false)
                holder = MailMessageListViewHolder(view)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolderAbs<MailMessageList>, position: Int) {
        // For indicator rows the entry passed is null. EmptyHolder ignores it and looks at the
        // whole list instead.
        holder.bind(mailMessageLists!![position], position)
    }

    override fun getItemCount(): Int = mailMessageLists!!.size

    /**
     * Every later row moves up by one, but only the removal is reported, so RecyclerView animates
     * it instead of rebinding everything.
     */
    fun removeItem(position: Int) {
        mailMessageLists!!.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Toggle the selection status of the specified item.
     *
     * @param position The item position to toggle.
     */
    fun toggleSelection(position: Int) {
        // The default false means an unselected position is absent, not stored as false, so size()
        // counts only selected rows. Toggling position 3 twice leaves the size at 0.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position)
        } else {
            selectedItems.put(position, true)
        }
        // Rebinds just this row so bind refreshes its isActivated state.
        notifyItemChanged(position)
    }

    /**
     * Clear selection status of all items.
     */
    fun clearSelections() {
        selectedItems.clear()
        // A full refresh is used because any row may have been selected.
        notifyDataSetChanged()
    }

    /**
     * Clear all items and add Empty Indicator
     */
    fun clearItems() {
        // After the list is emptied, one null is added, so the screen shows a single indicator row
        // that EmptyHolder stretches to full height.
        clearSelections()
        mailMessageLists!!.clear()
        mailMessageLists.add(null)
        notifyDataSetChanged()
    }

    /**
     * Return the selected items as a list of Integers.
     *
     * @return list selected items.
     */
    fun getSelectedItems(): List<Int> {
        // keyAt walks the keys in ascending order, so the result is sorted. For example, toggling
        // 5 and then 2 returns [2, 5], in a new list that does not share the array.
        return ArrayList(
                selectedItems.size().let { (0 until it).mapTo(ArrayList<Int>(it)) { selectedItems.keyAt(it) } })
    }

    /**
     * Only a trailing null is removed, so the call does nothing when the last row is a mail row.
     * Unlike the other methods, it accepts a null list. If it is skipped before addItems, the old
     * null ends up between two pages.
     */
    fun deleteLastEmptyItem() {
        if (mailMessageLists != null && mailMessageLists.isNotEmpty()) {
            val lastIndex: Int = mailMessageLists.size - 1
            if (mailMessageLists[lastIndex] == null) {
                mailMessageLists.removeAt(lastIndex)
                notifyItemRemoved(lastIndex)
            }
        }
    }

    fun addItems(items: List<MailMessageList>) {
        // currentSize is where the new range starts. With 11 rows and 10 new items, rows 11 to 20
        // are inserted and then an indicator at 21.
        val currentSize = mailMessageLists!!.size
        mailMessageLists.addAll(items)
        notifyItemRangeInserted(currentSize, items.size)

        // show empty indicator if required
        if (items.size == STANDARD_DATA_PORTION) {
            // A shorter or longer page adds no indicator, which ends the paging footer.
            mailMessageLists.add(null)
            notifyItemInserted(mailMessageLists.size - 1)
        }
    }

    /**
     * The position must already exist, and the entry is replaced in place.
     */
    fun updateItem(position: Int, item: MailMessageList) {
        mailMessageLists!![position] = item
        notifyItemChanged(position)
    }

    /**
     * Ignores its item and sizes the indicator from the state of the whole list.
     */
    private inner class EmptyHolder(itemView: View) : ViewHolderAbs<MailMessageList>(itemView) {
        override fun bind(item: MailMessageList?, position: Int) {
            // A single null means there is nothing else to show, so the indicator fills the parent
            // height. Otherwise it wraps its content so it sits as a small footer below the mail
            // rows.
            if (mailMessageLists!!.size == 1 &&
                mailMessageLists[0] == null) {
                // center indicator
                itemView.findViewById<FrameLayout>(R.id.rootProgressBar).layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                // lower indicator
                itemView.findViewById<FrameLayout>(R.id.rootProgressBar).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    /**
     * Listeners are set once here and read adapterPosition when clicked, so they still point at
     * the right row after the holder is recycled for another position.
     */
    internal inner class MailMessageListViewHolder(itemView: View) : ViewHolderAbs<MailMessageList>(itemView) {
        private val defaultNameColor: Int

        init {
            // The colour is captured from the layout before any bind changes it, so a holder
            // greyed out for an inactive row can get its colour back when reused for an active
            // one.
            defaultNameColor = itemView.findViewById<TextView>(R.id.tvName).currentTextColor

            // long click to list item itself
            itemView.isLongClickable = true
            itemView.setOnLongClickListener {
                // A row being removed or animated has no position (-1) and is not selected
                if (adapterPosition != RecyclerView.NO_POSITION) onItemLongClick(adapterPosition)
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }
            itemView.setOnClickListener {
                // Only real mail rows get this holder, so the entry is non-null here; the lady
                // must also be set or this throws. A row being removed has no position (-1).
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val lady = mailMessageLists!![adapterPosition]!!.lady!!
                onItemClick(lady)
            }

            // hide in list
            itemView.findViewById<TextView>(R.id.tvPlace).gone()

            // long click to check-box
            itemView.findViewById<FrameLayout>(R.id.frame_check).isLongClickable = true
            // While any row is selected, tapping the check frame takes the same path as a long
            // press. Otherwise it opens the profile of the row's lady.
            itemView.findViewById<FrameLayout>(R.id.frame_check).setOnClickListener {
                if (selectedItemCount > 0) {
                    onItemLongClick(adapterPosition)
                } else if (adapterPosition != RecyclerView.NO_POSITION) {
                    val lady = mailMessageLists!![adapterPosition]!!.lady!!
                    onProfileClick(lady)
                }
            }

            // hide in list
            itemView.findViewById<ImageView>(R.id.iv_favorite).gone()

            // read letters button behaves like an item click
            itemView.findViewById<Button>(R.id.btnReadLetters).setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val lady = mailMessageLists!![adapterPosition]!!.lady!!
                onItemClick(lady)
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // stateListAnimator exists only from API 21. Setting it to null drops the button's
                // default pressed-state animation.
                itemView.findViewById<Button>(R.id.btnReadLetters).stateListAnimator = null
            }
        }

        /**
         * Nothing is set when the lady is null.
         */
        override fun bind(item: MailMessageList, position: Int) {
            if (item.lady == null) {
                return
            }

            // The image URL is built from the lady's imageUrl, and the placeholder is shown both
            // while loading and on error.
            Glide.with(itemView.context)
                    .load(URIBuildHelper.getInstance().createImageUrl(item.lady!!.imageUrl))
                    .apply(RequestOptions()
                            .placeholder(R.drawable.placeholder_lady)
                            .error(R.drawable.placeholder_lady))
                    .into(itemView.findViewById<CircleImageView>(R.id.ivLadyIcon))

            itemView.findViewById<TextView>(R.id.tvName).text =
                    item.lady!!.name
            // An age of 27 gives ", 27" in its own view after the name, while an age of 0 or less
            // gives an empty string.
            itemView.findViewById<TextView>(R.id.tvAge).text =
                    if (item.lady!!.age > 0) {
                        ", " + item.lady!!.age.toString()
                    } else {
                        ""
                    }

            // Both branches set the name and age colours, the subject, the date, the online icon
            // and the three badges, so a recycled holder keeps nothing from its previous row.
            if (item.isActive) {
                itemView.findViewById<TextView>(R.id.tvName).setTextColor(defaultNameColor)
                itemView.findViewById<TextView>(R.id.tvAge).setTextColor(defaultNameColor)
                itemView.findViewById<TextView>(R.id.tvMailSubject).text =
                        item.lastTopic
                // The subject is bold whenever countNewMail is non-zero.
                if (item.countNewMail == 0) {
                    itemView.findViewById<TextView>(R.id.tvMailSubject).setTextAppearance(itemView.context, R.style.SmallText)
                } else {
                    itemView.findViewById<TextView>(R.id.tvMailSubject).setTextAppearance(itemView.context, R.style.SmallText_Bold)
                }
                itemView.findViewById<TextView>(R.id.tvMailDate).text =
                        DateFormatter.format(item.date)
                itemView.findViewById<ImageView>(R.id.ivOnline).setImageResource(
                        if (item.lady!!.isOnline) {
                            android.R.drawable.presence_online
                        } else {
                            android.R.drawable.presence_offline
                        }
                )
                itemView.findViewById<View>(R.id.ivOnline).setVisible(item.lady!!.isOnline)

                itemView.findViewById<View>(R.id.ivAttachPhoto).setVisibleGone(item.attachmentType == AttachmentType.Photo)
                itemView.findViewById<View>(R.id.ivAttachVideo).setVisibleGone(item.attachmentType == AttachmentType.Video)
                itemView.findViewById<View>(R.id.tvIsFreeBottom).setVisibleGone(item.isFreeMessage)

            } else {
                itemView.findViewById<TextView>(R.id.tvAge).setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.grey)
                )
                // Copies the grey just applied to the age, so the name and age match.
                itemView.findViewById<TextView>(R.id.tvName).setTextColor(itemView.findViewById<TextView>(R.id.tvAge).currentTextColor)
                itemView.findViewById<TextView>(R.id.tvMailSubject).setText(R.string.info_profile_not_active)
                itemView.findViewById<TextView>(R.id.tvMailSubject).setTextAppearance(itemView.context, R.style.SmallText_Bold)
                itemView.findViewById<TextView>(R.id.tvMailDate).text = ""
                itemView.findViewById<View>(R.id.ivOnline).invisible()

                itemView.findViewById<View>(R.id.ivAttachPhoto).gone()
                itemView.findViewById<View>(R.id.ivAttachVideo).gone()
                itemView.findViewById<View>(R.id.tvIsFreeBottom).gone()
            }
            itemView.findViewById<Button>(R.id.btnReadLetters).setTag(R.id.TAG_ID, position)

            // Reflects whether the bind-time position is selected. toggleSelection and
            // clearSelections rebind rows so this stays current.
            itemView.isActivated = selectedItems.get(position, false)
        }
    }
}
