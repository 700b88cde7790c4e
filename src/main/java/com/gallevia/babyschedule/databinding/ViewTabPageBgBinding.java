/*
 * Gives typed access to the two views of the view_tab_page_bg layout, which the tabs include
 * under the id tab_page_bg: the background image and the scrim drawn over it. The root is a
 * FrameLayout.
 */
package com.gallevia.babyschedule.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevia.babyschedule.R;

public final class ViewTabPageBgBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivTabBg;

  @NonNull
  public final View vTabBgScrim;

  private ViewTabPageBgBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivTabBg,
      @NonNull View vTabBgScrim) {
    this.rootView = rootView;
    this.ivTabBg = ivTabBg;
    this.vTabBgScrim = vTabBgScrim;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTabPageBgBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_tab_bg;
      ImageView ivTabBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTabBg == null) {
        break missingId;
      }

      id = R.id.v_tab_bg_scrim;
      View vTabBgScrim = ViewBindings.findChildViewById(rootView, id);
      if (vTabBgScrim == null) {
        break missingId;
      }

      return new ViewTabPageBgBinding((FrameLayout) rootView, ivTabBg, vTabBgScrim);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
