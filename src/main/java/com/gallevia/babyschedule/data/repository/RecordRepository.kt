/*
 * Keeps the care records of the signed-in user (or the guest) as JSON in MMKVStore under a USER
 * key and publishes the current baby's, newest first, through records. Every call first runs
 * ensureLoaded, which reads the list again when the default-scope key changes (another user or
 * baby). Writes run inside SimulatedApiWriter.execute, save the whole list, then publish it. As
 * in HabitBankRepository, a blank baby id shows every record, and records with a blank baby id
 * show for every baby.
 */
package com.gallevia.babyschedule.data.repository

import com.gallevia.babyschedule.data.model.BabyRecord
import com.gallevia.babyschedule.data.model.RecordCategory
import com.gallevia.babyschedule.data.remote.SimulatedApiWriter
import com.gallevia.babyschedule.data.source.LocalJsonStore
import com.google.gson.reflect.TypeToken
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object RecordRepository {
    private const val KEY_RECORDS = "baby_records"

    private val _records = MutableStateFlow<List<BabyRecord>>(emptyList())
    val records: StateFlow<List<BabyRecord>> = _records.asStateFlow()

    /** Every stored record of the user, for all babies. */
    private var stored: List<BabyRecord> = emptyList()
    private var loadedNamespace: String? = null

    private fun ensureLoaded() {
        val namespace = LocalJsonStore.fullKey(KEY_RECORDS)
        if (loadedNamespace == namespace) return
        stored = LocalJsonStore.readList(KEY_RECORDS, object : TypeToken<List<BabyRecord>>() {}.type)
        loadedNamespace = namespace
        publish()
    }

    private fun publish() {
        val babyId = BabyRepository.currentId()
        _records.value = stored
            .filter { babyId.isBlank() || it.babyId == babyId || it.babyId.isBlank() }
            .sortedByDescending { it.timestamp }
    }

    fun refresh() = ensureLoaded()

    fun find(id: String): BabyRecord? {
        ensureLoaded()
        return _records.value.firstOrNull { it.id == id }
    }

    /**
     * The current baby's records whose title or content holds the keyword (a blank keyword
     * matches all), in the given category (ALL matches every category), newest first.
     */
    fun search(keyword: String, category: RecordCategory): List<BabyRecord> {
        ensureLoaded()
        val word = keyword.trim()
        return _records.value.filter { record ->
            (category == RecordCategory.ALL || record.category == category) &&
                (word.isEmpty() || record.title.contains(word, true) || record.content.contains(word, true))
        }
    }

    /** Inserts a record, or replaces the one with its id; a blank id gets a new one. */
    suspend fun save(record: BabyRecord): Result<BabyRecord> = write {
        val saved = if (record.id.isBlank()) record.copy(id = UUID.randomUUID().toString()) else record
        val exists = stored.any { it.id == saved.id }
        saved to if (exists) stored.map { if (it.id == saved.id) saved else it } else stored + saved
    }

    suspend fun toggleFavorite(record: BabyRecord): Result<Unit> = write {
        if (stored.none { it.id == record.id }) throw IllegalStateException("记录不存在")
        Unit to stored.map { if (it.id == record.id) it.copy(favorite = !it.favorite) else it }
    }

    suspend fun delete(id: String): Result<Unit> = write {
        Unit to stored.filter { it.id != id }
    }

    /** Runs one change: the block returns its value and the new list, which is saved, then shown. */
    private suspend fun <T> write(change: () -> Pair<T, List<BabyRecord>>): Result<T> = SimulatedApiWriter.execute {
        ensureLoaded()
        val (value, next) = change()
        LocalJsonStore.writeList(KEY_RECORDS, next)
        stored = next
        publish()
        value
    }
}
