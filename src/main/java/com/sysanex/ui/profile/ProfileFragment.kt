/*
 * Shows the customer profile screen, switching between a guest panel with sign-in and register
 * buttons and a logged-in panel filled from CustomerSettings. onViewCreated wires every button and
 * the driver-messages switch once, then calls refresh() to repaint the panels. refresh() runs
 * again on every onResume, so changes made in the activities launched from here appear on return.
 * The bindingPrefs flag is shared between refresh() and the switch listener, so only toggles made
 * by the user are saved and sent to the server.
 */
package com.sysanex.ui.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.sysanex.CustomerSettings
import com.sysanex.databinding.FragmentProfileBinding
import com.sysanex.network.SysanexApi
import com.sysanex.ui.auth.LogoutHelper
import com.sysanex.ui.auth.RegisterActivity
import com.sysanex.ui.main.MainActivity
import com.sysanex.ui.settings.SystemStatusActivity
import kotlinx.coroutines.launch
import org.json.JSONObject

class ProfileFragment : Fragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView, so binding throws if it
     * is read outside that span.
     */
    private var _binding: FragmentProfileBinding? = null
    private val binding get() = _binding!!
    /**
     * Stays false until refresh() has restored the switch, so the listener ignores changes made by
     * code.
     */
    private var bindingPrefs = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.buttonGuestSignInProfile.setOnClickListener {
            (requireActivity() as? MainActivity)?.openLogin()
        }
        binding.buttonGuestRegisterProfile.setOnClickListener {
            startActivity(Intent(requireContext(), RegisterActivity::class.java))
        }
        binding.buttonEditProfile.setOnClickListener {
            startActivity(Intent(requireContext(), ProfileEditActivity::class.java))
        }
        binding.buttonChangePassword.setOnClickListener {
            startActivity(Intent(requireContext(), ChangePasswordActivity::class.java))
        }
        binding.buttonSystemStatus.setOnClickListener {
            startActivity(Intent(requireContext(), SystemStatusActivity::class.java))
        }
        binding.buttonLogout.setOnClickListener {
            LogoutHelper.logout(requireContext())
        }
        // Saves the choice locally first, then sends it to the server. The request runs in the
        // view's lifecycle scope, so it is cancelled if the view is destroyed before it finishes.
        binding.switchDriverMessages.setOnCheckedChangeListener { _, checked ->
            if (bindingPrefs) {
                CustomerSettings.setDriverMessagesAllowed(requireContext(), checked)
                // The server keeps the same choice under customer.driverMessagesAllowed.
                val session = CustomerSettings.read(requireContext())
                viewLifecycleOwner.lifecycleScope.launch {
                    SysanexApi.shared.patchCustomerSettings(
                        session.apiBaseUrl, session.bearerToken, JSONObject().put("driverMessagesAllowed", checked),
                    )
                }
            }
        }

        refresh()
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    private fun refresh() {
        val ctx = requireContext()
        val loggedIn = CustomerSettings.isLoggedIn(ctx)
        binding.layoutGuestProfile.visibility =
            if (loggedIn) View.GONE else View.VISIBLE
        binding.layoutLoggedInProfile.visibility =
            if (loggedIn) View.VISIBLE else View.GONE
        // Guests stop here, so the logged-in fields and the switch are left untouched and
        // bindingPrefs keeps its last value.
        if (!loggedIn) return

        val s = CustomerSettings.read(ctx)
        // Falls back to the username when no full name is stored, and shows a dash when the email
        // is blank.
        binding.textName.text = s.fullName.ifBlank { s.username }
        binding.textEmail.text = s.email.ifBlank { "—" }
        binding.textRole.text = s.role
        binding.buttonSystemStatus.visibility =
            if (CustomerSettings.isSystemStatusVisible(ctx)) View.VISIBLE else View.GONE

        // Suppress the switch listener while restoring the stored value
        bindingPrefs = false
        binding.switchDriverMessages.isChecked =
            CustomerSettings.isDriverMessagesAllowed(ctx)
        bindingPrefs = true
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }
}
