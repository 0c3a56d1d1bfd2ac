/*
 * Resolves an HTTP method and request path to a fixed FixtureResponse that names a JSON asset and
 * status code, or an empty body. resolveAsset first normalizes the path by trimming whitespace,
 * dropping the query string and trailing slashes, and stripping an /api prefix. It then
 * upper-cases the method and scans the route table in declaration order, returning the first entry
 * whose method and path matcher both fit. Matchers either compare the whole path exactly or apply
 * a regex that is compiled once when the table is built.
 */
package com.sysanex.network

/**
 * Maps API paths to fixture JSON assets.
 */
internal object FixtureApiRoutes {
  /**
   * 200 is already the default for FixtureResponse.asset, so HTTP_OK is passed only to the
   * empty-body change-password route.
   */
  private const val HTTP_OK = 200
  private const val HTTP_ACCEPTED = 202
  private const val HTTP_CREATED = 201
  private const val HTTP_NO_CONTENT = 204

  /**
   * A route matches only on an exact method string, so methods here must stay upper-case to match
   * the upper-cased incoming method.
   */
  private data class Route(
      val method: String,
      val match: (String) -> Boolean,
      val response: FixtureResponse
  )

  /**
   * The first match wins, so order matters. The [^/]+ segments keep patterns like ^/trips/[^/]+$
   * from also matching /trips/x/detail, so the current entries never overlap. One path can map to
   * different responses per method: GET /me/settings returns an asset, while PATCH returns 204
   * with no body.
   */
  private val routes =
      listOf(
          Route("GET", exact("/health"), FixtureResponse.asset("health.json")),
          Route("POST", exact("/login"), FixtureResponse.asset("login.json")),
          Route("POST", exact("/password/forgot"), FixtureResponse.asset("password_forgot.json", HTTP_ACCEPTED)),
          Route("POST", exact("/customer/register"), FixtureResponse.asset("register.json", HTTP_CREATED)),
          Route("POST", exact("/customer/register/verify"), FixtureResponse.asset("register_verify.json")),
          Route("POST", exact("/customer/register/resend-code"), FixtureResponse.asset("register_resend.json", HTTP_ACCEPTED)),
          Route("POST", exact("/customer/app-start"), FixtureResponse.empty(HTTP_NO_CONTENT)),
          Route("POST", exact("/customer/crashes"), FixtureResponse.empty(HTTP_NO_CONTENT)),
          Route("GET", exact("/me"), FixtureResponse.asset("me.json")),
          Route("PATCH", exact("/me/profile"), FixtureResponse.asset("me_profile_patch.json")),
          Route("POST", exact("/me/change-password"), FixtureResponse.empty(HTTP_OK)),
          Route("GET", exact("/me/settings"), FixtureResponse.asset("me_settings.json")),
          Route("PATCH", exact("/me/settings"), FixtureResponse.empty(HTTP_NO_CONTENT)),
          Route("GET", exact("/me/partner-program"), FixtureResponse.asset("partner_program.json")),
          Route("PUT", exact("/me/partner-program"), FixtureResponse.asset("partner_program.json")),
          Route("PATCH", exact("/me/partner-program"), FixtureResponse.asset("partner_program.json")),
          Route("GET", exact("/me/mercure"), FixtureResponse.asset("mercure.json")),
          Route("GET", exact("/me/ping"), FixtureResponse.empty(HTTP_NO_CONTENT)),
          Route("POST", exact("/me/live-signals"), FixtureResponse.empty(HTTP_NO_CONTENT)),
          Route("GET", exact("/me/trips"), FixtureResponse.asset("me_trips.json")),
          Route("GET", regex("^/me/trips/[^/]+$"), FixtureResponse.asset("me_trip_detail.json")),
          Route("GET", exact("/trips"), FixtureResponse.asset("trips.json")),
          Route("GET", regex("^/trips/[^/]+/detail$"), FixtureResponse.asset("trip_detail.json")),
          Route("GET", regex("^/trips/[^/]+/mercure$"), FixtureResponse.asset("mercure.json")),
          Route("GET", regex("^/trips/[^/]+$"), FixtureResponse.asset("trip_tracking.json")),
          Route("POST", regex("^/trips/[^/]+/trip-passengers$"), FixtureResponse.asset("draft_order.json", HTTP_CREATED)),
          Route("GET", exact("/trip-routes"), FixtureResponse.asset("trip_routes.json")),
          Route("GET", exact("/trip-routes/origins"), FixtureResponse.asset("trip_routes_origins.json")),
          Route("GET", exact("/trip-routes/destinations"), FixtureResponse.asset("trip_routes_destinations.json")),
          Route("GET", exact("/trip-routes/validate"), FixtureResponse.asset("trip_routes_validate.json")),
          Route("GET", exact("/trip-routes/journeys"), FixtureResponse.asset("trip_routes_journeys.json")),
          Route("GET", exact("/trip-routes/search"), FixtureResponse.asset("trip_routes_search.json")),
          Route("GET", regex("^/trip-routes/[^/]+/detail$"), FixtureResponse.asset("route_detail.json")),
          Route("GET", exact("/companies"), FixtureResponse.asset("companies.json")),
          Route("GET", regex("^/companies/[^/]+$"), FixtureResponse.asset("company_detail.json")),
          Route("GET", exact("/announcements"), FixtureResponse.asset("announcements.json")),
          Route("GET", regex("^/trip-passengers/[^/]+$"), FixtureResponse.asset("checkout_order.json")),
          Route(
              "POST",
              regex("^/trip-passengers/[^/]+/validate-promo$"),
              FixtureResponse.asset("promo_validation.json")),
          Route("POST", regex("^/trip-passengers/[^/]+/confirm$"), FixtureResponse.asset("confirm_order.json")))

  /** Fixture asset and HTTP status for [method] + [path], or null if unmatched. */
  fun resolveAsset(method: String, path: String): FixtureResponse? {
    // Example: " /api/me/trips/42/?page=2 " becomes /me/trips/42, which matches ^/me/trips/[^/]+$
    // and yields me_trip_detail.json with 200.
    val bare = normalizePath(path)
    val upperMethod = method.uppercase()
    // Null when no route has both the method and the path, e.g. DELETE /me or GET
    // /me/change-password.
    return routes.firstOrNull { it.method == upperMethod && it.match(bare) }?.response
  }

  private fun normalizePath(path: String): String {
    // trimEnd removes every trailing slash, so "/" becomes empty (handled below) and "/api/"
    // becomes "/api".
    val withoutQuery = path.trim().substringBefore('?').trimEnd('/')
    val noPrefix =
        when {
          // Only the "/api" text is removed, so the remaining path keeps its leading slash; /apiv2
          // lacks "/api/" and is kept unchanged.
          withoutQuery.startsWith("/api/") -> withoutQuery.removePrefix("/api")
          withoutQuery == "/api" -> "/"
          else -> withoutQuery
        }
    // An empty result maps to "/", which no route matches, so resolveAsset then returns null.
    return if (noPrefix.isBlank()) "/" else noPrefix
  }

  /**
   * Compares the entire normalized path, so /me does not match /me/settings.
   */
  private fun exact(target: String): (String) -> Boolean = { it == target }

  /**
   * The regex is compiled when routes is built rather than per request, and matches requires the
   * whole path to fit the pattern.
   */
  private fun regex(pattern: String): (String) -> Boolean {
    val re = Regex(pattern)
    return { re.matches(it) }
  }
}
