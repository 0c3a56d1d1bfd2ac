package com.sysanex.ui.common

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.sysanex.R

/** The look of an [AppToast]: its colours, icon and the title shown when none is given. */
enum class ToastStyle(
    @ColorRes val accent: Int,
    @ColorRes val background: Int,
    @ColorRes val stroke: Int,
    @ColorRes val text: Int,
    @DrawableRes val icon: Int,
    @StringRes val title: Int,
) {
    Success(R.color.toast_success_accent, R.color.toast_success_bg, R.color.toast_success_stroke, R.color.toast_success_text, R.drawable.ic_toast_success, R.string.toast_title_success),
    Error(R.color.toast_error_accent, R.color.toast_error_bg, R.color.toast_error_stroke, R.color.toast_error_text, R.drawable.ic_toast_error, R.string.toast_title_error),
    Info(R.color.toast_info_accent, R.color.toast_info_bg, R.color.toast_info_stroke, R.color.toast_info_text, R.drawable.ic_toast_info, R.string.toast_title_info),
    Warning(R.color.toast_warning_accent, R.color.toast_warning_bg, R.color.toast_warning_stroke, R.color.toast_warning_text, R.drawable.ic_toast_warning, R.string.toast_title_warning),
}
