/*
 * Remembers that the user agreed to the privacy terms.
 */
package com.gallevia.babyschedule.util

object PrivacyPrefs {
    private const val KEY_AGREED = "privacy_agreed"

    fun isAgreed(): Boolean = MMKVStore.getString(KEY_AGREED) == "1"

    fun markAgreed() = MMKVStore.putString(KEY_AGREED, "1")
}
