/*
 * One entry of a special ledger. A SCORE entry uses examName, subject, score and fullScore; a
 * PIGGY entry amount, isIncome and category; a PREPAID entry projectName, totalAmount and
 * usedAmount. All of them have a date and a note.
 */
package com.gallevia.babyschedule.data.model

data class SpecialRecord(
    val id: String,
    val babyId: String,
    val type: SpecialType,
    val date: Long,
    val examName: String = "",
    val subject: String = "",
    val score: Float = 0f,
    val fullScore: Float = 100f,
    val amount: Float = 0f,
    val isIncome: Boolean = true,
    val category: String = "",
    val projectName: String = "",
    val totalAmount: Float = 0f,
    val usedAmount: Float = 0f,
    val note: String = ""
)
