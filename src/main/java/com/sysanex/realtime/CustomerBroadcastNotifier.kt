/*
 * Posts a high-priority, sounding notification for a platform announcement that simply opens
 * MainActivity when tapped. Each show call first ensures the broadcast channel exists. It then
 * keys both the PendingIntent request code and the notification id on the announcement id, so a
 * repeated announcement replaces its earlier notification. An empty id falls back to a shared
 * counter that gives every such call a new entry.
 */
package com.sysanex.realtime

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager

import androidx.core.app.NotificationCompat

import com.sysanex.R
import com.sysanex.ui.main.MainActivity

import java.util.concurrent.atomic.AtomicInteger

object CustomerBroadcastNotifier {
    private const val CHANNEL_BROADCAST = "customer_platform_broadcast"
    private const val NOTIFICATION_BROADCAST_BASE_ID = 9200
    /** Keeps announcement-based [NotificationManager.notify] ids in a 12-bit range. */
    private const val NOTIFICATION_ID_MASK = 0x0FFF

    /**
     * Incremented only for announcements without an id; its current value then serves as both the
     * request code and the id offset.
     */
    private val broadcastNotificationSeq = AtomicInteger(0)

    fun show(
        context: Context,
        title: String,
        body: String,
        announcementId: String,
    ) {
        ensureBroadcastChannel(context)

        // No extras are attached, so the tap only opens the main screen and carries no
        // announcement data.
        val launchIntent = Intent(context, MainActivity::class.java)
        val requestCode =
            if (announcementId.isNotEmpty()) {
                announcementId.hashCode()
            } else {
                broadcastNotificationSeq.incrementAndGet()
            }
        val pending =
            PendingIntent.getActivity(
                context,
                requestCode,
                launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )

        // Example: id "A" hashes to 65, giving 9265; without an id, a counter value of 3 gives
        // 9203.
        val notifId =
            NOTIFICATION_BROADCAST_BASE_ID +
                if (announcementId.isNotEmpty()) {
                    announcementId.hashCode() and NOTIFICATION_ID_MASK
                } else {
                    broadcastNotificationSeq.get()
                }

        val notification =
            NotificationCompat.Builder(context, CHANNEL_BROADCAST)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .setContentIntent(pending)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .build()

        context.getSystemService(NotificationManager::class.java).notify(notifId, notification)
    }

    private fun ensureBroadcastChannel(context: Context) {
        val nm = context.getSystemService(NotificationManager::class.java)
        // Channel settings are fixed once created, so an existing channel is left untouched.
        if (nm.getNotificationChannel(CHANNEL_BROADCAST) != null) return

        val channel =
            NotificationChannel(
                CHANNEL_BROADCAST,
                context.getString(R.string.notification_channel_broadcast),
                NotificationManager.IMPORTANCE_HIGH,
            ).apply {
                description = context.getString(R.string.notification_channel_broadcast_desc)
                val attrs =
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()
                setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attrs)
            }
        nm.createNotificationChannel(channel)
    }
}
