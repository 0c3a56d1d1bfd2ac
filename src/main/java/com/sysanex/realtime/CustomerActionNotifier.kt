/*
 * Builds and posts a high-priority notification whose tap opens the order screen intent from
 * CustomerNavigation for a given order or trip. Each show call first makes sure the channel
 * exists. It then derives a PendingIntent request code and a notification id from the same key,
 * preferring orderId, then tripId, then a counter. As a result, a repeat for the same order
 * replaces its earlier notification rather than stacking beside it.
 */
package com.sysanex.realtime

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.media.AudioAttributes
import android.media.RingtoneManager

import androidx.core.app.NotificationCompat

import com.sysanex.R
import com.sysanex.navigation.CustomerNavigation

import java.util.concurrent.atomic.AtomicInteger

/**
 * Notifications for customer Mercure actions that open the related order or trip.
 * Uses its own channel, separate from broadcasts.
 */
object CustomerActionNotifier {
    private const val CHANNEL_ACTION = "customer_action_required"
    private const val NOTIFICATION_BASE_ID = 9300
    private const val NOTIFICATION_ID_MASK = 0x0FFF
    /**
     * Used only when both ids are blank, so such calls still get distinct request codes and ids.
     */
    private val seq = AtomicInteger(0)

    fun show(
        context: Context,
        title: String,
        body: String,
        orderId: String,
        tripId: String,
        playsSound: Boolean = true,
    ) {
        ensureChannel(context)
        val launch = CustomerNavigation.createNotificationOrderIntent(
            context = context,
            orderId = orderId,
            tripId = tripId,
        )
        // Equal request codes for the same order make FLAG_UPDATE_CURRENT refresh the existing
        // PendingIntent's extras instead of keeping stale ones.
        val requestCode =
            when {
                orderId.isNotBlank() -> orderId.hashCode()
                tripId.isNotBlank() -> tripId.hashCode()
                else -> seq.incrementAndGet()
            }
        val pending =
            PendingIntent.getActivity(
                context, requestCode, launch,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        // Masking keeps the offset within 0 to 4095 even for negative hashes. Example: orderId "A"
        // hashes to 65, giving id 9365; a hash of -1 masks to 4095, giving 13395.
        val notifId =
            NOTIFICATION_BASE_ID + when {
                orderId.isNotBlank() -> orderId.hashCode() and NOTIFICATION_ID_MASK
                tripId.isNotBlank() -> tripId.hashCode() and NOTIFICATION_ID_MASK
                else -> seq.get() and NOTIFICATION_ID_MASK
            }
        val b =
            NotificationCompat.Builder(context, CHANNEL_ACTION)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .setContentIntent(pending)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
        // When silent, the notification is posted without sound or vibration even though the
        // channel has a default sound.
        if (playsSound) {
            b.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        } else {
            b.setSilent(true)
        }
        context.getSystemService(NotificationManager::class.java).notify(notifId, b.build())
    }

    private fun ensureChannel(context: Context) {
        val nm = context.getSystemService(NotificationManager::class.java)
        // Once a channel exists, its importance and sound cannot be changed by creating it again,
        // so an existing one is reused as is.
        if (nm.getNotificationChannel(CHANNEL_ACTION) != null) return
        val ch =
            NotificationChannel(
                CHANNEL_ACTION,
                context.getString(R.string.notification_channel_customer_action),
                NotificationManager.IMPORTANCE_HIGH,
            ).apply {
                description = context.getString(R.string.notification_channel_customer_action_desc)
                val attrs =
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()
                setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attrs)
            }
        nm.createNotificationChannel(ch)
    }
}
