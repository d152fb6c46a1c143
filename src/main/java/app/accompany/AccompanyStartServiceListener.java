/*
 * Confirms before starting the service of the order shown on the detail screen. On confirm it
 * opens a waiting progress dialog and posts the detail model's id to the start-service endpoint,
 * with AccompanyDetailStatusCallback as the reply handler. The cancel button gets a
 * DismissDialogListener for the activity.
 */
package app.accompany;

import android.content.DialogInterface;
import android.view.View;

import app.http.HttpUtils;
import app.http.RequestParams;
import app.ui.dialog.DialogUtils;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyDetailActivity;

/**
 * 订单详情中开始服务按钮点击事件，确认后开始服务
 */
public class AccompanyStartServiceListener implements View.OnClickListener {
    public final AccompanyDetailActivity activity;

    public AccompanyStartServiceListener(AccompanyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showTipsDialog(activity, activity.getString(R.string.start_service_tips), activity.getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog opens before the post, so it covers the whole
                        // request.
                        DialogUtils.showProgress(activity, R.string.waiting);
                        HttpUtils.post("https://api.example/service-web/doctor/accompany/appoint/startService.do",
                                new AccompanyDetailStatusCallback(activity), new RequestParams(activity.model.id, true).toString());
                        // The tips dialog closes right after the post is issued, and the reply
                        // arrives at the callback without it.
                        dialog.cancel();
                    }
                },
                activity.getString(R.string.cancel), new DismissDialogListener(activity));
    }
}
