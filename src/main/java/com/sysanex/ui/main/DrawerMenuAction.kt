/*
 * Drawer menu entries; the controller maps each one to one handler.
 */
package com.sysanex.ui.main

internal enum class DrawerMenuAction {
  News,
  Companies,
  PartnerProgram,
  Profile,
  Language,
  SystemStatus,
  Help,
  Logout,
}
