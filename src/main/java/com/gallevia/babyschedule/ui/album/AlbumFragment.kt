/*
 * The album tab: a grid of the current baby's photos, an upload button and a button that creates
 * a named album. An upload picks an image, stores it through uploadPickedImage (on the device when
 * signed out, on the server when signed in) and adds the path it gives to AlbumRepository; a
 * failure shows its message. Tapping a photo opens PhotoDetailActivity. The grid is drawn again
 * from AlbumRepository each time its snapshot changes and each time the tab comes to the front.
 */
package com.gallevia.babyschedule.ui.album

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.model.PhotoItem
import com.gallevia.babyschedule.data.remote.uploadPickedImage
import com.gallevia.babyschedule.data.repository.AlbumRepository
import com.gallevia.babyschedule.data.repository.BabyRepository
import com.gallevia.babyschedule.ui.widget.FieldInputView
import com.gallevia.babyschedule.ui.widget.TabPageBg
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlbumFragment : Fragment() {

    private val adapter = PhotoAdapter()

    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        // A null uri means the picker was closed without a choice.
        if (uri == null) return@registerForActivityResult
        val resolver = requireContext().contentResolver
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) { uploadPickedImage(resolver, uri, BabyRepository.currentId()) }
                .mapCatching { path -> AlbumRepository.addPhoto(path).getOrThrow() }
                .onSuccess { toast(getString(R.string.album_upload_success)) }
                .onFailure { toast(it.message ?: getString(R.string.album_upload_failed)) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_album, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TabPageBg.bind(view, R.drawable.img_tab_bg_album, R.drawable.bg_tab_page_scrim_blue)

        val grid = view.findViewById<RecyclerView>(R.id.rv_content)
        grid.layoutManager = GridLayoutManager(requireContext(), 3)
        grid.adapter = adapter
        val empty = view.findViewById<View>(R.id.tv_empty)

        view.findViewById<View>(R.id.btn_upload).setOnClickListener { pickImage.launch("image/*") }
        view.findViewById<View>(R.id.btn_add_album).setOnClickListener { showAddAlbumDialog() }

        // allPhotos loads again after a sign-in, sign-out or baby switch, so each return to the
        // front shows the current user's and baby's photos.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                AlbumRepository.snapshot.collect {
                    val photos = AlbumRepository.allPhotos()
                    adapter.submit(photos)
                    empty.visibility = if (photos.isEmpty()) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /** Asks for a name and creates the album; a blank name closes the dialog without one. */
    private fun showAddAlbumDialog() {
        val nameField = FieldInputView(requireContext()).apply {
            setFieldLabel(getString(R.string.album_custom_name_hint))
        }
        val container = LinearLayout(requireContext()).apply {
            val pad = resources.getDimensionPixelSize(R.dimen.spacing_lg)
            setPadding(pad, pad / 2, pad, 0)
            addView(nameField, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.album_add_custom)
            .setView(container)
            .setPositiveButton(R.string.common_save) { _, _ ->
                val title = nameField.getFieldValue()
                if (title.isBlank()) return@setPositiveButton
                viewLifecycleOwner.lifecycleScope.launch {
                    AlbumRepository.createAlbum(title).onSuccess { toast("已新建相册「${it.title}」") }
                }
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    private fun toast(text: String) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
    }

    /** Holds a plain list that is replaced wholesale; a tap opens the photo's detail screen. */
    private inner class PhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<PhotoItem> = emptyList()

        fun submit(photos: List<PhotoItem>) {
            items = photos
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_photo_grid, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val photo = items[position]
            holder.itemView.findViewById<ImageView>(R.id.iv_photo).load(photo.displayPath)
            holder.itemView.setOnClickListener {
                startActivity(PhotoDetailActivity.createIntent(requireContext(), photo.id))
            }
        }
    }
}
