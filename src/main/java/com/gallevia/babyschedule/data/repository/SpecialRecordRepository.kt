/*
 * Keeps the special-ledger entries (scores, pocket money, prepaid) of the signed-in user (or the
 * guest) as JSON in MMKVStore under a USER key and publishes the current baby's, newest first,
 * through snapshot. Loading, filtering and writing follow RecordRepository.
 */
package com.gallevia.babyschedule.data.repository

import com.gallevia.babyschedule.data.model.SpecialRecord
import com.gallevia.babyschedule.data.model.SpecialType
import com.gallevia.babyschedule.data.remote.SimulatedApiWriter
import com.gallevia.babyschedule.data.source.LocalJsonStore
import com.google.gson.reflect.TypeToken
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object SpecialRecordRepository {
    private const val KEY_SPECIAL = "special_records"

    private val _snapshot = MutableStateFlow<List<SpecialRecord>>(emptyList())
    val snapshot: StateFlow<List<SpecialRecord>> = _snapshot.asStateFlow()

    private var stored: List<SpecialRecord> = emptyList()
    private var loadedNamespace: String? = null

    private fun ensureLoaded() {
        val namespace = LocalJsonStore.fullKey(KEY_SPECIAL)
        if (loadedNamespace == namespace) return
        stored = LocalJsonStore.readList(KEY_SPECIAL, object : TypeToken<List<SpecialRecord>>() {}.type)
        loadedNamespace = namespace
        publish()
    }

    private fun publish() {
        val babyId = BabyRepository.currentId()
        _snapshot.value = stored
            .filter { babyId.isBlank() || it.babyId == babyId || it.babyId.isBlank() }
            .sortedByDescending { it.date }
    }

    fun refresh() = ensureLoaded()

    fun list(type: SpecialType): List<SpecialRecord> {
        ensureLoaded()
        return _snapshot.value.filter { it.type == type }
    }

    fun find(id: String): SpecialRecord? {
        ensureLoaded()
        return _snapshot.value.firstOrNull { it.id == id }
    }

    /** Inserts an entry, or replaces the one with its id; a blank id gets a new one. */
    suspend fun save(record: SpecialRecord): Result<SpecialRecord> = SimulatedApiWriter.execute {
        ensureLoaded()
        val saved = if (record.id.isBlank()) record.copy(id = UUID.randomUUID().toString()) else record
        val next = if (stored.any { it.id == saved.id }) stored.map { if (it.id == saved.id) saved else it } else stored + saved
        LocalJsonStore.writeList(KEY_SPECIAL, next)
        stored = next
        publish()
        saved
    }

    suspend fun delete(id: String): Result<Unit> = SimulatedApiWriter.execute {
        ensureLoaded()
        val next = stored.filter { it.id != id }
        LocalJsonStore.writeList(KEY_SPECIAL, next)
        stored = next
        publish()
    }
}
