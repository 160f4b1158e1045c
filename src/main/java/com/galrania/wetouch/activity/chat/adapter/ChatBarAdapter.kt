/*
 * Binds chat bar entries to card list rows, filling each row with the entity at its position. The
 * adapter supplies the layout id and builds a holder whose avatar and icon clicks report the row
 * position to the optional listener. It holds the given list by reference, and getItemCount reads
 * that list's size, so a null list yields no rows.
 */
package com.galrania.wetouch.activity.chat.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import adapter.CardListAdapter
import com.galrania.wetouch.R
import com.galrania.wetouch.ui.FrescoImageView
import com.galrania.wetouch.util.ListUtils
import com.galrania.wetouch.util.StringUtils
import com.galrania.wetouch.webservice.task.chat.entity.ChatBarItemEntity
import com.galrania.wetouch.webservice.task.other.entity.TagEntity

class ChatBarAdapter internal constructor(
    private val listener: ItemClickListener?,
    private val items: List<ChatBarItemEntity>?
) : CardListAdapter.ItemDelegate {

    /**
     * Both callbacks receive only the holder's layout position, so the receiver must look the
     * entry up in the same list this adapter was given.
     */
    interface ItemClickListener {
        fun onProfileClick(position: Int)
        fun onCallClick(position: Int)
    }

    private inner class ChatBarViewHolder internal constructor(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Click handlers are set once, when the holder is created, and read layoutPosition only at
         * click time, so they report the right row after the holder is rebound elsewhere.
         */
        val avatarView: FrescoImageView =
            itemView.findViewById<FrescoImageView>(R.id.chat_bar_avatar)!!.apply {
                setRoundAsCircle(true).setPressedStateOverlayResId(R.drawable.selector_pressed)
                setOnClickListener {
                    listener?.onProfileClick(layoutPosition)
                }
            }

        val nameView: TextView =
            itemView.findViewById<TextView>(R.id.chat_bar_name)!!

        val tagView: TextView =
            itemView.findViewById<TextView>(R.id.chat_bar_tag)!!

        val iconView: AppCompatImageView =
            itemView.findViewById<AppCompatImageView>(R.id.chat_bar_icon)!!.apply {
                setOnClickListener {
                    listener?.onCallClick(layoutPosition)
                }
            }

    }

    override fun getLayoutId(): Int {
        return R.layout.item_chat_bar
    }

    override fun createViewHolder(itemView: View): RecyclerView.ViewHolder {
        return ChatBarViewHolder(itemView)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // When no entity comes back for the position, binding stops and the row's views keep what
        // they last showed.
        val entity: ChatBarItemEntity? = ListUtils.getClamped(items, position)
        entity ?: return

        val viewHolder = holder as ChatBarViewHolder
        val context = viewHolder.itemView.context

        viewHolder.avatarView.setImageUrl(entity.pic).loadImageSource()
        viewHolder.nameView.text = "${entity.nickName}, ${entity.age}"

        // The tag is hidden both when there is no tag entity and when its text is blank; a shown
        // tag uses its own colour only if StringUtils.isValidColor accepts it, and light_gray
        // otherwise.
        if (entity.tagEntity == null) {
            viewHolder.tagView.visibility = View.GONE
        } else {
            val profileTag: TagEntity = entity.tagEntity
            if (StringUtils.isBlank(profileTag.tag)) {
                viewHolder.tagView.visibility = View.GONE
            } else {
                viewHolder.tagView.visibility = View.VISIBLE
                viewHolder.tagView.text = profileTag.tag
                viewHolder.tagView.setTextColor(
                    if (StringUtils.isValidColor(profileTag.tagColor)) Color.parseColor(profileTag.tagColor)
                    else ContextCompat.getColor(context, R.color.light_gray)
                )
            }
        }

        // Icon types 1 and 2 pick their own drawables; every other value, including 0 or a
        // negative number, falls to the video icon.
        viewHolder.iconView.setImageResource(
            when (entity.iconType) {
                1 -> R.drawable.ic_chat_bar_microphone
                2 -> R.drawable.ic_chat_bar_phote
                else -> R.drawable.ic_chat_bar_video
            }
        )
    }

    override fun getItemCount(): Int {
        var count = 0
        if (items != null) {
            count = items.size
        }
        return count
    }
}
