/*
 * Drives the main activity in Robolectric against the local API source and checks four things. The
 * bottom bar and the drawer change with the saved session. Some tabs swap the fragment in the main
 * container, while others start separate activities. Logout keeps some settings. The home map
 * loader appears again after a round trip through another tab. Each test saves whatever session it
 * needs before building the activity, because the activity reads the sign-in state while it starts
 * or resumes.
 */
package com.sysanex.ui.main

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.diagnostics.DiagnosticsAppContext
import com.sysanex.network.ApiSource
import com.sysanex.network.ApiSourceStore
import com.sysanex.ui.home.CustomerHomeFragment
import com.sysanex.ui.profile.ProfileEditActivity
import com.sysanex.ui.profile.ProfileFragment
import com.sysanex.ui.routes.RoutesActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainActivityTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun localApi() {
        DiagnosticsAppContext.install(app)
        ApiSourceStore.install(ApiSource.LOCAL)
    }

    @After
    fun productionApi() = ApiSourceStore.install(ApiSource.PRODUCTION)

    private fun signIn() =
        CustomerSettings.saveSession(app, "https://api.example.invalid", "local-fixture-token", "ana", "customer", "ana@example.com", "Ana Cruz")

    private fun start(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun clickDrawerRow(activity: MainActivity, label: Int) {
        val recycler = activity.findViewById<RecyclerView>(R.id.recyclerDrawerMenu)
        // Robolectric does not lay out views by itself; without this measure and a tall layout,
        // the recycler would have no child rows to search.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 600, 2000)
        val text = activity.getString(label)
        // The row is matched by its label text, so it follows the current string resources and
        // fails if no row has that label.
        recycler.children.first { it.findViewById<TextView>(R.id.textDrawerMenuLabel).text == text }.performClick()
        idle()
    }

    @Test
    fun bottomBarSwitchesMenusWithSignInAndShowsTabs() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        val activity = controller.get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.mainContainer) is CustomerHomeFragment)
        assertNotNull(nav.menu.findItem(R.id.nav_sign_in))
        assertNull(nav.menu.findItem(R.id.nav_profile))

        signIn()
        // Signing in after start-up does not change the menu until the activity passes through
        // pause and resume.
        controller.pause().resume()
        idle()
        assertNull(nav.menu.findItem(R.id.nav_sign_in))
        nav.selectedItemId = R.id.nav_profile
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.mainContainer) is ProfileFragment)

        nav.selectedItemId = R.id.nav_routes
        // The routes tab opens a separate activity instead of replacing the fragment in the
        // container.
        assertEquals(RoutesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun drawerProfileOpensProfileEdit() {
        signIn()
        val activity = start()
        clickDrawerRow(activity, R.string.profile_edit)
        assertEquals(ProfileEditActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun languagePickerChangesTheAppLocale() {
        val activity = start()
        clickDrawerRow(activity, R.string.drawer_language)
        val options = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.languageOptionsContainer)
        val polish = activity.getString(R.string.language_polish)
        // The dialog rows are searched with a null-safe lookup, because not every child of the
        // container has a language label.
        options.children.first { it.findViewById<TextView>(R.id.textLanguageLabel)?.text == polish }.performClick()
        idle()
        assertEquals("pl", CustomerSettings.readAppLocale(app))
    }

    @Test
    fun logoutClearsTheSessionButKeepsRememberMeAndLocale() {
        signIn()
        CustomerSettings.saveRememberMe(app, true, "ana")
        CustomerSettings.saveAppLocale(app, "tl")
        val activity = start()
        clickDrawerRow(activity, R.string.profile_logout)

        assertFalse(CustomerSettings.isLoggedIn(app))
        assertEquals("ana", CustomerSettings.rememberedLoginUsername(app))
        assertEquals("tl", CustomerSettings.readAppLocale(app))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        // CLEAR_TASK means the restarted main activity does not leave the old screens below it.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun homeMapLoaderHidesAgainWhenTheUserComesBackFromAnotherTab() {
        signIn()
        val activity = start()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        fun loader() = activity.findViewById<View>(R.id.includeMapLoader).visibility
        // The test allows 11 s of simulated looper time, so whatever hides the loader must be
        // posted with a delay shorter than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(View.GONE, loader())

        nav.selectedItemId = R.id.nav_profile
        idle()
        nav.selectedItemId = R.id.nav_home
        idle()
        // Coming back to the home tab shows the loader again rather than keeping it hidden.
        assertEquals(View.VISIBLE, loader())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(View.GONE, loader())
    }
}
