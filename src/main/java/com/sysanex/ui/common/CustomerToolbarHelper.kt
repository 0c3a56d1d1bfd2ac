/*
 * Maps a show-back flag onto CustomerScreenHelper.bindToolbar, where true selects Navigation.Back
 * and false selects Navigation.None, so this helper never produces the Close icon. The
 * MaterialToolbar and plain Toolbar overloads differ only in the parameter type they forward.
 */
package com.sysanex.ui.common

import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.MaterialToolbar

/** Wires a toolbar title and optional back navigation. */
object CustomerToolbarHelper {

    fun setup(
        toolbar: MaterialToolbar,
        title: CharSequence,
        showBack: Boolean = true,
        onBack: (() -> Unit)? = null,
    ) {
        CustomerScreenHelper.bindToolbar(
            toolbar = toolbar,
            title = title,
            navigation = if (showBack) {
                // With showBack false the icon is removed, so onBack is never triggered from the
                // toolbar.
                CustomerScreenHelper.Navigation.Back
            } else {
                CustomerScreenHelper.Navigation.None
            },
            onNavigation = onBack,
        )
    }

    fun setup(
        toolbar: Toolbar,
        title: CharSequence,
        showBack: Boolean = true,
        onBack: (() -> Unit)? = null,
    ) {
        CustomerScreenHelper.bindToolbar(
            toolbar = toolbar,
            title = title,
            navigation = if (showBack) {
                CustomerScreenHelper.Navigation.Back
            } else {
                CustomerScreenHelper.Navigation.None
            },
            onNavigation = onBack,
        )
    }
}
