package com.sysanex.ui.maintenance

import android.app.Application
import android.content.Context
import android.content.Intent
import com.sysanex.network.MaintenanceGate
import com.sysanex.ui.common.ForegroundActivityTracker

/** Opens [MaintenanceActivity] over the foreground screen when the gate turns active. */
object MaintenancePresenter {
    @Volatile
    private var screenVisible = false

    fun install(app: Application) {
        // Gate listeners run on the main thread.
        MaintenanceGate.addListener { active, _ ->
            val host = ForegroundActivityTracker.current()
            if (active && !screenVisible && host != null) host.startActivity(buildIntent(host))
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
