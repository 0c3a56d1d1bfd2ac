/*
 * Shows local orders in a RecyclerView, with one row per order giving the route, a meta line and
 * an optional status badge. `submit` replaces the whole backing list and redraws every row. Each
 * `bind` fills a recycled row and attaches a click that hands that row's order to the callback.
 */
package com.sysanex.ui.orders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sysanex.R
import com.sysanex.booking.LocalOrder
import com.sysanex.databinding.ItemOrderBinding
import java.util.Locale

class OrdersAdapter(
    private val onClick: (LocalOrder) -> Unit
) : RecyclerView.Adapter<OrdersAdapter.Holder>() {

    /**
     * Holds copies of the list elements, so later edits to the caller's list only show after
     * another `submit`.
     */
    private val items = mutableListOf<LocalOrder>()

    fun submit(list: List<LocalOrder>) {
        items.clear()
        items.addAll(list)
        // No diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemOrderBinding.inflate(inflater, parent, false)
        return Holder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position], onClick)
    }

    class Holder(private val binding: ItemOrderBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: LocalOrder, onClick: (LocalOrder) -> Unit) {
            binding.textRoute.text = "${item.origin} → ${item.destination}"
            // Blank company and zero seats give empty text; when both are present they are joined
            // with " · ".
            binding.textMeta.text = listOfNotNull(
                item.companyName.takeIf { it.isNotBlank() },
                item.seatCount.takeIf { it > 0 }?.let { binding.root.context.getString(R.string.order_seats_meta, it) }
            ).joinToString(" · ")

            val status = item.status.trim()
            // Visibility is set on every bind because a recycled row may still show the previous
            // order's badge.
            binding.textStatus.visibility = if (status.isBlank()) View.GONE else View.VISIBLE
            if (status.isNotBlank()) {
                binding.textStatus.text = status.replace('_', ' ')
                // Receives the trimmed status with its underscores, so keywords are matched on the
                // raw text.
                applyStatusBadge(status)
            }

            binding.root.setOnClickListener { onClick(item) }
        }

        // Picks the badge background and text colour from keywords in the status.
        private fun applyStatusBadge(status: String) {
            val normalized = status.lowercase(Locale.getDefault())
            val (backgroundRes, textColor) = when {
                // Branch order decides overlaps: "Boarding_Cancelled" becomes
                // "boarding_cancelled", which contains "board", so it gets the green badge, not
                // the cancel one.
                normalized == "confirmed" || normalized.contains("board") ->
                    R.drawable.bg_fleet_status_live to 0xFF1B7A3D.toInt()
                normalized == "reserved" || normalized.contains("pending") ->
                    R.drawable.bg_fleet_status_waiting to 0xFFC2410C.toInt()
                normalized.contains("cancel") || normalized.contains("refund") ->
                    R.drawable.bg_fleet_status_full to 0xFFC62828.toInt()
                else ->
                    R.drawable.bg_fleet_status_offline to 0xFF666666.toInt()
            }
            binding.textStatus.setBackgroundResource(backgroundRes)
            binding.textStatus.setTextColor(textColor)
        }
    }
}
