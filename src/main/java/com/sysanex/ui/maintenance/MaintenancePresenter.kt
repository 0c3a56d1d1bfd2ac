package com.sysanex.ui.maintenance

import android.app.Application
import android.content.Context
import android.content.Intent
import com.sysanex.network.MaintenanceGate
import com.sysanex.ui.common.ForegroundActivityTracker
import com.sysanex.ui.main.MainActivity

/**
 * Opens [MaintenanceActivity] over the foreground screen when the gate turns active. When it ends
 * and the maintenance screen is alone in its task (opened by the splash), it opens [MainActivity].
 */
object MaintenancePresenter {
    @Volatile
    private var screenVisible = false

    fun install(app: Application) {
        // Gate listeners run on the main thread.
        MaintenanceGate.addListener { active, _ ->
            val host = ForegroundActivityTracker.current()
            if (active && !screenVisible && host != null) host.startActivity(buildIntent(host))
            // The screen may already have finished itself after its own probe, so it is looked up
            // even while finishing.
            val screen = ForegroundActivityTracker.resumedActivity()
            if (!active && screen is MaintenanceActivity && screen.isTaskRoot) {
                screen.startActivity(Intent(screen, MainActivity::class.java))
            }
        }
    }

    /** SINGLE_TOP, so a second request while the screen is on top reuses it. */
    fun buildIntent(context: Context): Intent =
        Intent(context, MaintenanceActivity::class.java)
            .putExtra(MaintenanceActivity.EXTRA_MESSAGE, MaintenanceGate.message())
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

    fun markScreenVisible(visible: Boolean) {
        screenVisible = visible
    }
}
