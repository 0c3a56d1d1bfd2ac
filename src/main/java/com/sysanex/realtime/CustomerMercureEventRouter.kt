/*
 * Turns each customer-role Mercure JSON payload into a parsed message and sends it on by kind.
 * Dialog events go straight to the presenter; other messages are routed by type. Those routes
 * refresh the order and trip buses, show announcements and notifications once per ID, debounce a
 * settings refresh, or fall through to a generic path. The two ID sets and the pending refresh job
 * live for the router's lifetime, and cancelPending drops a refresh that has not run yet.
 */
package com.sysanex.realtime

import android.content.Context
import com.sysanex.R
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import com.sysanex.settings.EffectiveSettingsSync

/**
 * Routes parsed Mercure events for the customer role.
 */
class CustomerMercureEventRouter(
    private val scope: CoroutineScope,
    private val presenter: CustomerMercurePresenter
) {
    companion object {
        private const val SETTINGS_REFRESH_DEBOUNCE_MS = 750L
        private const val EVENT_DIALOG = "dialog"
    }

    /**
     * An ID stays here for the router's lifetime, so any later message with the same ID is
     * ignored.
     */
    private val seenAnnouncementIds = ConcurrentHashMap.newKeySet<String>()
    private val seenNotificationIds = ConcurrentHashMap.newKeySet<String>()
    /**
     * At most one debounced refresh waits here; each settings_changed replaces it.
     */
    private var settingsRefreshJob: Job? = null

    fun cancelPending() {
        settingsRefreshJob?.cancel()
        settingsRefreshJob = null
    }

    fun handle(context: Context, payload: JSONObject) {
        val message = MercureMessageParser.parse(payload)
        // The dialog event is checked before the type, so a dialog message is presented whatever
        // its type.
        if (message.event == EVENT_DIALOG) {
            presenter.present(context, message)
            return
        }

        when (message.type) {
            "position_update" -> {
                CustomerOrdersRefreshBus.notifyRefresh()
                CustomerTripLiveRefreshBus.notifyPosition(message.tripId())
            }
            "platform_announcement" ->
                handlePlatformAnnouncement(context, message)
            "settings_changed" ->
                scheduleSettingsRefresh(context)
            else -> handleGeneric(context, message)
        }
    }

    private fun handleGeneric(context: Context, message: MercureLiveMessage) {
        when {
            MercureMessageParser.isCustomerNotificationType(message.type) ->
                handleCustomerNotification(context, message)
            MercureMessageParser.isProximityType(message.type) ->
                handleProximity(context, message)
            // Other types are shown only when not silent or when they carry actions; a silent
            // message with no actions is dropped.
            message.presentation != MercurePresentation.Silent || message.actions.isNotEmpty() ->
                presenter.present(context, message)
            else -> {}
        }
    }

    private fun handleCustomerNotification(context: Context, message: MercureLiveMessage) {
        val nid = message.notificationId.orEmpty()
        // An empty ID skips deduplication, so notifications without an ID are always shown; add
        // returns false for an ID already seen.
        if (nid.isNotEmpty() && !seenNotificationIds.add(nid)) return

        presenter.present(context, message)
        CustomerOrdersRefreshBus.notifyRefresh()
    }

    private fun handleProximity(context: Context, message: MercureLiveMessage) {
        val audience = message.audience()
        // A blank audience counts as meant for the customer; any other named audience is ignored.
        if (audience.isNotBlank() && audience != "customer") return

        val title = message.title.takeIf { it.isNotBlank() }
            ?: message.type.replace('_', ' ')
        val body = message.body

        // Sound or Notification presentation forces a notification, reusing the title as body when
        // the body is blank.
        if (message.playsSound || message.presentation == MercurePresentation.Notification) {
            presenter.present(context, message, title, body.ifBlank { title }, MercurePresentation.Notification)
        } else {
            presenter.present(context, message, title, body, MercurePresentation.Silent)
        }
        CustomerTripLiveRefreshBus.notifyPosition(message.tripId())
    }

    private fun scheduleSettingsRefresh(context: Context) {
        // Cancelling the earlier job means a burst of events less than 750 ms apart triggers one
        // refresh, 750 ms after the last.
        settingsRefreshJob?.cancel()
        settingsRefreshJob = scope.launch {
            delay(SETTINGS_REFRESH_DEBOUNCE_MS)
            EffectiveSettingsSync.refreshFromMercure(context)
        }
    }

    private fun handlePlatformAnnouncement(context: Context, message: MercureLiveMessage) {
        val aid = message.announcementId()
        // The ID is recorded before the emptiness check, so an announcement with no text still
        // uses up its ID.
        if (aid.isNotEmpty() && !seenAnnouncementIds.add(aid)) return

        val title = message.title.takeIf { it.isNotBlank() }
            ?: context.getString(R.string.notification_broadcast_title_fallback)
        val body = message.body
        // The fallback title alone is not shown; it needs a real title or a body.
        if (body.isBlank() && message.title.isBlank()) return

        presenter.present(context, message, title, body.ifBlank { title }, MercurePresentation.Notification)
    }
}
