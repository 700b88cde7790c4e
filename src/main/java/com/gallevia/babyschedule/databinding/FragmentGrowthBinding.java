/*
 * Holds typed references to every view of the growth screen that has an id, so callers look each
 * one up once instead of on every use. The inflate methods build the view tree from
 * R.layout.fragment_growth and pass it to bind. bind finds each required child in a fixed order
 * and stops at the first one missing, throwing with that id's resource name. Otherwise it hands
 * all the views to the private constructor, which only stores them. The included tab page
 * background is exposed as its own ViewTabPageBgBinding, and getRoot returns the FrameLayout that
 * bind was given.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.gallevia.babyschedule.R;
import com.gallevia.babyschedule.ui.widget.SectionHeaderView;
import com.gallevia.babyschedule.ui.widget.SegmentedControlView;

/**
 * Instances are built only through bind, directly or through inflate, so every public field refers
 * to a view that was really found under the root.
 */
public final class FragmentGrowthBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which narrows the ViewBinding return type to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView arrowHealth;

  @NonNull
  public final TextView btnOpenAbility;

  @NonNull
  public final TextView btnRegisterBody;

  @NonNull
  public final TextView btnShareGrowth;

  /**
   * Three of the four charts are LineChart and only chartSleep is a BarChart, so data set code for
   * one chart cannot be reused unchanged for the sleep chart.
   */
  @NonNull
  public final LineChart chartFeed;

  @NonNull
  public final LineChart chartGrowth;

  @NonNull
  public final BarChart chartSleep;

  @NonNull
  public final LineChart chartTemp;

  /**
   * Unlike the other four header fields, which are SectionHeaderView, this header is a plain
   * LinearLayout holding its own children, including arrowHealth.
   */
  @NonNull
  public final LinearLayout headerHealth;

  @NonNull
  public final SectionHeaderView headerHw;

  @NonNull
  public final SectionHeaderView headerPeriod;

  @NonNull
  public final SectionHeaderView headerSuggestion;

  @NonNull
  public final SectionHeaderView headerTimeline;

  @NonNull
  public final LinearLayout llSuggestion;

  @NonNull
  public final LinearLayout llTimeline;

  @NonNull
  public final LinearLayout llWeekHeatmap;

  @NonNull
  public final LinearProgressIndicator progressVaccine;

  @NonNull
  public final SegmentedControlView segmentPeriod;

  /**
   * Not a raw view: the included layout is wrapped in a nested binding, so its children are
   * reached as tabPageBg's fields, and its root view through its own getRoot.
   */
  @NonNull
  public final ViewTabPageBgBinding tabPageBg;

  @NonNull
  public final TextView tvFeedCount;

  @NonNull
  public final TextView tvFeedDesc;

  @NonNull
  public final TextView tvGrowthCardAge;

  @NonNull
  public final TextView tvGrowthCardTitle;

  @NonNull
  public final TextView tvHealthDesc;

  @NonNull
  public final TextView tvHwDesc;

  @NonNull
  public final TextView tvMilestoneCount;

  @NonNull
  public final TextView tvPeriodRange;

  @NonNull
  public final TextView tvSleepDesc;

  @NonNull
  public final TextView tvSleepHours;

  /**
   * Takes every view already resolved and non-null; it runs no lookups or checks of its own, so
   * bind is the only place that guarantees the fields are non-null.
   */
  private FragmentGrowthBinding(@NonNull FrameLayout rootView, @NonNull ImageView arrowHealth,
      @NonNull TextView btnOpenAbility, @NonNull TextView btnRegisterBody,
      @NonNull TextView btnShareGrowth, @NonNull LineChart chartFeed,
      @NonNull LineChart chartGrowth, @NonNull BarChart chartSleep, @NonNull LineChart chartTemp,
      @NonNull LinearLayout headerHealth, @NonNull SectionHeaderView headerHw,
      @NonNull SectionHeaderView headerPeriod, @NonNull SectionHeaderView headerSuggestion,
      @NonNull SectionHeaderView headerTimeline, @NonNull LinearLayout llSuggestion,
      @NonNull LinearLayout llTimeline, @NonNull LinearLayout llWeekHeatmap,
      @NonNull LinearProgressIndicator progressVaccine, @NonNull SegmentedControlView segmentPeriod,
      @NonNull ViewTabPageBgBinding tabPageBg, @NonNull TextView tvFeedCount,
      @NonNull TextView tvFeedDesc, @NonNull TextView tvGrowthCardAge,
      @NonNull TextView tvGrowthCardTitle, @NonNull TextView tvHealthDesc,
      @NonNull TextView tvHwDesc, @NonNull TextView tvMilestoneCount, @NonNull TextView tvPeriodRange,
      @NonNull TextView tvSleepDesc, @NonNull TextView tvSleepHours) {
    this.rootView = rootView;
    this.arrowHealth = arrowHealth;
    this.btnOpenAbility = btnOpenAbility;
    this.btnRegisterBody = btnRegisterBody;
    this.btnShareGrowth = btnShareGrowth;
    this.chartFeed = chartFeed;
    this.chartGrowth = chartGrowth;
    this.chartSleep = chartSleep;
    this.chartTemp = chartTemp;
    this.headerHealth = headerHealth;
    this.headerHw = headerHw;
    this.headerPeriod = headerPeriod;
    this.headerSuggestion = headerSuggestion;
    this.headerTimeline = headerTimeline;
    this.llSuggestion = llSuggestion;
    this.llTimeline = llTimeline;
    this.llWeekHeatmap = llWeekHeatmap;
    this.progressVaccine = progressVaccine;
    this.segmentPeriod = segmentPeriod;
    this.tabPageBg = tabPageBg;
    this.tvFeedCount = tvFeedCount;
    this.tvFeedDesc = tvFeedDesc;
    this.tvGrowthCardAge = tvGrowthCardAge;
    this.tvGrowthCardTitle = tvGrowthCardTitle;
    this.tvHealthDesc = tvHealthDesc;
    this.tvHwDesc = tvHwDesc;
    this.tvMilestoneCount = tvMilestoneCount;
    this.tvPeriodRange = tvPeriodRange;
    this.tvSleepDesc = tvSleepDesc;
    this.tvSleepHours = tvSleepHours;
  }

  /**
   * Returns the same FrameLayout that was passed to bind, so inflating and then calling getRoot
   * gives back the tree that the fields point into.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so layout parameters on the layout's root element are not resolved against any
   * container; suits cases where the caller attaches the view itself, such as setContentView.
   */
  @NonNull
  public static FragmentGrowthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or parent.addView throws a
   * NullPointerException after inflation has already happened.
   */
  @NonNull
  public static FragmentGrowthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached even when attaching is wanted: LayoutInflater.inflate with true
    // returns the parent rather than the new view, and bind needs the inflated root itself.
    View root = inflater.inflate(R.layout.fragment_growth, parent, false);
    // The parent is still passed to inflate above so the root gets layout parameters from it;
    // adding it here afterwards keeps those parameters.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view surfaces here as the exception from bind, after the view has already been
    // added to parent when attachToParent is true.
    return bind(root);
  }

  /**
   * rootView must be the root of a fragment_growth tree and must be a FrameLayout, or the cast in
   * the return statement throws ClassCastException after all lookups succeed.
   */
  @NonNull
  public static FragmentGrowthBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one breaks out
    // with its id so the error can name it.
    int id;
    missingId: {
      // The order of these lookups decides which id an error names: if both chart_feed and
      // tv_sleep_hours are absent, the message names chart_feed, because it is checked first.
      id = R.id.arrow_health;
      ImageView arrowHealth = ViewBindings.findChildViewById(rootView, id);
      if (arrowHealth == null) {
        break missingId;
      }

      id = R.id.btn_open_ability;
      TextView btnOpenAbility = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenAbility == null) {
        break missingId;
      }

      id = R.id.btn_register_body;
      TextView btnRegisterBody = ViewBindings.findChildViewById(rootView, id);
      if (btnRegisterBody == null) {
        break missingId;
      }

      id = R.id.btn_share_growth;
      TextView btnShareGrowth = ViewBindings.findChildViewById(rootView, id);
      if (btnShareGrowth == null) {
        break missingId;
      }

      id = R.id.chart_feed;
      LineChart chartFeed = ViewBindings.findChildViewById(rootView, id);
      if (chartFeed == null) {
        break missingId;
      }

      id = R.id.chart_growth;
      LineChart chartGrowth = ViewBindings.findChildViewById(rootView, id);
      if (chartGrowth == null) {
        break missingId;
      }

      id = R.id.chart_sleep;
      BarChart chartSleep = ViewBindings.findChildViewById(rootView, id);
      if (chartSleep == null) {
        break missingId;
      }

      id = R.id.chart_temp;
      LineChart chartTemp = ViewBindings.findChildViewById(rootView, id);
      if (chartTemp == null) {
        break missingId;
      }

      id = R.id.header_health;
      LinearLayout headerHealth = ViewBindings.findChildViewById(rootView, id);
      if (headerHealth == null) {
        break missingId;
      }

      id = R.id.header_hw;
      SectionHeaderView headerHw = ViewBindings.findChildViewById(rootView, id);
      if (headerHw == null) {
        break missingId;
      }

      id = R.id.header_period;
      SectionHeaderView headerPeriod = ViewBindings.findChildViewById(rootView, id);
      if (headerPeriod == null) {
        break missingId;
      }

      id = R.id.header_suggestion;
      SectionHeaderView headerSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (headerSuggestion == null) {
        break missingId;
      }

      id = R.id.header_timeline;
      SectionHeaderView headerTimeline = ViewBindings.findChildViewById(rootView, id);
      if (headerTimeline == null) {
        break missingId;
      }

      id = R.id.ll_suggestion;
      LinearLayout llSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (llSuggestion == null) {
        break missingId;
      }

      id = R.id.ll_timeline;
      LinearLayout llTimeline = ViewBindings.findChildViewById(rootView, id);
      if (llTimeline == null) {
        break missingId;
      }

      id = R.id.ll_week_heatmap;
      LinearLayout llWeekHeatmap = ViewBindings.findChildViewById(rootView, id);
      if (llWeekHeatmap == null) {
        break missingId;
      }

      id = R.id.progress_vaccine;
      LinearProgressIndicator progressVaccine = ViewBindings.findChildViewById(rootView, id);
      if (progressVaccine == null) {
        break missingId;
      }

      id = R.id.segment_period;
      SegmentedControlView segmentPeriod = ViewBindings.findChildViewById(rootView, id);
      if (segmentPeriod == null) {
        break missingId;
      }

      // Looked up as a plain View because only the included layout's root is needed here; its own
      // children are resolved by ViewTabPageBgBinding.bind.
      id = R.id.tab_page_bg;
      View tabPageBg = ViewBindings.findChildViewById(rootView, id);
      if (tabPageBg == null) {
        break missingId;
      }
      // The nested bind runs before the lookups that follow, so any failure inside it comes ahead
      // of checks for tv_feed_count and later ids.
      ViewTabPageBgBinding binding_tabPageBg = ViewTabPageBgBinding.bind(tabPageBg);

      id = R.id.tv_feed_count;
      TextView tvFeedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedCount == null) {
        break missingId;
      }

      id = R.id.tv_feed_desc;
      TextView tvFeedDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedDesc == null) {
        break missingId;
      }

      id = R.id.tv_growth_card_age;
      TextView tvGrowthCardAge = ViewBindings.findChildViewById(rootView, id);
      if (tvGrowthCardAge == null) {
        break missingId;
      }

      id = R.id.tv_growth_card_title;
      TextView tvGrowthCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGrowthCardTitle == null) {
        break missingId;
      }

      id = R.id.tv_health_desc;
      TextView tvHealthDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvHealthDesc == null) {
        break missingId;
      }

      id = R.id.tv_hw_desc;
      TextView tvHwDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvHwDesc == null) {
        break missingId;
      }

      id = R.id.tv_milestone_count;
      TextView tvMilestoneCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMilestoneCount == null) {
        break missingId;
      }

      id = R.id.tv_period_range;
      TextView tvPeriodRange = ViewBindings.findChildViewById(rootView, id);
      if (tvPeriodRange == null) {
        break missingId;
      }

      id = R.id.tv_sleep_desc;
      TextView tvSleepDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepDesc == null) {
        break missingId;
      }

      id = R.id.tv_sleep_hours;
      TextView tvSleepHours = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepHours == null) {
        break missingId;
      }

      // Reached only when all the lookups above returned non-null, so no half-filled binding is
      // ever returned.
      return new FragmentGrowthBinding((FrameLayout) rootView, arrowHealth, btnOpenAbility,
          btnRegisterBody, btnShareGrowth, chartFeed, chartGrowth, chartSleep, chartTemp,
          headerHealth, headerHw, headerPeriod, headerSuggestion, headerTimeline, llSuggestion,
          llTimeline, llWeekHeatmap, progressVaccine, segmentPeriod, binding_tabPageBg,
          tvFeedCount, tvFeedDesc, tvGrowthCardAge, tvGrowthCardTitle, tvHealthDesc, tvHwDesc,
          tvMilestoneCount, tvPeriodRange, tvSleepDesc, tvSleepHours);
    }
    // id still holds the value set just before the failed lookup, so getResourceName names that
    // view, for example com.gallevia.babyschedule:id/chart_sleep when the sleep chart is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never have to check the result; a layout
    // variant that drops any of these views makes every bind of it fail here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
