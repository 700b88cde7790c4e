/*
 * Lists the segments of the care-records screen, each with a label string and the RecordType it
 * stands for; VACCINE alone carries no type (null).
 */
package com.gallevia.babyschedule.ui.record

import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.model.RecordType

enum class CareSegment(val labelRes: Int, val type: RecordType?) {
    FEED(R.string.records_seg_feed, RecordType.FEED),
    SLEEP(R.string.records_seg_sleep, RecordType.SLEEP),
    DIAPER(R.string.records_seg_diaper, RecordType.DIAPER),
    TEMP(R.string.records_seg_temp, RecordType.TEMP),
    MEDICINE(R.string.records_seg_medicine, RecordType.MEDICINE),
    VACCINE(R.string.records_seg_vaccine, null)
}
