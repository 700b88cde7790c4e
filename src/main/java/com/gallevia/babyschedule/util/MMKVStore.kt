/*
 * Reads and writes string values in the default MMKV instance; an absent key reads as "".
 */
package com.gallevia.babyschedule.util

import com.tencent.mmkv.MMKV

object MMKVStore {
    fun getString(key: String): String = MMKV.defaultMMKV().decodeString(key, "") ?: ""

    fun putString(key: String, value: String) {
        MMKV.defaultMMKV().encode(key, value)
    }
}
