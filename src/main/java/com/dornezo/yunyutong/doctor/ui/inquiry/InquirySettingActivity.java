/*
 * Edits a doctor's inquiry settings. onCreate binds the views, attaches a listener to each control
 * and posts a request whose response goes to InquirySettingCallback. Online status and service
 * time are each sent through their own request. The daily maximum is held in maxCount and is sent
 * by saveMaxInquiryCount only when it differs from originalMaxCount, as happens on a back press or
 * on retry from the save-failed dialog. The picture-inquiry and package screens return their
 * results to onActivityResult under picRequestCode and pkgRequestCode.
 */
package com.dornezo.yunyutong.doctor.ui.inquiry;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.http.HttpUtils;
import app.http.RequestParam;
import app.http.RequestParams;
import app.inquiry.chat.InquirySettingBackClickListener;
import app.inquiry.chat.InquiryCountCallback;
import app.inquiry.chat.InquiryExitListener;
import app.inquiry.chat.InquiryRetryListener;
import app.inquiry.chat.InquirySettingCallback;
import app.inquiry.chat.InquirySettingOnlineClickListener;
import app.inquiry.chat.InquirySettingPkgClickListener;
import app.inquiry.chat.InquirySettingSaveTask;
import app.inquiry.chat.InquirySettingSeekBarListener;
import app.inquiry.chat.InquirySettingTextWatcher;
import app.inquiry.chat.InquirySettingTimeClickListener;
import app.inquiry.chat.InquirySwitchCallback;
import app.inquiry.chat.PicInquirySettingClickListener;
import app.inquiry.chat.PkgItem;
import app.inquiry.chat.ShareClickListener;
import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;

import java.util.ArrayList;

public class InquirySettingActivity extends BaseActivity {


    /**
     * Request codes matched in onActivityResult, so the two values must differ.
     */
    public int picRequestCode = 1001;
    public int pkgRequestCode = 1002;

    public CheckBox onlineCheck;
    public TextView exclusiveView;
    public EditText maxInquiryInput;
    public SeekBar dailyCountBar;
    public TextView inquiryTimeView;
    public TextView picInquiryView;
    public TextView pkgServiceView;
    public TextView timeView;

    /**
     * Picture-inquiry price and switch, updated from the picture settings result; if an extra is
     * missing, the current value is kept.
     */
    public float picPrice;
    public boolean picSwitch;

    /**
     * maxCount is the edited daily limit and originalMaxCount the value it is compared with before
     * saving; when the two are equal, nothing is sent.
     */
    public int maxCount = 0;
    public int originalMaxCount = 0;

    public ArrayList<PkgItem> pkgServices;
    public boolean pkgSwitch;
    public boolean online;

    /**
     * Sends no parameters; InquirySwitchCallback handles the response.
     */
    public static void switchOnline(InquirySettingActivity activity) {
        DialogUtils.showProgress(activity, R.string.waiting);
        HttpUtils.post("https://api.example/web/doctor/my/switchOnlineStatus.do", new InquirySwitchCallback(activity), new RequestParams().toString());
    }

    public static void showSaveFailDialog(InquirySettingActivity activity) {
        // setCancelable(true) lets the dialog be dismissed without choosing save or quit.
        DialogUtils.showBaseDialog(activity, activity.getString(R.string.tips), activity.getString
                (R.string.save_fail_tips), activity.getString(R.string.save), new InquiryRetryListener(activity), activity.getString
                (R.string.quit), new InquiryExitListener(activity)).setCancelable(true);
    }

    /**
     * The save-failed dialog's retry button sends the unsaved daily count again.
     */
    public static void retrySave(InquirySettingActivity activity) {
        activity.saveMaxInquiryCount();
    }

    public static void updateServiceTime(InquirySettingActivity activity, String startTime, String endTime) {
        DialogUtils.showProgress(activity, R.string.waiting);
        // The start and end times also go to InquirySettingSaveTask, so it has them when the
        // response arrives.
        HttpUtils.post("https://api.example/web/doctor/my/updateDoctorInquiryServiceTime.do", new InquirySettingSaveTask(activity, startTime, endTime), new RequestParams(new
                RequestParam[]{new RequestParam("start_time", startTime), new RequestParam("end_time", endTime)}).toString());
    }

    /**
     * Counts the save requests posted by saveMaxInquiryCount; onBackPressed leaves only while it
     * is zero.
     */
    public int saveCount = 0;

    public final void saveMaxInquiryCount() {
        // Example: loaded as 20 and edited to 25, the code sends 25 and bumps saveCount. Left at
        // 20, nothing is sent and saveCount is unchanged.
        if (maxCount != originalMaxCount) {
            saveCount++;
            DialogUtils.showProgress(this, R.string.waiting);
            HttpUtils.post("https://api.example/web/doctor/my/updateDoctorMaxInquiryCount.do", new InquiryCountCallback(this), new RequestParams(maxCount, true).toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == picRequestCode) {
            if (resultCode == RESULT_OK) {
                this.picSwitch = data.getBooleanExtra("intent_pic_switch", this.picSwitch);
                this.picPrice = data.getFloatExtra("intent_pic_price", this.picPrice);
            }
        } else if (requestCode == pkgRequestCode && resultCode == RESULT_OK) {
            // A missing switch extra means off. The service list is replaced only when the switch
            // is on, so turning packages off keeps the previous list.
            this.pkgSwitch = data.getBooleanExtra("intent_pkg_switch", false);
            if (this.pkgSwitch) {
                this.pkgServices = data.getParcelableArrayListExtra("intent_pkg_service_model");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Saving first means an edited count raises saveCount, and the back press then does not
        // leave here; an unchanged count leaves at once.
        saveMaxInquiryCount();
        if (saveCount == 0) {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_setting);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new InquirySettingBackClickListener(this));


        onlineCheck = findViewById(R.id.cbOnline);
        exclusiveView = findViewById(R.id.tvExclusiveInquiry);
        maxInquiryInput = findViewById(R.id.etMaxInquiry);
        dailyCountBar = findViewById(R.id.sbDailyInquiryCount);
        inquiryTimeView = findViewById(R.id.tvInquiryTime);
        picInquiryView = findViewById(R.id.tvPicInquiry);
        pkgServiceView = findViewById(R.id.tvPkgService);
        timeView = findViewById(R.id.tvTime);
        pkgServiceView.setOnClickListener(new InquirySettingPkgClickListener(this));
        picInquiryView.setOnClickListener(new PicInquirySettingClickListener(this));


        inquiryTimeView.setOnClickListener(new InquirySettingTimeClickListener(this));

        exclusiveView.setOnClickListener(new ShareClickListener(this));

        dailyCountBar.setOnSeekBarChangeListener(new InquirySettingSeekBarListener(this));

        maxInquiryInput.addTextChangedListener(new InquirySettingTextWatcher(this));

        onlineCheck.setOnClickListener(new InquirySettingOnlineClickListener(this));

        DialogUtils.showProgress(this, R.string.waiting);
        HttpUtils.post("https://api.example/web/doctor/my/findInquiryDoctorInfo.do", new InquirySettingCallback(this), new RequestParams().toString());

    }
}
