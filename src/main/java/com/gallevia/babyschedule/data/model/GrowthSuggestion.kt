/*
 * Holds advice for one dimension over a month-age range.
 */
package com.gallevia.babyschedule.data.model

/**
 * 成长建议，按月龄区间匹配。
 */
data class GrowthSuggestion(
    val minAgeMonths: Int,
    val maxAgeMonths: Int,
    val dimension: String,
    val summary: String,
    val method: String,
    val caution: String = ""
) {
    /**
     * Both ends are inclusive: for 6..12, ages 6 and 12 match, but 13 does not.
     */
    fun matches(ageMonths: Int): Boolean = ageMonths in minAgeMonths..maxAgeMonths
}
