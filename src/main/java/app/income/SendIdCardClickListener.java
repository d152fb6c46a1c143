/*
 * Submits the ID card details held in the activity's uploadHelper to the server. The click first
 * requires all twelve fields to be non-empty; if any is missing, it only shows a prompt toast.
 * Otherwise it packs the fields into RequestParam pairs keyed by snake_case names, shows a
 * progress dialog and posts them. CreateDoctorIdCallback then dismisses that dialog and reports
 * the outcome.
 */
package app.income;

import android.view.View;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.income.SendIDCardActivity;

import app.http.HttpUtils;
import app.http.RequestParam;
import app.http.RequestParams;
import app.ui.dialog.DialogUtils;
import app.util.DisplayUtils;

import java.util.ArrayList;

public class SendIdCardClickListener implements View.OnClickListener {
    public final SendIDCardActivity activity;

    public SendIdCardClickListener(SendIDCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // every ID card field has to be filled in before submitting
        boolean complete = !DisplayUtils.isEmpty(activity.uploadHelper.addr)
                && !DisplayUtils.isEmpty(activity.uploadHelper.frontImageUrl)
                && !DisplayUtils.isEmpty(activity.uploadHelper.backImageUrl)
                && !DisplayUtils.isEmpty(activity.uploadHelper.birthday)
                && !DisplayUtils.isEmpty(activity.uploadHelper.depInfo)
                && !DisplayUtils.isEmpty(activity.uploadHelper.effDate)
                && !DisplayUtils.isEmpty(activity.uploadHelper.effBeginDate)
                && !DisplayUtils.isEmpty(activity.uploadHelper.effEndDate)
                && !DisplayUtils.isEmpty(activity.uploadHelper.idNo)
                && !DisplayUtils.isEmpty(activity.uploadHelper.name)
                && !DisplayUtils.isEmpty(activity.uploadHelper.nationality)
                && !DisplayUtils.isEmpty(activity.uploadHelper.sex);
        if(complete){
            // The pairs are added in alphabetical key order, not in the order of the checks above.
            // The keys are what the request body carries, so renaming one changes what the server
            // receives.
            ArrayList<RequestParam> list = new ArrayList<>();
            list.add(new RequestParam("addr", activity.uploadHelper.addr));
            list.add(new RequestParam("back_image_url", activity.uploadHelper.backImageUrl));
            list.add(new RequestParam("birthday", activity.uploadHelper.birthday));
            list.add(new RequestParam("dep_info", activity.uploadHelper.depInfo));
            list.add(new RequestParam("eff_begin_date", activity.uploadHelper.effBeginDate));
            list.add(new RequestParam("eff_date", activity.uploadHelper.effDate));
            list.add(new RequestParam("eff_end_date", activity.uploadHelper.effEndDate));
            list.add(new RequestParam("front_image_url", activity.uploadHelper.frontImageUrl));
            list.add(new RequestParam("id_no", activity.uploadHelper.idNo));
            list.add(new RequestParam("name", activity.uploadHelper.name));
            list.add(new RequestParam("nationality", activity.uploadHelper.nationality));
            list.add(new RequestParam("sex", activity.uploadHelper.sex));
            // Progress is shown before posting; CreateDoctorIdCallback dismisses it unless the
            // activity is already finishing.
            DialogUtils.showProgress(activity, R.string.waiting);
            // The body is the string form of a RequestParams built from the list, and the callback
            // keeps the activity so it can report back to it.
            HttpUtils.post("https://api.example/web/doctor/my/createDoctorIdInfo.do", new CreateDoctorIdCallback(activity),
                    new RequestParams(list).toString());
        }else{
            DialogUtils.showToastMessageRes(activity, R.string.please_send_id_card, 0);
        }
    }
}
