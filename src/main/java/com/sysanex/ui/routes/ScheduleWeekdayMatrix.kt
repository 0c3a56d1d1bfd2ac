package com.sysanex.ui.routes

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sysanex.R
import com.sysanex.databinding.IncludeScheduleWeekdayMatrixBinding
import java.time.LocalDate

/**
 * Fills include_schedule_weekday_matrix.xml from a list of ISO weekday numbers
 * (1 = Monday … 7 = Sunday).
 *
 * Usage:
 * ```
 * ScheduleWeekdayMatrix.bind(
 *     binding = includeWeekdayMatrix,
 *     weekdays = route.activeDays,
 *     todayIso = LocalDate.now().dayOfWeek.value,
 * )
 * ```
 */
object ScheduleWeekdayMatrix {

    private const val ISO_MON = 1
    private const val ISO_TUE = 2
    private const val ISO_WED = 3
    private const val ISO_THU = 4
    private const val ISO_FRI = 5
    private const val ISO_SAT = 6
    private const val ISO_SUN = 7

    /**
     * @param weekdays ISO numbers the route operates (1 = Mon … 7 = Sun). Order
     *   and duplicates are ignored; any missing day renders as off.
     * @param todayIso ISO number to highlight as “today”.
     */
    fun bind(
        binding: IncludeScheduleWeekdayMatrixBinding,
        weekdays: Collection<Int>,
        todayIso: Int = LocalDate.now().dayOfWeek.value,
    ) {
        // Converting to a set ignores duplicates and order; numbers outside 1..7 match no chip and
        // are simply dropped.
        val operating = weekdays.toSet()
        val days = listOf(
            ISO_MON to binding.dayMon,
            ISO_TUE to binding.dayTue,
            ISO_WED to binding.dayWed,
            ISO_THU to binding.dayThu,
            ISO_FRI to binding.dayFri,
            ISO_SAT to binding.daySat,
            ISO_SUN to binding.daySun,
        )
        // Every chip is rewritten on each call, so a reused binding never keeps the state from an
        // earlier route.
        for ((iso, chip) in days) {
            applyChip(
                chip = chip,
                operating = operating.contains(iso),
                today = iso == todayIso,
            )
        }
    }

    private fun applyChip(
        chip: TextView,
        operating: Boolean,
        today: Boolean,
    ) {
        // Branch order matters: today takes priority, so today's chip gets the today background
        // even when the route does not run that day.
        val bg = when {
            today -> R.drawable.bg_weekday_today
            operating -> R.drawable.bg_weekday_on
            else -> R.drawable.bg_weekday_off
        }
        chip.setBackgroundResource(bg)

        // Today's chip always uses the bright text, even on a day the route does not run.
        val textColor = if (today || operating) {
            R.color.customer_primary_bright
        } else {
            R.color.customer_on_dark_muted
        }
        chip.setTextColor(
            ContextCompat.getColor(chip.context, textColor),
        )
        // Chips are set visible on every bind.
        chip.visibility = View.VISIBLE
    }
}
