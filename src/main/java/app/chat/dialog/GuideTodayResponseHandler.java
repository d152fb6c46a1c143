/*
 * Fills the fragment's today-guide screen from a JSON server reply and shows a toast when the
 * request or reply fails. On success it reads the "data" object in stages: personal info, recipe
 * text under styled meal titles, a statistics list, nutrient percentages and weights plus a chart,
 * and finally meal times appended under those titles. The meal times must come after the recipe
 * block, because they are appended to the title views that block has just set. Views are reached
 * through static accessors on the fragment, and the progress indicator is dismissed once handling
 * ends.
 */
package app.chat.dialog;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.Toast;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.blood.GuideTodayFragment;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.util.DisplayUtils;
import app.ui.dialog.DialogUtils;
import b.b.k.SharedHelpers;

public class GuideTodayResponseHandler extends MainThreadResponseHandler {

    /**
     * Owns every view written here and supplies the context, strings and resources.
     */
    public final GuideTodayFragment fragment;

    public GuideTodayResponseHandler(GuideTodayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Throwable e, String responseString) {
        // Request failure gets the same time-out toast as a parse failure, then the progress
        // indicator is dismissed.
        DialogUtils.showToastMessageRes(fragment.getContext(), R.string.time_out, Toast.LENGTH_SHORT);
        DialogUtils.dismissProgress();
    }

    @Override
    public void onSuccess(String content) {
        // Leaves before any view or resource access when the fragment has no host activity; the
        // finally block below is not reached in that case.
        if (GuideTodayFragment.getHostActivity(fragment) == null)
            return;
        try {
            // JsonResponse is used as a JSONObject; malformed content throws JSONException, which
            // is caught below.
            JSONObject jsonObject = new JsonResponse(content);
            // optBoolean yields false when "success" is missing, so such replies take the error
            // branch.
            if (jsonObject.optBoolean("success")) {
                JSONObject dataJson = jsonObject.optJSONObject("data");
                // A success reply with no data object changes no view but still reaches the
                // finally block.
                if (dataJson != null) {
                    JSONObject personalJson = dataJson.optJSONObject("personalInfo");
                    if (personalJson != null) {
                        // optString gives an empty string for missing keys, so a missing field
                        // shows empty text or just its suffix, e.g. a missing height displays
                        // "cm".
                        GuideTodayFragment.getUserIconView(fragment).setImageURI(personalJson.optString("user_icon"));
                        GuideTodayFragment.getNameView(fragment).setText(personalJson.optString("name"));
                        GuideTodayFragment.getWeekView(fragment).setText(personalJson.optString("week") + "天");
                        GuideTodayFragment.getHeightView(fragment).setText(personalJson.optString("height") + "cm");
                        GuideTodayFragment.getWeightView(fragment).setText(personalJson.optString("weight") + "kg");
                        GuideTodayFragment.getBmiView(fragment).setText(personalJson.optString("bmi"));
                    }
                    JSONObject recipeJson = dataJson.optJSONObject("recipe");
                    // Fetched once here and reused for the sd_config colors further down.
                    Resources resources = fragment.getResources();
                    if (recipeJson != null) {
                        GuideTodayFragment.getRecipeDescriptionView(fragment).setText(recipeJson.optString("description"));
                        // Each of the seven titles follows one pattern: load the string resource,
                        // style it from index 0 with colorFirstTitle via SharedHelpers.styleText,
                        // set it, then fill the matching content view from the recipe key of the
                        // same name.
                        SpannableString spannableString = new SpannableString(fragment.getString(R.string.breakfast));
                        SharedHelpers.styleText(spannableString, resources.getColor(R.color.colorFirstTitle), 0, fragment.getContext(), 12, true, null);
                        GuideTodayFragment.getBreakfastTitleView(fragment).setText(spannableString);
                        GuideTodayFragment.getBreakfastView(fragment).setText(recipeJson.optString("breakfast"));
                        spannableString = new SpannableString(fragment.getString(R.string.breakfast_add));
                        SharedHelpers.styleText(spannableString, resources.getColor(R.color.colorFirstTitle), 0, fragment.getContext(), 12, true, null);
                        GuideTodayFragment.getBreakfastAddTitleView(fragment).setText(spannableString);
                        GuideTodayFragment.getBreakfastAddView(fragment).setText(recipeJson.optString("breakfast_add"));
                        spannableString = new SpannableString(fragment.getString(R.string.lunch));
                        SharedHelpers.styleText(spannableString, resources.getColor(R.color.colorFirstTitle), 0, fragment.getContext(), 12, true, null);
                        GuideTodayFragment.getLunchTitleView(fragment).setText(spannableString);
                        GuideTodayFragment.getLunchView(fragment).setText(recipeJson.optString("lunch"));
                        spannableString = new SpannableString(fragment.getString(R.string.lunch_add));
                        SharedHelpers.styleText(spannableString, resources.getColor(R.color.colorFirstTitle), 0, fragment.getContext(), 12, true, null);
                        GuideTodayFragment.getLunchAddTitleView(fragment).setText(spannableString);
                        GuideTodayFragment.getLunchAddView(fragment).setText(recipeJson.optString("lunch_add"));
                        spannableString = new SpannableString(fragment.getString(R.string.dinner));
                        SharedHelpers.styleText(spannableString, resources.getColor(R.color.colorFirstTitle), 0, fragment.getContext(), 12, true, null);
                        GuideTodayFragment.getDinnerTitleView(fragment).setText(spannableString);
                        GuideTodayFragment.getDinnerView(fragment).setText(recipeJson.optString("dinner"));
                        spannableString = new SpannableString(fragment.getString(R.string.dinner_add));
                        SharedHelpers.styleText(spannableString, resources.getColor(R.color.colorFirstTitle), 0, fragment.getContext(), 12, true, null);
                        GuideTodayFragment.getDinnerAddTitleView(fragment).setText(spannableString);
                        GuideTodayFragment.getDinnerAddView(fragment).setText(recipeJson.optString("dinner_add"));
                        spannableString = new SpannableString(fragment.getString(R.string.full_day_oil));
                        SharedHelpers.styleText(spannableString, resources.getColor(R.color.colorFirstTitle), 0, fragment.getContext(), 12, true, null);
                        GuideTodayFragment.getFullDayOilTitleView(fragment).setText(spannableString);
                        GuideTodayFragment.getFullDayOilView(fragment).setText(recipeJson.optString("full_day_oil"));
                        spannableString = new SpannableString(fragment.getString(R.string.full_day_salt));
                        SharedHelpers.styleText(spannableString, resources.getColor(R.color.colorFirstTitle), 0, fragment.getContext(), 12, true, null);
                        GuideTodayFragment.getFullDaySaltTitleView(fragment).setText(spannableString);
                        GuideTodayFragment.getFullDaySaltView(fragment).setText(recipeJson.optString("full_day_salt"));
                    }
                    // The statistics array is handed to the fragment unchanged; skipped when
                    // absent or not an array.
                    JSONArray jsonArray = dataJson.optJSONArray("statisticsList");
                    if (jsonArray != null) {
                        GuideTodayFragment.updateStatistics(fragment, jsonArray);
                    }
                    // "0.##" keeps at most two decimals and drops trailing zeros: 0.5512 × 100
                    // gives "55.12%", 0.3 × 100 gives "30%".
                    DecimalFormat format = new DecimalFormat("0.##");
                    // The three percentages arrive as fractions of 1 and are scaled by 100 only
                    // for the text.
                    float carbohydrateHeatPercent = (float) dataJson.optDouble("carbohydrate_heat_percent");
                    float proteinPercent = (float) dataJson.optDouble("protein_percent");
                    float fatPercent = (float) dataJson.optDouble("fat_percent");
                    GuideTodayFragment.getCarbohydratePercentView(fragment).setText(format.format(carbohydrateHeatPercent * 100) + "%");
                    // Weights default to 0 when missing and pass through DisplayUtils.formatNumber
                    // before the unit suffix is added.
                    GuideTodayFragment.getCarbohydrateWeightView(fragment).setText(DisplayUtils.formatNumber((float) dataJson.optDouble("carbohydrate_weight", 0)) + "克");
                    GuideTodayFragment.getProteinPercentView(fragment).setText(format.format(proteinPercent * 100) + "%");
                    // Protein weight is read from "protein_heat_weight", unlike the plain
                    // "_weight" keys used for carbohydrate and fat.
                    GuideTodayFragment.getProteinWeightView(fragment).setText(DisplayUtils.formatNumber((float) dataJson.optDouble("protein_heat_weight", 0)) + "克");
                    GuideTodayFragment.getFatPercentView(fragment).setText(format.format(fatPercent * 100) + "%");
                    GuideTodayFragment.getFatWeightView(fragment).setText(DisplayUtils.formatNumber((float) dataJson.optDouble("fat_weight", 0)) + "克");
                    // Concatenating with "" gives setText a String whatever formatNumber returns.
                    GuideTodayFragment.getTotalHeatView(fragment).setText("" + DisplayUtils.formatNumber((float) dataJson.optDouble("total_heat_quantity", 0)));
                    // The chart gets the three raw fractions, read again from data rather than the
                    // ×100 text values, in the order carbohydrate, protein, fat.
                    GuideTodayFragment.updateChart(fragment, new float[]{(float) dataJson.optDouble("carbohydrate_heat_percent"), (float) dataJson.optDouble("protein_percent"), (float) dataJson.optDouble("fat_percent")});
                    JSONObject sdConfigJson = dataJson.optJSONObject("sd_config");
                    if (sdConfigJson != null) {
                        // The leading newline puts each time on its own line, and append keeps the
                        // styled title set above; without a recipe object the time is appended to
                        // whatever title text was already shown.
                        SpannableString spannableString = new SpannableString("\n" + sdConfigJson.optString("breakfast_time"));
                        int color = resources.getColor(R.color.colorFirstTitle);
                        // Unlike styleText above, colorText is given only the color and start
                        // index 0.
                        SharedHelpers.colorText(spannableString, color, 0);
                        GuideTodayFragment.getBreakfastTitleView(fragment).append(spannableString);
                        spannableString = new SpannableString("\n" + sdConfigJson.optString("breakfast_add_time"));
                        color = resources.getColor(R.color.colorFirstTitle);
                        SharedHelpers.colorText(spannableString, color, 0);
                        GuideTodayFragment.getBreakfastAddTitleView(fragment).append(spannableString);
                        spannableString = new SpannableString("\n" + sdConfigJson.optString("lunch_time"));
                        color = resources.getColor(R.color.colorFirstTitle);
                        SharedHelpers.colorText(spannableString, color, 0);
                        GuideTodayFragment.getLunchTitleView(fragment).append(spannableString);
                        spannableString = new SpannableString("\n" + sdConfigJson.optString("lunch_add_time"));
                        color = resources.getColor(R.color.colorFirstTitle);
                        SharedHelpers.colorText(spannableString, color, 0);
                        GuideTodayFragment.getLunchAddTitleView(fragment).append(spannableString);
                        spannableString = new SpannableString("\n" + sdConfigJson.optString("dinner_time"));
                        color = resources.getColor(R.color.colorFirstTitle);
                        SharedHelpers.colorText(spannableString, color, 0);
                        GuideTodayFragment.getDinnerTitleView(fragment).append(spannableString);
                        spannableString = new SpannableString("\n" + sdConfigJson.optString("dinner_add_time"));
                        color = resources.getColor(R.color.colorFirstTitle);
                        SharedHelpers.colorText(spannableString, color, 0);
                        GuideTodayFragment.getDinnerAddTitleView(fragment).append(spannableString);
                    }
                }
            } else {
                // Error reply: the server's msg is shown when non-empty, otherwise the generic
                // time-out string.
                if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                    DialogUtils.showToastText(fragment.getContext(), jsonObject.optString("msg"), Toast.LENGTH_SHORT);
                } else {
                    DialogUtils.showToastMessageRes(fragment.getContext(), R.string.time_out, Toast.LENGTH_SHORT);
                }
            }
        } catch (JSONException e) {
            // To the user, a parse failure looks the same as a time-out.
            DialogUtils.showToastMessageRes(fragment.getContext(), R.string.time_out, Toast.LENGTH_SHORT);
        } finally {
            // Runs after a filled screen, an error reply or a JSONException, so the progress
            // indicator is dismissed in each case; other runtime exceptions also pass through here
            // before propagating.
            DialogUtils.dismissProgress();
        }
    }
}
