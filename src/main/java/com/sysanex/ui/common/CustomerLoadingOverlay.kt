package com.sysanex.ui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sysanex.databinding.ViewLoadingOverlayBinding

/** A full-screen loader with a message, laid over a screen's root and blocking touches while shown. */
object CustomerLoadingOverlay {

    /** Adds the overlay, hidden, as the last child of [root]. */
    fun attach(root: ViewGroup): Handle {
        val binding = ViewLoadingOverlayBinding.inflate(LayoutInflater.from(root.context), root, false)
        binding.root.visibility = View.GONE
        root.addView(binding.root)
        return Handle(binding)
    }

    class Handle internal constructor(private val binding: ViewLoadingOverlayBinding) {

        fun show(message: CharSequence) {
            binding.textLoadingMessage.text = message
            binding.loadingOverlayRoot.visibility = View.VISIBLE
            binding.overlayRoutePulse.startAnimators()
        }

        fun hide() {
            binding.overlayRoutePulse.stopAnimators()
            binding.loadingOverlayRoot.visibility = View.GONE
        }
    }
}
