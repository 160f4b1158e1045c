/*
 * Feeds a RecyclerView with circular images from a list of image resource ids. The list is
 * reported many times over so that scrolling seems endless, and each position is mapped back onto
 * it by modulo.
 */
package com.galrania.wetouch.activity.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrania.wetouch.R
import com.galrania.wetouch.ui.FrescoImageView
import com.galrania.wetouch.util.ListUtils

class InfiniteImageAdapter(private val items: List<Int>?) :
    RecyclerView.Adapter<InfiniteImageAdapter.ImageViewHolder>() {

    private fun bindItem(holder: ImageViewHolder, position: Int) {
        // The position wraps by list size: with 3 items, position 7 binds index 1. A null list
        // returns without binding.
        val index = position % (items?.size ?: return)
        val item = ListUtils.getOrNull(items, index) ?: return

        holder.imageView
            .setImageResId(item)
            .setRoundAsCircle(true)
            .loadImageSource()
    }

    // Repeats the items so that the list appears endless
    override fun getItemCount(): Int {
        // A null or empty list gives 0 items, so bindItem never takes a modulo by zero.
        return (items?.size ?: 0) * 10000
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_profile_recording,
                parent,
                false
            )
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        bindItem(holder, position)
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: FrescoImageView = itemView.findViewById<FrescoImageView>(R.id.imageView)!!
    }
}
