package com.sysanex.realtime

/** How a Mercure message is shown. */
enum class MercurePresentation {
    Toast,
    Banner,
    Notification,
    Modal,
    ModalBlocking,
    Silent,
    ;

    companion object {
        /** Case-insensitive, "modal_blocking" included; blank or unknown gives null (the legacy rules decide). */
        fun fromWire(raw: String): MercurePresentation? =
            entries.firstOrNull { it.name.equals(raw.trim().replace("_", ""), ignoreCase = true) }
    }
}
