/*
 * One jar deposit or withdrawal in whole cents; the timestamp defaults to when the item is
 * created.
 */
package com.gallevia.babyschedule.data.model

data class JarLedgerItem(
    val id: String = "",
    val kindName: String = "",
    val amountCents: Int = 0,
    val isDeposit: Boolean = true,
    val note: String = "",
    val timestamp: Long = System.currentTimeMillis()
)
