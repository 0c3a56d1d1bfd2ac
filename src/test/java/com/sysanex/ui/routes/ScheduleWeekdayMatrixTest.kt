/*
 * Binds the weekday chip row from a list of ISO day numbers and a given today, then reads back
 * each chip's background resource and text colour.
 */
package com.sysanex.ui.routes

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.TextView
import com.sysanex.R
import com.sysanex.databinding.IncludeScheduleWeekdayMatrixBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScheduleWeekdayMatrixTest {
    @Test
    fun operatingDaysAreOnAndTodayIsHighlighted() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_CustomerApp)
        val binding = IncludeScheduleWeekdayMatrixBinding.inflate(LayoutInflater.from(context))

        // ISO numbers run 1 = Monday to 7 = Sunday. The list repeats 1 and has 9, which is outside
        // that range, and Friday (5) is today but not an operating day.
        ScheduleWeekdayMatrix.bind(binding, listOf(3, 1, 1, 9), todayIso = 5)

        fun background(chip: TextView) = shadowOf(chip.background).createdFromResId
        assertEquals(R.drawable.bg_weekday_on, background(binding.dayMon))
        assertEquals(R.drawable.bg_weekday_on, background(binding.dayWed))
        // Tuesday stays off, so 9 is not wrapped round to day 2.
        assertEquals(R.drawable.bg_weekday_off, background(binding.dayTue))
        // Today gets its own background even though the route does not run on that day.
        assertEquals(R.drawable.bg_weekday_today, background(binding.dayFri))
        assertEquals(context.getColor(R.color.customer_primary_bright), binding.dayFri.currentTextColor)
        // Sunday is off, and off days use the muted text colour.
        assertEquals(context.getColor(R.color.customer_on_dark_muted), binding.daySun.currentTextColor)
    }
}
