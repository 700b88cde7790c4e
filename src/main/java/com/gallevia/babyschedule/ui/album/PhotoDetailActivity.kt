/*
 * Shows one album photo full screen and lets the user preview a colour tone, edit its caption,
 * file it into an album or delete it. onCreate looks the photo up in AlbumRepository by the id
 * passed through createIntent and closes at once if no photo matches. Each action runs its
 * repository call in lifecycleScope, then gives feedback or refreshes the meta line. renderMeta
 * works out the album label from the repository's album list each time it runs, not from the photo
 * object.
 */
package com.gallevia.babyschedule.ui.album

import android.content.Context
import android.content.Intent
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import coil.load
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.model.PhotoItem
import com.gallevia.babyschedule.data.repository.AlbumRepository
import com.gallevia.babyschedule.ui.widget.SegmentedControlView
import com.gallevia.babyschedule.util.DateUtils
import com.gallevia.babyschedule.util.SystemBars
import kotlinx.coroutines.launch

class PhotoDetailActivity : AppCompatActivity() {

    private var currentPhoto: PhotoItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is turned on before super.onCreate, and the insets are applied to the root
        // only after setContentView has created it.
        SystemBars.enableEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_detail)
        SystemBars.applySystemBarInsets(findViewById<View>(R.id.root_photo_detail), true, true)

        // A missing extra becomes an empty string, so the lookup below decides whether the screen
        // stays open.
        val photoId = intent.getStringExtra(EXTRA_PHOTO_ID).orEmpty()
        val target = AlbumRepository.allPhotos().firstOrNull { it.id == photoId }
        if (target == null) {
            finish()
            return
        }
        currentPhoto = target

        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }

        val ivPhoto = findViewById<ImageView>(R.id.iv_photo_full)
        val card = findViewById<View>(R.id.card_photo_frame)
        val meta = findViewById<TextView>(R.id.tv_photo_meta)
        val etCaption = findViewById<EditText>(R.id.et_photo_caption)

        // A blank path skips the load, so the image view keeps what the layout gives it.
        if (target.displayPath.isNotBlank()) {
            ivPhoto.load(target.displayPath) { crossfade(true) }
        }
        etCaption.setText(target.caption)
        renderMeta(meta, target)

        // 滤镜分段：原图 / 暖调 / 胶片
        val segment = findViewById<SegmentedControlView>(R.id.segment_photo_tone)
        segment.setup(listOf("原图直出", "暖调手账", "胶片复古"))
        // The listener is registered after this call, so the initial selection never reaches it.
        segment.selectSegment(0, false)
        segment.setOnSegmentSelected { index ->
            when (index) {
                0 -> { ivPhoto.clearColorFilter(); card.setBackgroundResource(R.drawable.bg_card) }
                1 -> {
                    // Scales the red, green and blue channels separately, so a pixel of (200, 200,
                    // 200) becomes about (212, 202, 180).
                    val matrix = ColorMatrix().apply { setScale(1.06f, 1.01f, 0.90f, 1f) }
                    ivPhoto.colorFilter = ColorMatrixColorFilter(matrix)
                    card.setBackgroundResource(R.drawable.bg_tag_brand_tint)
                }
                else -> {
                    // A saturation of 0.55 moves colours part of the way towards grey, which gives
                    // the faded film look.
                    val matrix = ColorMatrix().apply { setSaturation(0.55f) }
                    ivPhoto.colorFilter = ColorMatrixColorFilter(matrix)
                    card.setBackgroundResource(R.drawable.bg_card)
                }
            }
        }

        findViewById<View>(R.id.btn_save_caption).setOnClickListener {
            // The caption is read on the main thread when the button is clicked, before the
            // coroutine starts.
            val text = etCaption.text?.toString().orEmpty()
            lifecycleScope.launch {
                AlbumRepository.updatePhotoCaption(target.id, text)
                Toast.makeText(this@PhotoDetailActivity, "已保存照片配文", Toast.LENGTH_SHORT).show()
            }
        }

        findViewById<View>(R.id.btn_pick_album).setOnClickListener {
            val albums = AlbumRepository.allAlbums()
            if (albums.isEmpty()) {
                Toast.makeText(this, "暂无分类相册，请在相册页新建", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The names keep the order of albums, so the dialog's which index picks the matching
            // album.
            val names = albums.map { it.title }.toTypedArray()
            MaterialAlertDialogBuilder(this)
                .setTitle("选择归属相册")
                .setItems(names) { _, which ->
                    val chosen = albums[which]
                    lifecycleScope.launch {
                        AlbumRepository.assignPhotoToAlbum(target.id, chosen.id)
                        // The meta line is built again after the assignment finishes, because the
                        // album label comes from the repository's album list.
                        renderMeta(meta, target)
                        Toast.makeText(this@PhotoDetailActivity, "已归入「${chosen.title}」", Toast.LENGTH_SHORT).show()
                    }
                }
                .show()
        }

        findViewById<View>(R.id.btn_delete_photo).setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.common_delete)
                .setMessage("确认移除这张照片吗？")
                .setPositiveButton(R.string.common_confirm) { _, _ ->
                    lifecycleScope.launch {
                        // The screen closes only after the delete call returns.
                        AlbumRepository.deletePhoto(target.id)
                        finish()
                    }
                }
                .setNegativeButton(R.string.common_cancel, null)
                .show()
        }
    }

    /**
     * The first album whose photoIds contains this photo's id gives the label. If several albums
     * hold the photo, the one listed first wins, and the label falls back to 未归类 when none does.
     */
    private fun renderMeta(view: TextView, photo: PhotoItem) {
        val albumName = AlbumRepository.allAlbums()
            .firstOrNull { photo.id in it.photoIds }
            ?.title ?: "未归类"
        view.text = "拍摄时间：${DateUtils.dateTimeText(photo.timestamp)}  ·  相册：$albumName"
    }

    companion object {
        private const val EXTRA_PHOTO_ID = "extra_photo_id"

        /**
         * The extra key is private, so building the intent here is the only way callers can pass
         * the photo id.
         */
        fun createIntent(context: Context, photoId: String): Intent =
            Intent(context, PhotoDetailActivity::class.java).putExtra(EXTRA_PHOTO_ID, photoId)
    }
}
