/*
 * Shows the drawer menu rows. The controller hands over whole lists through submitList, each row
 * shows a label, an icon and an optional subtitle, and a click reports the row's action back
 * through onItemClick.
 */
package com.sysanex.ui.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sysanex.databinding.ItemDrawerMenuBinding

internal class DrawerMenuAdapter(
  private val onItemClick: (DrawerMenuAction) -> Unit,
) : RecyclerView.Adapter<DrawerMenuAdapter.ViewHolder>() {

  private var items: List<DrawerMenuItem> = emptyList()

  fun submitList(newItems: List<DrawerMenuItem>) {
    items = newItems
    // Every submit redraws all rows; there is no item diffing.
    notifyDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val binding = ItemDrawerMenuBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    return ViewHolder(binding)
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.bind(items[position])
  }

  override fun getItemCount(): Int = items.size

  inner class ViewHolder(private val binding: ItemDrawerMenuBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: DrawerMenuItem) {
      binding.textDrawerMenuLabel.setText(item.labelRes)
      binding.imageDrawerMenuIcon.setImageResource(item.iconRes)
      // Rows are recycled, so visibility is set in both branches; a null or blank subtitle hides
      // the view.
      if (item.subtitle.isNullOrBlank()) {
        binding.textDrawerMenuSubtitle.visibility = View.GONE
      } else {
        binding.textDrawerMenuSubtitle.visibility = View.VISIBLE
        binding.textDrawerMenuSubtitle.text = item.subtitle
      }
      binding.root.setOnClickListener { onItemClick(item.id) }
    }
  }
}
