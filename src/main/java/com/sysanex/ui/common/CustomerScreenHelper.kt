/*
 * Binds customer-screen toolbars and content insets through one shared path. Both bindToolbar
 * overloads forward to applyToolbarBinding. It applies toolbar insets from CustomerEdgeToEdge and
 * sets the title. It then sets the navigation icon, its accessibility description and its click
 * handler from the chosen Navigation value. bindContentInsets separately hands the scrolling
 * content and the footer to CustomerEdgeToEdge for bottom insets.
 */
package com.sysanex.ui.common

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.MaterialToolbar
import com.sysanex.R

/**
 * Shared insets and toolbar bindings for customer screens.
 */
object CustomerScreenHelper {

    /**
     * Back and Close both show an icon that runs the callback when tapped, while None removes the
     * icon.
     */
    enum class Navigation {
        Back,
        Close,
        None,
    }

    fun bindToolbar(
        toolbar: MaterialToolbar,
        title: CharSequence,
        navigation: Navigation = Navigation.Back,
        onNavigation: (() -> Unit)? = null,
    ) {
        applyToolbarBinding(toolbar, title, navigation, onNavigation)
    }

    fun bindToolbar(
        toolbar: Toolbar,
        title: CharSequence,
        navigation: Navigation = Navigation.Back,
        onNavigation: (() -> Unit)? = null,
    ) {
        applyToolbarBinding(toolbar, title, navigation, onNavigation)
    }

    /**
     * Either view may be null and is then skipped, so a screen with only a footer can pass just
     * that.
     */
    fun bindContentInsets(scrollContent: View? = null, footer: View? = null) {
        scrollContent?.let(CustomerEdgeToEdge::applyBottomInsets)
        footer?.let(CustomerEdgeToEdge::applyBottomInsets)
    }

    private fun applyToolbarBinding(
        toolbar: Toolbar,
        title: CharSequence,
        navigation: Navigation,
        onNavigation: (() -> Unit)?,
    ) {
        CustomerEdgeToEdge.applyToolbarInsets(toolbar)
        toolbar.title = title
        when (navigation) {
            Navigation.Back -> {
                toolbar.setNavigationIcon(R.drawable.ic_nav_back)
                toolbar.setNavigationContentDescription(R.string.action_back)
                // With a null onNavigation the icon still shows, but tapping it does nothing.
                toolbar.setNavigationOnClickListener { onNavigation?.invoke() }
            }
            Navigation.Close -> {
                toolbar.setNavigationIcon(R.drawable.ic_close_sheet)
                toolbar.setNavigationContentDescription(R.string.fleet_detail_close)
                toolbar.setNavigationOnClickListener { onNavigation?.invoke() }
            }
            Navigation.None -> toolbar.navigationIcon = null
        }
    }
}
