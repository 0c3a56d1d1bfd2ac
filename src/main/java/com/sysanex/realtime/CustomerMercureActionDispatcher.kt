/*
 * Routes actions arriving with Mercure live messages either to screens, using whichever activity
 * is currently in the foreground, or to a background HTTP call made with the stored customer
 * token. The action name is matched case-insensitively, and a missing or unrecognised name is
 * treated as navigation. API calls run on the IO dispatcher in the supplied scope and report
 * nothing back.
 */
package com.sysanex.realtime

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.sysanex.CustomerSettings
import com.sysanex.navigation.CustomerNavigation
import com.sysanex.settings.ApiUrlBuilder
import com.sysanex.ui.common.ForegroundActivityTracker

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Customer-specific actions:
 * - navigate / deeplink / unknown + http(s) url → browser
 * - navigate / deeplink / unknown otherwise → order screen
 * - api → REST call with customer Bearer token
 * - dismiss → nothing
 */
class CustomerMercureActionDispatcher(
    private val appContext: Context,
    private val scope: CoroutineScope,
) : MercureActionDispatcher {
    override fun onAction(action: MercureAction, message: MercureLiveMessage) {
        when (action.action?.lowercase().orEmpty()) {
            "navigate" -> handleNavigate(action, message)
            "deeplink" -> handleNavigate(action, message)
            "api" -> handleApi(action)
            "dismiss" -> Unit
            else -> handleNavigate(action, message)
        }
    }

    private fun handleNavigate(action: MercureAction, message: MercureLiveMessage) {
        // Without a foreground activity, navigation is dropped; starting from the activity itself
        // avoids needing a new-task flag.
        val host = ForegroundActivityTracker.current() ?: return
        val url = action.url?.trim().orEmpty()
        if (url.startsWith("http://") || url.startsWith("https://")) {
            host.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url)
                )
            )
            return
        }
        // Non-web urls, including blank ones, fall through to the order screen built from the
        // message's own ids.
        host.startActivity(
            CustomerNavigation.createNotificationOrderIntent(
                context       = host,
                orderId = message.passengerId(),
                tripId = message.tripId(),
            ),
        )
    }

    private fun handleApi(action: MercureAction) {
        val rawUrl = action.url?.trim().orEmpty()
        if (rawUrl.isBlank()) return
        scope.launch(Dispatchers.IO) {
            // Settings are read inside the coroutine so storage access stays off the main thread;
            // without a token no request is sent.
            val token = CustomerSettings.read(appContext).bearerToken
            if (token.isBlank()) return@launch
            // A relative url is joined to the API base URL; one that still does not parse is dropped.
            val base = CustomerSettings.read(appContext).apiBaseUrl
            val url = (if (rawUrl.startsWith("http")) rawUrl else ApiUrlBuilder.build(base, rawUrl)).toHttpUrlOrNull()
                ?: return@launch
            // Any method other than POST or PATCH, for example PUT, is sent as GET; the two body
            // methods send an empty JSON object.
            val method = action.method?.uppercase().orEmpty().ifBlank { "GET" }
            val req = Request.Builder()
                .url(url)
                .header("Authorization", "Bearer $token")
            when (method) {
                "POST" -> req.post("{}".toRequestBody("application/json".toMediaType()))
                "PATCH" -> req.patch("{}".toRequestBody("application/json".toMediaType()))
                else -> req.get()
            }
            try {
                // The response is closed unread to release its connection; neither network
                // failures nor error statuses reach the caller.
                OkHttpClient().newCall(req.build()).execute().close()
            } catch (_: Throwable) {
                // failures are ignored
            }
        }
    }
}
