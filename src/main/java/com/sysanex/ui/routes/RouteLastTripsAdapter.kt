/*
 * Lists a route's last trips in a RecyclerView, striping alternate rows and passing the tapped row
 * to the onTripClick callback supplied by the owner. submit() replaces the whole list and redraws
 * every row.
 */
package com.sysanex.ui.routes

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sysanex.R
import com.sysanex.databinding.ItemRouteLastTripBinding

class RouteLastTripsAdapter(
    private val onTripClick: (RouteLastTripRow) -> Unit
) : RecyclerView.Adapter<RouteLastTripsAdapter.ViewHolder>() {

    private var items: List<RouteLastTripRow> = emptyList()

    fun submit(list: List<RouteLastTripRow>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemRouteLastTripBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding, onTripClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Passes the adapter position so the holder can choose the row's stripe.
        holder.bind(items[position], position)
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(
        private val binding: ItemRouteLastTripBinding,
        private val onTripClick: (RouteLastTripRow) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(row: RouteLastTripRow, position: Int) {
            binding.textTripStatus.text = row.statusLabel
            binding.textTripInfo.text = row.infoLabel
            binding.textTripSeats.text = row.seatsLabel
            // Odd positions get the striped background and even ones the plain one, so the second
            // row (position 1) is striped.
            val stripeBg = when (position % 2) {
                1 -> R.drawable.bg_routes_row_stripe
                else -> R.drawable.bg_routes_row
            }
            binding.root.setBackgroundResource(stripeBg)
            // The listener is set on each bind because holders are reused, which keeps the click
            // tied to the row currently shown.
            binding.root.setOnClickListener { onTripClick(row) }
        }
    }
}
