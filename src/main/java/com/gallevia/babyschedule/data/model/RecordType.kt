/*
 * The kinds of care record, each with its label, icon, default category and the numbers it
 * carries (metric name to label): a feed's amount in ml, a sleep's length in hours, a
 * temperature in degrees, a growth record's height and weight.
 */
package com.gallevia.babyschedule.data.model

import com.gallevia.babyschedule.R

enum class RecordType(
    val labelRes: Int,
    val iconRes: Int,
    val defaultCategory: RecordCategory,
    val metricLabels: Map<String, Int> = emptyMap()
) {
    FEED(R.string.record_type_feed, R.drawable.ic_record_feed, RecordCategory.DIET, mapOf(BabyRecord.METRIC_AMOUNT to R.string.feed_field_amount)),
    SLEEP(R.string.record_type_sleep, R.drawable.ic_record_sleep, RecordCategory.SLEEP, mapOf(BabyRecord.METRIC_HOURS to R.string.sleep_type_duration)),
    DIAPER(R.string.record_type_diaper, R.drawable.ic_record_diaper, RecordCategory.LIFE),
    TEMP(R.string.record_type_temp, R.drawable.ic_record_temp, RecordCategory.MEDICINE, mapOf(BabyRecord.METRIC_TEMP to R.string.temp_field_value)),
    MEDICINE(R.string.record_type_medicine, R.drawable.ic_record_medicine, RecordCategory.MEDICINE),
    STOOL(R.string.record_type_stool, R.drawable.ic_record_stool, RecordCategory.LIFE),
    GROWTH(R.string.record_type_growth, R.drawable.ic_record_growth, RecordCategory.GROWTH, mapOf(BabyRecord.METRIC_HEIGHT to R.string.growth_field_height, BabyRecord.METRIC_WEIGHT to R.string.growth_field_weight)),
    DIARY(R.string.record_type_diary, R.drawable.ic_record_diary, RecordCategory.LIFE)
}
