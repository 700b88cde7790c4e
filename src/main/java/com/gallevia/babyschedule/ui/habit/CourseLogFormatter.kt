/*
 * Formats a consume log as one bullet line: the timestamp as date-time text, a full-width colon,
 * then the note.
 */
package com.gallevia.babyschedule.ui.habit

import com.gallevia.babyschedule.data.model.CourseConsumeLog
import com.gallevia.babyschedule.util.DateUtils

internal object CourseLogFormatter : (CourseConsumeLog) -> CharSequence {
    override fun invoke(log: CourseConsumeLog): CharSequence =
        "• ${DateUtils.dateTimeText(log.timestamp)}：${log.note}"
}
