/*
 * Fills a RecyclerView with a route's stops, numbering them from one, showing a dash for a blank
 * label and prefixing the price with a peso sign. submit() swaps in the whole list and redraws
 * every row.
 */
package com.sysanex.ui.routes

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sysanex.R
import com.sysanex.databinding.ItemRouteStopBinding
import com.sysanex.network.model.TripRouteStop

/** Route stops table — stop number | label | price */
class RouteStopsAdapter : RecyclerView.Adapter<RouteStopsAdapter.ViewHolder>() {

    private var items: List<TripRouteStop> = emptyList()

    fun submit(list: List<TripRouteStop>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemRouteStopBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The shown stop number is one more than the position, so the first stop reads 1.
        holder.bind(items[position], position + 1)
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(private val binding: ItemRouteStopBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(stop: TripRouteStop, index: Int) {
            binding.textStopIndex.text = index.toString()
            binding.textStopLabel.text = stop.label.ifBlank { "—" }
            // A non-blank price gets a ₱ prefix, so "120" shows as "₱120". A null or blank price
            // shows the price-on-request string instead.
            binding.textStopPrice.text = stop.price?.takeIf { it.isNotBlank() }?.let { "₱$it" }
                ?: binding.root.context.getString(R.string.routes_price_on_request)
            // Striping reads bindingAdapterPosition rather than the passed index, so position 1
            // (stop 2) gets the striped background.
            val stripeBg = when (bindingAdapterPosition % 2) {
                1 -> R.drawable.bg_routes_row_stripe
                else -> R.drawable.bg_routes_row
            }
            binding.root.setBackgroundResource(stripeBg)
        }
    }
}
