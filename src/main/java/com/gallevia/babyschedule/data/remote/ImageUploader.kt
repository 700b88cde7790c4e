/*
 * Reads what a picked image URI points to: its bytes, its MIME type and a file name for it.
 */
package com.gallevia.babyschedule.data.remote

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap

object ImageUploader {
    private const val DEFAULT_MIME_TYPE = "image/jpeg"
    private const val DEFAULT_FILE_NAME = "image.jpg"

    /** The bytes behind the URI, or null when it can't be opened or read. */
    fun readBytes(resolver: ContentResolver, uri: Uri): ByteArray? =
        runCatching { resolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()

    /** The resolver's type, else the one the file extension names, else image/jpeg. */
    fun resolveMimeType(resolver: ContentResolver, uri: Uri): String {
        resolver.getType(uri)?.let { return it }
        val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString()).lowercase()
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: DEFAULT_MIME_TYPE
    }

    /** The provider's display name for a content URI, else the last path segment, else image.jpg. */
    fun resolveFileName(resolver: ContentResolver, uri: Uri): String {
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    cursor.getString(0)?.takeIf { it.isNotBlank() }?.let { return it }
                }
            }
        }
        return uri.lastPathSegment?.takeIf { it.isNotBlank() } ?: DEFAULT_FILE_NAME
    }
}
