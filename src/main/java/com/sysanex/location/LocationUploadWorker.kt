package com.sysanex.location

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.sysanex.CustomerSettings
import com.sysanex.network.SysanexApi

/** Sends the queued live signals, oldest first, once the network is back; retried while some are left. */
class LocationUploadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val s = CustomerSettings.read(applicationContext)
        if (s.bearerToken.isBlank()) return Result.success()
        val queue = LocationSignalQueue(applicationContext)
        while (true) {
            val batch = queue.peekBatch(limit = BATCH_SIZE)
            if (batch.isEmpty()) return Result.success()
            // Stops at the first failure, like the foreground flush, so the queue keeps its order.
            val sent = batch.takeWhile { SysanexApi.shared.postLiveSignal(s.apiBaseUrl, s.bearerToken, it.lat, it.lng).isSuccess }
            queue.remove(sent.map { it.id })
            if (sent.size < batch.size) return Result.retry()
        }
    }

    companion object {
        private const val WORK_NAME = "location_upload_flush"
        private const val BATCH_SIZE = 20

        /** One pending flush at a time; it runs when a network is connected. */
        fun scheduleFlush(context: Context) {
            val request = OneTimeWorkRequestBuilder<LocationUploadWorker>()
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, request)
        }
    }
}
