/*
 * Pins how FixtureApiRoutes picks a fixture for a method and a path. Before matching, surrounding
 * spaces, a trailing slash and a query string are dropped, and the method's case is ignored. A
 * path that only shares a prefix, such as apiary, or adds an extra segment gets no route. A route
 * also carries its status code and whether its body is empty, and a method the route does not list
 * gets null.
 */
package com.sysanex.network

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class FixtureApiRoutesTest {
    @Test
    fun pathIsNormalisedBeforeMatching() {
        assertEquals("trip_tracking.json", FixtureApiRoutes.resolveAsset("get", " /api/trips/7/?x=1 ")?.assetFile)
        assertEquals("trip_detail.json", FixtureApiRoutes.resolveAsset("GET", "/api/trips/7/detail")?.assetFile)
        assertEquals("health.json", FixtureApiRoutes.resolveAsset("GET", "/health")?.assetFile)
        assertNull(FixtureApiRoutes.resolveAsset("GET", "/apiary/trips"))
        assertNull(FixtureApiRoutes.resolveAsset("GET", "/api/trips/7/detail/extra"))
    }

    @Test
    fun methodMustMatchWhatTheClientSends() {
        val ping = FixtureApiRoutes.resolveAsset("GET", "/api/me/ping")
        assertEquals(204, ping?.code)
        assertEquals(true, ping?.emptyBody)
        assertNull(FixtureApiRoutes.resolveAsset("POST", "/api/trips"))
        assertEquals(201, FixtureApiRoutes.resolveAsset("POST", "/api/trips/trip-1/trip-passengers")?.code)
    }
}
