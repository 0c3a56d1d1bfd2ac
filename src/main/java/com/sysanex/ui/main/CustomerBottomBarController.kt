/*
 * Drives the customer screen's bottom navigation bar and decides which fragment fills the
 * container. Bar selections go through one listener: Home and Profile swap fragments through
 * showFragment, while Routes, Orders, sign-in and account open other screens or the drawer and
 * leave the selection unchanged. currentNavId records the tab whose content is shown, and the
 * bar's menu is rebuilt from the login state whenever that state changes. Orders needs a login, so
 * a request made as a guest is stored in pendingNavAfterLogin and resumed by onLoginFlowFinished
 * after the login activity returns.
 */
package com.sysanex.ui.main

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.sysanex.CustomerSettings
import com.sysanex.LoginActivity
import com.sysanex.R
import com.sysanex.databinding.BottomBarMainBinding
import com.sysanex.ui.home.CustomerHomeFragment
import com.sysanex.ui.orders.OrdersActivity
import com.sysanex.ui.profile.ProfileFragment
import com.sysanex.ui.routes.RoutesActivity
import com.sysanex.ui.search.SearchFragment

/**
 * Bottom navigation + fragment host wiring.
 */
class CustomerBottomBarController(
    private val activity: AppCompatActivity,
    private val binding: BottomBarMainBinding,
    private val fragmentManager: FragmentManager,
    private val containerId: Int,
    private val loginLauncher: ActivityResultLauncher<Intent>? = null,
    private val onOpenDrawer: (() -> Unit)? = null
) {
    /**
     * Tracks the content that is shown, not just the highlighted item; updateNavigationForAuth
     * uses it to choose the item to reselect after rebuilding the menu.
     */
    private var currentNavId: Int = R.id.nav_home
    private var homeFragment: CustomerHomeFragment? = null
    /**
     * Setting selectedItemId in code runs the selection listener, so this flag is raised around
     * programmatic selections to keep them from navigating again.
     */
    private var suppressNavSelection = false
    /**
     * Only nav_orders is acted on; it is cleared once the login flow ends, whether or not the user
     * logged in.
     */
    private var pendingNavAfterLogin: Int? = null
    /**
     * Starts as null, so the first updateNavigationForAuth call always inflates a menu.
     */
    private var lastAuthLoggedIn: Boolean? = null

    fun attach(lifecycleOwner: LifecycleOwner) {
        updateNavigationForAuth()
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            if (suppressNavSelection) return@setOnItemSelectedListener true
            when (item.itemId) {
                R.id.nav_home -> {
                    showHome()
                    true
                }
                R.id.nav_routes -> {
                    activity.startActivity(Intent(activity, RoutesActivity::class.java))
                    false
                }
                R.id.nav_sign_in -> {
                    openLogin()
                    false
                }
                R.id.nav_account -> {
                    onOpenDrawer?.invoke()
                    false
                }
                R.id.nav_orders -> {
                    showOrders()
                    false
                }
                R.id.nav_profile -> {
                    showFragment(ProfileFragment(), R.id.nav_profile)
                    true
                }
                else -> false
            }
        }
    }

    fun selectHome() {
        binding.bottomNavigation.selectedItemId = R.id.nav_home
        showHome()
    }

    fun refreshHomeAfterLogin() {
        // Dropping the cached fragment makes sure the new instance, which shows the map loader
        // again, becomes the home fragment.
        homeFragment = null
        binding.bottomNavigation.selectedItemId = R.id.nav_home
        showFragment(CustomerHomeFragment.newInstance(forceMapLoader = true), R.id.nav_home)
    }

    private fun showHome() {
        if (currentNavId == R.id.nav_home) {
            val current = fragmentManager.findFragmentById(containerId)
            if (current is CustomerHomeFragment) return
        }
        // The cached home fragment is reused, so returning to Home does not rebuild it unless
        // refreshHomeAfterLogin or showHomeWithPrefill has replaced it.
        val fragment = homeFragment ?: CustomerHomeFragment().also { homeFragment = it }
        showFragment(fragment, R.id.nav_home)
    }

    fun showHomeWithPrefill(origin: String = "", destination: String = "") {
        binding.bottomNavigation.selectedItemId = R.id.nav_home
        val fragment = CustomerHomeFragment.newInstance(origin, destination).also {
            homeFragment = it
        }
        showFragment(fragment, R.id.nav_home)
    }

    fun showAdvancedSearch(origin: String = "", destination: String = "") {
        binding.bottomNavigation.selectedItemId = R.id.nav_home
        showFragment(SearchFragment.newInstance(origin, destination), R.id.nav_home)
    }

    fun showOrders() {
        // A guest is sent to login first; onLoginFlowFinished calls showOrders again once the user
        // is logged in.
        if (!CustomerSettings.isLoggedIn(activity)) {
            pendingNavAfterLogin = R.id.nav_orders
            openLogin()
            return
        }
        activity.startActivity(Intent(activity, OrdersActivity::class.java))
        // Orders opens as its own activity; the bottom bar stays on Home.
        if (currentNavId != R.id.nav_home) {
            selectHome()
        } else {
            suppressNavSelection = true
            binding.bottomNavigation.selectedItemId = R.id.nav_home
            suppressNavSelection = false
        }
    }

    fun showFragment(fragment: Fragment, navId: Int) {
        currentNavId = navId
        if (fragment is CustomerHomeFragment) {
            homeFragment = fragment
        }
        val existing = fragmentManager.findFragmentById(containerId)
        // Another instance of the same class already in the container is removed in its own
        // transaction before the replace.
        if (existing != null && existing.javaClass == fragment.javaClass && existing !== fragment) {
            fragmentManager.beginTransaction().remove(existing).commitAllowingStateLoss()
        }
        val tx = fragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.fragment_fade_slide_in,
                R.anim.fragment_fade_slide_out,
                R.anim.fragment_fade_slide_in,
                R.anim.fragment_fade_slide_out
            )
            .replace(containerId, fragment)
        // commit() throws once the FragmentManager has saved its state, so after that point the
        // transaction is committed allowing state loss.
        if (fragmentManager.isStateSaved) {
            tx.commitAllowingStateLoss()
        } else {
            tx.commit()
        }
    }

    fun setBottomBarVisible(visible: Boolean) {
        binding.bottomBarCard.isVisible = visible
    }

    fun updateUserLabel() {
        updateNavigationForAuth()
    }

    fun updateNavigationForAuth() {
        val loggedIn = CustomerSettings.isLoggedIn(activity)
        val menuRes = if (loggedIn) R.menu.menu_main_bottom_nav else R.menu.menu_main_bottom_nav_guest
        // Example: a guest who logs in makes lastAuthLoggedIn false while loggedIn is true, so the
        // menu is swapped; a repeat call with no change returns early.
        val menuStale = lastAuthLoggedIn != loggedIn ||
                binding.bottomNavigation.menu.findItem(currentNavId) == null

        // This runs even when the menu is not rebuilt, so a logout always moves the content away
        // from Orders.
        if (!loggedIn && currentNavId == R.id.nav_orders) {
            currentNavId = R.id.nav_home
            showHome()
        }

        if (!menuStale) return

        lastAuthLoggedIn = loggedIn
        suppressNavSelection = true
        binding.bottomNavigation.menu.clear()
        binding.bottomNavigation.inflateMenu(menuRes)
        // Falls back to Home when the new menu lacks the current tab.
        if (binding.bottomNavigation.menu.findItem(currentNavId) == null) {
            currentNavId = R.id.nav_home
        }
        binding.bottomNavigation.selectedItemId = currentNavId
        suppressNavSelection = false
    }

    fun resetGuestNavToHome() {
        if (CustomerSettings.isLoggedIn(activity)) return
        suppressNavSelection = true
        binding.bottomNavigation.selectedItemId = R.id.nav_home
        suppressNavSelection = false
        currentNavId = R.id.nav_home
    }

    /**
     * The caller flag is set as an extra; with a launcher the result comes back to the activity,
     * otherwise the login screen is only started.
     */
    fun openLogin() {
        val intent = Intent(activity, LoginActivity::class.java).apply {
            putExtra(LoginActivity.EXTRA_RETURN_TO_CALLER, true)
        }
        if (loginLauncher != null) {
            loginLauncher.launch(intent)
        } else {
            activity.startActivity(intent)
        }
    }

    fun onLoginFlowFinished() {
        if (CustomerSettings.isLoggedIn(activity)) {
            updateNavigationForAuth()
            // A pending Orders request from before login is resumed. Otherwise Home is recreated.
            if (pendingNavAfterLogin == R.id.nav_orders) {
                // The user is now logged in, so showOrders opens OrdersActivity directly.
                showOrders()
            } else {
                refreshHomeAfterLogin()
            }
            pendingNavAfterLogin = null
        } else {
            pendingNavAfterLogin = null
            // After a cancelled or failed login, the highlighted item is moved back to Home
            // without running the listener.
            resetGuestNavToHome()
        }
    }
}
