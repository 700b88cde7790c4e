/*
 * The signed-in user: a non-blank user id means signed in; signing out clears id and phone.
 */
package com.gallevia.babyschedule.util

object UserPrefs {
    private const val KEY_USER_ID = "user_id"
    private const val KEY_PHONE = "user_phone"

    fun isLoggedIn(): Boolean = userId().isNotBlank()

    fun userId(): String = MMKVStore.getString(KEY_USER_ID)

    fun phone(): String = MMKVStore.getString(KEY_PHONE)

    fun signIn(userId: String, phone: String) {
        MMKVStore.putString(KEY_PHONE, phone)
        MMKVStore.putString(KEY_USER_ID, userId)
    }

    fun signOut() {
        MMKVStore.putString(KEY_USER_ID, "")
        MMKVStore.putString(KEY_PHONE, "")
    }
}
