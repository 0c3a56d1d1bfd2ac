package com.sysanex.network

import com.sysanex.network.model.MeProfile
import com.sysanex.network.model.MercureConfig
import com.sysanex.network.model.ProfileUpdateResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// Each call runs its work on the IO dispatcher and reports failures through Result.
class SysanexApi {
    /**
     * The block builder is called on the caller's thread before the switch; only the block it
     * returns runs on IO.
     */
    suspend fun patchCustomerSettings(
        baseUrl: String,
        token: String,
        customerPrefs: JSONObject,
    ): Result<Unit> = withContext(Dispatchers.IO, patchCustomerSettingsBlock(customerPrefs, baseUrl, token))

    suspend fun getMeMercureConfig(baseUrl: String, token: String): Result<MercureConfig> = withContext(Dispatchers.IO) {
        // Any exception from building the request, executing it or parsing the reply becomes a
        // failed Result instead of escaping the coroutine.
        runCatching {
            val req = authorizedGet(baseUrl, token, "/api/me/mercure")
            parseMercureConfig(execute(req))
        }
    }

    /**
     * Same parsing as getMeMercureConfig; only the path differs, scoped to tripId.
     */
    suspend fun getTripMercureConfig(
        baseUrl: String,
        token: String,
        tripId: String,
    ): Result<MercureConfig> = withContext(Dispatchers.IO) {
        runCatching {
            val req = authorizedGet(baseUrl, token, "/api/trips/$tripId/mercure")
            parseMercureConfig(execute(req))
        }
    }

    suspend fun getMe(baseUrl: String, token: String): Result<MeProfile> = withContext(Dispatchers.IO) {
        runCatching {
            val req = authorizedGet(baseUrl, token, "/api/me")
            parseMe(execute(req))
        }
    }

    /**
     * preferredLocale defaults to null, so callers may pass only fullName.
     */
    suspend fun updateProfile(
        baseUrl: String,
        token: String,
        fullName: String,
        preferredLocale: String? = null,
    ): Result<ProfileUpdateResult> = withContext(Dispatchers.IO, updateProfileBlock(fullName, preferredLocale, baseUrl, token))

    suspend fun changePassword(
        baseUrl: String,
        token: String,
        currentPassword: String,
        newPassword: String,
    ): Result<Unit> = withContext(Dispatchers.IO, changePasswordBlock(currentPassword, newPassword, baseUrl, token))

}
