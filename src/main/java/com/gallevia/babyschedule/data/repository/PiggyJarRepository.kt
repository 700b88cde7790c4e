/*
 * Keeps a piggy-jar snapshot of per-jar balances, ratios, goals and a ledger in a StateFlow and
 * saves it as JSON under a user-scoped key. Each write method runs inside
 * SimulatedApiWriter.execute and calls ensureLoaded first. It then builds a new snapshot with
 * copy, saves it, and only after that publishes it to the flow, so observers never see unsaved
 * state.
 */
package com.gallevia.babyschedule.data.repository

import com.gallevia.babyschedule.data.model.JarKind
import com.gallevia.babyschedule.data.model.JarLedgerItem
import com.gallevia.babyschedule.data.model.PiggyJarSnapshot
import com.gallevia.babyschedule.data.remote.SimulatedApiWriter
import com.gallevia.babyschedule.data.source.LocalJsonStore
import com.gallevia.babyschedule.util.MMKVStore
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object PiggyJarRepository {
    /**
     * Starts as an empty default snapshot until ensureLoaded replaces it.
     */
    private val _snapshot = MutableStateFlow(PiggyJarSnapshot())
    val snapshot: StateFlow<PiggyJarSnapshot> = _snapshot.asStateFlow()

    private const val KEY_SNAPSHOT = "piggy_jar_snapshot_v1"

    /**
     * Remembers the default-scope full key of the last load; a different key causes a reload.
     */
    private var loadedNs: String? = null

    fun ensureLoaded() {
        val fullKey = LocalJsonStore.fullKey(KEY_SNAPSHOT)
        if (loadedNs == fullKey) return
        // Reads with the USER scope, while the cache check above uses the default-scope key.
        val raw = MMKVStore.getString(LocalJsonStore.fullKey(KEY_SNAPSHOT, LocalJsonStore.Scope.USER))
        // Missing, unparsable or null-parsed data all fall back to a fresh default snapshot
        // instead of failing.
        val loaded = if (raw.isEmpty()) {
            PiggyJarSnapshot()
        } else {
            try {
                LocalJsonStore.gson().fromJson(raw, PiggyJarSnapshot::class.java) ?: PiggyJarSnapshot()
            } catch (_: Exception) {
                PiggyJarSnapshot()
            }
        }
        _snapshot.value = loaded
        loadedNs = fullKey
    }

    suspend fun depositAndSplit(totalYuan: Float, note: String): Result<PiggyJarSnapshot> = SimulatedApiWriter.execute {
        ensureLoaded()
        // Yuan to cents, rounded to the nearest cent, with a floor of 100 cents: 0.5 or a negative
        // amount becomes 100.
        val total = Math.round(totalYuan * 100).coerceAtLeast(100)
        val s = _snapshot.value
        val balances = s.balancesCents.toMutableMap()
        val ledgerMore = mutableListOf<JarLedgerItem>()
        var allocated = 0
        val kinds = JarKind.values()
        kinds.forEachIndexed { index, kind ->
            val ratio = s.ratios[kind.name] ?: kind.defaultRatio
            // the last jar takes the remainder so the parts add up to the total
            val part = if (index == kinds.lastIndex) {
                (total - allocated).coerceAtLeast(0)
            } else {
                // Integer division truncates, so a ratio of 33 on 1000 cents gives 330. Any cents
                // lost this way go to the last jar.
                ratio * total / 100
            }
            allocated += part
            balances[kind.name] = (balances[kind.name] ?: 0) + part
            // Zero-cent parts change no balance and add no ledger row.
            if (part > 0) {
                ledgerMore.add(
                    JarLedgerItem(
                        id = UUID.randomUUID().toString(),
                        kindName = kind.label,
                        amountCents = part,
                        isDeposit = true,
                        note = note.ifBlank { "入账自动分流" }
                    )
                )
            }
        }
        val next = s.copy(
            balancesCents = balances,
            ledger = (ledgerMore + s.ledger).take(50)
        )
        MMKVStore.putString(
            LocalJsonStore.fullKey(KEY_SNAPSHOT, LocalJsonStore.Scope.USER),
            LocalJsonStore.gson().toJson(next)
        )
        _snapshot.value = next
        next
    }

    suspend fun withdrawFromJar(kind: JarKind, yuan: Float, note: String): Result<PiggyJarSnapshot> = SimulatedApiWriter.execute {
        ensureLoaded()
        // Any amount below one cent becomes a withdrawal of 1 cent.
        val amt = Math.round(yuan * 100).coerceAtLeast(1)
        val s = _snapshot.value
        val cur = s.balancesCents[kind.name] ?: 0
        // Throws before anything is written, so the stored and published snapshots stay unchanged.
        if (amt > cur) error("${kind.label} 当前余额不足")
        val balances = s.balancesCents.toMutableMap().also { it[kind.name] = cur - amt }
        val next = s.copy(
            balancesCents = balances,
            ledger = (
                listOf(
                    JarLedgerItem(
                        id = UUID.randomUUID().toString(),
                        kindName = kind.label,
                        amountCents = amt,
                        isDeposit = false,
                        note = note.ifBlank { "零花提取" }
                    )
                ) + s.ledger
                ).take(50)
        )
        MMKVStore.putString(
            LocalJsonStore.fullKey(KEY_SNAPSHOT, LocalJsonStore.Scope.USER),
            LocalJsonStore.gson().toJson(next)
        )
        _snapshot.value = next
        next
    }

    suspend fun updateRatios(ratios: Map<String, Int>): Result<PiggyJarSnapshot> = SimulatedApiWriter.execute {
        ensureLoaded()
        // Replaces the whole ratio map without checking that it sums to 100. Kinds left out fall
        // back to their default during deposits.
        val s = _snapshot.value.copy(ratios = ratios)
        MMKVStore.putString(
            LocalJsonStore.fullKey(KEY_SNAPSHOT, LocalJsonStore.Scope.USER),
            LocalJsonStore.gson().toJson(s)
        )
        _snapshot.value = s
        s
    }

    suspend fun updateGoal(kind: JarKind, goalYuan: Float): Result<PiggyJarSnapshot> = SimulatedApiWriter.execute {
        ensureLoaded()
        val s = _snapshot.value
        val goals = s.goalsCents.toMutableMap()
        // Goals have a floor of 1000 cents, so a goal of 5 yuan is stored as 1000.
        goals[kind.name] = Math.round(goalYuan * 100).coerceAtLeast(1000)
        val next = s.copy(goalsCents = goals)
        MMKVStore.putString(
            LocalJsonStore.fullKey(KEY_SNAPSHOT, LocalJsonStore.Scope.USER),
            LocalJsonStore.gson().toJson(next)
        )
        _snapshot.value = next
        next
    }
}
