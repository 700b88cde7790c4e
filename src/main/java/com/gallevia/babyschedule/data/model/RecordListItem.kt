/*
 * A row of the date-grouped records list: a day's header with its record count, or a record.
 */
package com.gallevia.babyschedule.data.model

sealed class RecordListItem {
    data class DateHeader(val title: String, val dayKey: String, val count: Int) : RecordListItem()
    data class RecordRow(val record: BabyRecord, val text: String) : RecordListItem()
}
