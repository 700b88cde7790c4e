/*
 * Sums a list of special-ledger entries: the average score rate (score over full score, entries
 * with no full score left out), the best score and the count; pocket-money income, expense and
 * balance; prepaid total, used and remaining amounts.
 */
package com.gallevia.babyschedule.data.repository

import com.gallevia.babyschedule.data.model.SpecialRecord

object SpecialStats {
    data class ScoreStats(val averageRate: Float, val maxScore: Float, val count: Int)
    data class PiggyStats(val income: Float, val expense: Float, val balance: Float)
    data class PrepaidStats(val total: Float, val used: Float, val remaining: Float)

    fun score(list: List<SpecialRecord>): ScoreStats {
        val rates = list.filter { it.fullScore > 0f }.map { it.score / it.fullScore }
        return ScoreStats(
            averageRate = if (rates.isEmpty()) 0f else rates.sum() / rates.size,
            maxScore = list.maxOfOrNull { it.score } ?: 0f,
            count = list.size
        )
    }

    fun piggy(list: List<SpecialRecord>): PiggyStats {
        val income = list.filter { it.isIncome }.sumOf { it.amount.toDouble() }.toFloat()
        val expense = list.filter { !it.isIncome }.sumOf { it.amount.toDouble() }.toFloat()
        return PiggyStats(income, expense, income - expense)
    }

    fun prepaid(list: List<SpecialRecord>): PrepaidStats {
        val total = list.sumOf { it.totalAmount.toDouble() }.toFloat()
        val used = list.sumOf { it.usedAmount.toDouble() }.toFloat()
        return PrepaidStats(total, used, total - used)
    }
}
