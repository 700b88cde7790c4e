/*
 * A named album that photos are filed into by id.
 */
package com.gallevia.babyschedule.data.model

data class PhotoAlbum(
    val id: String,
    val title: String,
    val photoIds: List<String> = emptyList()
)
