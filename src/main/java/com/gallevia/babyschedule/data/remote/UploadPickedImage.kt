/*
 * Reads the picked image's bytes and stops with a failure if they can't be read or are empty. When
 * logged out, it saves them under a local_media folder beside the MMKV root and returns that
 * file's URI. When logged in, it uploads them and returns the URL from the remote result.
 */
package com.gallevia.babyschedule.data.remote

import android.content.ContentResolver
import android.net.Uri
import com.tencent.mmkv.MMKV
import com.gallevia.babyschedule.util.UserPrefs
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

internal suspend fun uploadPickedImage(
    resolver: ContentResolver,
    uri: Uri,
    babyId: String?,
): Result<String> {
    val bytes = ImageUploader.readBytes(resolver, uri)
        ?: return Result.failure(IllegalStateException("读取图片失败，请重新选择"))
    if (bytes.isEmpty()) {
        return Result.failure(IllegalStateException("图片内容为空，请重新选择"))
    }
    val mimeType = ImageUploader.resolveMimeType(resolver, uri)
    val fileName = ImageUploader.resolveFileName(resolver, uri)
    // Without a login the image is kept on the device and its file URI is returned.
    if (!UserPrefs.isLoggedIn()) {
        // local_media sits in the parent of the MMKV root directory and is created on first use.
        val localMediaDir = File(File(MMKV.getRootDir()).parentFile, "local_media").apply {
            if (!exists()) {
                mkdirs()
            }
        }
        // Keeping only the last path segment holds the file inside localMediaDir, and the UUID
        // prefix stops two picks with the same name from overwriting each other.
        val storedName = File(fileName).name
        val outputFile = File(localMediaDir, "${UUID.randomUUID()}_$storedName")
        FileOutputStream(outputFile).use { stream ->
            stream.write(bytes)
        }
        return Result.success(Uri.fromFile(outputFile).toString())
    }
    // A null or blank babyId is passed on as null.
    val targetBabyId = babyId?.takeIf { it.isNotBlank() }
    return ChildRemoteDataSource.uploadImage(
        bytes = bytes,
        fileName = fileName,
        mimeType = mimeType,
        babyId = targetBabyId,
    ).map { it.url }
}
