/*
 * Tracks a baby's prepaid course sessions, unit price, expiry and consumption logs.
 */
package com.gallevia.babyschedule.data.model

data class CoursePack(
    val id: String,
    val babyId: String,
    val courseName: String,
    val totalSessions: Int,
    val usedSessions: Int,
    val singlePrice: Float,
    val expireMillis: Long,
    val logs: List<CourseConsumeLog> = emptyList()
) {
    /**
     * Clamped at zero, so 10 total with 12 used gives 0, not -2.
     */
    val remainingSessions: Int
        get() = (totalSessions - usedSessions).coerceAtLeast(0)
}
