/*
 * Shows live trips in a RecyclerView, one row per SearchTripRow, with the list replaced whole
 * through submit. Each row shows its route, its company, a status badge styled from its label and
 * a position marker, and sends taps to the two callbacks given at construction.
 */
package com.sysanex.ui.live

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.sysanex.R
import com.sysanex.databinding.ItemLiveTripBinding
import com.sysanex.network.model.SearchTripRow
import com.sysanex.ui.common.FleetStatusBadge

class LiveTripAdapter(
    private val onTripClick: (SearchTripRow) -> Unit,
    private val onCompanyClick: (SearchTripRow) -> Unit
) : RecyclerView.Adapter<LiveTripAdapter.Holder>() {

    /**
     * The adapter owns this list, and submit changes its contents in place, so getItemCount and
     * onBindViewHolder always read the latest data.
     */
    private val items = mutableListOf<SearchTripRow>()

    fun submit(list: List<SearchTripRow>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemLiveTripBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position], onTripClick, onCompanyClick)
    }

    class Holder(private val binding: ItemLiveTripBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            item: SearchTripRow,
            onTripClick: (SearchTripRow) -> Unit,
            onCompanyClick: (SearchTripRow) -> Unit
        ) {
            binding.textOrigin.text = item.origin
            binding.textDestination.text = item.destination
            // A blank company name shows a dash, so the field never renders empty.
            binding.textCompany.text = item.companyName.ifBlank { "—" }

            val statusText = item.statusLabel.ifBlank {
                binding.root.context.getString(R.string.fleet_detail_status_unknown)
            }
            binding.textStatus.text = statusText
            // The style comes from the displayed text, so a blank label is styled from the
            // fallback string, not from an empty one.
            val style = FleetStatusBadge.styleForLabel(statusText)
            binding.textStatus.setBackgroundResource(style.backgroundRes)
            binding.textStatus.setTextColor(style.textColor)

            // Both coordinates are needed; if either is null, the marker is hidden.
            binding.imagePositionMarker.isVisible =
                item.lat != null && item.lng != null

            binding.root.setOnClickListener { onTripClick(item) }
            binding.textCompany.setOnClickListener {
                // Without a company id, a tap on the company name acts like a tap on the row.
                if (item.companyId.isNullOrBlank()) onTripClick(item)
                else onCompanyClick(item)
            }
        }
    }
}
