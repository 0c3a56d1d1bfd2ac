package com.sysanex.settings

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.network.ClientDeviceHeaderProvider
import com.sysanex.network.SysanexApi

/** The app languages and the per-app locale, which is kept in [CustomerSettings]. */
object CustomerLocaleHelper {
    data class SupportedLocale(val tag: String, val flag: String, @StringRes val labelResId: Int)

    private val locales = listOf(
        SupportedLocale("en", "\uD83C\uDDEC\uD83C\uDDE7", R.string.language_english),
        SupportedLocale("tl", "\uD83C\uDDF5\uD83C\uDDED", R.string.language_tagalog),
        SupportedLocale("ceb", "\uD83C\uDDF5\uD83C\uDDED", R.string.language_cebuano),
        SupportedLocale("war", "\uD83C\uDDF5\uD83C\uDDED", R.string.language_waray),
        SupportedLocale("pl", "\uD83C\uDDF5\uD83C\uDDF1", R.string.language_polish),
    )

    fun supportedLocales(): List<SupportedLocale> = locales

    fun labelForTag(context: Context, tag: String): String =
        locales.firstOrNull { it.tag.equals(tag.trim(), ignoreCase = true) }
            ?.let { context.getString(it.labelResId) } ?: tag

    /** Applies the stored tag as the app locale; AppCompat recreates its screens when it changes. */
    fun applyStoredLocale(context: Context) {
        val tag = CustomerSettings.readAppLocale(context)
        if (AppCompatDelegate.getApplicationLocales().toLanguageTags() != tag) {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tag))
        }
    }

    /** Stores the tag, sends it in the API headers from now on and applies it to the UI. */
    fun setAppLocale(activity: Activity, tag: String) {
        CustomerSettings.saveAppLocale(activity, tag)
        val stored = CustomerSettings.readAppLocale(activity)
        SysanexApi.setAcceptLanguageTag(stored)
        ClientDeviceHeaderProvider.configure(ClientDeviceHeaderProvider.current().copy(appLocale = stored))
        applyStoredLocale(activity)
    }
}
