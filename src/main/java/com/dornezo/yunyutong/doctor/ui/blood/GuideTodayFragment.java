/*
 * Shows one order's nutrition guide for today. The layout is inflated once and its views are kept
 * in fields. Each resume posts a request built from orderId, and a response handler given this
 * fragment fills the page through the static helpers and accessors below, which draw the energy
 * bar and rebuild the material rows. The catalog dialog wires twelve entries to one shared click
 * listener that knows this fragment and the dialog.
 */
package com.dornezo.yunyutong.doctor.ui.blood;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dornezo.yunyutong.doctor.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONArray;
import org.json.JSONObject;

import app.chat.dialog.GuideScrollClickListener;
import app.chat.dialog.GuideTodayResponseHandler;
import app.http.HttpUtils;
import app.http.RequestParams;
import app.ui.base.BaseFragment;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.ViewDialog;
import app.util.DisplayUtils;

/**
 * Today's nutrition guide of one blood-sugar order: personal data, recipe, energy split, material
 * list and the fixed advice sections, with a catalog dialog that scrolls to a section.
 */
public class GuideTodayFragment extends BaseFragment {
    /**
     * Must be set before onResume, since it goes into the request body.
     */
    public String orderId;
    public ScrollView scrollView;
    public View nutritionGuideView;
    public SimpleDraweeView userIconView;
    public TextView nameView;
    public TextView weekView;
    public TextView heightView;
    public TextView weightView;
    public TextView bmiView;
    public TextView recipeDescriptionView;
    public TextView breakfastTitleView;
    public TextView breakfastView;
    public TextView breakfastAddTitleView;
    public TextView breakfastAddView;
    public TextView lunchTitleView;
    public TextView lunchView;
    public TextView lunchAddTitleView;
    public TextView lunchAddView;
    public TextView dinnerTitleView;
    public TextView dinnerView;
    public TextView dinnerAddTitleView;
    public TextView dinnerAddView;
    public TextView fullDayOilTitleView;
    public TextView fullDayOilView;
    public TextView fullDaySaltTitleView;
    public TextView fullDaySaltView;
    public TextView carbohydratePercentView;
    public TextView carbohydrateWeightView;
    public TextView proteinPercentView;
    public TextView proteinWeightView;
    public TextView fatPercentView;
    public TextView fatWeightView;
    public TextView totalHeatView;
    public LinearLayout materialListView;
    /**
     * Bar segments in the order carbohydrate, protein, fat, matching the indexes of the fractions
     * in updateChart.
     */
    public View[] chartViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept root is returned as it is, so the fields found below stay bound to the views on
        // screen and are not looked up twice.
        if (rootView != null) {
            return rootView;
        }
        // Inflated with attachToRoot false; the returned root is added to the container by the
        // fragment machinery.
        rootView = inflater.inflate(R.layout.fragment_guide_today, container, false);
        scrollView = rootView.findViewById(R.id.scrollView);
        nutritionGuideView = rootView.findViewById(R.id.layoutNutritionGuide);
        userIconView = rootView.findViewById(R.id.ivUserIcon);
        nameView = rootView.findViewById(R.id.tvName);
        weekView = rootView.findViewById(R.id.tvWeek);
        heightView = rootView.findViewById(R.id.tvHeight);
        weightView = rootView.findViewById(R.id.tvWeight);
        bmiView = rootView.findViewById(R.id.tvBmi);
        recipeDescriptionView = rootView.findViewById(R.id.tvRecipeDescription);
        breakfastTitleView = rootView.findViewById(R.id.tvBreakfastTitle);
        breakfastView = rootView.findViewById(R.id.tvBreakfast);
        breakfastAddTitleView = rootView.findViewById(R.id.tvBreakfastAddTitle);
        breakfastAddView = rootView.findViewById(R.id.tvBreakfastAdd);
        lunchTitleView = rootView.findViewById(R.id.tvLunchTitle);
        lunchView = rootView.findViewById(R.id.tvLunch);
        lunchAddTitleView = rootView.findViewById(R.id.tvLunchAddTitle);
        lunchAddView = rootView.findViewById(R.id.tvLunchAdd);
        dinnerTitleView = rootView.findViewById(R.id.tvDinnerTitle);
        dinnerView = rootView.findViewById(R.id.tvDinner);
        dinnerAddTitleView = rootView.findViewById(R.id.tvDinnerAddTitle);
        dinnerAddView = rootView.findViewById(R.id.tvDinnerAdd);
        fullDayOilTitleView = rootView.findViewById(R.id.tvFullDayOilTitle);
        fullDayOilView = rootView.findViewById(R.id.tvFullDayOil);
        fullDaySaltTitleView = rootView.findViewById(R.id.tvFullDaySaltTitle);
        fullDaySaltView = rootView.findViewById(R.id.tvFullDaySalt);
        carbohydratePercentView = rootView.findViewById(R.id.tvCarbohydratePercent);
        carbohydrateWeightView = rootView.findViewById(R.id.tvCarbohydrateWeight);
        proteinPercentView = rootView.findViewById(R.id.tvProteinPercent);
        proteinWeightView = rootView.findViewById(R.id.tvProteinWeight);
        fatPercentView = rootView.findViewById(R.id.tvFatPercent);
        fatWeightView = rootView.findViewById(R.id.tvFatWeight);
        totalHeatView = rootView.findViewById(R.id.tvTotalHeat);
        materialListView = rootView.findViewById(R.id.layoutMaterialList);
        // This order fixes which fraction drives which segment.
        chartViews = new View[]{rootView.findViewById(R.id.viewCarbohydrate), rootView.findViewById(R.id.viewProtein),
                rootView.findViewById(R.id.viewFat)};
        rootView.findViewById(R.id.tvCatalog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCatalog();
            }
        });
        return rootView;
    }

    /**
     * The host sets orderId after the layout holding this fragment is inflated, so the guide is
     * loaded on resume rather than when the view is made.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen fetches the guide again; the progress
        // dialog is shown before the request goes out.
        DialogUtils.showProgress(getContext(), R.string.waiting);
        // orderId goes in through RequestParams and is sent as its string form; the handler gets
        // this fragment so it can fill the views.
        HttpUtils.postWithOptionalAuth("https://api.service.example/service-web/doctor/specialdisease/order/queryTodayGuide.do",
                new GuideTodayResponseHandler(this), new RequestParams(orderId, true).toString(), true);
    }

    public final void showCatalog() {
        // Inflated without a parent because the dialog holds the view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_guide_catalog, null, false);
        ViewDialog dialog = new ViewDialog(getContext(), view);
        GuideScrollClickListener listener = new GuideScrollClickListener(this, dialog);
        // Each id must exist in the catalog layout, or findViewById returns null and setting the
        // listener fails.
        int[] entries = {R.id.tvNutritionGuide, R.id.tvRecipeToday, R.id.tvFoodRatio, R.id.tvMaterialRatio,
                R.id.tvPregnantSportTherapy, R.id.tvPregnantSportTime, R.id.tvPregnantSportPrecaution, R.id.tvPregnantSportAvoid,
                R.id.tvStopSportSignal, R.id.tvUnsuitableSport, R.id.tvGuideMonitor, R.id.tvAttention};
        // One listener instance, made with this fragment and the dialog, serves all twelve
        // entries.
        for (int id : entries) {
            view.findViewById(id).setOnClickListener(listener);
        }
        dialog.show();
    }

    /**
     * The energy split as a bar: each part's width follows its fraction (carbohydrate, protein,
     * fat).
     */
    public static void updateChart(GuideTodayFragment fragment, float[] percents) {
        // percents needs at least as many values as there are segments, three here.
        for (int i = 0; i < fragment.chartViews.length; i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fragment.chartViews[i].getLayoutParams();
            // A NaN fraction, such as 0f/0f when the total is zero, counts as weight 0. For
            // example, 0.5, 0.2 and 0.3 give the segments those weights, so the row's spare width
            // is shared 5:2:3.
            params.weight = Float.isNaN(percents[i]) ? 0 : percents[i];
            // Setting the params back requests a new layout; changing the weight in place would
            // not redraw the bar.
            fragment.chartViews[i].setLayoutParams(params);
        }
    }

    /**
     * One line per material: its name and the grams for the day.
     */
    public static void updateStatistics(GuideTodayFragment fragment, JSONArray statistics) {
        // Old rows are removed first, so a reload on a later resume does not stack a second list.
        fragment.materialListView.removeAllViews();
        // An empty array leaves the list empty.
        for (int i = 0; i < statistics.length(); i++) {
            JSONObject item = statistics.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (item == null) {
                continue;
            }
            TextView row = new TextView(fragment.getContext());
            // 15 dp sideways and half of that vertically; for example, 30 px and 15 px at a
            // density of 2.
            int padding = DisplayUtils.dpToPx(fragment.getContext(), 15);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            // Missing fields read as empty text; name "X" with weight "50" gives "X  50克".
            row.setText(item.optString("name") + "  " + item.optString("weight") + "克");
            fragment.materialListView.addView(row);
        }
    }

    public static Activity getHostActivity(GuideTodayFragment fragment) {
        // Null while the fragment is not attached to an activity.
        return fragment.getActivity();
    }

    /**
     * The accessors from here on each return one view field as found in onCreateView, and null
     * before the view is first made.
     */
    public static SimpleDraweeView getUserIconView(GuideTodayFragment fragment) {
        return fragment.userIconView;
    }

    public static TextView getNameView(GuideTodayFragment fragment) {
        return fragment.nameView;
    }

    public static TextView getWeekView(GuideTodayFragment fragment) {
        return fragment.weekView;
    }

    public static TextView getHeightView(GuideTodayFragment fragment) {
        return fragment.heightView;
    }

    public static TextView getWeightView(GuideTodayFragment fragment) {
        return fragment.weightView;
    }

    public static TextView getBmiView(GuideTodayFragment fragment) {
        return fragment.bmiView;
    }

    public static TextView getRecipeDescriptionView(GuideTodayFragment fragment) {
        return fragment.recipeDescriptionView;
    }

    /**
     * Breakfast, lunch and dinner each have four accessors: title, text, Add title and Add text.
     */
    public static TextView getBreakfastTitleView(GuideTodayFragment fragment) {
        return fragment.breakfastTitleView;
    }

    public static TextView getBreakfastView(GuideTodayFragment fragment) {
        return fragment.breakfastView;
    }

    public static TextView getBreakfastAddTitleView(GuideTodayFragment fragment) {
        return fragment.breakfastAddTitleView;
    }

    public static TextView getBreakfastAddView(GuideTodayFragment fragment) {
        return fragment.breakfastAddView;
    }

    public static TextView getLunchTitleView(GuideTodayFragment fragment) {
        return fragment.lunchTitleView;
    }

    public static TextView getLunchView(GuideTodayFragment fragment) {
        return fragment.lunchView;
    }

    public static TextView getLunchAddTitleView(GuideTodayFragment fragment) {
        return fragment.lunchAddTitleView;
    }

    public static TextView getLunchAddView(GuideTodayFragment fragment) {
        return fragment.lunchAddView;
    }

    public static TextView getDinnerTitleView(GuideTodayFragment fragment) {
        return fragment.dinnerTitleView;
    }

    public static TextView getDinnerView(GuideTodayFragment fragment) {
        return fragment.dinnerView;
    }

    public static TextView getDinnerAddTitleView(GuideTodayFragment fragment) {
        return fragment.dinnerAddTitleView;
    }

    public static TextView getDinnerAddView(GuideTodayFragment fragment) {
        return fragment.dinnerAddView;
    }

    /**
     * Whole-day oil and salt each have a title view and a text view.
     */
    public static TextView getFullDayOilTitleView(GuideTodayFragment fragment) {
        return fragment.fullDayOilTitleView;
    }

    public static TextView getFullDayOilView(GuideTodayFragment fragment) {
        return fragment.fullDayOilView;
    }

    public static TextView getFullDaySaltTitleView(GuideTodayFragment fragment) {
        return fragment.fullDaySaltTitleView;
    }

    public static TextView getFullDaySaltView(GuideTodayFragment fragment) {
        return fragment.fullDaySaltView;
    }

    /**
     * Percent and weight views for carbohydrate; protein and fat follow the same pattern.
     */
    public static TextView getCarbohydratePercentView(GuideTodayFragment fragment) {
        return fragment.carbohydratePercentView;
    }

    public static TextView getCarbohydrateWeightView(GuideTodayFragment fragment) {
        return fragment.carbohydrateWeightView;
    }

    public static TextView getProteinPercentView(GuideTodayFragment fragment) {
        return fragment.proteinPercentView;
    }

    public static TextView getProteinWeightView(GuideTodayFragment fragment) {
        return fragment.proteinWeightView;
    }

    public static TextView getFatPercentView(GuideTodayFragment fragment) {
        return fragment.fatPercentView;
    }

    public static TextView getFatWeightView(GuideTodayFragment fragment) {
        return fragment.fatWeightView;
    }

    public static TextView getTotalHeatView(GuideTodayFragment fragment) {
        return fragment.totalHeatView;
    }
}
