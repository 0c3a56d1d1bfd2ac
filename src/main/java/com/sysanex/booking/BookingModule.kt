/*
 * Supplies the API-backed repository, built on the application context.
 */
package com.sysanex.booking

import android.content.Context

object BookingModule {
    fun repository(context: Context): BookingRepository = ApiBookingRepository(context.applicationContext!!)
}
