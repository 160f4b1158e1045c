/*
 * Binds PoolItemEntity rows into one layout that holds both a card and a list presentation,
 * showing one and hiding the other by the current mode. CardListAdapter asks it for the layout,
 * new holders, bind calls and the item count. setItems and setMode only swap state, so rows
 * already bound keep their old content until they are bound again. Clicks on a row, its call icons
 * and its audio area go to ItemActionListener with the holder's position.
 */
package com.galrania.wetouch.activity.like.quality.adapter

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.galrania.wetouch.R
import com.galrania.wetouch.ui.FrescoImageView
import com.galrania.wetouch.util.DisplayUtils
import com.galrania.wetouch.util.StringUtils
import com.galrania.wetouch.webservice.task.like.entity.PoolItemEntity
import adapter.CardListAdapter

class QualityUserListItemViewType(
    private val listener: ItemActionListener,
    private var items: List<PoolItemEntity>?,
    private var mode: ViewMode = ViewMode.CARD
) : CardListAdapter.ItemDelegate {
    interface ItemActionListener {
        fun onItemClick(position: Int)
        fun onCallClick(view: View, position: Int)
        fun onAudioClick(position: Int, lottieView: LottieAnimationView)
    }

    /**
     * CARD shows the large card block and LIST the compact row, and both live in the same inflated
     * layout.
     */
    enum class ViewMode { CARD, LIST }

    override fun getLayoutId(): Int {
        return R.layout.item_like_quality
    }

    override fun createViewHolder(itemView: View): RecyclerView.ViewHolder {
        return ViewHolder(itemView)
    }

    /**
     * A null list or a position outside it leaves the holder untouched, so it keeps what it showed
     * before. The cast expects a holder made by createViewHolder.
     */
    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        items?.getOrNull(position)?.let { item ->
            val holder = viewHolder as ViewHolder
            val context = holder.itemView.context
            // For example, nickName "Mia" and age 25 give "Mia, 25".
            val nameAndAge = "${item.nickName}, ${item.age}"
            when (mode) {
                ViewMode.CARD -> {
                    holder.cardContainer.visibility = View.VISIBLE
                    holder.listContainer.visibility = View.GONE
                    holder.cardNameText.text = nameAndAge
                    // The vip2 badge goes at the end of the name only when realConfirm is exactly
                    // 1. A drawable of 0 clears any badge left on a recycled holder.
                    holder.cardNameText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0, 0, if (item.realConfirm != 1) 0 else R.drawable.vip2, 0
                    )
                    holder.cardPhoto.apply {
                        // The 8 dp corner radius is converted to pixels for the current display
                        // density.
                        setCornersRadius(DisplayUtils.dpToPx(context, 8).toFloat())
                        setImageUrl(item.pictureUrl)
                        loadImageSource()
                    }
                    // The audio area is shown only when audioUrl is non-empty.
                    holder.audioContainer.visibility =
                        if (StringUtils.isNotEmpty(item.audioUrl)) View.VISIBLE else View.GONE
                    // Call icon when a call is available, otherwise the like state
                    holder.cardCallIcon.setImageResource(
                        when {
                            // Any call flag wins, so voiceCall 1 shows the call icon even when
                            // liked is positive. Otherwise liked of 0 or below shows like_1 and a
                            // positive value shows like_2.
                            item.voiceCall == 1 || item.videoCall == 1 -> R.drawable.call
                            item.liked <= 0 -> R.drawable.like_1
                            else -> R.drawable.like_2
                        }
                    )
                    // Every branch sets visibility itself, because a recycled holder may still
                    // carry a tag from another row.
                    if (item.tag == null)
                        holder.cardTagText.visibility = View.GONE
                    else {
                        val tag = item.tag
                        if (StringUtils.isEmpty(tag.tag))
                            holder.cardTagText.visibility = View.GONE
                        else {
                            // For example, tag "New" is shown as "• New".
                            val nt = "• ${tag.tag}"
                            holder.cardTagText.visibility = View.VISIBLE
                            holder.cardTagText.text = nt
                            // tagColor must be a string that Color.parseColor accepts, such as
                            // #RRGGBB. The hotpink resource is used only when it is empty.
                            holder.cardTagText.setTextColor(
                                if (StringUtils.isNotEmpty(tag.tagColor))
                                    Color.parseColor("${tag.tagColor}")
                                else
                                    ContextCompat.getColor(context, R.color.hotpink)
                            )
                        }
                    }
                }

                ViewMode.LIST -> {
                    holder.cardContainer.visibility = View.GONE
                    holder.listContainer.visibility = View.VISIBLE
                    holder.listNameText.text = nameAndAge
                    holder.listNameText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0, 0, if (item.realConfirm != 1) 0 else R.drawable.vip2, 0
                    )
                    holder.listPhoto.apply {
                        // List photos are drawn as circles instead of with the card's 8 dp
                        // corners.
                        setRoundAsCircle(true)
                        setImageUrl(item.pictureUrl)
                        loadImageSource()
                    }
                    // Unlike card mode, video comes before voice and maps to vip. The like state
                    // is ignored, so rows with neither call always show like_2.
                    holder.listCallIcon.setImageResource(when {
                        item.videoCall == 1 -> R.drawable.vip
                        item.voiceCall == 1 -> R.drawable.call
                        else -> R.drawable.like_2
                    })
                    if (item.tag == null)
                        holder.listTagText.visibility = View.GONE
                    else {
                        val tag = item.tag
                        if (StringUtils.isEmpty(tag.tag))
                            holder.listTagText.visibility = View.GONE
                        else {
                            holder.listTagText.visibility = View.VISIBLE
                            // List mode shows the tag without the bullet prefix used in card mode.
                            holder.listTagText.text = tag.tag
                            holder.listTagText.setTextColor(
                                if (StringUtils.isNotEmpty(tag.tagColor))
                                    Color.parseColor("${tag.tagColor}")
                                else
                                    ContextCompat.getColor(context, R.color.hotpink)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the mode only; callers must have the rows bound again for it to show.
     */
    fun setMode(mode: ViewMode) {
        this.mode = mode
    }

    /**
     * A null list makes the adapter report zero items.
     */
    fun setItems(items: List<PoolItemEntity>?) {
        this.items = items
    }

    /**
     * Inner class so its click handlers can reach the outer listener. It looks up the views of
     * both presentations once, when the holder is created.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardContainer: View = itemView.findViewById<View>(R.id.item_like_quality_card_container)!!
        val audioContainer: FrameLayout = itemView.findViewById<FrameLayout>(R.id.item_like_quality_card_audioContainer)!!
        val cardCallIcon: AppCompatImageView = itemView.findViewById<AppCompatImageView>(R.id.item_like_quality_card_callIcon)!!
        val cardNameText: TextView = itemView.findViewById<TextView>(R.id.item_like_quality_card_nameText)!!
        val cardTagText: TextView = itemView.findViewById<TextView>(R.id.item_like_quality_card_tagText)!!
        val cardPhoto: FrescoImageView = itemView.findViewById<FrescoImageView>(R.id.item_like_quality_card_photo)!!
        /**
         * Kept private because it is only passed on to onAudioClick.
         */
        private val lottieView: LottieAnimationView = itemView.findViewById<LottieAnimationView>(R.id.item_like_quality_card_lottieView)!!
        val listContainer: View = itemView.findViewById<View>(R.id.item_like_quality_list_container)!!
        val listCallIcon: AppCompatImageView = itemView.findViewById<AppCompatImageView>(R.id.item_like_quality_list_callIcon)!!
        val listNameText: TextView = itemView.findViewById<TextView>(R.id.item_like_quality_list_nameText)!!
        val listTagText: TextView = itemView.findViewById<TextView>(R.id.item_like_quality_list_tagText)!!
        val listPhoto: FrescoImageView = itemView.findViewById<FrescoImageView>(R.id.item_like_quality_list_photo)!!

        init {
            // Listeners are set once per holder and read the position at click time, so they stay
            // right after the holder is bound to another row.
            itemView.setOnClickListener {
                listener.onItemClick(layoutPosition)
            }
            cardCallIcon.setOnClickListener { v ->
                listener.onCallClick(v, layoutPosition)
            }
            listCallIcon.setOnClickListener { v ->
                listener.onCallClick(v, layoutPosition)
            }
            audioContainer.setOnClickListener {
                // Audio clicks report bindingAdapterPosition, while the row and call clicks report
                // layoutPosition.
                listener.onAudioClick(bindingAdapterPosition, lottieView)
            }
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }
}
