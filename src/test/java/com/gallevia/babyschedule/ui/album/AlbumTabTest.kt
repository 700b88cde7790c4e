/*
 * The album tab hosted in a bare test activity: picking images (through the activity result the
 * picker would give), the local and the uploaded storage, album creation, and the photo detail
 * screen's caption, album, tone and delete actions.
 */
package com.gallevia.babyschedule.ui.album

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.remote.ChildRemoteDataSource
import com.gallevia.babyschedule.data.remote.ImageUploader
import com.gallevia.babyschedule.data.repository.AlbumRepository
import com.gallevia.babyschedule.forgetLoadedData
import com.gallevia.babyschedule.ui.widget.SegmentedControlView
import com.gallevia.babyschedule.util.MMKVStore
import com.gallevia.babyschedule.util.UserPrefs
import com.gallevia.babyschedule.waitUntil
import com.tencent.mmkv.MMKV
import java.io.ByteArrayInputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import uploadserver.UploadServer

/**
 * Hosts AlbumFragment directly in android.R.id.content.
 */
class AlbumHostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // commitNow adds the fragment synchronously, so its views exist by the time setup()
        // returns.
        supportFragmentManager.beginTransaction().add(android.R.id.content, AlbumFragment()).commitNow()
    }
}

/** Names every content://test.picker URI a.png and types it image/webp; tests register the bytes. */
class PickerProvider : ContentProvider() {
    override fun onCreate() = true
    /**
     * Gives the same type for every URI, whatever it points to.
     */
    override fun getType(uri: Uri) = "image/webp"
    /**
     * Ignores the projection and selection and always returns one row holding only DISPLAY_NAME,
     * so every URI of this provider reports the name a.png.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf("a.png")) }
    /**
     * The provider supports no writes: insert gives null, and delete and update report zero rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class AlbumTabTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        forgetLoadedData()
        Robolectric.setupContentProvider(PickerProvider::class.java, "test.picker")
    }

    private fun cacheFile(name: String, bytes: ByteArray) = File(app.cacheDir, name).apply { writeBytes(bytes) }

    /** Taps the upload button and answers the picker's request with the given URI. */
    private fun pick(activity: Activity, uri: Uri) {
        // Taps upload, checks that the request is ACTION_GET_CONTENT, then answers it with
        // RESULT_OK and the URI as data, as the picker would.
        activity.findViewById<TextView>(R.id.btn_upload).performClick()
        // Taking the request off the queue means each call answers its own tap.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    private fun grid(activity: Activity) = activity.findViewById<RecyclerView>(R.id.rv_content)

    /**
     * The cast throws if the latest dialog is not an AlertDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun signedOutPhotosStayLocalAndTheDetailScreenFilesCaptionsTonesAndDeletes() {
        val tab = Robolectric.buildActivity(AlbumHostActivity::class.java).setup().get()
        // A provider's file descriptor can't be closed under Robolectric on this JDK, so the
        // content URI's bytes are registered with the resolver instead.
        val picked = Uri.parse("content://test.picker/42")
        // The registered stream gives the bytes 1, 2, 3, while the name and type still come from
        // PickerProvider.
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        pick(tab, picked)
        // The copy finishes off the main thread, so the test polls until the photo is stored
        // before picking the next one.
        waitUntil { AlbumRepository.allPhotos().size == 1 }
        pick(tab, Uri.fromFile(cacheFile("b.jpg", byteArrayOf(4, 5))))
        // Waiting on both the repository and the grid makes sure the UI has caught up with storage
        // before the toast is read.
        waitUntil { AlbumRepository.allPhotos().size == 2 && grid(tab).childCount == 2 }
        assertEquals("已添加照片", ShadowToast.getTextOfLatestToast())

        // local_media sits next to MMKV's root dir, under the same parent.
        val localMedia = File(File(MMKV.getRootDir()).parentFile, "local_media")
        // displayPath is a file URI here, so its path gives the stored file.
        val stored = AlbumRepository.allPhotos().map { File(Uri.parse(it.displayPath).path!!) }
        assertEquals(listOf(localMedia, localMedia), stored.map { it.parentFile })
        // Newest first: index 0 is b.jpg, picked second. Each stored name ends with _ plus the
        // picked name, and for the content pick that name is a.png, taken from the provider.
        assertTrue(stored[0].name.endsWith("_b.jpg") && stored[1].name.endsWith("_a.png"))
        // The stored files hold exactly the picked bytes, in the same newest-first order.
        assertEquals(listOf(listOf<Byte>(4, 5), listOf<Byte>(1, 2, 3)), stored.map { it.readBytes().toList() })

        // Creates the albums 出游 and 生日 in that order through the add dialog, waiting until each
        // one is stored.
        for (name in listOf("出游", "生日")) {
            tab.findViewById<TextView>(R.id.btn_add_album).performClick()
            latestDialog().findViewById<EditText>(R.id.et_field)!!.setText(name)
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            waitUntil { AlbumRepository.allAlbums().any { it.title == name } }
        }

        // The grid shows the newest first; its first cell opens that photo.
        val photo = AlbumRepository.allPhotos().first()
        grid(tab).getChildAt(0).performClick()
        // The detail screen is built from the intent the cell click started.
        val detail = Robolectric.buildActivity(PhotoDetailActivity::class.java, shadowOf(tab).nextStartedActivity).setup().get()
        val meta = detail.findViewById<TextView>(R.id.tv_photo_meta)
        // A photo in no album is shown as 未归类.
        assertTrue(meta.text.endsWith("相册：未归类"))

        detail.findViewById<TextView>(R.id.btn_pick_album).performClick()
        // List position 1 must be 生日, the second album created; the meta text then updates to show
        // it.
        latestDialog().listView.performItemClick(null, 1, 1L)
        waitUntil { meta.text.endsWith("相册：生日") }

        detail.findViewById<EditText>(R.id.et_photo_caption).setText("第一次去公园")
        detail.findViewById<TextView>(R.id.btn_save_caption).performClick()
        // The caption is checked in the repository by photo id, not only on screen.
        waitUntil { AlbumRepository.allPhotos().first { it.id == photo.id }.caption == "第一次去公园" }

        val tone = detail.findViewById<SegmentedControlView>(R.id.segment_photo_tone)
        val image = detail.findViewById<ImageView>(R.id.iv_photo_full)
        // The third tone segment sets a color filter on the image, and the first clears it again.
        tone.getChildAt(2).performClick()
        assertNotNull(image.colorFilter)
        tone.getChildAt(0).performClick()
        assertNull(image.colorFilter)

        detail.findViewById<TextView>(R.id.btn_delete_photo).performClick()
        // Confirming the delete must close the detail screen, shrink the grid to one cell, and
        // drop the photo's id from every album's photoIds.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { detail.isFinishing && grid(tab).childCount == 1 }
        assertTrue(AlbumRepository.allPhotos().none { it.id == photo.id })
        assertTrue(AlbumRepository.allAlbums().none { photo.id in it.photoIds })
    }

    @Test
    fun signedInPhotoGoesThroughTheUploadEndpoint() {
        UserPrefs.signIn("u1", "13800000000")
        // Port 0 lets the system choose a free port; the server stores uploads under
        // cache/uploads.
        val server = UploadServer.start(InetSocketAddress("127.0.0.1", 0), File(app.cacheDir, "uploads"))
        try {
            // The API base URL is pointed at the local server before the pick, so the signed-in
            // upload goes there.
            MMKVStore.putString(ChildRemoteDataSource.KEY_API_BASE_URL, "http://127.0.0.1:${server.address.port}/")
            val tab = Robolectric.buildActivity(AlbumHostActivity::class.java).setup().get()
            // A non-ASCII file name, which must still give a URL ending in .png.
            pick(tab, Uri.fromFile(cacheFile("宝宝.png", byteArrayOf(7, 8, 9))))
            waitUntil { AlbumRepository.allPhotos().size == 1 && grid(tab).childCount == 1 }
            val url = AlbumRepository.allPhotos().single().displayPath
            // When signed in, displayPath is the server's /files/ URL rather than a local path.
            // url is the assert message, so a failure shows it.
            assertTrue(url, url.startsWith("http://127.0.0.1:${server.address.port}/files/") && url.endsWith(".png"))
            // Fetching that URL must return the bytes that were picked.
            assertEquals(listOf<Byte>(7, 8, 9), URL(url).readBytes().toList())
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0)
        }
    }

    @Test
    fun emptyOrUnreadablePicksShowTheirErrorAndAddNothing() {
        val tab = Robolectric.buildActivity(AlbumHostActivity::class.java).setup().get()
        // A zero-byte file must give the empty-content toast.
        pick(tab, Uri.fromFile(cacheFile("empty.jpg", ByteArray(0))))
        waitUntil { ShadowToast.getTextOfLatestToast() == "图片内容为空，请重新选择" }
        // missing.jpg is never written, so reading it fails and gives the read-error toast.
        pick(tab, Uri.fromFile(File(app.cacheDir, "missing.jpg")))
        waitUntil { ShadowToast.getTextOfLatestToast() == "读取图片失败，请重新选择" }
        // Neither bad pick may add a photo.
        assertTrue(AlbumRepository.allPhotos().isEmpty())
    }

    @Test
    fun typeAndNameComeFromTheProviderThenThePathThenDefaults() {
        val resolver = app.contentResolver
        val content = Uri.parse("content://test.picker/42")
        // For a content URI, both the type and the name come from the provider: image/webp and
        // a.png.
        assertEquals("image/webp" to "a.png", ImageUploader.resolveMimeType(resolver, content) to ImageUploader.resolveFileName(resolver, content))
        val file = Uri.fromFile(File("/x/b.png"))
        // For a file URI with no provider, the type comes from the .png extension and the name
        // from the last path segment.
        assertEquals("image/png" to "b.png", ImageUploader.resolveMimeType(resolver, file) to ImageUploader.resolveFileName(resolver, file))
        val bare = Uri.parse("file:///")
        assertEquals("image/jpeg" to "image.jpg", ImageUploader.resolveMimeType(resolver, bare) to ImageUploader.resolveFileName(resolver, bare))
    }
}
