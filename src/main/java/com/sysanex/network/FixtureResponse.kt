package com.sysanex.network

/** HTTP status and body source for a fixture API route. */
data class FixtureResponse(
    val assetFile: String?,
    val code: Int,
    val emptyBody: Boolean = false
) {
  companion object {
    private const val HTTP_OK = 200

    /**
     * Assets default to status 200.
     */
    fun asset(file: String, code: Int = HTTP_OK): FixtureResponse =
        FixtureResponse(assetFile = file, code = code)

    /**
     * No asset file; emptyBody marks a response without a body.
     */
    fun empty(code: Int): FixtureResponse =
        FixtureResponse(assetFile = null, code = code, emptyBody = true)
  }
}
