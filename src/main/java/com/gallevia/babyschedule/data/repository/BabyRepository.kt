/*
 * Keeps the signed-in user's (or the guest's) babies and which one is current, in a StateFlow
 * snapshot backed by JSON in MMKVStore under USER keys. It loads again whenever that key changes,
 * that is after a sign-in or sign-out. Writes run through SimulatedApiWriter.execute. The current
 * id falls back to the first baby, and is blank when there is none.
 */
package com.gallevia.babyschedule.data.repository

import com.gallevia.babyschedule.data.model.BabyProfile
import com.gallevia.babyschedule.data.remote.SimulatedApiWriter
import com.gallevia.babyschedule.data.source.LocalJsonStore
import com.gallevia.babyschedule.util.MMKVStore
import com.google.gson.reflect.TypeToken
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object BabyRepository {
    private const val KEY_BABIES = "baby_profiles"
    private const val KEY_CURRENT = "current_baby_id"

    data class Snapshot(
        val babies: List<BabyProfile> = emptyList(),
        val currentId: String = ""
    )

    private val _snapshot = MutableStateFlow(Snapshot())
    val snapshot: StateFlow<Snapshot> = _snapshot.asStateFlow()

    private var loadedNamespace: String? = null

    private fun ensureLoaded() {
        // The USER key, not the default one: the default key names the current baby, which is
        // what this load finds out.
        val namespace = LocalJsonStore.fullKey(KEY_BABIES, LocalJsonStore.Scope.USER)
        if (loadedNamespace == namespace) return
        val babies = LocalJsonStore.readList<BabyProfile>(KEY_BABIES, object : TypeToken<List<BabyProfile>>() {}.type)
        val stored = MMKVStore.getString(LocalJsonStore.fullKey(KEY_CURRENT, LocalJsonStore.Scope.USER))
        _snapshot.value = Snapshot(babies, pickCurrent(babies, stored))
        loadedNamespace = namespace
    }

    private fun pickCurrent(babies: List<BabyProfile>, wanted: String): String =
        babies.firstOrNull { it.id == wanted }?.id ?: babies.firstOrNull()?.id.orEmpty()

    fun refresh() = ensureLoaded()

    fun currentId(): String {
        ensureLoaded()
        return _snapshot.value.currentId
    }

    fun current(): BabyProfile? {
        ensureLoaded()
        return _snapshot.value.babies.firstOrNull { it.id == _snapshot.value.currentId }
    }

    fun all(): List<BabyProfile> {
        ensureLoaded()
        return _snapshot.value.babies
    }

    suspend fun switchTo(id: String): Result<Unit> = SimulatedApiWriter.execute {
        ensureLoaded()
        if (_snapshot.value.babies.none { it.id == id }) throw IllegalStateException("宝宝不存在")
        MMKVStore.putString(LocalJsonStore.fullKey(KEY_CURRENT, LocalJsonStore.Scope.USER), id)
        _snapshot.value = _snapshot.value.copy(currentId = id)
    }

    /** Adds a baby; the first baby added also becomes the current one. */
    suspend fun addBaby(nickname: String, birthMillis: Long): Result<BabyProfile> = SimulatedApiWriter.execute {
        ensureLoaded()
        val baby = BabyProfile(UUID.randomUUID().toString(), nickname.trim(), birthMillis)
        val babies = _snapshot.value.babies + baby
        LocalJsonStore.writeList(KEY_BABIES, babies)
        _snapshot.value = Snapshot(babies, pickCurrent(babies, _snapshot.value.currentId))
        baby
    }
}
