package com.sysanex.ui.common

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat

/** Base of every customer screen: draws edge to edge, so each screen applies its own insets. */
abstract class CustomerActivity : AppCompatActivity() {

    /** Whether the online/offline badge is shown over the screen; auth and maintenance screens turn it off. */
    open val showNetworkStatusBadge: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    // After the subclass's setContentView, which empties the content view the badge is added to.
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (showNetworkStatusBadge) NetworkStatusBadge.attach(this)
    }
}
