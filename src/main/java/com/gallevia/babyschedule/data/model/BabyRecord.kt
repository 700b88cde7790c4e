/*
 * One care record of a baby; its numbers are kept by metric name (see RecordType.metricLabels).
 */
package com.gallevia.babyschedule.data.model

data class BabyRecord(
    val id: String,
    val babyId: String,
    val type: RecordType,
    val category: RecordCategory,
    val timestamp: Long,
    val title: String = "",
    val content: String = "",
    val favorite: Boolean = false,
    val metrics: Map<String, Float> = emptyMap()
) {
    fun metric(name: String): Float? = metrics[name]

    companion object {
        const val METRIC_AMOUNT = "amount"
        const val METRIC_HOURS = "hours"
        const val METRIC_TEMP = "temp"
        const val METRIC_HEIGHT = "height"
        const val METRIC_WEIGHT = "weight"
    }
}
