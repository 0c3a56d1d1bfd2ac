/*
 * Persists the customer's login session, cached server settings and a few device preferences in
 * one private SharedPreferences file, and reads them back. Session reads pass through
 * normaliseStoredApiBase, which can rewrite the stored base URL as a side effect. Saving effective
 * settings caches the raw JSON with a parsed mode, an etag and the fetch time, then seeds the
 * driver message preference only when no local value exists. Reading that preference prefers the
 * local value, then the cached JSON, then true. clearSession wipes the file and restores locale,
 * remember-me and the driver message choice.
 */
package com.sysanex

import android.content.Context
import android.content.SharedPreferences

import com.sysanex.settings.ApiBaseUrlNormalizer
import com.sysanex.settings.CustomerAppMode
import com.sysanex.settings.EffectiveSettingsJson

import org.json.JSONObject

object CustomerSettings {
    private const val PREFS = "customer_prefs"
    private const val KEY_API_BASE = "api_base_url"
    private const val KEY_TOKEN = "bearer_token"
    private const val KEY_USERNAME = "username"
    private const val KEY_ROLE = "user_role"
    private const val KEY_EMAIL = "email"
    private const val KEY_FULL_NAME = "full_name"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_APP_LOCALE = "app_locale"
    private const val KEY_REMEMBER_ME = "remember_me"
    private const val KEY_REMEMBERED_USERNAME = "remembered_username"
    private const val KEY_PARTNER_PROGRAM_ENABLED = "partner_program_enabled"
    private const val KEY_EFFECTIVE_SETTINGS_JSON = "effective_settings_json"
    private const val KEY_DRIVER_APP_MODE = "driver_app_mode"
    private const val KEY_EFFECTIVE_SETTINGS_ETAG = "effective_settings_etag"
    private const val KEY_EFFECTIVE_SETTINGS_FETCHED_AT = "effective_settings_fetched_at_ms"
    private const val KEY_CUSTOMER_DRIVER_MESSAGES_ALLOWED = "customer_pref_driver_messages_allowed"

    private fun prefs(ctx: Context) =
        ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Resolves the stored value through ApiBaseUrlNormalizer with a default URL and writes the
     * result back only when it changed, so later reads skip the write.
     */
    private fun normaliseStoredApiBase(context: Context): String {
        val p = prefs(context)
        val raw = p.getString(KEY_API_BASE, "").orEmpty()
        val out = ApiBaseUrlNormalizer.resolve(raw, "https://api.transit-app.example")
        // Compared with the trimmed value, so surrounding whitespace alone does not trigger a
        // rewrite.
        if (out != raw.trim()) {
            p.edit().putString(KEY_API_BASE, out).apply()
        }
        return out
    }

    /**
     * Missing string keys become empty strings, except userId, which stays null when absent;
     * reading the base URL may also persist a normalised value.
     */
    fun read(context: Context): CustomerSession {
        val p = prefs(context)
        return CustomerSession(
            apiBaseUrl = normaliseStoredApiBase(context),
            bearerToken = p.getString(KEY_TOKEN, "").orEmpty(),
            username = p.getString(KEY_USERNAME, "").orEmpty(),
            role = p.getString(KEY_ROLE, "").orEmpty(),
            email = p.getString(KEY_EMAIL, "").orEmpty(),
            fullName = p.getString(KEY_FULL_NAME, "").orEmpty(),
            userId = p.getString(KEY_USER_ID, null),
        )
    }

    /**
     * Both checks go through read, so each call can trigger the base URL rewrite; the role match
     * is exact and case-sensitive, so "Customer" returns false.
     */
    fun isLoggedIn(context: Context): Boolean = read(context).bearerToken.isNotBlank()

    fun isCustomer(context: Context): Boolean = read(context).role == "customer"

    fun saveSession(
        context: Context,
        apiBaseUrl: String,
        token: String,
        username: String,
        role: String,
        email: String = "",
        fullName: String = "",
        userId: String? = null,
    ) {
        // Every field is trimmed; the base URL is stored as given and only normalised on the next
        // read.
        prefs(context).edit()
            .putString(KEY_API_BASE, apiBaseUrl.trim())
            .putString(KEY_TOKEN, token.trim())
            .putString(KEY_USERNAME, username.trim())
            .putString(KEY_ROLE, role.trim())
            .putString(KEY_EMAIL, email.trim())
            .putString(KEY_FULL_NAME, fullName.trim())
            .apply {
                // This apply is Kotlin's scope function on the editor, not the commit; a null or
                // blank id removes any earlier id so a previous account's value is not kept.
                if (userId.isNullOrBlank()) remove(KEY_USER_ID) else putString(KEY_USER_ID, userId)
            }
            .apply()
    }

    fun updateProfileFields(context: Context, email: String, fullName: String) {
        prefs(context).edit()
            .putString(KEY_EMAIL, email.trim())
            .putString(KEY_FULL_NAME, fullName.trim())
            .apply()
    }

    // Keeps locale, remember-me and the driver message preference across logout.
    fun clearSession(context: Context) {
        val locale = readAppLocale(context)
        val rememberMe = readRememberMe(context)
        val rememberedUsername = readRememberedUsername(context)
        // Tri-state: null means the user never chose, so nothing is restored and a later server
        // seed can still fill it in.
        val driverMessages =
            if (prefs(context).contains(KEY_CUSTOMER_DRIVER_MESSAGES_ALLOWED)) {
                prefs(context).getBoolean(KEY_CUSTOMER_DRIVER_MESSAGES_ALLOWED, true)
            } else {
                null
            }
        // Also removes the cached settings, etag, fetch time, app mode and partner program flag.
        prefs(context).edit().clear().apply()
        saveAppLocale(context, locale)
        // When remember-me is off the stored username is already empty, so nothing extra is
        // restored.
        saveRememberMe(context, rememberMe, rememberedUsername)
        if (driverMessages != null) {
            prefs(context).edit().putBoolean(KEY_CUSTOMER_DRIVER_MESSAGES_ALLOWED, driverMessages).apply()
        }
    }

    /**
     * The mode is stored as its lowercase name for CustomerAppMode.fromStored; the fetch time
     * comes from the device clock.
     */
    fun saveEffectiveSettings(context: Context, root: JSONObject) {
        val mode = EffectiveSettingsJson.parseMode(root)
        val etag = EffectiveSettingsJson.parseEtag(root)
        prefs(context).edit()
            .putString(KEY_EFFECTIVE_SETTINGS_JSON, root.toString())
            .putString(KEY_DRIVER_APP_MODE, mode.name.lowercase())
            .putString(KEY_EFFECTIVE_SETTINGS_ETAG, etag)
            .putLong(KEY_EFFECTIVE_SETTINGS_FETCHED_AT, System.currentTimeMillis())
            .apply()
        seedCustomerPreferencesFromEffective(context, root)
    }

    fun getCachedEffectiveSettingsJson(context: Context): JSONObject? {
        // Null, blank and unparseable values all yield null.
        val raw = prefs(context).getString(KEY_EFFECTIVE_SETTINGS_JSON, null)?.trim().orEmpty()
        if (raw.isEmpty()) return null
        return runCatching { JSONObject(raw) }.getOrNull()
    }

    fun getCustomerAppMode(context: Context): CustomerAppMode =
        CustomerAppMode.fromStored(prefs(context).getString(KEY_DRIVER_APP_MODE, null))

    fun isSystemStatusVisible(context: Context): Boolean =
        getCustomerAppMode(context).showsSystemStatus()

    fun getEffectiveSettingsEtag(context: Context): String =
        prefs(context).getString(KEY_EFFECTIVE_SETTINGS_ETAG, "").orEmpty().trim()

    /**
     * Returns 0 when settings were never fetched or the session was cleared.
     */
    fun getEffectiveSettingsFetchedAtMs(context: Context): Long =
        prefs(context).getLong(KEY_EFFECTIVE_SETTINGS_FETCHED_AT, 0L)

    fun isDriverMessagesAllowed(context: Context): Boolean =
        getCustomerPrefBoolean(context, KEY_CUSTOMER_DRIVER_MESSAGES_ALLOWED, "driverMessagesAllowed", true)

    fun setDriverMessagesAllowed(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(KEY_CUSTOMER_DRIVER_MESSAGES_ALLOWED, enabled).apply()
    }

    /**
     * A local choice always wins: the server value is written only while the key is absent, so
     * once seeded, later settings saves leave it unchanged.
     */
    private fun seedCustomerPreferencesFromEffective(context: Context, root: JSONObject) {
        val customer = root.optJSONObject("customer") ?: return
        val editor = prefs(context).edit()
        var changed = false
        if (!prefs(context).contains(KEY_CUSTOMER_DRIVER_MESSAGES_ALLOWED) &&
            customer.has("driverMessagesAllowed")
        ) {
            editor.putBoolean(
                KEY_CUSTOMER_DRIVER_MESSAGES_ALLOWED,
                customer.optBoolean("driverMessagesAllowed", true),
            )
            changed = true
        }
        // Skips an empty edit when nothing was seeded.
        if (changed) editor.apply()
    }

    private fun getCustomerPrefBoolean(
        context: Context,
        localKey: String,
        jsonKey: String,
        default: Boolean,
    ): Boolean {
        val p = prefs(context)
        // Example: with no local key and a cached customer object holding driverMessagesAllowed
        // false, this returns false; with no cache, or the key absent, it returns the default.
        if (p.contains(localKey)) return p.getBoolean(localKey, default)
        val remote = getCachedEffectiveSettingsJson(context)?.optJSONObject("customer")
        return if (remote?.has(jsonKey) == true) remote.optBoolean(jsonKey, default) else default
    }

    fun readRememberMe(context: Context): Boolean =
        prefs(context).getBoolean(KEY_REMEMBER_ME, false)

    fun readRememberedUsername(context: Context): String =
        prefs(context).getString(KEY_REMEMBERED_USERNAME, "").orEmpty()

    /**
     * Turning remember-me off also empties the remembered username.
     */
    fun saveRememberMe(context: Context, enabled: Boolean, username: String) {
        prefs(context).edit()
            .putBoolean(KEY_REMEMBER_ME, enabled)
            .putString(
                KEY_REMEMBERED_USERNAME,
                if (enabled) username.trim() else "",
            )
            .apply()
    }

    /**
     * Returns the remembered username only while remember-me is on, otherwise an empty string.
     */
    fun rememberedLoginUsername(context: Context): String =
        if (readRememberMe(context)) readRememberedUsername(context) else ""

    fun readPartnerProgramEnabled(context: Context): Boolean =
        prefs(context).getBoolean(KEY_PARTNER_PROGRAM_ENABLED, false)

    fun savePartnerProgramEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(KEY_PARTNER_PROGRAM_ENABLED, enabled).apply()
    }

    /**
     * Falls back to "en"; values written by saveAppLocale are trimmed and lowercased, so " pt-BR"
     * is stored as "pt-br".
     */
    fun readAppLocale(context: Context): String =
        prefs(context).getString(KEY_APP_LOCALE, "en") ?: "en"

    fun saveAppLocale(context: Context, localeTag: String) {
        prefs(context).edit()
            .putString(KEY_APP_LOCALE, localeTag.trim().lowercase())
            .apply()
    }
}
