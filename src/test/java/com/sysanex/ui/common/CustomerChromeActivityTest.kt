/*
 * Checks that a screen built on the shared chrome puts the screen's title on the toolbar and its
 * layout inside chromeContent. The network status badge must be present, and the chrome's back
 * button finishes the activity.
 */
package com.sysanex.ui.common

import com.sysanex.R
import com.sysanex.ui.profile.ChangePasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomerChromeActivityTest {

    @Test
    fun chromeScreenOpensWithItsTitleContentAndBadgeAndItsBackButtonCloses() {
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()

        assertEquals(screen.getString(R.string.change_password_title), screen.chromeBinding.toolbar.title)
        // Finding buttonSubmit under chromeContent shows that the screen's own layout is placed
        // inside the chrome.
        assertNotNull(screen.chromeBinding.chromeContent.findViewById(R.id.buttonSubmit))
        assertNotNull(screen.findViewById(R.id.networkStatusBadge))

        assertFalse(screen.isFinishing)
        // performClick runs the back listener at once, so isFinishing can be checked right after.
        screen.chromeBinding.btnChromeBack.performClick()
        assertTrue(screen.isFinishing)
    }
}
