package com.sysanex.realtime

/** Colour style of a Mercure message. */
enum class MercureStyle {
    Default,
    Info,
    Success,
    Warning,
    Error,
    Theme,
    ;

    companion object {
        /** Case-insensitive; blank or unknown gives Default. */
        fun fromWire(raw: String): MercureStyle =
            entries.firstOrNull { it.name.equals(raw.trim(), ignoreCase = true) } ?: Default
    }
}
