/*
 * Shows trip search results as a clickable RecyclerView list. Each call to submit hands a new list
 * to ListAdapter, which diffs it against the current one using DIFF and re-binds only the changed
 * rows. Holder.bind fills in the route text and the status badge, then wires row clicks to the
 * onClick callback passed to the adapter.
 */
package com.sysanex.ui.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.sysanex.R
import com.sysanex.databinding.ItemSearchTripBinding
import com.sysanex.network.model.SearchTripRow
import com.sysanex.ui.common.FleetStatusBadge

/**
 * Diff-based adapter for [SearchTripRow]; hydrates [ItemSearchTripBinding] with route fields and status chip.
 */
class SearchTripAdapter(
    private val onClick: (SearchTripRow) -> Unit,
) : ListAdapter<SearchTripRow, SearchTripAdapter.Holder>(DIFF) {

    /**
     * Replaces the list.
     */
    fun submit(list: List<SearchTripRow>) {
        // ListAdapter ignores a list that is the same instance as the current one, so callers must
        // pass a new list object for a change to show.
        submitList(list)
    }

    /**
     * Creates sibling [Holder].
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val inflater = LayoutInflater.from(parent.context)
        // The parent is passed so the item's layout params resolve, but attachToParent is false
        // because RecyclerView attaches the view itself.
        val binding = ItemSearchTripBinding.inflate(inflater, parent, false)
        return Holder(binding)
    }

    /**
     * Binds [SearchTripRow] at `position`.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(getItem(position), onClick)
    }

    /**
     * Row cell.
     */
    class Holder(private val binding: ItemSearchTripBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Origin, destination, operator name, and status label with mapped colors.
         */
        fun bind(item: SearchTripRow, onClick: (SearchTripRow) -> Unit) {
            binding.textOrigin.text = item.origin
            binding.textDestination.text = item.destination
            binding.textCompany.text = item.companyName.ifBlank { "—" }
            // A blank status falls back to the localized unknown text before the badge style
            // lookup, so the style always matches the text that is shown.
            val label = item.statusLabel.ifBlank { binding.root.context.getString(R.string.fleet_detail_status_unknown) }
            binding.textStatus.text = label
            val style = FleetStatusBadge.styleForLabel(label)
            binding.textStatus.setBackgroundResource(style.backgroundRes)
            binding.textStatus.setTextColor(style.textColor)
            // The listener captures this bind's item, and recycled holders are re-bound, so a
            // click never reports a row the view showed earlier.
            binding.root.setOnClickListener { onClick(item) }
        }
    }

    /** Comparator-style callbacks for [androidx.recyclerview.widget.ListAdapter]. */
    companion object {
        val DIFF = object : DiffUtil.ItemCallback<SearchTripRow>() {
            override fun areItemsTheSame(oldItem: SearchTripRow, newItem: SearchTripRow): Boolean {
                // Rows with the same tripId but different routeIds count as separate items.
                return oldItem.routeId == newItem.routeId && oldItem.tripId == newItem.tripId
            }

            // Uses SearchTripRow's equals; when it reports a difference, the row is re-bound in
            // place.
            override fun areContentsTheSame(oldItem: SearchTripRow, newItem: SearchTripRow): Boolean =
                oldItem == newItem
        }
    }
}
