/*
 * Names the MMKV keys that the repositories keep their JSON under and holds the shared Gson.
 * A USER key belongs to the signed-in user (or the guest); a BABY key, the default, also belongs
 * to the current baby. The repositories store under USER keys and compare the BABY key of their
 * data between calls, so they load again after a sign-in, a sign-out or a baby switch.
 */
package com.gallevia.babyschedule.data.source

import com.gallevia.babyschedule.data.repository.BabyRepository
import com.gallevia.babyschedule.util.MMKVStore
import com.gallevia.babyschedule.util.UserPrefs
import com.google.gson.Gson
import java.lang.reflect.Type

object LocalJsonStore {
    enum class Scope { USER, BABY }

    private val gson = Gson()

    fun gson(): Gson = gson

    fun fullKey(key: String, scope: Scope = Scope.BABY): String {
        val user = "user_" + UserPrefs.userId().ifBlank { "guest" }
        return when (scope) {
            Scope.USER -> "$user/$key"
            Scope.BABY -> "$user/baby_${BabyRepository.currentId()}/$key"
        }
    }

    /** The list stored under the USER key; missing or unreadable JSON gives an empty list. */
    fun <T> readList(key: String, type: Type): List<T> {
        val json = MMKVStore.getString(fullKey(key, Scope.USER))
        if (json.isEmpty()) return emptyList()
        return try {
            gson.fromJson<List<T>>(json, type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun writeList(key: String, list: List<*>) {
        MMKVStore.putString(fullKey(key, Scope.USER), gson.toJson(list))
    }
}
