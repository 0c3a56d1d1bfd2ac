package com.sysanex.realtime

import com.sysanex.ui.common.ToastStyle

/**
 * Default, Info and Theme have no distinct toast style and all render as Info.
 */
internal fun MercureStyle.toToastStyle(): ToastStyle = when (this) {
    MercureStyle.Success -> ToastStyle.Success
    MercureStyle.Warning -> ToastStyle.Warning
    MercureStyle.Error -> ToastStyle.Error
    MercureStyle.Default,
    MercureStyle.Info,
    MercureStyle.Theme,
    -> ToastStyle.Info
}
