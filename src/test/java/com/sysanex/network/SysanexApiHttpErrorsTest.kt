/*
 * Checks how SysanexApi turns error replies into SysanexHttpException and how it opens and closes
 * MaintenanceGate. The gate is process-wide, so it is cleared before and after each test. Replies
 * are queued on the mock server and used one per call, in order.
 */
package com.sysanex.network

import android.app.Application
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import okhttp3.ExperimentalOkHttpApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@OptIn(ExperimentalOkHttpApi::class)
class SysanexApiHttpErrorsTest {
    private val server = MockWebServer()
    private val api = SysanexApi()
    private val base get() = server.url("/").toString()

    @Before
    fun start() {
        MaintenanceGate.clearForTests()
        server.start()
    }

    @After
    fun stop() {
        server.close()
        MaintenanceGate.clearForTests()
    }

    @Test
    fun errorBodyBecomesHttpExceptionWithItsCodes() = runBlocking {
        server.enqueue(MockResponse(code = 409, body = """{"error":"error.username_taken","message":"Taken"}"""))
        server.enqueue(MockResponse(code = 500, body = "<html>oops</html>"))

        // A JSON error body supplies its error field as errorCode, next to the status code.
        val taken = api.login(base, "demo", "secret").exceptionOrNull() as SysanexHttpException
        assertEquals(409, taken.statusCode)
        assertEquals("error.username_taken", taken.errorCode)
        assertEquals("/api/login", server.takeRequest().path)

        // A body that is not JSON leaves errorCode null and falls back to "HTTP <status>" as the
        // message; a 500 also leaves the gate closed.
        val broken = api.login(base, "demo", "secret").exceptionOrNull() as SysanexHttpException
        assertEquals(500, broken.statusCode)
        assertEquals("HTTP 500", broken.message)
        assertNull(broken.errorCode)
        assertFalse(MaintenanceGate.isActive())
    }

    @Test
    fun maintenanceReplyOpensTheGateUntilACallIsAccepted() = runBlocking {
        server.enqueue(MockResponse(code = 503, body = """{"error":"error.busy"}"""))
        server.enqueue(MockResponse(code = 503, body = """{"error":"error.maintenance","message":" Back at noon "}"""))
        server.enqueue(MockResponse(code = 200, body = """{"username":"demo","role":"customer"}"""))

        // A 503 whose error is not error.maintenance fails the call but leaves the gate closed.
        assertTrue(api.getMe(base, "t").isFailure)
        assertFalse(MaintenanceGate.isActive())

        // Only the error.maintenance code opens the gate, and its message " Back at noon " is
        // trimmed both on the exception and in the gate.
        val down = api.getMe(base, "t").exceptionOrNull() as SysanexHttpException
        assertEquals(503, down.statusCode)
        assertEquals("Back at noon", down.message)
        assertTrue(MaintenanceGate.isActive())
        assertEquals("Back at noon", MaintenanceGate.message())

        // The next accepted call closes the gate again.
        assertEquals("demo", api.getMe(base, "t").getOrThrow().username)
        assertFalse(MaintenanceGate.isActive())
    }
}
