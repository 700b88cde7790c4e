/*
 * Holds ratios, balances and goals keyed by JarKind name, plus the ledger; by default each kind
 * gets its defaultRatio, a zero balance and a 20000-cent goal.
 */
package com.gallevia.babyschedule.data.model

data class PiggyJarSnapshot(
    val ratios: Map<String, Int> = JarKind.values().associate { it.name to it.defaultRatio },
    val balancesCents: Map<String, Int> = JarKind.values().associate { it.name to 0 },
    val goalsCents: Map<String, Int> = JarKind.values().associate { it.name to 20000 },
    val ledger: List<JarLedgerItem> = emptyList()
)
