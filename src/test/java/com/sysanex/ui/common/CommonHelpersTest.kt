/*
 * Uses a ChangePasswordActivity as the host screen for three shared UI helpers. AppToast adds
 * cards to the appToastOverlay layout, CustomerLoadingOverlay attaches a blocking overlay to the
 * chrome root, and ButtonLoadingHelper swaps a button's label for a RoutePulseLoader. The screen
 * is created lazily on first use, and JUnit makes a new test instance per test, so each test gets
 * its own activity.
 */
package com.sysanex.ui.common

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.sysanex.R
import com.sysanex.ui.profile.ChangePasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CommonHelpersTest {

    /**
     * Built on first access through the full lifecycle, so its views exist when helpers look them
     * up.
     */
    private val screen by lazy { Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get() }

    private fun overlay() = screen.findViewById<FrameLayout>(R.id.appToastOverlay)

    @Test
    fun eachToastStyleShowsItsColoursAndDefaultTitleAndAToastClosesItself() {
        // Every style is shown in turn, and the child count stays at one, so each new toast
        // replaces the one before.
        for (style in ToastStyle.values()) {
            AppToast.show(screen, style, R.string.change_password_title)
            val card = overlay().getChildAt(0)
            assertEquals(1, overlay().childCount)
            assertEquals(screen.getString(style.title), card.findViewById<TextView>(R.id.toastTitle).text)
            assertEquals(screen.getString(R.string.change_password_title), card.findViewById<TextView>(R.id.toastMessage).text)
            // The cast expects the accent bar's background to be a ColorDrawable, and the assert
            // compares its colour with the style's accent resource.
            val accent = card.findViewById<View>(R.id.toastAccentBar).background as ColorDrawable
            assertEquals(ContextCompat.getColor(screen, style.accent), accent.color)
        }

        // An explicit title replaces the style's default title.
        AppToast.show(screen, ToastStyle.Info, "body", title = "Heads up")
        assertEquals("Heads up", overlay().getChildAt(0).findViewById<TextView>(R.id.toastTitle).text)

        // Advancing the main looper by DURATION_MS is enough for the toast to remove itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppToast.DURATION_MS))
        assertEquals(0, overlay().childCount)
    }

    @Test
    fun loadingOverlayHandleShowsItsMessageOverTheScreenAndHides() {
        val root = screen.chromeBinding.chromeRoot
        val handle = CustomerLoadingOverlay.attach(root)
        // attach appends the overlay as the root's last child, so it sits above the screen's
        // content and is found at the last index.
        val overlay = root.getChildAt(root.childCount - 1)
        assertEquals(View.GONE, overlay.visibility)

        handle.show(screen.getString(R.string.orders_loading))
        assertEquals(View.VISIBLE, overlay.visibility)
        // Being clickable, the shown overlay takes touches instead of the views beneath it.
        assertTrue(overlay.isClickable)
        assertEquals(screen.getString(R.string.orders_loading), overlay.findViewById<TextView>(R.id.textLoadingMessage).text)

        handle.hide()
        assertEquals(View.GONE, overlay.visibility)
    }

    @Test
    fun buttonLoadingStateBlanksAndDisablesTheButtonThenRestoresItsLabel() {
        val button = screen.findViewById<MaterialButton>(R.id.buttonSubmit)
        val loader = screen.findViewById<RoutePulseLoader>(R.id.progressSubmit)
        // The label is captured first because loading blanks the text; it is passed back on the
        // false call to restore it.
        val label = button.text

        ButtonLoadingHelper.setLoading(button, loader, true, label)
        assertFalse(button.isEnabled)
        assertEquals("", button.text.toString())
        assertEquals(View.VISIBLE, loader.visibility)

        ButtonLoadingHelper.setLoading(button, loader, false, label)
        assertTrue(button.isEnabled)
        assertEquals(label, button.text)
        assertEquals(View.GONE, loader.visibility)
    }
}
