/*
 * One baby of the signed-in user (or the guest), with the birth date that ages are counted from.
 */
package com.gallevia.babyschedule.data.model

data class BabyProfile(
    val id: String,
    val nickname: String,
    val birthMillis: Long,
    val avatarPath: String = ""
)
