/*
 * Binds the views of the focus routine screen layout to typed fields, so callers can reach them
 * without repeated lookups. A caller either uses an inflate method, which builds the layout and
 * passes the new root to bind, or hands an already inflated root straight to bind. bind resolves
 * every required child id in a fixed order and stops at the first missing one, so a successful
 * binding always has every field set. The root must be a LinearLayout, and because the fields are
 * final, a binding only holds the views it found when bind ran.
 */
package com.gallevia.babyschedule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevia.babyschedule.R;
import com.gallevia.babyschedule.ui.habit.CircularFocusTimerView;
import com.gallevia.babyschedule.ui.widget.SegmentedControlView;

public final class ActivityFocusRoutineBinding implements ViewBinding {
    /**
     * Same object as rootFocusRoutine. It stays private and is exposed only through getRoot, the
     * method the ViewBinding interface declares.
     */
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final ImageView btnBack;

    @androidx.annotation.NonNull
    public final TextView btnFocusReset;

    @androidx.annotation.NonNull
    public final TextView btnFocusStart;

    @androidx.annotation.NonNull
    public final LinearLayout llMatrix21;

    /**
     * Not looked up by id. bind assigns the root view itself here, so this field always equals
     * getRoot().
     */
    @androidx.annotation.NonNull
    public final LinearLayout rootFocusRoutine;

    @androidx.annotation.NonNull
    public final SegmentedControlView segmentFocusDuration;

    @androidx.annotation.NonNull
    public final CircularFocusTimerView timerCanvas;

    @androidx.annotation.NonNull
    public final TextView tvFocusTaskName;

    @androidx.annotation.NonNull
    public final TextView tvMatrixSummary;

    private ActivityFocusRoutineBinding(
            @androidx.annotation.NonNull LinearLayout rootView,
            @androidx.annotation.NonNull ImageView btnBack,
            @androidx.annotation.NonNull TextView btnFocusReset,
            @androidx.annotation.NonNull TextView btnFocusStart,
            @androidx.annotation.NonNull LinearLayout llMatrix21,
            @androidx.annotation.NonNull LinearLayout rootFocusRoutine,
            @androidx.annotation.NonNull SegmentedControlView segmentFocusDuration,
            @androidx.annotation.NonNull CircularFocusTimerView timerCanvas,
            @androidx.annotation.NonNull TextView tvFocusTaskName,
            @androidx.annotation.NonNull TextView tvMatrixSummary) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnFocusReset = btnFocusReset;
        this.btnFocusStart = btnFocusStart;
        this.llMatrix21 = llMatrix21;
        this.rootFocusRoutine = rootFocusRoutine;
        this.segmentFocusDuration = segmentFocusDuration;
        this.timerCanvas = timerCanvas;
        this.tvFocusTaskName = tvFocusTaskName;
        this.tvMatrixSummary = tvMatrixSummary;
    }

    @Override
    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ActivityFocusRoutineBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates with no parent and never attaches, so the root gets no layout params from a
        // parent until someone adds it to one.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ActivityFocusRoutineBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent lets the inflater build layout params for the root from it. The false
        // value holds off attaching so that the addView below does it instead. When attachToParent
        // is true, parent must not be null.
        View root = inflater.inflate(R.layout.activity_focus_routine, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ActivityFocusRoutineBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // Labeled block: each failed lookup breaks out with id still holding the id that was not
        // found, so the code after the block can name it. Lookups run in this order. If btn_back
        // is found but btn_focus_reset is not, the error names btn_focus_reset and the later ids
        // are never checked.
        missingId: {
            id = R.id.btn_back;
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_focus_reset;
            TextView btnFocusReset = ViewBindings.findChildViewById(rootView, id);
            if (btnFocusReset == null) {
                break missingId;
            }

            id = R.id.btn_focus_start;
            TextView btnFocusStart = ViewBindings.findChildViewById(rootView, id);
            if (btnFocusStart == null) {
                break missingId;
            }

            id = R.id.ll_matrix_21;
            LinearLayout llMatrix21 = ViewBindings.findChildViewById(rootView, id);
            if (llMatrix21 == null) {
                break missingId;
            }

            // The root is cast rather than looked up. A root that is not a LinearLayout throws
            // ClassCastException here, after four lookups have succeeded and before the remaining
            // ids are checked.
            LinearLayout rootFocusRoutine = (LinearLayout) rootView;

            id = R.id.segment_focus_duration;
            SegmentedControlView segmentFocusDuration = ViewBindings.findChildViewById(rootView, id);
            if (segmentFocusDuration == null) {
                break missingId;
            }

            id = R.id.timer_canvas;
            CircularFocusTimerView timerCanvas = ViewBindings.findChildViewById(rootView, id);
            if (timerCanvas == null) {
                break missingId;
            }

            id = R.id.tv_focus_task_name;
            TextView tvFocusTaskName = ViewBindings.findChildViewById(rootView, id);
            if (tvFocusTaskName == null) {
                break missingId;
            }

            id = R.id.tv_matrix_summary;
            TextView tvMatrixSummary = ViewBindings.findChildViewById(rootView, id);
            if (tvMatrixSummary == null) {
                break missingId;
            }

            return new ActivityFocusRoutineBinding(
                    (LinearLayout) rootView, btnBack, btnFocusReset, btnFocusStart, llMatrix21,
                    rootFocusRoutine, segmentFocusDuration, timerCanvas, tvFocusTaskName, tvMatrixSummary);
        }
        // Reached only through a break, so id is the first missing view. getResourceName turns it
        // into the package:type/entry form, so the message names the layout entry rather than a
        // bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
