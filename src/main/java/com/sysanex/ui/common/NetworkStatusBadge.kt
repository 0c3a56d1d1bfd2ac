/*
 * Overlays a small online/offline label at the top end of an activity's content frame and keeps it
 * in step with NetworkStatusMonitor. attach builds and places the view, and an insets listener
 * keeps its top margin below the system bars. It removes the view on destroy and collects status
 * changes in the activity's lifecycle scope. Each status goes through updateBadge, which sets the
 * text, a rounded colored background and the opacity.
 */
package com.sysanex.ui.common

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.sysanex.R
import com.sysanex.net.NetworkStatus
import com.sysanex.net.NetworkStatusMonitor
import kotlinx.coroutines.launch

/** Shows an online/offline indicator in the activity's content view. */
object NetworkStatusBadge {

    fun attach(activity: Activity) {
        // Activities that are not lifecycle owners, or that have no content view, get no badge.
        val owner = activity as? LifecycleOwner ?: return
        val lifecycle = owner.lifecycle ?: return
        val root = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val badge = TextView(activity).apply {
            id = R.id.networkStatusBadge
            textSize = 11f
            setTextColor(ContextCompat.getColor(activity, R.color.customer_on_dark))
            setPadding(8.dp(activity), 4.dp(activity), 8.dp(activity), 4.dp(activity))
            elevation = 12f
        }
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.TOP or Gravity.END,
        ).apply {
            marginEnd = 12.dp(activity)
        }
        root.addView(badge, params)
        // The top margin follows the system bar inset plus 8 dp, so the badge stays below the
        // status bar, and requestApplyInsets triggers the first pass.
        ViewCompat.setOnApplyWindowInsetsListener(badge) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val lp = v.layoutParams as FrameLayout.LayoutParams
            lp.topMargin = bars.top + 8.dp(activity)
            v.layoutParams = lp
            insets
        }
        ViewCompat.requestApplyInsets(badge)

        lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    root.removeView(badge)
                }
            },
        )

        // lifecycleScope ends this collection when the activity is destroyed, and runOnUiThread
        // keeps view updates on the main thread.
        owner.lifecycleScope.launch {
            NetworkStatusMonitor.status.collect { status ->
                activity.runOnUiThread {
                    updateBadge(activity, badge, status)
                }
            }
        }
        // Sets the badge from the current status right away instead of waiting for the launched
        // collector to start.
        updateBadge(activity, badge, NetworkStatusMonitor.status.value)
    }

    private fun updateBadge(activity: Activity, badge: TextView, status: NetworkStatus) {
        val (text, colorRes) = when (status) {
            NetworkStatus.Online -> activity.getString(R.string.network_online) to R.color.network_online
            NetworkStatus.Offline -> activity.getString(R.string.network_offline) to R.color.network_offline
        }
        badge.text = text
        val color = ContextCompat.getColor(activity, colorRes)
        val bg = GradientDrawable().apply {
            cornerRadius = 16f * activity.resources.displayMetrics.density
            setColor(color)
        }
        badge.background = bg
        // Online is drawn slightly translucent and offline fully opaque.
        badge.alpha = if (status == NetworkStatus.Online) 0.85f else 1f
    }

    /**
     * Converts dp to pixels by truncation, so 12 dp at density 2.625 is 31.5 and gives 31.
     */
    private fun Int.dp(activity: Activity): Int =
        (this * activity.resources.displayMetrics.density).toInt()
}
