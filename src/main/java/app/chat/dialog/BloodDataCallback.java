/*
 * Handles a server reply whose data field is a time in milliseconds, turns it into a fourteen-day
 * date window ending on that day, and asks the blood detail screen to load records for that
 * window. Parse errors are printed and failures are ignored, so nothing loads in those cases.
 */
package app.chat.dialog;

import com.dornezo.yunyutong.doctor.ui.blood.BloodDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;

public class BloodDataCallback extends MainThreadResponseHandler {
    public final BloodDetailActivity activity;

    public BloodDataCallback(BloodDetailActivity bloodDetailActivity) {
        this.activity = bloodDetailActivity;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JsonResponse resp = new JsonResponse(response);
            if (resp.optBoolean("success")) {
                long serverTime = resp.optLong("data");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(serverTime));
                // Going back 13 days, not 14, counts both ends: a server day of the 20th gives a
                // start on the 7th, fourteen days in all. Calendar handles month and year
                // roll-over.
                calendar.add(Calendar.DAY_OF_MONTH, -13);
                String start = dateFormat.format(calendar.getTime());
                // The end uses the unshifted server time in the same yyyy-MM-dd pattern.
                String end = b.b.k.SharedHelpers.formatTime(serverTime, "yyyy-MM-dd");
                BloodDetailActivity.loadBloodRecords(activity, start, end);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable th, String str) {}
}
