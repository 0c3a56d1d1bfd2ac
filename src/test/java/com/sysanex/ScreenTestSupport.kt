package com.sysanex

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import com.sun.net.httpserver.HttpServer
import com.sysanex.diagnostics.DiagnosticsAppContext
import com.sysanex.network.ApiSource
import com.sysanex.network.ApiSourceStore
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.Executors
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Screen tests: LOCAL fixture mode, a local API server, and waiting for the screens' calls. */
object ScreenTestSupport {
    val app get() = RuntimeEnvironment.getApplication()

    fun localMode() {
        DiagnosticsAppContext.install(app)
        ApiSourceStore.install(ApiSource.LOCAL)
    }

    fun productionMode() = ApiSourceStore.install(ApiSource.PRODUCTION)

    fun signIn() = CustomerSettings.saveSession(app, "https://api.example.invalid", "local-fixture-token", "demo", "customer")

    /** Serves [reply] (path and raw query to a JSON body), requests side by side, and points the app's API base at it. */
    fun startApiServer(reply: (String, String) -> String): HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                val body = reply(exchange.requestURI.path, exchange.requestURI.rawQuery.orEmpty()).toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            executor = Executors.newCachedThreadPool()
            start()
            CustomerSettings.saveSession(app, "http://127.0.0.1:${address.port}", "", "", "")
        }

    /** Runs the main looper, and lets the IO calls finish, until [condition] holds. */
    fun awaitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "condition not met in time" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun Activity.tap(id: Int) = check(findViewById<android.view.View>(id).performClick())
}
