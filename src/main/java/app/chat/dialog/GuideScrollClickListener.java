/*
 * Scrolls the fragment's ScrollView to a chosen section of the guide when an entry in a dialog is
 * tapped, then closes that dialog. Each clicked id maps to one target view in the fragment's root
 * view. The scroll y is the target's top, plus its parent LinearLayout's top for targets nested
 * one level deeper. The listener keeps no state beyond the fragment and dialog passed in, and the
 * fragment's scroll and root views must already exist before any click.
 */
package app.chat.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.blood.GuideTodayFragment;

import app.ui.dialog.ViewDialog;

public class GuideScrollClickListener implements View.OnClickListener {

    /**
     * Supplies the scroller (scrollView) and the targets, looked up through nutritionGuideView and
     * rootView.
     */
    public final GuideTodayFragment fragment;
    /**
     * Cancelled after every click, whether or not the id matched.
     */
    public final ViewDialog dialog;

    public GuideScrollClickListener(GuideTodayFragment fragment, ViewDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // getTop is relative to the parent, so for direct children of the scrolled content it
        // equals the offset that brings the target to the top edge.
        if (v.getId() == R.id.tvNutritionGuide) {
            fragment.scrollView.scrollTo(0, fragment.nutritionGuideView.getTop());
        } else if (v.getId() == R.id.tvRecipeToday) {
            // The target is looked up in rootView rather than taken from v, so it is the section
            // view even though it shares the clicked id.
            fragment.scrollView.scrollTo(0, fragment.rootView.findViewById(R.id.tvRecipeToday).getTop());
        } else if (v.getId() == R.id.tvFoodRatio) {
            // Clicked id and target id differ here: tvFoodRatio scrolls to tvFoodRatioToday.
            fragment.scrollView.scrollTo(0, fragment.rootView.findViewById(R.id.tvFoodRatioToday).getTop());
        } else if (v.getId() == R.id.tvMaterialRatio) {
            fragment.scrollView.scrollTo(0, fragment.rootView.findViewById(R.id.layoutMaterialRatio).getTop());
        } else if (v.getId() == R.id.tvPregnantSportTherapy) {
            // These targets sit inside a nested LinearLayout, so its offset is added
            fragment.scrollView.scrollTo(0, fragment.rootView.findViewById(R.id.tvPregnantSport).getTop() + ((LinearLayout) fragment.rootView.findViewById(R.id.tvPregnantSport).getParent()).getTop());
        } else if (v.getId() == R.id.tvPregnantSportTime) {
            // Example: a target at top 40 inside a LinearLayout whose top is 1200 scrolls to y =
            // 1240; a parent of another type would throw ClassCastException on the cast.
            fragment.scrollView.scrollTo(0, fragment.rootView.findViewById(R.id.tvPregnantSportTime).getTop() + ((LinearLayout) fragment.rootView.findViewById(R.id.tvPregnantSportTime).getParent()).getTop());
        } else if (v.getId() == R.id.tvPregnantSportPrecaution) {
            fragment.scrollView.scrollTo(0, fragment.rootView.findViewById(R.id.tvSportPrecaution).getTop() + ((LinearLayout) fragment.rootView.findViewById(R.id.tvSportPrecaution).getParent()).getTop());
        } else if (v.getId() == R.id.tvPregnantSportAvoid) {
            fragment.scrollView.scrollTo(0, fragment.rootView.findViewById(R.id.tvSportAvoid).getTop() + ((LinearLayout) fragment.rootView.findViewById(R.id.tvSportAvoid).getParent()).getTop());
        } else if (v.getId() == R.id.tvStopSportSignal) {
            fragment.scrollView.scrollTo(0, fragment.rootView.findViewById(R.id.tvStopSportSignal).getTop() + ((LinearLayout) fragment.rootView.findViewById(R.id.tvStopSportSignal).getParent()).getTop());
        } else if (v.getId() == R.id.tvUnsuitableSport) {
            fragment.scrollView.scrollTo(0, fragment.rootView.findViewById(R.id.tvUnsuitableSport).getTop() + ((LinearLayout) fragment.rootView.findViewById(R.id.tvUnsuitableSport).getParent()).getTop());
        } else if (v.getId() == R.id.tvGuideMonitor) {
            // Image views serve as the anchors for this section and the next.
            fragment.scrollView.scrollTo(0, fragment.rootView.findViewById(R.id.ivGuideMonitor).getTop() + ((LinearLayout) fragment.rootView.findViewById(R.id.ivGuideMonitor).getParent()).getTop());
        } else if (v.getId() == R.id.tvAttention) {
            fragment.scrollView.scrollTo(0, fragment.rootView.findViewById(R.id.ivGuideAttention).getTop() + ((LinearLayout) fragment.rootView.findViewById(R.id.ivGuideAttention).getParent()).getTop());
        }
        // Runs after every branch, including ids that match none, so any tap closes the dialog.
        dialog.cancel();
    }
}
