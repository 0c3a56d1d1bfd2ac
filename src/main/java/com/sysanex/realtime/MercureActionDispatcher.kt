package com.sysanex.realtime

/** Runs the action a user picked on a presented Mercure message. */
fun interface MercureActionDispatcher {
    fun onAction(action: MercureAction, message: MercureLiveMessage)
}
