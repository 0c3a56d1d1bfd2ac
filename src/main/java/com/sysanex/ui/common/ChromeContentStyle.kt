package com.sysanex.ui.common

/** How the chrome's content frame sits under the toolbar: with side and bottom padding, or edge to edge. */
enum class ChromeContentStyle {
    Padded,
    Full,
}
