/*
 * One star change for a baby, with isEarn marking earn versus spend.
 */
package com.gallevia.babyschedule.data.model

data class StarLedgerEntry(
    val id: String,
    val babyId: String,
    val title: String,
    val deltaStars: Int,
    val isEarn: Boolean,
    val timestamp: Long,
    val note: String = ""
)
