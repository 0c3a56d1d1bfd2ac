/*
 * Shows one live message to the customer as a toast, snackbar banner, dialog or notification.
 * `present` picks the text, skips empty messages and chooses a mode. The mode is either forced by
 * the caller or derived from the message's presentation and whether a foreground Activity exists.
 * It then hands off to one `present*` method. Each on-screen path checks the foreground Activity
 * again and falls back to `presentNotification`. Action buttons pass the chosen action and the
 * message to `actionDispatcher.onAction`.
 */
package com.sysanex.realtime

import android.app.Activity
import android.content.Context
import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.sysanex.R
import com.sysanex.ui.common.AppToast
import com.sysanex.ui.common.ForegroundActivityTracker
import com.sysanex.ui.common.ToastStyle

/**
 * Presents customer-app Mercure messages as toast / banner / modal / notification per
 * [MercureLiveMessage.presentation]. Falls back to system notifications when no foreground Activity.
 */
class CustomerMercurePresenter(
    private val showSystemNotification: (
        context: Context,
        title: String,
        body: String,
        passengerId: String?,
        tripId: String?,
        playsSound: Boolean,
    ) -> Unit,
    private val actionDispatcher: MercureActionDispatcher,
) {
    fun present(
        context: Context,
        message: MercureLiveMessage,
        titleOverride: String? = null,
        bodyOverride: String? = null,
        forcePresentation: MercurePresentation? = null,
    ) {
        // An override wins only when it is non-blank, so a `titleOverride` of "  " keeps
        // `message.title`.
        val title = titleOverride?.takeIf { it.isNotBlank() } ?: message.title
        val body = bodyOverride?.takeIf { it.isNotBlank() } ?: message.body
        // A message with blank text but at least one action is still presented, for example as a
        // dialog with the fallback title.
        if (title.isBlank() && body.isBlank() && message.actions.isEmpty()) return

        // A forced mode skips the foreground check here. The toast, banner and modal paths still
        // re-check it, so a forced Toast with no Activity becomes a notification.
        val mode = forcePresentation ?: resolvePresentation(message)
        when (mode) {
            MercurePresentation.Toast -> presentToast(context, message, title, body)
            MercurePresentation.Banner -> presentBanner(context, message, title, body)
            MercurePresentation.Notification -> presentNotification(context, message, title, body)
            MercurePresentation.Modal -> presentModal(context, message, title, body, blocking = false)
            MercurePresentation.ModalBlocking -> presentModal(context, message, title, body, blocking = true)
            MercurePresentation.Silent -> Unit
        }
    }

    /**
     * Silent and Notification pass through unchanged. Each visual mode drops to Notification when
     * no Activity is in the foreground.
     */
    private fun resolvePresentation(message: MercureLiveMessage): MercurePresentation {
        val foreground = ForegroundActivityTracker.current() != null
        return when (message.presentation) {
            MercurePresentation.Silent,
            MercurePresentation.Notification,
            -> message.presentation
            MercurePresentation.Toast -> if (foreground) MercurePresentation.Toast else MercurePresentation.Notification
            MercurePresentation.Banner -> if (foreground) MercurePresentation.Banner else MercurePresentation.Notification
            MercurePresentation.Modal -> if (foreground) MercurePresentation.Modal else MercurePresentation.Notification
            MercurePresentation.ModalBlocking -> if (foreground) MercurePresentation.ModalBlocking else MercurePresentation.Notification
        }
    }

    private fun presentToast(context: Context, message: MercureLiveMessage, title: String, body: String) {
        // The Activity is read again because it may have changed since `resolvePresentation` ran,
        // or the mode was forced.
        val activity = ForegroundActivityTracker.current()
        if (activity == null) {
            presentNotification(context, message, title, body)
            return
        }
        // The body is the main text and the title is added only when both are non-blank. For
        // example, title "Trip" with body "" gives message "Trip" and no title.
        AppToast.show(
            anchor = activity,
            style = message.style.toToastStyle(),
            message = body.ifBlank { title },
            title = title.takeIf { body.isNotBlank() && title.isNotBlank() },
        )
    }

    private fun presentBanner(context: Context, message: MercureLiveMessage, title: String, body: String) {
        val activity = ForegroundActivityTracker.current()
        if (activity == null) {
            presentNotification(context, message, title, body)
            return
        }
        activity.runOnUiThread {
            // Without a content view nothing is shown, and there is no notification fallback on
            // this path.
            val root = activity.findViewById<View>(android.R.id.content) ?: return@runOnUiThread
            // For example, "Arrived" and "" give "Arrived", while "A" and "B" give "A — B".
            val text = listOf(title, body).filter { it.isNotBlank() }.joinToString(" — ")
            val snackbar = Snackbar.make(root, text, Snackbar.LENGTH_LONG)
            // Only the first action becomes the snackbar button; any further actions are not
            // offered.
            val primaryAction = message.actions.firstOrNull()
            if (primaryAction != null) {
                snackbar.setAction(primaryAction.label) {
                    actionDispatcher.onAction(primaryAction, message)
                }
            }
            snackbar.show()
        }
    }

    private fun presentNotification(context: Context, message: MercureLiveMessage, title: String, body: String) {
        // Announcements go to the broadcast notifier instead, with a string-resource title when
        // the title is blank.
        if (message.type == "platform_announcement") {
            CustomerBroadcastNotifier.show(
                context = context,
                title = title.ifBlank { context.getString(R.string.notification_broadcast_title_fallback) },
                body = body.ifBlank { title },
                announcementId = message.announcementId(),
            )
            return
        }
        // Each blank side borrows the other, so both are empty only when title and body are both
        // blank.
        showSystemNotification(
            context,
            title.ifBlank { body },
            body.ifBlank { title },
            message.passengerId(),
            message.tripId(),
            message.playsSound,
        )
    }

    private fun presentModal(
        context: Context,
        message: MercureLiveMessage,
        title: String,
        body: String,
        blocking: Boolean,
    ) {
        val activity = ForegroundActivityTracker.current()
        if (activity == null) {
            presentNotification(context, message, title, body)
            return
        }
        activity.runOnUiThread {
            showActionDialog(activity, message, title, body, blocking = blocking)
        }
    }

    private fun showActionDialog(
        activity: Activity,
        message: MercureLiveMessage,
        title: String,
        body: String,
        blocking: Boolean,
    ) {
        val actions = message.actions
        // Back and outside-touch dismissal are allowed only for a closable message that is not
        // blocking.
        val cancelable = message.closable && !blocking
        val builder = MaterialAlertDialogBuilder(activity)
            .setTitle(title.ifBlank { activity.getString(R.string.mercure_modal_title_fallback) })
            .setMessage(body)
            .setCancelable(cancelable)

        if (actions.isEmpty()) {
            // With no actions, a plain OK button just closes the dialog.
            builder.setPositiveButton(android.R.string.ok, null)
        } else {
            // At most two actions are shown: the first as the positive button, the second as the
            // negative; any more are ignored. With one action, a Cancel button is added only when
            // the dialog is cancelable.
            val primary = actions[0]
            builder.setPositiveButton(primary.label) { _, _ ->
                actionDispatcher.onAction(primary, message)
            }
            if (actions.size > 1) {
                val secondary = actions[1]
                builder.setNegativeButton(secondary.label) { _, _ ->
                    actionDispatcher.onAction(secondary, message)
                }
            } else if (cancelable) {
                builder.setNegativeButton(android.R.string.cancel, null)
            }
        }

        builder.create().apply {
            if (!cancelable) {
                setCanceledOnTouchOutside(false)
            }
        }.show()
    }
}

/**
 * Default, Info and Theme all map to the Info toast style.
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
