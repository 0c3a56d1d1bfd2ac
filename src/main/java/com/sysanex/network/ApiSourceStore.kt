/*
 * Process-wide chosen backend, defaulting to production; @Volatile makes install visible to every
 * reading thread.
 */
package com.sysanex.network

object ApiSourceStore {
    @Volatile
    var source: ApiSource = ApiSource.PRODUCTION
        private set

    fun install(source: ApiSource) {
        this.source = source
    }

    val isLocal: Boolean
        get() = source == ApiSource.LOCAL
}
