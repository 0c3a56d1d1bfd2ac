package com.sysanex.ui.common

import android.os.Bundle
import com.sysanex.R
import com.sysanex.databinding.ContentChangePasswordBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A chrome screen set up as the app's screens do it (no screen of the app compiles without SysanexApi yet). */
class ChromeScreen : CustomerChromeActivity() {
    lateinit var content: ContentChangePasswordBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChromeContentStyle(ChromeContentStyle.Padded)
        setChromeTitle(R.string.change_password_title)
        content = setChromeContent(ContentChangePasswordBinding::inflate)
    }
}

@RunWith(RobolectricTestRunner::class)
class CustomerChromeActivityTest {

    @Test
    fun chromeScreenOpensWithItsTitleContentAndBadgeAndItsBackButtonCloses() {
        val screen = Robolectric.buildActivity(ChromeScreen::class.java).setup().get()

        assertEquals(screen.getString(R.string.change_password_title), screen.chromeBinding.toolbar.title)
        assertEquals(screen.chromeBinding.chromeContent, screen.content.root.parent)
        assertNotNull(screen.findViewById(R.id.networkStatusBadge))

        assertFalse(screen.isFinishing)
        screen.chromeBinding.btnChromeBack.performClick()
        assertTrue(screen.isFinishing)
    }
}
