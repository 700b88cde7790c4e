/*
 * Looks up every view the home screen layout must contain and holds them as typed, final fields of
 * one object. Callers either inflate the fragment_home layout through inflate, or pass an already
 * inflated root to bind. Both paths end in bind, which finds each required child by id, wraps the
 * tab_page_bg view in its own nested binding, and builds the object only when all of them were
 * found. If any child is missing, bind throws and no partial binding exists. Once built, the
 * object is not changed and simply exposes the views.
 */
package com.gallevia.babyschedule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevia.babyschedule.R;
import com.gallevia.babyschedule.ui.widget.SectionHeaderView;

/**
 * Each public field matches one id in fragment_home and has the type bind looks it up as. Because
 * all fields are final and set once in the private constructor, a maintainer renaming or retyping
 * a view in the layout must make the same change in the field, the constructor and bind together.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * The layout root that getRoot returns; bind casts the view it receives to FrameLayout, so a
   * root of any other type fails with a ClassCastException instead of reaching this field.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnOpenFocusTimer;

  @NonNull
  public final TextView btnOpenPiggyJar;

  @NonNull
  public final TextView btnSwitchBaby;

  @NonNull
  public final LinearLayout cardCover;

  @NonNull
  public final LinearLayout cardHomeHabitBank;

  @NonNull
  public final SectionHeaderView headerLatest;

  @NonNull
  public final SectionHeaderView headerSummary;

  @NonNull
  public final SectionHeaderView headerVolumes;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout llLatest;

  @NonNull
  public final ProgressBar progressKpiCare;

  @NonNull
  public final NestedScrollView scrollHome;

  /**
   * Unlike the other fields, this holds a nested binding rather than a view. bind finds the view
   * with id tab_page_bg and passes it to ViewTabPageBgBinding.bind, so that binding's own child
   * lookups also run during bind.
   */
  @NonNull
  public final ViewTabPageBgBinding tabPageBg;

  @NonNull
  public final LinearLayout tileAlbum;

  @NonNull
  public final LinearLayout tileCare;

  @NonNull
  public final LinearLayout tileGrowth;

  @NonNull
  public final LinearLayout tileLedger;

  @NonNull
  public final TextView tvArchiveId;

  @NonNull
  public final TextView tvCoverMeta;

  @NonNull
  public final TextView tvHomeCourseAlert;

  @NonNull
  public final TextView tvKpiHabitSub;

  @NonNull
  public final TextView tvKpiStarBalance;

  @NonNull
  public final TextView tvLatestEmpty;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvSummaryLine1;

  @NonNull
  public final TextView tvSummaryLine2;

  @NonNull
  public final TextView tvTileAlbumCount;

  @NonNull
  public final TextView tvTileCareCount;

  @NonNull
  public final TextView tvTileGrowthCount;

  @NonNull
  public final TextView tvTileLedgerCount;

  /**
   * Only bind calls this constructor, and it does so after every lookup has returned non-null, so
   * each field is set and non-null for the whole life of the object.
   */
  private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull TextView btnOpenFocusTimer,
      @NonNull TextView btnOpenPiggyJar, @NonNull TextView btnSwitchBaby,
      @NonNull LinearLayout cardCover, @NonNull LinearLayout cardHomeHabitBank,
      @NonNull SectionHeaderView headerLatest, @NonNull SectionHeaderView headerSummary,
      @NonNull SectionHeaderView headerVolumes, @NonNull ImageView ivAvatar,
      @NonNull LinearLayout llLatest, @NonNull ProgressBar progressKpiCare,
      @NonNull NestedScrollView scrollHome, @NonNull ViewTabPageBgBinding tabPageBg,
      @NonNull LinearLayout tileAlbum, @NonNull LinearLayout tileCare,
      @NonNull LinearLayout tileGrowth, @NonNull LinearLayout tileLedger,
      @NonNull TextView tvArchiveId, @NonNull TextView tvCoverMeta,
      @NonNull TextView tvHomeCourseAlert, @NonNull TextView tvKpiHabitSub,
      @NonNull TextView tvKpiStarBalance, @NonNull TextView tvLatestEmpty,
      @NonNull TextView tvNickname, @NonNull TextView tvSummaryLine1,
      @NonNull TextView tvSummaryLine2, @NonNull TextView tvTileAlbumCount,
      @NonNull TextView tvTileCareCount, @NonNull TextView tvTileGrowthCount,
      @NonNull TextView tvTileLedgerCount) {
    this.rootView = rootView;
    this.btnOpenFocusTimer = btnOpenFocusTimer;
    this.btnOpenPiggyJar = btnOpenPiggyJar;
    this.btnSwitchBaby = btnSwitchBaby;
    this.cardCover = cardCover;
    this.cardHomeHabitBank = cardHomeHabitBank;
    this.headerLatest = headerLatest;
    this.headerSummary = headerSummary;
    this.headerVolumes = headerVolumes;
    this.ivAvatar = ivAvatar;
    this.llLatest = llLatest;
    this.progressKpiCare = progressKpiCare;
    this.scrollHome = scrollHome;
    this.tabPageBg = tabPageBg;
    this.tileAlbum = tileAlbum;
    this.tileCare = tileCare;
    this.tileGrowth = tileGrowth;
    this.tileLedger = tileLedger;
    this.tvArchiveId = tvArchiveId;
    this.tvCoverMeta = tvCoverMeta;
    this.tvHomeCourseAlert = tvHomeCourseAlert;
    this.tvKpiHabitSub = tvKpiHabitSub;
    this.tvKpiStarBalance = tvKpiStarBalance;
    this.tvLatestEmpty = tvLatestEmpty;
    this.tvNickname = tvNickname;
    this.tvSummaryLine1 = tvSummaryLine1;
    this.tvSummaryLine2 = tvSummaryLine2;
    this.tvTileAlbumCount = tvTileAlbumCount;
    this.tvTileCareCount = tvTileCareCount;
    this.tvTileGrowthCount = tvTileGrowthCount;
    this.tvTileLedgerCount = tvTileLedgerCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no ViewGroup to build layout params for, so any layout_
    // attributes on the layout's root element are not applied to the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. With attach set, LayoutInflater returns the
    // parent instead of the layout's root, and bind would then search and cast the wrong view.
    // Adding the root by hand afterwards keeps the returned root the layout's own FrameLayout
    // while still honoring attachToParent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation and lookup share one code path, so a layout missing a required id fails here the
    // same way it would for a caller using bind directly.
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup breaks out of this block and skips the return at its end. Reaching the
    // statements after the block therefore always means one required view was missing, with id
    // naming it.
    missingId: {
      id = R.id.btn_open_focus_timer;
      // ViewBindings.findChildViewById searches under the given root and returns null when no view
      // has the id. The result is assigned straight to the declared type, so a view found with an
      // unexpected class fails with a ClassCastException, not through the missing-id path.
      TextView btnOpenFocusTimer = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenFocusTimer == null) {
        break missingId;
      }

      id = R.id.btn_open_piggy_jar;
      TextView btnOpenPiggyJar = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenPiggyJar == null) {
        break missingId;
      }

      id = R.id.btn_switch_baby;
      TextView btnSwitchBaby = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchBaby == null) {
        break missingId;
      }

      id = R.id.card_cover;
      LinearLayout cardCover = ViewBindings.findChildViewById(rootView, id);
      if (cardCover == null) {
        break missingId;
      }

      id = R.id.card_home_habit_bank;
      LinearLayout cardHomeHabitBank = ViewBindings.findChildViewById(rootView, id);
      if (cardHomeHabitBank == null) {
        break missingId;
      }

      id = R.id.header_latest;
      SectionHeaderView headerLatest = ViewBindings.findChildViewById(rootView, id);
      if (headerLatest == null) {
        break missingId;
      }

      id = R.id.header_summary;
      SectionHeaderView headerSummary = ViewBindings.findChildViewById(rootView, id);
      if (headerSummary == null) {
        break missingId;
      }

      id = R.id.header_volumes;
      SectionHeaderView headerVolumes = ViewBindings.findChildViewById(rootView, id);
      if (headerVolumes == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ll_latest;
      LinearLayout llLatest = ViewBindings.findChildViewById(rootView, id);
      if (llLatest == null) {
        break missingId;
      }

      id = R.id.progress_kpi_care;
      ProgressBar progressKpiCare = ViewBindings.findChildViewById(rootView, id);
      if (progressKpiCare == null) {
        break missingId;
      }

      id = R.id.scroll_home;
      NestedScrollView scrollHome = ViewBindings.findChildViewById(rootView, id);
      if (scrollHome == null) {
        break missingId;
      }

      id = R.id.tab_page_bg;
      // Looked up as a plain View because only its id is checked here. Its type and contents are
      // left to the nested binding built from it.
      View tabPageBg = ViewBindings.findChildViewById(rootView, id);
      if (tabPageBg == null) {
        break missingId;
      }
      // This call happens in the middle of the sequence, so a failure inside the nested binding
      // surfaces from ViewTabPageBgBinding.bind before the ids after tab_page_bg are checked.
      ViewTabPageBgBinding binding_tabPageBg = ViewTabPageBgBinding.bind(tabPageBg);

      id = R.id.tile_album;
      LinearLayout tileAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tileAlbum == null) {
        break missingId;
      }

      id = R.id.tile_care;
      LinearLayout tileCare = ViewBindings.findChildViewById(rootView, id);
      if (tileCare == null) {
        break missingId;
      }

      id = R.id.tile_growth;
      LinearLayout tileGrowth = ViewBindings.findChildViewById(rootView, id);
      if (tileGrowth == null) {
        break missingId;
      }

      id = R.id.tile_ledger;
      LinearLayout tileLedger = ViewBindings.findChildViewById(rootView, id);
      if (tileLedger == null) {
        break missingId;
      }

      id = R.id.tv_archive_id;
      TextView tvArchiveId = ViewBindings.findChildViewById(rootView, id);
      if (tvArchiveId == null) {
        break missingId;
      }

      id = R.id.tv_cover_meta;
      TextView tvCoverMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvCoverMeta == null) {
        break missingId;
      }

      id = R.id.tv_home_course_alert;
      TextView tvHomeCourseAlert = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeCourseAlert == null) {
        break missingId;
      }

      id = R.id.tv_kpi_habit_sub;
      TextView tvKpiHabitSub = ViewBindings.findChildViewById(rootView, id);
      if (tvKpiHabitSub == null) {
        break missingId;
      }

      id = R.id.tv_kpi_star_balance;
      TextView tvKpiStarBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvKpiStarBalance == null) {
        break missingId;
      }

      id = R.id.tv_latest_empty;
      TextView tvLatestEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvLatestEmpty == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_summary_line1;
      TextView tvSummaryLine1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryLine1 == null) {
        break missingId;
      }

      id = R.id.tv_summary_line2;
      TextView tvSummaryLine2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryLine2 == null) {
        break missingId;
      }

      id = R.id.tv_tile_album_count;
      TextView tvTileAlbumCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTileAlbumCount == null) {
        break missingId;
      }

      id = R.id.tv_tile_care_count;
      TextView tvTileCareCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTileCareCount == null) {
        break missingId;
      }

      id = R.id.tv_tile_growth_count;
      TextView tvTileGrowthCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTileGrowthCount == null) {
        break missingId;
      }

      id = R.id.tv_tile_ledger_count;
      TextView tvTileLedgerCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTileLedgerCount == null) {
        break missingId;
      }

      // Every local is non-null when this line runs, and the constructor's argument order must
      // match the field order, because several neighboring parameters share a type and a swap
      // would still compile.
      return new FragmentHomeBinding((FrameLayout) rootView, btnOpenFocusTimer, btnOpenPiggyJar,
          btnSwitchBaby, cardCover, cardHomeHabitBank, headerLatest, headerSummary, headerVolumes,
          ivAvatar, llLatest, progressKpiCare, scrollHome, binding_tabPageBg, tileAlbum, tileCare,
          tileGrowth, tileLedger, tvArchiveId, tvCoverMeta, tvHomeCourseAlert, tvKpiHabitSub,
          tvKpiStarBalance, tvLatestEmpty, tvNickname, tvSummaryLine1, tvSummaryLine2,
          tvTileAlbumCount, tvTileCareCount, tvTileGrowthCount, tvTileLedgerCount);
    }
    // getResources().getResourceName turns the int id into the readable package:type/entry form. A
    // missing btn_switch_baby, for example, yields a name ending in id/btn_switch_baby, so the
    // message names the layout id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so callers of inflate and bind see it as an unchecked
    // exception and need no throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
