/*
 * Runs a local change on its own when logged out, or only after a remote call succeeds when logged
 * in.
 */
package com.gallevia.babyschedule.data.remote

import com.gallevia.babyschedule.util.UserPrefs

object RemoteWriter {
    // Logged-out users only change local data; otherwise local data follows a successful remote write.
    suspend fun <T> write(
        remote: suspend () -> Result<T>,
        applyLocal: suspend () -> Unit,
    ): Result<Unit> {
        if (!UserPrefs.isLoggedIn()) {
            applyLocal()
            return Result.success(Unit)
        }
        // A remote failure is returned unchanged and applyLocal never runs; map does not catch
        // what applyLocal throws.
        return remote().map {
            applyLocal()
        }
    }
}
