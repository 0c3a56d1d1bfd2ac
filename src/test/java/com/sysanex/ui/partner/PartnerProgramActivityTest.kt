/*
 * Checks that the partner-program screen sends the switch change and then shows the state the
 * server returns, not the state the user chose. It runs against the local fixtures with a
 * signed-in session. It waits for the points to load, turns the switch off, saves, and waits for
 * the activity result. It then checks the visible sections, the referral text and the stored
 * setting.
 */
package com.sysanex.ui.partner

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.ScreenTestSupport
import com.sysanex.ScreenTestSupport.app
import com.sysanex.ScreenTestSupport.awaitUntil
import com.sysanex.ScreenTestSupport.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PartnerProgramActivityTest {
    @After
    fun production() = ScreenTestSupport.productionMode()

    @Test
    fun switchSendsTheChangeAndShowsTheReply() {
        ScreenTestSupport.localMode()
        ScreenTestSupport.signIn()
        val partner = Robolectric.buildActivity(PartnerProgramActivity::class.java).setup().get()
        val switch = partner.findViewById<CompoundButton>(R.id.switchPartnerProgram)
        val points = partner.findViewById<TextView>(R.id.textPartnerPoints)
        // The points come from the local fixture, so their arrival shows the initial load has
        // finished and the switch reflects the server.
        awaitUntil { points.text.toString() == "120" }

        switch.isChecked = false
        // The points section hides as soon as the switch is off, before anything is sent.
        assertEquals(View.GONE, partner.findViewById<View>(R.id.layoutPartnerPoints).visibility)
        partner.tap(R.id.buttonPartnerSave)

        // The fixture answers that the program stays enabled, and the screen follows the reply.
        awaitUntil { shadowOf(partner).resultCode == Activity.RESULT_OK }
        assertEquals(View.VISIBLE, partner.findViewById<View>(R.id.layoutPartnerPoints).visibility)
        assertEquals(app.getString(R.string.partner_program_referral, "https://example.com/r/demo"), partner.findViewById<TextView>(R.id.textPartnerReferral).text.toString())
        // The stored setting also follows the reply, not the switch the user left off.
        assertTrue(CustomerSettings.readPartnerProgramEnabled(app))
    }
}
