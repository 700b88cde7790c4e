/*
 * Runs a block on the IO dispatcher after a pause, returning its value or thrown exception as a
 * Result.
 */
package com.gallevia.babyschedule.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

object SimulatedApiWriter {
    /**
     * Pause before the block runs, in milliseconds.
     */
    private const val DEFAULT_DELAY_MS = 260L

    suspend fun <T> execute(
        delayMs: Long = DEFAULT_DELAY_MS,
        block: suspend () -> T,
    ): Result<T> = withContext(Dispatchers.IO) {
        runCatching {
            delay(delayMs)
            block()
        }
    }
}
