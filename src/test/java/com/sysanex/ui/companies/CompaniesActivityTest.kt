package com.sysanex.ui.companies

import android.app.Application
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sysanex.R
import com.sysanex.ScreenTestSupport
import com.sysanex.ScreenTestSupport.awaitUntil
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
        ScreenTestSupport.localMode()
        val companies = Robolectric.buildActivity(CompaniesActivity::class.java).setup().get()
        val list = companies.findViewById<RecyclerView>(R.id.recyclerCompanies)
        awaitUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val opened = shadowOf(companies).nextStartedActivity
        val detail = Robolectric.buildActivity(CompanyDetailActivity::class.java, opened).setup().get()
        val routes = detail.findViewById<RecyclerView>(R.id.recyclerCompanyRoutes)
        awaitUntil { routes.adapter?.itemCount == 1 }
        assertEquals("Demo Lines", detail.findViewById<TextView>(R.id.textCompanyName).text.toString())
        assertEquals("1 Station Road, Riverside", detail.findViewById<TextView>(R.id.textCompanyAddress).text.toString())
    }
}
