/*
 * Calls the app's API. uploadImage posts an image as multipart form data to <base>/upload/image
 * and gives the URL the server answers with. The base is BuildConfig.API_BASE_URL, unless the
 * MMKVStore key api_base_url holds another one (e.g. a server on this machine for a run).
 */
package com.gallevia.babyschedule.data.remote

import com.gallevia.babyschedule.BuildConfig
import com.gallevia.babyschedule.data.source.LocalJsonStore
import com.gallevia.babyschedule.util.MMKVStore
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

object ChildRemoteDataSource {
    const val KEY_API_BASE_URL = "api_base_url"

    data class UploadedImage(val url: String)

    private val client by lazy { OkHttpClient() }

    private fun baseUrl(): String = MMKVStore.getString(KEY_API_BASE_URL).ifBlank { BuildConfig.API_BASE_URL }

    suspend fun uploadImage(bytes: ByteArray, fileName: String, mimeType: String, babyId: String?): Result<UploadedImage> =
        withContext(Dispatchers.IO) {
            runCatching {
                // The file part's header is built by hand: addFormDataPart refuses a Chinese file name.
                val disposition = Headers.Builder()
                    .addUnsafeNonAscii("Content-Disposition", "form-data; name=\"file\"; filename=\"$fileName\"")
                    .build()
                val form = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addPart(MultipartBody.Part.create(disposition, RequestBody.create(MediaType.parse(mimeType), bytes)))
                if (babyId != null) form.addFormDataPart("babyId", babyId)
                val request = Request.Builder()
                    .url(baseUrl().trimEnd('/') + "/upload/image")
                    .post(form.build())
                    .build()
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("上传失败（${response.code()}）")
                    val uploaded = LocalJsonStore.gson().fromJson(response.body()!!.string(), UploadedImage::class.java)
                    // Gson leaves url null when the answer has none.
                    if (uploaded?.url.isNullOrBlank()) throw IOException("上传失败：服务器未返回图片地址")
                    uploaded
                }
            }
        }
}
