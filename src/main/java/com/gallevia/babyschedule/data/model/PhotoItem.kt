/*
 * One photo of a baby: a local file URI or an uploaded URL, with its caption.
 */
package com.gallevia.babyschedule.data.model

data class PhotoItem(
    val id: String,
    val babyId: String,
    val displayPath: String,
    val caption: String = "",
    val timestamp: Long
)
