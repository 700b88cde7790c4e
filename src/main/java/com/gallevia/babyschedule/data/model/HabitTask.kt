/*
 * Describes a baby's habit task with its star reward, daily limit and category.
 */
package com.gallevia.babyschedule.data.model

data class HabitTask(
    val id: String,
    val babyId: String,
    val title: String,
    val starsPerCheck: Int,
    val dailyLimit: Int,
    val category: String,
    val isPreset: Boolean = false
)
