/*
 * Drives the navigation drawer. attach wires the header buttons, the version footer, the menu list
 * and a collector of the GPS fix state, then calls refresh. refresh reads the stored session and
 * switches between the guest layout and the signed-in one, filling in the name, the subtitle and
 * the menu. For signed-in users it also starts a partner program request, whose result is saved
 * and triggers a second menu rebuild. Menu clicks close the drawer before opening a screen, dialog
 * or toast, or logging out.
 */
package com.sysanex.ui.main

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysanex.BuildConfig
import com.sysanex.R
import com.sysanex.CustomerSettings
import com.sysanex.databinding.DrawerAccountBinding
import com.sysanex.network.SysanexApi
import com.sysanex.settings.CustomerLocaleHelper
import com.sysanex.ui.TrackingUiState
import com.sysanex.ui.auth.LogoutHelper
import com.sysanex.ui.auth.RegisterActivity
import com.sysanex.ui.common.AppToast
import com.sysanex.ui.common.CustomerEdgeToEdge
import com.sysanex.ui.common.ToastStyle
import com.sysanex.ui.companies.CompaniesActivity
import com.sysanex.ui.news.NewsActivity
import com.sysanex.ui.partner.PartnerProgramActivity
import com.sysanex.ui.profile.ProfileEditActivity
import com.sysanex.ui.settings.LanguagePickerDialog
import com.sysanex.ui.settings.SystemStatusActivity
import kotlinx.coroutines.launch

/** Customer drawer shell: account header, guest actions and the menu list. */
class CustomerDrawerController(
  private val activity: AppCompatActivity,
  private val drawerLayout: DrawerLayout,
  private val binding: DrawerAccountBinding,
  private val onOpenLogin: () -> Unit,
) {
  private val menuAdapter = DrawerMenuAdapter { action -> handleMenuAction(action) }

  /**
   * Call once after the views are inflated; the collector runs for as long as the given owner's
   * lifecycle scope does, and the final refresh fills the header and menu for the current login
   * state.
   */
  fun attach(lifecycleOwner: LifecycleOwner) {
    CustomerEdgeToEdge.applyStatusBarPadding(binding.layoutDrawerHeader)
    binding.recyclerDrawerMenu.layoutManager = LinearLayoutManager(activity)
    binding.recyclerDrawerMenu.adapter = menuAdapter
    binding.buttonDrawerSignIn.setOnClickListener {
      closeDrawer()
      onOpenLogin()
    }
    binding.buttonDrawerRegister.setOnClickListener {
      closeDrawer()
      activity.startActivity(Intent(activity, RegisterActivity::class.java))
    }
    binding.textDrawerVersion.text =
      activity.getString(R.string.app_version_footer, BuildConfig.APPLICATION_ID, BuildConfig.VERSION_NAME)

    lifecycleOwner.lifecycleScope.launch {
      TrackingUiState.gpsFix.collect { state ->
        updateGpsDot(state)
      }
    }
    // Also applies the current value directly, without waiting for the collector to deliver one.
    updateGpsDot(TrackingUiState.gpsFix.value)
    refresh()
  }

  fun open() {
    drawerLayout.openDrawer(GravityCompat.START)
  }

  /**
   * Does nothing when the drawer is already shut, so menu and button handlers can call it
   * unconditionally.
   */
  fun closeDrawer() {
    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
      drawerLayout.closeDrawer(GravityCompat.START)
    }
  }

  /**
   * Returns true when closing the drawer used up the back press, and false so the caller handles
   * it some other way.
   */
  fun handleBack(): Boolean {
    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
      closeDrawer()
      return true
    }
    return false
  }

  /**
   * Rebuilds the header and menu from CustomerSettings each time, so it must be called again after
   * the login state or the stored locale changes before the drawer shows the change.
   */
  fun refresh() {
    val loggedIn = CustomerSettings.isLoggedIn(activity)
    binding.layoutDrawerGuestActions.visibility = if (loggedIn) View.GONE else View.VISIBLE
    // The GPS dot is shown only to signed-in users; updateGpsDot also ignores states while signed
    // out.
    binding.viewDrawerGpsDot.visibility = if (loggedIn) View.VISIBLE else View.GONE
    binding.imageDrawerAvatar.setImageResource(
      if (loggedIn) R.drawable.ic_nav_profile else R.drawable.ic_nav_guest,
    )

    if (loggedIn) {
      val session = CustomerSettings.read(activity)
      // Falls back from full name to username to a dash, skipping blank values; for example, a
      // blank full name with username driver7 shows driver7.
      binding.textDrawerName.text = session.fullName?.takeIf { it.isNotBlank() }
        ?: session.username?.takeIf { it.isNotBlank() }
        ?: "—"
      binding.textDrawerSubtitle.text = session.email?.takeIf { it.isNotBlank() }
        ?: session.username?.takeIf { it.isNotBlank() }
        ?: "—"
    } else {
      binding.textDrawerName.setText(R.string.guest_browsing)
      binding.textDrawerSubtitle.setText(R.string.guest_bottom_hint)
    }
    // The signed-in menu first uses the partner flag saved by an earlier sync;
    // syncPartnerProgramMenu may replace it once the server answers.
    menuAdapter.submitList(if (loggedIn) loggedInMenuItems() else guestMenuItems())
    if (loggedIn) {
      syncPartnerProgramMenu()
    }
  }

  /**
   * Runs in the activity's lifecycle scope; without a bearer token no request is made and the menu
   * stays as refresh built it.
   */
  private fun syncPartnerProgramMenu() {
    activity.lifecycleScope.launch {
      val session = CustomerSettings.read(activity)
      if (session.bearerToken.isNullOrBlank()) return@launch
      SysanexApi.shared.getPartnerProgram(session.apiBaseUrl, session.bearerToken)
        // A reply that arrives after logout leaves the guest menu in place.
        .also { if (!CustomerSettings.isLoggedIn(activity)) return@launch }
        .onSuccess { status ->
          CustomerSettings.savePartnerProgramEnabled(activity, status.enabled)
          menuAdapter.submitList(loggedInMenuItems())
        }
        .onFailure {
          // A failed request hides the partner entry by storing false.
          CustomerSettings.savePartnerProgramEnabled(activity, false)
          menuAdapter.submitList(loggedInMenuItems())
        }
    }
  }

  private fun currentLanguageLabel(): String =
    CustomerLocaleHelper.labelForTag(activity, CustomerSettings.readAppLocale(activity))

  /**
   * Four fixed entries, plus System status when that setting is visible, so four or five rows.
   */
  private fun guestMenuItems(): List<DrawerMenuItem> =
    buildList {
      add(DrawerMenuItem(DrawerMenuAction.News, R.string.drawer_news, R.drawable.ic_nav_news))
      add(DrawerMenuItem(DrawerMenuAction.Companies, R.string.companies_title, R.drawable.ic_nav_company))
      // The language subtitle is read when the list is built, so it changes only on the next
      // refresh.
      add(
        DrawerMenuItem(
          DrawerMenuAction.Language,
          R.string.drawer_language,
          R.drawable.ic_nav_language,
          subtitle = currentLanguageLabel(),
        ),
      )
      add(DrawerMenuItem(DrawerMenuAction.Help, R.string.drawer_help, R.drawable.ic_nav_help))
      if (CustomerSettings.isSystemStatusVisible(activity)) {
        add(
          DrawerMenuItem(
            DrawerMenuAction.SystemStatus,
            R.string.settings_system_status,
            R.drawable.ic_nav_settings,
          ),
        )
      }
    }

  /**
   * Four to six rows: News, Companies, Partner program if the stored flag is set, Profile, System
   * status if it is visible, and Logout last.
   */
  private fun loggedInMenuItems(): List<DrawerMenuItem> =
    buildList {
      add(DrawerMenuItem(DrawerMenuAction.News, R.string.drawer_news, R.drawable.ic_nav_news))
      add(DrawerMenuItem(DrawerMenuAction.Companies, R.string.companies_title, R.drawable.ic_nav_company))
      if (CustomerSettings.readPartnerProgramEnabled(activity)) {
        add(
          DrawerMenuItem(
            DrawerMenuAction.PartnerProgram,
            R.string.partner_program_title,
            R.drawable.ic_nav_trips,
          ),
        )
      }
      add(DrawerMenuItem(DrawerMenuAction.Profile, R.string.profile_edit, R.drawable.ic_nav_profile))
      if (CustomerSettings.isSystemStatusVisible(activity)) {
        add(
          DrawerMenuItem(
            DrawerMenuAction.SystemStatus,
            R.string.settings_system_status,
            R.drawable.ic_nav_settings,
          ),
        )
      }
      add(DrawerMenuItem(DrawerMenuAction.Logout, R.string.profile_logout, R.drawable.ic_nav_login))
    }

  private fun handleMenuAction(action: DrawerMenuAction) {
    // Closes the drawer before every action, so it is not left open behind the new screen, dialog
    // or toast.
    closeDrawer()
    when (action) {
      DrawerMenuAction.News ->
        activity.startActivity(Intent(activity, NewsActivity::class.java))
      DrawerMenuAction.Companies ->
        activity.startActivity(Intent(activity, CompaniesActivity::class.java))
      DrawerMenuAction.PartnerProgram ->
        activity.startActivity(Intent(activity, PartnerProgramActivity::class.java))
      DrawerMenuAction.Profile ->
        activity.startActivity(Intent(activity, ProfileEditActivity::class.java))
      DrawerMenuAction.Language ->
        LanguagePickerDialog.show(activity)
      DrawerMenuAction.SystemStatus ->
        activity.startActivity(Intent(activity, SystemStatusActivity::class.java))
      DrawerMenuAction.Help ->
        AppToast.show(activity, ToastStyle.Info, R.string.drawer_help_message)
      DrawerMenuAction.Logout -> LogoutHelper.logout(activity)
    }
  }

  private fun updateGpsDot(state: TrackingUiState.GpsFixState) {
    if (!CustomerSettings.isLoggedIn(activity)) return
    binding.viewDrawerGpsDot.background = ContextCompat.getDrawable(
      activity,
      when (state) {
        TrackingUiState.GpsFixState.ACTIVE -> R.drawable.gps_dot_active
        TrackingUiState.GpsFixState.STALE -> R.drawable.gps_dot_stale
        TrackingUiState.GpsFixState.NONE -> R.drawable.gps_dot_inactive
      },
    )
    // Only ACTIVE gets the active label; STALE and NONE share the waiting label even though they
    // use different dot drawables.
    val label = when (state) {
      TrackingUiState.GpsFixState.ACTIVE -> activity.getString(R.string.gps_status_active)
      else -> activity.getString(R.string.gps_status_waiting)
    }
    binding.viewDrawerGpsDot.contentDescription = label
  }
}
