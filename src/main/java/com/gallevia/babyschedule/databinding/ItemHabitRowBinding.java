/*
 * Exposes the six child views of the item_habit_row layout through typed final fields on a
 * LinearLayout root. inflate creates the row, adds it to the parent only when asked, and calls
 * bind. bind finds each child by id in a fixed order and constructs the instance only when all are
 * present. A missing id raises a NullPointerException carrying that id's resource name, so a
 * mismatch between layout and binding shows at bind time rather than at first use.
 */
package com.gallevia.babyschedule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevia.babyschedule.R;

public final class ItemHabitRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnRowPrimary;

  @NonNull
  public final TextView btnRowSecondary;

  /**
   * The only field that is not a TextView. The lookup assigns whatever view holds progress_row to
   * a ProgressBar, so another type there fails with a ClassCastException instead of the
   * missing-view message.
   */
  @NonNull
  public final ProgressBar progressRow;

  @NonNull
  public final TextView tvRowBadge;

  @NonNull
  public final TextView tvRowSub;

  @NonNull
  public final TextView tvRowTitle;

  private ItemHabitRowBinding(@NonNull LinearLayout rootView, @NonNull TextView btnRowPrimary,
      @NonNull TextView btnRowSecondary, @NonNull ProgressBar progressRow,
      @NonNull TextView tvRowBadge, @NonNull TextView tvRowSub, @NonNull TextView tvRowTitle) {
    this.rootView = rootView;
    this.btnRowPrimary = btnRowPrimary;
    this.btnRowSecondary = btnRowSecondary;
    this.progressRow = progressRow;
    this.tvRowBadge = tvRowBadge;
    this.tvRowSub = tvRowSub;
    this.tvRowTitle = tvRowTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHabitRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHabitRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater pick matching layout params even though attaching is handled by
    // the branch below.
    View root = inflater.inflate(R.layout.item_habit_row, parent, false);
    // parent must be non-null when attachToParent is true, since addView is invoked on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHabitRowBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below, with its id in "id".
    int id;
    missingId: {
      id = R.id.btn_row_primary;
      TextView btnRowPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnRowPrimary == null) {
        break missingId;
      }

      id = R.id.btn_row_secondary;
      TextView btnRowSecondary = ViewBindings.findChildViewById(rootView, id);
      if (btnRowSecondary == null) {
        break missingId;
      }

      id = R.id.progress_row;
      ProgressBar progressRow = ViewBindings.findChildViewById(rootView, id);
      if (progressRow == null) {
        break missingId;
      }

      id = R.id.tv_row_badge;
      TextView tvRowBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvRowBadge == null) {
        break missingId;
      }

      id = R.id.tv_row_sub;
      TextView tvRowSub = ViewBindings.findChildViewById(rootView, id);
      if (tvRowSub == null) {
        break missingId;
      }

      id = R.id.tv_row_title;
      TextView tvRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRowTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other top view fails here even after every
      // child was found.
      return new ItemHabitRowBinding((LinearLayout) rootView, btnRowPrimary, btnRowSecondary,
          progressRow, tvRowBadge, tvRowSub, tvRowTitle);
    }
    // id still holds the id whose lookup came back null, and getResourceName converts it for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
