/*
 * Holds typed references to every view the fragment_mine layout needs, so callers read fields
 * instead of looking views up themselves. Either inflate overload creates the view tree and hands
 * its root to bind. bind looks up each id in turn under that root, wraps the tab_page_bg view in
 * its own ViewTabPageBgBinding, and builds the object only when every view was found. The first
 * absent id ends the lookup with a NullPointerException that names it. The root must be a
 * FrameLayout, because bind casts it to one.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevia.babyschedule.R;
import com.gallevia.babyschedule.ui.widget.SectionHeaderView;

/**
 * No public field is ever null in a live instance: the constructor is private, and bind calls it
 * only after every lookup succeeds. The fields are final, so a binding stays tied to the one view
 * tree it was built from.
 */
public final class FragmentMineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout cardLedgerPiggy;

  @NonNull
  public final LinearLayout cardLedgerPrepaid;

  @NonNull
  public final LinearLayout cardLedgerScore;

  @NonNull
  public final SectionHeaderView headerBaby;

  @NonNull
  public final SectionHeaderView headerLedger;

  @NonNull
  public final SectionHeaderView headerOther;

  @NonNull
  public final SectionHeaderView headerRules;

  @NonNull
  public final SectionHeaderView headerTool;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final LinearLayout llBabyGroup;

  @NonNull
  public final LinearLayout llHelpGroup;

  /**
   * Declared as a TextView, unlike the other ll fields, so code that sets it up must use the
   * TextView API.
   */
  @NonNull
  public final TextView llLogout;

  @NonNull
  public final LinearLayout llOtherGroup;

  @NonNull
  public final LinearLayout llToolGroup;

  @NonNull
  public final LinearLayout llUserInfo;

  @NonNull
  public final NestedScrollView scrollMine;

  @NonNull
  public final LinearLayout sectionLedger;

  /**
   * Holds the nested binding of the view found at tab_page_bg rather than the view itself; reach
   * that view's children through it.
   */
  @NonNull
  public final ViewTabPageBgBinding tabPageBg;

  @NonNull
  public final TextView tvDaysWithBaby;

  @NonNull
  public final TextView tvIcp;

  @NonNull
  public final TextView tvLedgerPiggyStat;

  @NonNull
  public final TextView tvLedgerPrepaidStat;

  @NonNull
  public final TextView tvLedgerScoreStat;

  @NonNull
  public final TextView tvLoginHint;

  @NonNull
  public final TextView tvPhotoTotal;

  @NonNull
  public final TextView tvRecordTotal;

  @NonNull
  public final TextView tvUserInfo;

  /**
   * Stores each reference unchanged and checks nothing, so the non-null guarantee rests on bind
   * being the only caller.
   */
  private FragmentMineBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout cardLedgerPiggy, @NonNull LinearLayout cardLedgerPrepaid,
      @NonNull LinearLayout cardLedgerScore, @NonNull SectionHeaderView headerBaby,
      @NonNull SectionHeaderView headerLedger, @NonNull SectionHeaderView headerOther,
      @NonNull SectionHeaderView headerRules, @NonNull SectionHeaderView headerTool,
      @NonNull ImageView ivUserAvatar, @NonNull LinearLayout llBabyGroup,
      @NonNull LinearLayout llHelpGroup, @NonNull TextView llLogout,
      @NonNull LinearLayout llOtherGroup, @NonNull LinearLayout llToolGroup,
      @NonNull LinearLayout llUserInfo, @NonNull NestedScrollView scrollMine,
      @NonNull LinearLayout sectionLedger, @NonNull ViewTabPageBgBinding tabPageBg,
      @NonNull TextView tvDaysWithBaby, @NonNull TextView tvIcp,
      @NonNull TextView tvLedgerPiggyStat, @NonNull TextView tvLedgerPrepaidStat,
      @NonNull TextView tvLedgerScoreStat, @NonNull TextView tvLoginHint,
      @NonNull TextView tvPhotoTotal, @NonNull TextView tvRecordTotal,
      @NonNull TextView tvUserInfo) {
    this.rootView = rootView;
    this.cardLedgerPiggy = cardLedgerPiggy;
    this.cardLedgerPrepaid = cardLedgerPrepaid;
    this.cardLedgerScore = cardLedgerScore;
    this.headerBaby = headerBaby;
    this.headerLedger = headerLedger;
    this.headerOther = headerOther;
    this.headerRules = headerRules;
    this.headerTool = headerTool;
    this.ivUserAvatar = ivUserAvatar;
    this.llBabyGroup = llBabyGroup;
    this.llHelpGroup = llHelpGroup;
    this.llLogout = llLogout;
    this.llOtherGroup = llOtherGroup;
    this.llToolGroup = llToolGroup;
    this.llUserInfo = llUserInfo;
    this.scrollMine = scrollMine;
    this.sectionLedger = sectionLedger;
    this.tabPageBg = tabPageBg;
    this.tvDaysWithBaby = tvDaysWithBaby;
    this.tvIcp = tvIcp;
    this.tvLedgerPiggyStat = tvLedgerPiggyStat;
    this.tvLedgerPrepaidStat = tvLedgerPrepaidStat;
    this.tvLedgerScoreStat = tvLedgerScoreStat;
    this.tvLoginHint = tvLoginHint;
    this.tvPhotoTotal = tvPhotoTotal;
    this.tvRecordTotal = tvRecordTotal;
    this.tvUserInfo = tvUserInfo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build layout params that match
    // the parent's type, while leaving the attach decision to the step below.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    // parent must be non-null when attachToParent is true, since addView is then called on it.
    // Because the view is attached before bind runs, a missing id throws after the view is already
    // in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below, with its id in "id".
    int id;
    missingId: {
      id = R.id.card_ledger_piggy;
      // findChildViewById returns null instead of throwing when no view with this id exists under
      // rootView, and the null checks rely on that.
      LinearLayout cardLedgerPiggy = ViewBindings.findChildViewById(rootView, id);
      if (cardLedgerPiggy == null) {
        break missingId;
      }

      id = R.id.card_ledger_prepaid;
      LinearLayout cardLedgerPrepaid = ViewBindings.findChildViewById(rootView, id);
      if (cardLedgerPrepaid == null) {
        break missingId;
      }

      id = R.id.card_ledger_score;
      LinearLayout cardLedgerScore = ViewBindings.findChildViewById(rootView, id);
      if (cardLedgerScore == null) {
        break missingId;
      }

      id = R.id.header_baby;
      SectionHeaderView headerBaby = ViewBindings.findChildViewById(rootView, id);
      if (headerBaby == null) {
        break missingId;
      }

      id = R.id.header_ledger;
      SectionHeaderView headerLedger = ViewBindings.findChildViewById(rootView, id);
      if (headerLedger == null) {
        break missingId;
      }

      id = R.id.header_other;
      SectionHeaderView headerOther = ViewBindings.findChildViewById(rootView, id);
      if (headerOther == null) {
        break missingId;
      }

      id = R.id.header_rules;
      SectionHeaderView headerRules = ViewBindings.findChildViewById(rootView, id);
      if (headerRules == null) {
        break missingId;
      }

      id = R.id.header_tool;
      SectionHeaderView headerTool = ViewBindings.findChildViewById(rootView, id);
      if (headerTool == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.ll_baby_group;
      LinearLayout llBabyGroup = ViewBindings.findChildViewById(rootView, id);
      if (llBabyGroup == null) {
        break missingId;
      }

      id = R.id.ll_help_group;
      LinearLayout llHelpGroup = ViewBindings.findChildViewById(rootView, id);
      if (llHelpGroup == null) {
        break missingId;
      }

      id = R.id.ll_logout;
      TextView llLogout = ViewBindings.findChildViewById(rootView, id);
      if (llLogout == null) {
        break missingId;
      }

      id = R.id.ll_other_group;
      LinearLayout llOtherGroup = ViewBindings.findChildViewById(rootView, id);
      if (llOtherGroup == null) {
        break missingId;
      }

      id = R.id.ll_tool_group;
      LinearLayout llToolGroup = ViewBindings.findChildViewById(rootView, id);
      if (llToolGroup == null) {
        break missingId;
      }

      id = R.id.ll_user_info;
      LinearLayout llUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (llUserInfo == null) {
        break missingId;
      }

      id = R.id.scroll_mine;
      NestedScrollView scrollMine = ViewBindings.findChildViewById(rootView, id);
      if (scrollMine == null) {
        break missingId;
      }

      id = R.id.section_ledger;
      LinearLayout sectionLedger = ViewBindings.findChildViewById(rootView, id);
      if (sectionLedger == null) {
        break missingId;
      }

      id = R.id.tab_page_bg;
      // Looked up as a plain View because the nested binding does the typed lookups of its own
      // children; anything that call throws propagates out of bind unchanged.
      View tabPageBg = ViewBindings.findChildViewById(rootView, id);
      if (tabPageBg == null) {
        break missingId;
      }
      ViewTabPageBgBinding binding_tabPageBg = ViewTabPageBgBinding.bind(tabPageBg);

      id = R.id.tv_days_with_baby;
      TextView tvDaysWithBaby = ViewBindings.findChildViewById(rootView, id);
      if (tvDaysWithBaby == null) {
        break missingId;
      }

      id = R.id.tv_icp;
      TextView tvIcp = ViewBindings.findChildViewById(rootView, id);
      if (tvIcp == null) {
        break missingId;
      }

      id = R.id.tv_ledger_piggy_stat;
      TextView tvLedgerPiggyStat = ViewBindings.findChildViewById(rootView, id);
      if (tvLedgerPiggyStat == null) {
        break missingId;
      }

      id = R.id.tv_ledger_prepaid_stat;
      TextView tvLedgerPrepaidStat = ViewBindings.findChildViewById(rootView, id);
      if (tvLedgerPrepaidStat == null) {
        break missingId;
      }

      id = R.id.tv_ledger_score_stat;
      TextView tvLedgerScoreStat = ViewBindings.findChildViewById(rootView, id);
      if (tvLedgerScoreStat == null) {
        break missingId;
      }

      id = R.id.tv_login_hint;
      TextView tvLoginHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginHint == null) {
        break missingId;
      }

      id = R.id.tv_photo_total;
      TextView tvPhotoTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoTotal == null) {
        break missingId;
      }

      id = R.id.tv_record_total;
      TextView tvRecordTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTotal == null) {
        break missingId;
      }

      id = R.id.tv_user_info;
      TextView tvUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvUserInfo == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other root type fails here with a
      // ClassCastException even when every id was found.
      return new FragmentMineBinding((FrameLayout) rootView, cardLedgerPiggy, cardLedgerPrepaid,
          cardLedgerScore, headerBaby, headerLedger, headerOther, headerRules, headerTool,
          ivUserAvatar, llBabyGroup, llHelpGroup, llLogout, llOtherGroup, llToolGroup, llUserInfo,
          scrollMine, sectionLedger, binding_tabPageBg, tvDaysWithBaby, tvIcp, tvLedgerPiggyStat,
          tvLedgerPrepaidStat, tvLedgerScoreStat, tvLoginHint, tvPhotoTotal, tvRecordTotal,
          tvUserInfo);
    }
    // Reached only through a break, so id holds the id whose lookup returned null; getResourceName
    // turns it into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
