package com.sysanex.diagnostics

import java.io.IOException
import java.util.concurrent.atomic.AtomicLong
import okhttp3.Call
import okhttp3.EventListener

/** Counts the body bytes sent and received and the failed calls of the clients it is installed on. */
object DiagnosticsHttp {
    val bytesSent = AtomicLong()
    val bytesReceived = AtomicLong()
    val errorCount = AtomicLong()

    private val listener = object : EventListener() {
        override fun requestBodyEnd(call: Call, byteCount: Long) {
            bytesSent.addAndGet(byteCount)
        }

        override fun responseBodyEnd(call: Call, byteCount: Long) {
            bytesReceived.addAndGet(byteCount)
        }

        override fun callFailed(call: Call, ioe: IOException) {
            errorCount.incrementAndGet()
        }
    }

    fun eventListenerFactory(): EventListener.Factory = EventListener.Factory { listener }
}
