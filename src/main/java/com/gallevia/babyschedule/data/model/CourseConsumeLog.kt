/*
 * Records one consumption entry with its timestamp and a free-text note.
 */
package com.gallevia.babyschedule.data.model

data class CourseConsumeLog(
    val id: String,
    val timestamp: Long,
    val note: String
)
