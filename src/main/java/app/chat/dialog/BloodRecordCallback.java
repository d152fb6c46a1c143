/*
 * Parses a server reply listing daily blood records into BloodRecord objects, stores them on the
 * blood detail activity, and hands that same list to both the statistics fragment and the diet
 * fragment. The activity's list is created once, then cleared and refilled on each successful
 * reply, so fragments already holding the reference see the new contents. A fragment that reports
 * itself loaded is redrawn at once; one that is not only receives the list. A missing data object
 * or records array leaves everything as it was; parse errors are printed and failures are ignored.
 */
package app.chat.dialog;

import com.dornezo.yunyutong.doctor.ui.blood.BloodDetailActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.chat.model.BloodRecord;
import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;

public class BloodRecordCallback extends MainThreadResponseHandler {
    public final BloodDetailActivity activity;

    public BloodRecordCallback(BloodDetailActivity bloodDetailActivity) {
        this.activity = bloodDetailActivity;
    }

    @Override
    public void onSuccess(String str) {
        try {
            JsonResponse resp = new JsonResponse(str);
            if (resp.optBoolean("success")) {
                JSONObject data = resp.optJSONObject("data");
                if (data != null) {
                    JSONArray jArray = data.optJSONArray("records");
                    if (jArray != null) {
                        // The list is created only on the first reply; later replies reuse the
                        // same instance.
                        if (activity.records == null) {
                            activity.records = new ArrayList();
                        }
                        // Clearing drops every record from the previous reply, so the list holds
                        // only this reply's entries, in server order.
                        activity.records.clear();
                        for (int i = 0; i < jArray.length(); i = i + 1) {
                            BloodRecord bloodRecord = new BloodRecord();
                            JSONObject jData = jArray.optJSONObject(i);
                            bloodRecord.date = jData.optLong("record_time");
                            // A missing reading becomes -1.0 rather than 0, which keeps it apart
                            // from a real value; levels and ids fall back to optInt's 0.
                            bloodRecord.fasting = (float) jData.optDouble("empty_value", -1.0);
                            bloodRecord.fastingLevel = jData.optInt("empty_level");
                            bloodRecord.emptyId = jData.optInt("empty_id");
                            bloodRecord.afterBreakfast = (float) jData.optDouble("breakfast_value", -1.0);
                            bloodRecord.afterBreakfastLevel = jData.optInt("breakfast_level");
                            bloodRecord.breakfastId = jData.optInt("breakfast_id");
                            bloodRecord.beforeLunch = (float) jData.optDouble("before_lunch_value", -1.0);
                            bloodRecord.beforeLunchLevel = jData.optInt("before_lunch_level");
                            bloodRecord.beforeLunchId = jData.optInt("before_lunch_id");
                            bloodRecord.afterLunch = (float) jData.optDouble("lunch_value", -1.0);
                            bloodRecord.afterLunchLevel = jData.optInt("lunch_level");
                            bloodRecord.lunchId = jData.optInt("lunch_id");
                            bloodRecord.beforeDinner = (float) jData.optDouble("before_dinner_value", -1.0);
                            bloodRecord.beforeDinnerLevel = jData.optInt("before_dinner_level");
                            bloodRecord.beforeDinnerId = jData.optInt("before_dinner_id");
                            bloodRecord.afterDinner = (float) jData.optDouble("dinner_value", -1.0);
                            bloodRecord.afterDinnerLevel = jData.optInt("dinner_level");
                            bloodRecord.dinnerId = jData.optInt("dinner_id");
                            bloodRecord.beforeSleep = (float) jData.optDouble("before_sleep_value", -1.0);
                            bloodRecord.beforeSleepLevel = jData.optInt("before_sleep_level");
                            bloodRecord.beforeSleepId = jData.optInt("before_sleep_id");
                            bloodRecord.beforeDawn = (float) jData.optDouble("before_dawn_value", -1.0);
                            bloodRecord.beforeDawnLevel = jData.optInt("before_dawn_level");
                            bloodRecord.beforeDawnId = jData.optInt("before_dawn_id");
                            // optString gives an empty string, not null, when a food key is
                            // missing.
                            bloodRecord.breakfast = jData.optString("breakfast_food");
                            bloodRecord.lunch = jData.optString("lunch_food");
                            bloodRecord.dinner = jData.optString("dinner_food");
                            activity.records.add(bloodRecord);
                        }
                        // Both fragments get the activity's own list instance, not a copy, so
                        // later clears and refills reach them too.
                        BloodStatisticsFragment bloodStatisticsFragment = activity.sugarTabFragment;
                        bloodStatisticsFragment.records = activity.records;
                        // Redrawing waits for the fragment's loaded flag; before that, only the
                        // reference is stored.
                        if (bloodStatisticsFragment.loaded) {
                            bloodStatisticsFragment.refreshCharts();
                        }
                        DietFragment dietFragment = activity.dietTabFragment;
                        dietFragment.records = activity.records;
                        if (dietFragment.loaded) {
                            dietFragment.refreshList();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable th, String str) {}
}
