/*
 * Adapter for the company list, holding its own copy of the rows. submit replaces the whole list
 * and redraws every row. Each Holder shows the name, the address or a dash when it is blank, and
 * the formatted route count, and passes row taps to the callback given at construction.
 */
package com.sysanex.ui.companies

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sysanex.R
import com.sysanex.databinding.ItemCompanyRowBinding
import com.sysanex.network.model.CompanyOption

class CompaniesAdapter(
    private val onClick: (CompanyOption) -> Unit,
) : RecyclerView.Adapter<CompaniesAdapter.Holder>() {

    private val items = mutableListOf<CompanyOption>()

    /**
     * The elements are copied into items, so later changes to the caller's list do not reach the
     * rows. notifyDataSetChanged rebinds every row without diffing, and an empty list simply
     * clears the view.
     */
    fun submit(list: List<CompanyOption>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemCompanyRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position], onClick)
    }

    class Holder(private val binding: ItemCompanyRowBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CompanyOption, onClick: (CompanyOption) -> Unit) {
            binding.textCompanyName.text = item.name
            binding.textCompanyAddress.text = item.address.ifBlank { "—" }
            binding.textCompanyRoutes.text =
                binding.root.context.getString(R.string.companies_route_count, item.routeCount)
            // The listener is replaced on every bind, so a recycled holder reports the item it
            // currently shows.
            binding.root.setOnClickListener { onClick(item) }
        }
    }
}
