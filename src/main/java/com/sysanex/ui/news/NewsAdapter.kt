/*
 * Renders a list of announcements in a RecyclerView, one row per item. `submit` swaps the whole
 * list and redraws every row. Each bind fills a row's type badge, important marker, title,
 * message, scope and two optional date lines. Badge colours and importance come from
 * AnnouncementBadgeResolver using the raw type, while dates pass through NewsDateFormatter, which
 * decides whether a date line is shown.
 */
package com.sysanex.ui.news

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.sysanex.R
import com.sysanex.databinding.ItemNewsRowBinding
import com.sysanex.network.AnnouncementBadgeResolver
import com.sysanex.network.model.AnnouncementBadgeVariant
import com.sysanex.network.model.AnnouncementItem

class NewsAdapter : RecyclerView.Adapter<NewsAdapter.ViewHolder>() {
    private var items: List<AnnouncementItem> = emptyList()

    /**
     * Stores the given list reference and signals a full data change, so every visible row is
     * rebound.
     */
    fun submit(list: List<AnnouncementItem>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemNewsRowBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(private val binding: ItemNewsRowBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: AnnouncementItem) {
            val ctx = binding.root.context
            val variant = AnnouncementBadgeResolver.variantFor(item.type)
            // A blank label falls back to the raw type with underscores turned into spaces, e.g.
            // SCHEDULED_MAINTENANCE shows as SCHEDULED MAINTENANCE.
            val typeLabel = item.typeLabel.ifBlank { item.type.replace('_', ' ') }

            binding.textNewsType.text = typeLabel
            applyTypeBadge(binding.textNewsType, variant)

            val important = AnnouncementBadgeResolver.isImportant(item.type)
            binding.textNewsImportant.isVisible = important

            binding.textNewsTitle.text = item.title
            binding.textNewsMessage.text = item.message

            // A null or blank company name means the row shows the platform-wide scope string
            // instead.
            binding.textNewsScope.text = item.companyName?.takeIf { it.isNotBlank() }
                ?: ctx.getString(R.string.news_scope_platform)

            // Uses displayFrom only when effectiveAt is null; a blank effectiveAt is still passed
            // on as is.
            val effective = NewsDateFormatter.format(
                item.effectiveAt ?: item.displayFrom
            )
            // Visibility is set on every bind because recycled rows can carry a previous item's
            // state; text is written only when the line is shown.
            binding.textNewsEffective.isVisible = !effective.isNullOrBlank()
            if (!effective.isNullOrBlank()) {
                binding.textNewsEffective.text = ctx.getString(R.string.news_effective_at, effective)
            }

            val validUntil = NewsDateFormatter.format(item.displayUntil)
            binding.textNewsValidUntil.isVisible = !validUntil.isNullOrBlank()
            if (!validUntil.isNullOrBlank()) {
                binding.textNewsValidUntil.text = ctx.getString(R.string.news_valid_until, validUntil)
            }
        }

        private fun applyTypeBadge(view: TextView, variant: AnnouncementBadgeVariant) {
            val ctx = view.context
            // The when is used as an expression with no else, so a new variant will not compile
            // until it gets a background and text colour pair here.
            val (bgRes, textRes) = when (variant) {
                AnnouncementBadgeVariant.Info -> R.drawable.bg_news_badge_info to R.color.news_badge_info_text
                AnnouncementBadgeVariant.Warning -> R.drawable.bg_news_badge_warning to R.color.news_badge_warning_text
                AnnouncementBadgeVariant.Danger -> R.drawable.bg_news_badge_danger to R.color.news_badge_danger_text
                AnnouncementBadgeVariant.Neutral -> R.drawable.bg_news_badge_neutral to R.color.news_badge_neutral_text
            }
            view.setBackgroundResource(bgRes)
            view.setTextColor(ContextCompat.getColor(ctx, textRes))
        }
    }
}
