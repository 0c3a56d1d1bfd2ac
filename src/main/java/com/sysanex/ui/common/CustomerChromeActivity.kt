package com.sysanex.ui.common

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MenuRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.sysanex.R
import com.sysanex.databinding.ActivityCustomerChromeBinding

/**
 * A screen inside the shared chrome (activity_customer_chrome): a back button and a toolbar over a
 * content frame. Subclasses set the title, content style, menu, trailing view and content after
 * super.onCreate.
 */
abstract class CustomerChromeActivity : CustomerActivity() {

    lateinit var chromeBinding: ActivityCustomerChromeBinding
        private set

    private var chromeTrailingView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        chromeBinding = ActivityCustomerChromeBinding.inflate(layoutInflater)
        setContentView(chromeBinding.root)
        CustomerEdgeToEdge.applyToolbarInsets(chromeBinding.toolbar.parent as View)
        CustomerEdgeToEdge.applyBottomInsets(chromeBinding.chromeRoot)
        chromeBinding.btnChromeBack.setOnClickListener { onChromeBack() }
        setChromeContentStyle(ChromeContentStyle.Padded)
    }

    /** The back button's action: an ordinary back press unless a screen overrides it. */
    open fun onChromeBack() {
        onBackPressedDispatcher.onBackPressed()
    }

    fun setChromeTitle(@StringRes title: Int) {
        setChromeTitle(getString(title))
    }

    /** A null title leaves the bar without a title. */
    fun setChromeTitle(title: CharSequence?) {
        chromeBinding.toolbar.title = title
    }

    fun setChromeContentStyle(style: ChromeContentStyle) {
        val horizontal = if (style == ChromeContentStyle.Padded) resources.getDimensionPixelSize(R.dimen.chrome_content_horizontal) else 0
        val bottom = if (style == ChromeContentStyle.Padded) resources.getDimensionPixelSize(R.dimen.chrome_content_bottom) else 0
        chromeBinding.chromeContent.setPadding(horizontal, 0, horizontal, bottom)
    }

    /** Inflates the screen's content into the chrome's content frame and returns its binding. */
    fun <T : ViewBinding> setChromeContent(inflate: (LayoutInflater, ViewGroup?, Boolean) -> T): T {
        chromeBinding.chromeContent.removeAllViews()
        return inflate(layoutInflater, chromeBinding.chromeContent, true)
    }

    fun setupChromeMenu(@MenuRes menuRes: Int, onItemClick: (MenuItem) -> Boolean) {
        chromeBinding.toolbar.menu.clear()
        chromeBinding.toolbar.inflateMenu(menuRes)
        chromeBinding.toolbar.setOnMenuItemClickListener { onItemClick(it) }
    }

    /** Puts one view at the toolbar's end, replacing the previous one; null removes it. */
    fun setChromeTrailingView(view: View?) {
        chromeTrailingView?.let { chromeBinding.toolbar.removeView(it) }
        chromeTrailingView = view
        if (view != null) {
            val params = Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.END or Gravity.CENTER_VERTICAL,
            )
            chromeBinding.toolbar.addView(view, params)
        }
    }
}
