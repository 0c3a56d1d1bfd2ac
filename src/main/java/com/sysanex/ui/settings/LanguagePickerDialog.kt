/*
 * Shows a bottom sheet listing the supported app languages, with a checkmark on the one currently
 * stored in customer settings. Each row is built from a shared item layout and appended to the
 * sheet's container in the order the locale helper returns them. A tap either applies the language
 * at once or hands its tag back to the caller, then closes the sheet.
 */
package com.sysanex.ui.settings

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.settings.CustomerLocaleHelper

/**
 * Bottom sheet to choose app language.
 */
object LanguagePickerDialog {

    /**
     * When applyImmediately is true, onSelected is never called; when it is false, the locale is
     * not changed here and the caller decides what to do with the tag.
     */
    fun show(
        activity: AppCompatActivity,
        applyImmediately: Boolean = true,
        onSelected: ((String) -> Unit)? = null,
    ) {
        val dialog = BottomSheetDialog(activity)
        val content = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_language_picker, null, false)
        dialog.setContentView(content)

        val container = content.findViewById<LinearLayout>(R.id.languageOptionsContainer)
        val inflater = LayoutInflater.from(activity)
        // The stored tag is read once per show; if it matches none of the supported tags, no row
        // shows a checkmark.
        val currentTag = CustomerSettings.readAppLocale(activity)

        CustomerLocaleHelper.supportedLocales().forEach { locale ->
            val row = inflater.inflate(R.layout.item_language_option, container, false)
            row.findViewById<TextView>(R.id.textLanguageFlag).text = locale.flag
            row.findViewById<TextView>(R.id.textLanguageLabel)
                .text = activity.getString(locale.labelResId)

            val checkmark = row.findViewById<View>(R.id.imageLanguageSelected)
            // Exact tag equality decides the mark, so at most one row is checked when the
            // supported tags are distinct.
            checkmark.visibility = if (locale.tag == currentTag) {
                View.VISIBLE
            } else {
                View.GONE
            }

            row.setOnClickListener {
                if (applyImmediately) {
                    CustomerLocaleHelper.setAppLocale(activity, locale.tag)
                } else {
                    // With applyImmediately false and no callback, a tap only closes the sheet.
                    onSelected?.invoke(locale.tag)
                }
                // Dismissal follows either branch, so every tap ends the picker.
                dialog.dismiss()
            }
            container.addView(row)
        }

        dialog.show()
    }
}
