/*
 * Remembers that the onboarding pages were finished or skipped.
 */
package com.gallevia.babyschedule.util

object OnboardingPrefs {
    private const val KEY_COMPLETED = "onboarding_completed"

    fun isCompleted(): Boolean = MMKVStore.getString(KEY_COMPLETED) == "1"

    fun markCompleted() = MMKVStore.putString(KEY_COMPLETED, "1")
}
