/*
 * Binds the views of the onboarding layout to final fields: a ViewPager2 pager with its row of
 * dots, a next button and a skip text. inflate creates the layout and hands it to bind. bind looks
 * up four child ids in order and throws, naming the first one it cannot find, so a returned
 * binding never has a null view.
 */
package com.gallevia.babyschedule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.gallevia.babyschedule.R;

public final class ActivityOnboardingBinding implements ViewBinding {
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final TextView btnOnboardNext;

    @androidx.annotation.NonNull
    public final LinearLayout llOnboardDots;

    @androidx.annotation.NonNull
    public final ViewPager2 pagerOnboarding;

    /**
     * Holds the root view itself, the same object getRoot returns. bind fills it by casting, not
     * by an id lookup.
     */
    @androidx.annotation.NonNull
    public final LinearLayout rootOnboarding;

    @androidx.annotation.NonNull
    public final TextView tvOnboardSkip;

    private ActivityOnboardingBinding(
            @androidx.annotation.NonNull LinearLayout rootView,
            @androidx.annotation.NonNull TextView btnOnboardNext,
            @androidx.annotation.NonNull LinearLayout llOnboardDots,
            @androidx.annotation.NonNull ViewPager2 pagerOnboarding,
            @androidx.annotation.NonNull LinearLayout rootOnboarding,
            @androidx.annotation.NonNull TextView tvOnboardSkip) {
        this.rootView = rootView;
        this.btnOnboardNext = btnOnboardNext;
        this.llOnboardDots = llOnboardDots;
        this.pagerOnboarding = pagerOnboarding;
        this.rootOnboarding = rootOnboarding;
        this.tvOnboardSkip = tvOnboardSkip;
    }

    @Override
    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ActivityOnboardingBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ActivityOnboardingBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the root gets matching layout params. Attaching happens in
        // the next step and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ActivityOnboardingBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // A break from this block leaves id set to the view that was not found. The dot row and
        // the pager are only checked if btn_onboard_next was found first.
        missingId: {
            id = R.id.btn_onboard_next;
            TextView btnOnboardNext = ViewBindings.findChildViewById(rootView, id);
            if (btnOnboardNext == null) {
                break missingId;
            }

            id = R.id.ll_onboard_dots;
            LinearLayout llOnboardDots = ViewBindings.findChildViewById(rootView, id);
            if (llOnboardDots == null) {
                break missingId;
            }

            id = R.id.pager_onboarding;
            ViewPager2 pagerOnboarding = ViewBindings.findChildViewById(rootView, id);
            if (pagerOnboarding == null) {
                break missingId;
            }

            // The cast sits between the lookups, so a root that is not a LinearLayout throws
            // ClassCastException before tv_onboard_skip is checked.
            LinearLayout rootOnboarding = (LinearLayout) rootView;

            id = R.id.tv_onboard_skip;
            TextView tvOnboardSkip = ViewBindings.findChildViewById(rootView, id);
            if (tvOnboardSkip == null) {
                break missingId;
            }

            return new ActivityOnboardingBinding(
                    (LinearLayout) rootView, btnOnboardNext, llOnboardDots, pagerOnboarding, rootOnboarding,
                    tvOnboardSkip);
        }
        // The id's resource name makes the exception say which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
