/*
 * Gives typed access to the four TextViews of the item_growth_suggestion layout, whose root is a
 * LinearLayout. inflate creates the row and passes its root to bind. bind looks up tv_detail,
 * tv_dimension, tv_expand and tv_summary in that order and builds the binding only when all four
 * exist; otherwise it throws a NullPointerException naming the first absent id.
 */
package com.gallevia.babyschedule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevia.babyschedule.R;

public final class ItemGrowthSuggestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvDimension;

  @NonNull
  public final TextView tvExpand;

  @NonNull
  public final TextView tvSummary;

  private ItemGrowthSuggestionBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDetail,
      @NonNull TextView tvDimension, @NonNull TextView tvExpand, @NonNull TextView tvSummary) {
    this.rootView = rootView;
    this.tvDetail = tvDetail;
    this.tvDimension = tvDimension;
    this.tvExpand = tvExpand;
    this.tvSummary = tvSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGrowthSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGrowthSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the container with attachToParent false gives the row layout params suited to it
    // without adding it; a caller that adds rows itself needs exactly that.
    View root = inflater.inflate(R.layout.item_growth_suggestion, parent, false);
    // A true attachToParent with a null parent fails on this call, so pass a container whenever
    // attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGrowthSuggestionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below, with its id in "id".
    int id;
    missingId: {
      id = R.id.tv_detail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tv_dimension;
      TextView tvDimension = ViewBindings.findChildViewById(rootView, id);
      if (tvDimension == null) {
        break missingId;
      }

      id = R.id.tv_expand;
      TextView tvExpand = ViewBindings.findChildViewById(rootView, id);
      if (tvExpand == null) {
        break missingId;
      }

      id = R.id.tv_summary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws after all four lookups have
      // succeeded.
      return new ItemGrowthSuggestionBinding((LinearLayout) rootView, tvDetail, tvDimension,
          tvExpand, tvSummary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
