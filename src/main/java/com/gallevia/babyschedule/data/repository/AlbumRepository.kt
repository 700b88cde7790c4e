/*
 * Keeps the photos and albums of the signed-in user (or the guest) as two JSON lists in
 * MMKVStore under USER keys, in a StateFlow snapshot. allPhotos gives the current baby's photos,
 * newest first (all of them when there is no baby). A photo sits in at most one album: filing it
 * into one takes it out of the others, and deleting it takes it out of all. Loading and writing
 * follow RecordRepository.
 */
package com.gallevia.babyschedule.data.repository

import com.gallevia.babyschedule.data.model.PhotoAlbum
import com.gallevia.babyschedule.data.model.PhotoItem
import com.gallevia.babyschedule.data.remote.SimulatedApiWriter
import com.gallevia.babyschedule.data.source.LocalJsonStore
import com.google.gson.reflect.TypeToken
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object AlbumRepository {
    private const val KEY_PHOTOS = "album_photos"
    private const val KEY_ALBUMS = "album_albums"

    data class Snapshot(
        val photos: List<PhotoItem> = emptyList(),
        val albums: List<PhotoAlbum> = emptyList()
    )

    private val _snapshot = MutableStateFlow(Snapshot())
    val snapshot: StateFlow<Snapshot> = _snapshot.asStateFlow()

    /**
     * Holds the default-scope key from the last load, which includes the user id and the current
     * baby id; it is null until the first call, so the first access always reads storage.
     */
    private var loadedNamespace: String? = null

    private fun ensureLoaded() {
        // The data itself is read from the USER key, but this default BABY-scope key also changes
        // on a baby switch, so a sign-in, a sign-out or a switch all force a reload.
        val namespace = LocalJsonStore.fullKey(KEY_PHOTOS)
        if (loadedNamespace == namespace) return
        // Photos are sorted newest first only here; later writes keep that order by prepending new
        // photos rather than sorting again.
        _snapshot.value = Snapshot(
            photos = LocalJsonStore.readList<PhotoItem>(KEY_PHOTOS, object : TypeToken<List<PhotoItem>>() {}.type)
                .sortedByDescending { it.timestamp },
            albums = LocalJsonStore.readList(KEY_ALBUMS, object : TypeToken<List<PhotoAlbum>>() {}.type)
        )
        // The key is recorded only after the snapshot is replaced.
        loadedNamespace = namespace
    }

    fun refresh() = ensureLoaded()

    fun allPhotos(babyId: String = BabyRepository.currentId()): List<PhotoItem> {
        ensureLoaded()
        val all = _snapshot.value.photos
        // With current baby b1, photos tagged b1 or blank are kept and those tagged b2 are
        // dropped; with a blank id every photo is returned.
        return if (babyId.isBlank()) all else all.filter { it.babyId == babyId || it.babyId.isBlank() }
    }

    fun allAlbums(): List<PhotoAlbum> {
        ensureLoaded()
        return _snapshot.value.albums
    }

    suspend fun addPhoto(displayPath: String, babyId: String = BabyRepository.currentId()): Result<PhotoItem> =
        SimulatedApiWriter.execute {
            ensureLoaded()
            val photo = PhotoItem(UUID.randomUUID().toString(), babyId, displayPath, "", System.currentTimeMillis())
            // The whole list, holding every baby's photos, is saved. Putting the new photo first
            // keeps the newest-first order.
            savePhotos(listOf(photo) + _snapshot.value.photos)
            photo
        }

    suspend fun createAlbum(title: String): Result<PhotoAlbum> = SimulatedApiWriter.execute {
        ensureLoaded()
        // The title is stored trimmed, and the new album starts empty and goes to the end of the
        // list.
        val album = PhotoAlbum(UUID.randomUUID().toString(), title.trim())
        saveAlbums(_snapshot.value.albums + album)
        album
    }

    suspend fun updatePhotoCaption(id: String, text: String): Result<Unit> = SimulatedApiWriter.execute {
        ensureLoaded()
        // An unknown id leaves every photo as it was, but the list is still written back.
        savePhotos(_snapshot.value.photos.map { if (it.id == id) it.copy(caption = text) else it })
    }

    suspend fun assignPhotoToAlbum(photoId: String, albumId: String): Result<Unit> = SimulatedApiWriter.execute {
        ensureLoaded()
        // This check throws before anything is written, so an unknown album changes nothing. The
        // photo id itself is not checked against the photos.
        if (_snapshot.value.albums.none { it.id == albumId }) throw IllegalStateException("相册不存在")
        saveAlbums(_snapshot.value.albums.map { album ->
            val others = album.photoIds - photoId
            // For example, moving p from A [p, q] to B [r] gives A [q] and B [r, p]. Filing p into
            // the album it is already in moves it to the end of that album.
            album.copy(photoIds = if (album.id == albumId) others + photoId else others)
        })
    }

    suspend fun deletePhoto(id: String): Result<Unit> = SimulatedApiWriter.execute {
        ensureLoaded()
        // Photos are written before albums, and each save writes to storage on its own.
        savePhotos(_snapshot.value.photos.filter { it.id != id })
        saveAlbums(_snapshot.value.albums.map { it.copy(photoIds = it.photoIds - id) })
    }

    private fun savePhotos(photos: List<PhotoItem>) {
        // Storage is written before the snapshot, so observers only see lists that were saved.
        LocalJsonStore.writeList(KEY_PHOTOS, photos)
        _snapshot.value = _snapshot.value.copy(photos = photos)
    }

    private fun saveAlbums(albums: List<PhotoAlbum>) {
        LocalJsonStore.writeList(KEY_ALBUMS, albums)
        _snapshot.value = _snapshot.value.copy(albums = albums)
    }
}
