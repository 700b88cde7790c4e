/*
 * Binds the fragment_records layout's twelve required views to typed final fields. inflate creates
 * the tree, optionally adds it to the given parent, then calls bind. bind finds each id under the
 * root in declaration order, wraps the tab_page_bg view in a ViewTabPageBgBinding, and only then
 * constructs the instance. The first id not found stops the process with a NullPointerException
 * that names it, and the root must be a FrameLayout.
 */
package com.gallevia.babyschedule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevia.babyschedule.R;
import com.gallevia.babyschedule.ui.widget.LabeledFabView;
import com.gallevia.babyschedule.ui.widget.SegmentedControlView;

/**
 * Fields are assigned once in the private constructor, which bind calls only after every lookup
 * succeeds, so none is null in a live instance.
 */
public final class FragmentRecordsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout cardCareCompare;

  @NonNull
  public final LabeledFabView fabAdd;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final LinearLayout llFilterBar;

  @NonNull
  public final RecyclerView rvRecords;

  @NonNull
  public final SegmentedControlView segmentCare;

  /**
   * Holds the nested binding for the view at tab_page_bg, not the view itself.
   */
  @NonNull
  public final ViewTabPageBgBinding tabPageBg;

  @NonNull
  public final TextView tvCareCompare;

  @NonNull
  public final TextView tvClearFilter;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvFilterBar;

  private FragmentRecordsBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout cardCareCompare, @NonNull LabeledFabView fabAdd,
      @NonNull ImageView ivSearch, @NonNull LinearLayout llEmpty, @NonNull LinearLayout llFilterBar,
      @NonNull RecyclerView rvRecords, @NonNull SegmentedControlView segmentCare,
      @NonNull ViewTabPageBgBinding tabPageBg, @NonNull TextView tvCareCompare,
      @NonNull TextView tvClearFilter, @NonNull TextView tvEmpty, @NonNull TextView tvFilterBar) {
    this.rootView = rootView;
    this.cardCareCompare = cardCareCompare;
    this.fabAdd = fabAdd;
    this.ivSearch = ivSearch;
    this.llEmpty = llEmpty;
    this.llFilterBar = llFilterBar;
    this.rvRecords = rvRecords;
    this.segmentCare = segmentCare;
    this.tabPageBg = tabPageBg;
    this.tvCareCompare = tvCareCompare;
    this.tvClearFilter = tvClearFilter;
    this.tvEmpty = tvEmpty;
    this.tvFilterBar = tvFilterBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can create fitting layout params; attaching is
    // decided separately below.
    View root = inflater.inflate(R.layout.fragment_records, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below, with its id in "id".
    int id;
    missingId: {
      id = R.id.card_care_compare;
      LinearLayout cardCareCompare = ViewBindings.findChildViewById(rootView, id);
      if (cardCareCompare == null) {
        break missingId;
      }

      id = R.id.fab_add;
      // The lookup result is assigned to LabeledFabView, so a view of another type at fab_add
      // fails with a ClassCastException rather than the missing-view message.
      LabeledFabView fabAdd = ViewBindings.findChildViewById(rootView, id);
      if (fabAdd == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.ll_filter_bar;
      LinearLayout llFilterBar = ViewBindings.findChildViewById(rootView, id);
      if (llFilterBar == null) {
        break missingId;
      }

      id = R.id.rv_records;
      RecyclerView rvRecords = ViewBindings.findChildViewById(rootView, id);
      if (rvRecords == null) {
        break missingId;
      }

      id = R.id.segment_care;
      SegmentedControlView segmentCare = ViewBindings.findChildViewById(rootView, id);
      if (segmentCare == null) {
        break missingId;
      }

      id = R.id.tab_page_bg;
      // Kept as a plain View so the nested binding can resolve its own children; an exception from
      // that bind leaves this method unchanged.
      View tabPageBg = ViewBindings.findChildViewById(rootView, id);
      if (tabPageBg == null) {
        break missingId;
      }
      ViewTabPageBgBinding binding_tabPageBg = ViewTabPageBgBinding.bind(tabPageBg);

      id = R.id.tv_care_compare;
      TextView tvCareCompare = ViewBindings.findChildViewById(rootView, id);
      if (tvCareCompare == null) {
        break missingId;
      }

      id = R.id.tv_clear_filter;
      TextView tvClearFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvClearFilter == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_filter_bar;
      TextView tvFilterBar = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterBar == null) {
        break missingId;
      }

      // Casting the root means a layout whose top view is not a FrameLayout fails here even after
      // all ids were found.
      return new FragmentRecordsBinding((FrameLayout) rootView, cardCareCompare, fabAdd, ivSearch,
          llEmpty, llFilterBar, rvRecords, segmentCare, binding_tabPageBg, tvCareCompare,
          tvClearFilter, tvEmpty, tvFilterBar);
    }
    // Only the break paths reach this point, with id still set to the failed lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
