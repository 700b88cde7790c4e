package com.gallevia.babyschedule.data.model

/**
 * 心愿项。
 * lastRedeemedMillis：上次兑换时间戳（毫秒）。
 */
data class HabitWish(
    val id: String,
    val babyId: String,
    val title: String,
    val costStars: Int,
    val redeemedCount: Int = 0,
    val lastRedeemedMillis: Long = 0L
)
