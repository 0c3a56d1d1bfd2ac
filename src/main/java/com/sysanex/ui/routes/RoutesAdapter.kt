/*
 * Binds a list of route rows to recycler rows. submit swaps in a whole new list and redraws every
 * row. Each row shows the origin, destination and company, takes a background that alternates by
 * position, and passes its row to the click callback given to the constructor.
 */
package com.sysanex.ui.routes

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sysanex.R
import com.sysanex.databinding.ItemRouteRowBinding
import com.sysanex.network.model.TripRouteRow

class RoutesAdapter(
    private val onRouteClick: (TripRouteRow) -> Unit,
) : RecyclerView.Adapter<RoutesAdapter.ViewHolder>() {

    /**
     * Only ever replaced as a whole by submit and never changed in place.
     */
    private var items: List<TripRouteRow> = emptyList()

    fun submit(list: List<TripRouteRow>) {
        items = list
        // There is no diffing, so every visible row is rebound after each submit.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemRouteRowBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(private val binding: ItemRouteRowBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(row: TripRouteRow) {
            binding.textRouteOrigin.text = row.origin
            binding.textRouteDestination.text = row.destination
            // A blank company name shows a dash instead of an empty field.
            binding.textRouteCompany.text = row.companyName.ifBlank { "—" }
            // Odd positions are striped: rows 0 and 2 use the plain background and rows 1 and 3
            // use the stripe.
            val stripe = bindingAdapterPosition % 2 == 1
            binding.root.setBackgroundResource(
                if (stripe) R.drawable.bg_routes_row_stripe else R.drawable.bg_routes_row,
            )
            // The listener is set again on every bind, so a recycled holder reports the row it
            // currently shows. The listener sits on the inner content view, not on the root.
            binding.routeRowContent.setOnClickListener { onRouteClick(row) }
        }
    }
}
