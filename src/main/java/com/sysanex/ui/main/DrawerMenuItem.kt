package com.sysanex.ui.main

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One drawer row; DrawerMenuAdapter shows the label, icon and optional subtitle. */
internal data class DrawerMenuItem(
  val id: DrawerMenuAction,
  @StringRes val labelRes: Int,
  @DrawableRes val iconRes: Int,
  val subtitle: String? = null,
)
