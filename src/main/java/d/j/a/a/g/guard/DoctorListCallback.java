/*
 * Builds the doctor filter choices from a doctor-list response and adds them to the activity's
 * doctorGroup radio group. On a success response that has a data array, it first adds a
 * pre-checked button with id 0 and tag -1. It then adds one button per doctor, with id i + 1 and
 * the doctor_id as tag, each preceded by a thin divider. The entry whose doctor_id equals the
 * logged-in user's id is added at once under a fixed label; the others are held back and appended
 * afterwards, so the user's own entry sits right under the first button. DoctorFilterListener
 * later reads these ids and tags.
 */
package d.j.a.a.g.guard;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import d.j.a.a.session.UserSession;
import app.util.DisplayUtils;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.guard.GuardManagerActivity;
import com.dornezo.yunyutong.doctor.widget.ExtRadioButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorListCallback extends MainThreadResponseHandler {
    public final GuardManagerActivity activity;

    public DoctorListCallback(GuardManagerActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(String response) {
        try {
            // Stops before any view is touched once the activity is finishing, since the response
            // can arrive after the screen has been closed.
            if (activity.isFinishing()) return;

            JSONObject root = new JsonResponse(response);
            if (root.optBoolean("success")) {
                JSONArray data = root.optJSONArray("data");
                if (data != null) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    // Inflating with a null parent drops the layout's own params, so params is set
                    // explicitly: full width and 45dp tall. This one params object is shared by
                    // every button.
                    ExtRadioButton rbAll = (ExtRadioButton) inflater.inflate(R.layout.rb_filter, null, false);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            DisplayUtils.dp2px(activity, 45.0F));
                    rbAll.setLayoutParams(params);
                    rbAll.setId(0);
                    rbAll.setText("全部");
                    rbAll.setTag(-1);
                    rbAll.toggle();
                    activity.doctorGroup.addView(rbAll);

                    // These are parallel lists: index i of laterDividers belongs with index i of
                    // laterButtons, so both are added together to keep each divider directly above
                    // its button.
                    ArrayList laterDividers = new ArrayList();
                    ArrayList laterButtons = new ArrayList();

                    for (int i = 0; i < data.length(); i++) {
                        View divider = new View(activity);
                        // A new 0.5dp divider with side margins is made for every doctor, the
                        // user's own entry included, so each doctor button gets one divider above
                        // it.
                        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(activity, 0.5F));
                        dividerParams.leftMargin = DisplayUtils.dp2px(activity, 14.5F);
                        dividerParams.rightMargin = DisplayUtils.dp2px(activity, 14.0F);
                        divider.setLayoutParams(dividerParams);
                        divider.setBackgroundColor(activity.getResources().getColor(R.color.colorDivider));

                        JSONObject doctor = data.optJSONObject(i);
                        ExtRadioButton rbUser = (ExtRadioButton) LayoutInflater.from(activity).inflate(R.layout.rb_filter, null, false);
                        rbUser.setLayoutParams(params);
                        // Ids run from 1 to n in response order, leaving 0 for the first button.
                        // For example, three doctors get ids 1, 2 and 3, whatever order they are
                        // later added in.
                        rbUser.setId(i + 1);
                        rbUser.setTag(doctor.optInt("doctor_id"));
                        //加入医生按照自己，其他医生的顺序排列
                        if (((Integer) rbUser.getTag()).intValue() == Integer.parseInt(UserSession.getInstance().userId)) {
                            rbUser.setText("自己");
                            activity.doctorGroup.addView(divider);
                            activity.doctorGroup.addView(rbUser);
                        } else {
                            rbUser.setText(doctor.optString("user_name"));
                            laterDividers.add(divider);
                            laterButtons.add(rbUser);
                        }

                    }
                    // Appends the held-back doctors, in response order, after the user's own
                    // entry.
                    for (int i = 0; i < laterButtons.size(); i++) {
                        activity.doctorGroup.addView((View) laterDividers.get(i));
                        activity.doctorGroup.addView((View) laterButtons.get(i));
                    }
                }
            }
        } catch (JSONException e) {
            // ignored
        }
    }

    @Override
    public void onFailure(Throwable error, String response) {
    }
}
