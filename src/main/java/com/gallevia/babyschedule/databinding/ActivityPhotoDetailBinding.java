/*
 * Binds the views of the photo detail layout to final typed fields: the full-size image and its
 * frame, the caption editor, the tone selector, the metadata text and the action buttons. Callers
 * get a binding either through inflate, which builds the layout and then calls bind, or by passing
 * an existing root to bind. bind resolves each required id in a fixed order and throws for the
 * first missing one. The root view fills both getRoot and rootPhotoDetail, so it must be a
 * LinearLayout.
 */
package com.gallevia.babyschedule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevia.babyschedule.R;
import com.gallevia.babyschedule.ui.widget.SegmentedControlView;

public final class ActivityPhotoDetailBinding implements ViewBinding {
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final ImageView btnBack;

    @androidx.annotation.NonNull
    public final TextView btnDeletePhoto;

    @androidx.annotation.NonNull
    public final TextView btnPickAlbum;

    @androidx.annotation.NonNull
    public final TextView btnSaveCaption;

    @androidx.annotation.NonNull
    public final LinearLayout cardPhotoFrame;

    @androidx.annotation.NonNull
    public final EditText etPhotoCaption;

    @androidx.annotation.NonNull
    public final ImageView ivPhotoFull;

    /**
     * Same LinearLayout as the private rootView. No child id stands behind this field.
     */
    @androidx.annotation.NonNull
    public final LinearLayout rootPhotoDetail;

    @androidx.annotation.NonNull
    public final SegmentedControlView segmentPhotoTone;

    @androidx.annotation.NonNull
    public final TextView tvPhotoMeta;

    private ActivityPhotoDetailBinding(
            @androidx.annotation.NonNull LinearLayout rootView,
            @androidx.annotation.NonNull ImageView btnBack,
            @androidx.annotation.NonNull TextView btnDeletePhoto,
            @androidx.annotation.NonNull TextView btnPickAlbum,
            @androidx.annotation.NonNull TextView btnSaveCaption,
            @androidx.annotation.NonNull LinearLayout cardPhotoFrame,
            @androidx.annotation.NonNull EditText etPhotoCaption,
            @androidx.annotation.NonNull ImageView ivPhotoFull,
            @androidx.annotation.NonNull LinearLayout rootPhotoDetail,
            @androidx.annotation.NonNull SegmentedControlView segmentPhotoTone,
            @androidx.annotation.NonNull TextView tvPhotoMeta) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnDeletePhoto = btnDeletePhoto;
        this.btnPickAlbum = btnPickAlbum;
        this.btnSaveCaption = btnSaveCaption;
        this.cardPhotoFrame = cardPhotoFrame;
        this.etPhotoCaption = etPhotoCaption;
        this.ivPhotoFull = ivPhotoFull;
        this.rootPhotoDetail = rootPhotoDetail;
        this.segmentPhotoTone = segmentPhotoTone;
        this.tvPhotoMeta = tvPhotoMeta;
    }

    @Override
    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ActivityPhotoDetailBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // No parent: the root is inflated detached and without layout params from a parent.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ActivityPhotoDetailBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here. attachToParent then decides whether addView
        // is called, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.activity_photo_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ActivityPhotoDetailBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // Every lookup writes id first and breaks out on null, so the statement after the block
        // sees the id of the first absent view. Example: if btn_back, btn_delete_photo and
        // btn_pick_album are found but btn_save_caption is absent, the exception names
        // btn_save_caption and the later views are never searched.
        missingId: {
            id = R.id.btn_back;
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_delete_photo;
            TextView btnDeletePhoto = ViewBindings.findChildViewById(rootView, id);
            if (btnDeletePhoto == null) {
                break missingId;
            }

            id = R.id.btn_pick_album;
            TextView btnPickAlbum = ViewBindings.findChildViewById(rootView, id);
            if (btnPickAlbum == null) {
                break missingId;
            }

            id = R.id.btn_save_caption;
            TextView btnSaveCaption = ViewBindings.findChildViewById(rootView, id);
            if (btnSaveCaption == null) {
                break missingId;
            }

            id = R.id.card_photo_frame;
            LinearLayout cardPhotoFrame = ViewBindings.findChildViewById(rootView, id);
            if (cardPhotoFrame == null) {
                break missingId;
            }

            id = R.id.et_photo_caption;
            EditText etPhotoCaption = ViewBindings.findChildViewById(rootView, id);
            if (etPhotoCaption == null) {
                break missingId;
            }

            id = R.id.iv_photo_full;
            ImageView ivPhotoFull = ViewBindings.findChildViewById(rootView, id);
            if (ivPhotoFull == null) {
                break missingId;
            }

            // The root is taken by cast after seven lookups have already succeeded. A root that is
            // not a LinearLayout throws ClassCastException here.
            LinearLayout rootPhotoDetail = (LinearLayout) rootView;

            id = R.id.segment_photo_tone;
            SegmentedControlView segmentPhotoTone = ViewBindings.findChildViewById(rootView, id);
            if (segmentPhotoTone == null) {
                break missingId;
            }

            id = R.id.tv_photo_meta;
            TextView tvPhotoMeta = ViewBindings.findChildViewById(rootView, id);
            if (tvPhotoMeta == null) {
                break missingId;
            }

            // Passes the root twice, once as rootView and once as rootPhotoDetail, so both fields
            // refer to one view.
            return new ActivityPhotoDetailBinding(
                    (LinearLayout) rootView, btnBack, btnDeletePhoto, btnPickAlbum, btnSaveCaption,
                    cardPhotoFrame, etPhotoCaption, ivPhotoFull, rootPhotoDetail, segmentPhotoTone, tvPhotoMeta);
        }
        // Only reachable through break missingId. The resource name keeps the message readable
        // instead of printing the raw integer id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
