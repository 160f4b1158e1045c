/*
 * Shows coin levels as RecyclerView rows and reports taps through the listener given to the
 * constructor. onCreateViewHolder inflates one CoinsLevelBinding per row. onBindViewHolder passes
 * the entity at that position to the holder's bind. bind restyles the row and attaches a click
 * handler that calls the listener with that same entity. The list is set at construction and
 * getItemCount reads its size.
 */
package app.coins.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemCoinsLevelBinding as CoinsLevelBinding
import com.galrania.wetouch.R
import com.galrania.wetouch.webservice.task.setting.entity.CoinsLevelEntity

class CoinsLevelAdapter(
    private var items: List<CoinsLevelEntity>,
    private val listener: (CoinsLevelEntity) -> Unit
) :
    RecyclerView.Adapter<CoinsLevelAdapter.CoinsLevelViewHolder>() {

    inner class CoinsLevelViewHolder(private val binding: CoinsLevelBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private fun onItemClick(item: CoinsLevelEntity, view: View) {
            listener(item)
        }

        /**
         * Both branches of each choice set a value, so a recycled row never keeps the background
         * or text colour of the entity it showed before; check equal to 1 picks one look and any
         * other value picks the other.
         */
        fun bind(item: CoinsLevelEntity) {
            binding.container.let {
                it.setBackgroundResource(
                    if (item.check == 1) {
                        R.drawable.bg_coins_1_e8e9fd
                    } else {
                        R.drawable.bg_coins_1_20cb95
                    }
                )
                // The click handler is replaced on every bind, so a tap always reports the entity
                // bound most recently, not the one the row was created for.
                it.setOnClickListener { view ->
                    onItemClick(item, view)
                }
            }
            binding.amountText.apply {
                text = item.amount
                setTextColor(
                    itemView.context.getColor(
                        if (item.check == 1) {
                            R.color.c_4258E2
                        } else {
                            R.color.c_7A7A7A
                        }
                    )
                )
            }
            // hotTag equal to 1 shows the tag; any other value uses GONE, so the tag also takes no
            // layout space.
            binding.hotTagView.visibility =
                if (item.hotTag == 1) View.VISIBLE else View.GONE
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoinsLevelViewHolder {
        val binding = CoinsLevelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CoinsLevelViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CoinsLevelViewHolder, position: Int) {
        holder.bind(items[position])
    }
}
