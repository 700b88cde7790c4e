package com.gallevia.babyschedule.data.remote

object ChildRemoteDataSource {
    data class UploadedImage(val url: String)

    suspend fun uploadImage(bytes: ByteArray, fileName: String, mimeType: String, babyId: String?): Result<UploadedImage> =
        TODO("issue 10")
}
