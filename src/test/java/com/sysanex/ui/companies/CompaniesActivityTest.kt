/*
 * Covers two paths of CompaniesActivity. In local mode the first fixture company opens
 * CompanyDetailActivity showing its name, its address and one route. Against a MockWebServer
 * answering 500, the list screen shows the load-failed toast. Production mode is restored after
 * each test.
 */
package com.sysanex.ui.companies

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.ScreenTestSupport
import com.sysanex.ScreenTestSupport.awaitUntil
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.ExperimentalOkHttpApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CompaniesActivityTest {
    @After
    fun production() = ScreenTestSupport.productionMode()

    @Test
    fun companyOpensItsDetail() {
        // Local mode is set inside this test because the other test points the session at its own
        // server.
        ScreenTestSupport.localMode()
        val companies = Robolectric.buildActivity(CompaniesActivity::class.java).setup().get()
        val list = companies.findViewById<RecyclerView>(R.id.recyclerCompanies)
        // Rows are bound asynchronously, so the test waits for the first view holder before
        // clicking.
        awaitUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val opened = shadowOf(companies).nextStartedActivity
        // The detail screen is built from the intent the list started, which identifies the
        // company.
        val detail = Robolectric.buildActivity(CompanyDetailActivity::class.java, opened).setup().get()
        val routes = detail.findViewById<RecyclerView>(R.id.recyclerCompanyRoutes)
        // The header fields are checked only after the route list holds its single route.
        awaitUntil { routes.adapter?.itemCount == 1 }
        assertEquals("Demo Lines", detail.findViewById<TextView>(R.id.textCompanyName).text.toString())
        assertEquals("1 Station Road, Riverside", detail.findViewById<TextView>(R.id.textCompanyAddress).text.toString())
    }

    @Test
    @OptIn(ExperimentalOkHttpApi::class)
    fun companyListThatCannotBeLoadedSaysSo() {
        // The latch holds the server's 500 answer until the activity is built, so the failure
        // arrives after setup and not during it.
        val answer = CountDownLatch(1)
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            // The wait runs on the server's dispatcher thread and gives up after 20 seconds.
            override fun dispatch(request: RecordedRequest) = MockResponse(500).also { answer.await(20, TimeUnit.SECONDS) }
        }
        try {
            // The session points at the mock server, and the other three fields are empty strings.
            CustomerSettings.saveSession(ScreenTestSupport.app, server.url("/").toString(), "", "", "")
            val companies = Robolectric.buildActivity(CompaniesActivity::class.java).setup().get()
            // Releasing the latch lets the 500 response go out.
            answer.countDown()
            // An idle looper runs the toast's animation through and closes it, so tasks run one at a time.
            fun toast() = companies.findViewById<TextView>(R.id.toastMessage)
            val looper = shadowOf(Looper.getMainLooper())
            val deadline = System.currentTimeMillis() + 20_000
            while (toast() == null) {
                check(System.currentTimeMillis() < deadline) { "no toast in time" }
                // While idle the loop sleeps so the network answer can be posted; otherwise it
                // runs exactly one task and checks again, which catches the toast before its close
                // runs.
                if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
            }
            assertEquals(companies.getString(R.string.companies_load_failed), toast().text.toString())
        } finally {
            // Counting down again in finally keeps a failed run from leaving the dispatcher
            // waiting for 20 seconds before close.
            answer.countDown()
            server.close()
        }
    }
}
