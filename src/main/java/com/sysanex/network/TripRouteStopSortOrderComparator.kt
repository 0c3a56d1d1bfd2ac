/*
 * Orders TripRouteStop values in ascending order of their sortOrder.
 */
package com.sysanex.network

import com.sysanex.network.model.TripRouteStop

private class TripRouteStopSortOrderComparator : Comparator<TripRouteStop> {
    /**
     * Equal sortOrder values compare as zero, so a stable sort keeps those stops in their original
     * order.
     */
    override fun compare(a: TripRouteStop, b: TripRouteStop): Int =
        compareValues(a.sortOrder, b.sortOrder)
}
