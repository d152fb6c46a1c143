/*
 * Turns the server's schedule list into calendar days for one month and opens a date picker on the
 * activity that made the request. Only entries whose month matches the requested time's month are
 * kept. Each kept entry becomes a CalendarDay carrying the entry's status as its point type. The
 * activity must be either the accompany detail screen or the appointment screen, because any other
 * type is cast to the appointment screen.
 */
package app.accompany;

import android.text.TextUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyDetailActivity;
import com.dornezo.yunyutong.doctor.ui.accompany.AppointmentActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.chat.model.CalendarDay;
import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;

public class AppointmentScheduleCallback extends MainThreadResponseHandler {

    public final BaseActivity activity;
    /**
     * Requested time in epoch milliseconds; its year and month decide which entries are kept.
     */
    public final long timeMillis;
    /**
     * Passed through unchanged to showDatePicker.
     */
    public final boolean monthOnly;

    public AppointmentScheduleCallback(BaseActivity activity, long timeMillis, boolean monthOnly) {
        this.activity = activity;
        this.timeMillis = timeMillis;
        this.monthOnly = monthOnly;
    }

    @Override
    public void onFailure(Throwable e, String response) {
        if (this.activity.isFinishing()) {
            return;
        }
        DialogUtils.showToastMessageRes(this.activity, R.string.time_out, 0);
        DialogUtils.dismissProgress();
    }

    @Override
    public void onSuccess(String response) {
        if (this.activity.isFinishing()) {
            return;
        }
        try {
            JsonResponse root = new JsonResponse(response);
            if (root.optBoolean("success")) {
                JSONArray daysArray = root.optJSONArray("data");
                // Without a data array no picker is shown, but finally still dismisses the
                // progress dialog.
                if (daysArray != null) {
                    ArrayList<CalendarDay> calendarDays = new ArrayList<>();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(this.timeMillis);
                    // Calendar.MONTH counts from 0, so adding 1 matches the server's 1-based
                    // month; for example, a March time gives 2 + 1 = 3.
                    int currentMonth = calendar.get(Calendar.MONTH) + 1;
                    // Day numbers come from this counter, not from the entries. Matching entries
                    // are numbered 1, 2, 3 in array order, so the server list must be ordered by
                    // day with no gaps.
                    int day = 1;
                    for (int i = 0; i < daysArray.length(); i++) {
                        JSONObject item = daysArray.optJSONObject(i);
                        if (item.optInt("month") == currentMonth) {
                            CalendarDay calendarDay = new CalendarDay(calendar.get(Calendar.YEAR), currentMonth, day);
                            calendarDay.pointType = item.optInt("status");
                            day++;
                            calendarDays.add(calendarDay);
                        }
                    }
                    if (this.activity instanceof AccompanyDetailActivity) {
                        AccompanyDetailActivity.showDatePicker((AccompanyDetailActivity) this.activity, calendarDays, this.timeMillis, this.monthOnly);
                    } else {
                        AppointmentActivity.showDatePicker((AppointmentActivity) this.activity, calendarDays, this.timeMillis, this.monthOnly);
                    }
                }
            } else if (!TextUtils.isEmpty(root.optString("msg"))) {
                DialogUtils.postToast(this.activity, "", root.optString("msg"), 0);
            } else {
                DialogUtils.showToastMessageRes(this.activity, R.string.time_out, 0);
            }
        } catch (JSONException e) {
            DialogUtils.showToastMessageRes(this.activity, R.string.time_out, 0);
        } finally {
            DialogUtils.dismissProgress();
        }
    }
}
