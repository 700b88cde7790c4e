package com.gallevia.babyschedule.data.remote

import android.content.ContentResolver
import android.net.Uri

object ImageUploader {
    fun readBytes(resolver: ContentResolver, uri: Uri): ByteArray? = TODO("issue 10")
    fun resolveMimeType(resolver: ContentResolver, uri: Uri): String = TODO("issue 10")
    fun resolveFileName(resolver: ContentResolver, uri: Uri): String = TODO("issue 10")
}
