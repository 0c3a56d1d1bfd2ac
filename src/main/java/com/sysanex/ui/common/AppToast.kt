/*
 * Shows a styled message card over the top of the current activity. All its work is posted to the
 * UI thread. It reuses one overlay FrameLayout, found by its fixed id or created on first use, and
 * fills a fresh card with the ToastStyle's colours, icon and default title. It then starts a
 * countdown animation and a delayed removal of that same card.
 */
package com.sysanex.ui.common

import android.animation.ObjectAnimator
import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.sysanex.R
import com.sysanex.databinding.ViewAppToastBinding

/**
 * An in-app toast card at the top of the activity's window. A new toast replaces the one shown; each
 * closes itself after [DURATION_MS], which its progress bar counts down. Safe to call from any thread.
 */
object AppToast {

    const val DURATION_MS = 3_500L

    fun show(anchor: Activity, style: ToastStyle, @StringRes message: Int) {
        show(anchor, style, anchor.getString(message))
    }

    fun show(anchor: Activity, style: ToastStyle, message: String, title: String? = null) {
        anchor.runOnUiThread {
            // Without a content view there is nothing to draw over, so the call does nothing.
            val content = anchor.findViewById<ViewGroup>(android.R.id.content) ?: return@runOnUiThread
            // The id lets later calls find and reuse the same overlay. The elevation keeps it
            // above the screen's own views.
            val overlay = content.findViewById<FrameLayout>(R.id.appToastOverlay) ?: FrameLayout(anchor).also {
                it.id = R.id.appToastOverlay
                it.elevation = 24f
                content.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
                CustomerEdgeToEdge.applyStatusBarPadding(it)
            }
            val toast = ViewAppToastBinding.inflate(anchor.layoutInflater, overlay, false)
            val textColor = ContextCompat.getColor(anchor, style.text)
            toast.toastCard.setCardBackgroundColor(ContextCompat.getColor(anchor, style.background))
            toast.toastCard.strokeColor = ContextCompat.getColor(anchor, style.stroke)
            toast.toastAccentBar.setBackgroundColor(ContextCompat.getColor(anchor, style.accent))
            toast.toastIcon.setImageResource(style.icon)
            toast.toastTitle.text = title ?: anchor.getString(style.title)
            toast.toastTitle.setTextColor(textColor)
            toast.toastMessage.text = message
            toast.toastMessage.setTextColor(textColor)
            // Clearing the overlay first is what makes a new toast replace the old one.
            overlay.removeAllViews()
            overlay.addView(toast.root)
            ObjectAnimator.ofInt(toast.toastProgress, "progress", toast.toastProgress.max, 0).setDuration(DURATION_MS).start()
            // Removes only this card. If a newer toast has already replaced it, the card is no
            // longer a child and the newer toast stays.
            overlay.postDelayed({ overlay.removeView(toast.root) }, DURATION_MS)
        }
    }
}
