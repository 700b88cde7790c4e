/*
 * Binds the views of the habit bank screen layout to final typed fields: its list, sync progress
 * bar, empty state and hero header. The inflate overloads create the layout and then hand it to
 * bind, which is also the entry point for a root inflated elsewhere. bind checks twelve child ids
 * one after another and throws on the first missing view, so the constructor only runs once every
 * view has been found. Unlike the other screen bindings in this package, this one keeps no
 * separate field for the root, so the LinearLayout root is reachable only through getRoot.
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

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevia.babyschedule.R;
import com.gallevia.babyschedule.ui.widget.SegmentedControlView;

public final class ActivityHabitBankBinding implements ViewBinding {
    /**
     * The inflated root, returned by getRoot. Every public field is a view found beneath it.
     */
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final TextView btnAddItem;

    @androidx.annotation.NonNull
    public final ImageView ivBack;

    @androidx.annotation.NonNull
    public final ImageView ivBankHero;

    @androidx.annotation.NonNull
    public final LinearLayout llEmpty;
    @androidx.annotation.NonNull
    public final ProgressBar progressSyncing;

    /**
     * Bound only as a view. This class sets no adapter or layout manager on it, so callers must do
     * that before the list shows anything.
     */
    @androidx.annotation.NonNull
    public final RecyclerView rvHabit;

    @androidx.annotation.NonNull
    public final SegmentedControlView segmentHabitBank;

    @androidx.annotation.NonNull
    public final FrameLayout topBar;

    @androidx.annotation.NonNull
    public final TextView tvEmpty;

    @androidx.annotation.NonNull
    public final TextView tvHeroHeadline;

    @androidx.annotation.NonNull
    public final TextView tvHeroSub;

    @androidx.annotation.NonNull
    public final TextView tvTitle;

    private ActivityHabitBankBinding(
            @androidx.annotation.NonNull LinearLayout rootView,
            @androidx.annotation.NonNull TextView btnAddItem,
            @androidx.annotation.NonNull ImageView ivBack,
            @androidx.annotation.NonNull ImageView ivBankHero,
            @androidx.annotation.NonNull LinearLayout llEmpty,
            @androidx.annotation.NonNull ProgressBar progressSyncing,
            @androidx.annotation.NonNull RecyclerView rvHabit,
            @androidx.annotation.NonNull SegmentedControlView segmentHabitBank,
            @androidx.annotation.NonNull FrameLayout topBar,
            @androidx.annotation.NonNull TextView tvEmpty,
            @androidx.annotation.NonNull TextView tvHeroHeadline,
            @androidx.annotation.NonNull TextView tvHeroSub,
            @androidx.annotation.NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnAddItem = btnAddItem;
        this.ivBack = ivBack;
        this.ivBankHero = ivBankHero;
        this.llEmpty = llEmpty;
        this.progressSyncing = progressSyncing;
        this.rvHabit = rvHabit;
        this.segmentHabitBank = segmentHabitBank;
        this.topBar = topBar;
        this.tvEmpty = tvEmpty;
        this.tvHeroHeadline = tvHeroHeadline;
        this.tvHeroSub = tvHeroSub;
        this.tvTitle = tvTitle;
    }

    @Override
    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ActivityHabitBankBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // One-argument form: no parent, so the root is never attached.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ActivityHabitBankBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent, when given, only supplies layout params here. Attaching is done separately,
        // so the root is already attached when bind runs. With attachToParent true, a null parent
        // fails at addView.
        View root = inflater.inflate(R.layout.activity_habit_bank, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ActivityHabitBankBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // Each lookup stores its id in id before searching, so a break leaves id naming exactly
        // the view that was missing. Order matters for the message: if btn_add_item and iv_back
        // are present but iv_bank_hero is absent, the exception names iv_bank_hero and nothing
        // after it is searched.
        missingId: {
            id = R.id.btn_add_item;
            TextView btnAddItem = ViewBindings.findChildViewById(rootView, id);
            if (btnAddItem == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_bank_hero;
            ImageView ivBankHero = ViewBindings.findChildViewById(rootView, id);
            if (ivBankHero == null) {
                break missingId;
            }

            id = R.id.ll_empty;
            LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
            if (llEmpty == null) {
                break missingId;
            }

            id = R.id.progress_syncing;
            ProgressBar progressSyncing = ViewBindings.findChildViewById(rootView, id);
            if (progressSyncing == null) {
                break missingId;
            }

            id = R.id.rv_habit;
            RecyclerView rvHabit = ViewBindings.findChildViewById(rootView, id);
            if (rvHabit == null) {
                break missingId;
            }

            id = R.id.segment_habit_bank;
            SegmentedControlView segmentHabitBank = ViewBindings.findChildViewById(rootView, id);
            if (segmentHabitBank == null) {
                break missingId;
            }

            id = R.id.top_bar;
            FrameLayout topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.tv_empty;
            TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
            if (tvEmpty == null) {
                break missingId;
            }

            id = R.id.tv_hero_headline;
            TextView tvHeroHeadline = ViewBindings.findChildViewById(rootView, id);
            if (tvHeroHeadline == null) {
                break missingId;
            }

            id = R.id.tv_hero_sub;
            TextView tvHeroSub = ViewBindings.findChildViewById(rootView, id);
            if (tvHeroSub == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when all twelve lookups succeed. The root cast throws
            // ClassCastException if the layout root is not a LinearLayout.
            return new ActivityHabitBankBinding((LinearLayout) rootView, btnAddItem, ivBack, ivBankHero,
                    llEmpty, progressSyncing, rvHabit, segmentHabitBank, topBar, tvEmpty, tvHeroHeadline,
                    tvHeroSub, tvTitle);
        }
        // Control gets here only through break missingId. The resource name of id goes into the
        // NullPointerException message, so the failure names the layout entry instead of a raw
        // integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
