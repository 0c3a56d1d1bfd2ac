package com.sysanex.ui.common

import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton

object ButtonLoadingHelper {

    /**
     * While loading, the button is disabled and blank and the loader beside it runs; when done the
     * button gets [label] back and the loader is hidden.
     */
    fun setLoading(button: MaterialButton, progress: RoutePulseLoader, loading: Boolean, label: CharSequence) {
        button.isEnabled = !loading
        button.text = if (loading) "" else label
        progress.isVisible = loading
        if (loading) progress.startAnimators() else progress.stopAnimators()
    }
}
