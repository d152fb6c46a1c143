/*
 * Shows a patient's personal and pregnancy details. onCreate takes the patient from the launching
 * Intent, binds each row and its text view, shows a progress dialog, and posts a detail query
 * keyed by momModel.remark with MomDetailCallback as the handler. fillDetails is static and reads
 * only momModel. It writes a value or "-" into each text view and makes a row visible when its
 * value is present.
 */
package com.dornezo.yunyutong.doctor.ui.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.SpannableString;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.b.k.SharedHelpers;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.http.HttpUtils;
import app.http.RequestParams;
import app.http.RequestParam;
import app.chat.model.PatientInfo;
import app.report.listener.MomBackListener;
import app.report.listener.MomDetailCallback;
import app.ui.dialog.DialogUtils;
import app.ui.base.BaseActivity;
import app.util.text.TextHelper;

/**
 * 产妇的详细信息
 */
public class MomDetailActivity extends BaseActivity {
    public PatientInfo momModel;
    public TitleBar titleBar;
    public RelativeLayout ageLayout;
    public RelativeLayout emergencyContactLayout;
    public RelativeLayout addressLayout;
    public RelativeLayout pregnantHistoryLayout;
    public RelativeLayout pastMedicalLayout;
    public RelativeLayout dueDateLayout;
    public RelativeLayout riskFactorsLayout;
    public TextView userNameView;
    public TextView pregnantWeekView;
    public TextView ageView;
    public TextView phoneView;
    public TextView emergencyContactView;
    public TextView addressView;
    public TextView pregnantHistoryView;
    public TextView pastMedicalView;
    public TextView fetusCountView;
    public TextView dueDateView;
    public TextView riskFactorsView;

    /**
     * Opens the page for one patient without expecting a result; the model travels under the same
     * extra key that onCreate reads.
     */
    public static void launch(final Context context, final PatientInfo model) {
        Intent intent = new Intent();
        intent.putExtra("intent_mom_model", model);
        launchThrottled(context, intent, MomDetailActivity.class, true);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        momModel = getIntent().getParcelableExtra("intent_mom_model");
        setContentView(R.layout.activity_mom_detail);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new MomBackListener(this));

        final RelativeLayout layoutUserName = findViewById(R.id.layoutUserName);
        final RelativeLayout layoutPregnantWeek = findViewById(R.id.layoutPregnantWeek);
        ageLayout = findViewById(R.id.layoutAge);
        final RelativeLayout layoutPhone = findViewById(R.id.layoutPhone);
        emergencyContactLayout = findViewById(R.id.layoutEmergencyContact);
        addressLayout = findViewById(R.id.layoutAddress);
        pregnantHistoryLayout = findViewById(R.id.layoutPregnantHistory);
        pastMedicalLayout = findViewById(R.id.layoutPastMedical);
        final RelativeLayout layoutFetusCount = findViewById(R.id.layoutFetusCount);
        dueDateLayout = findViewById(R.id.layoutDueDate);
        riskFactorsLayout = findViewById(R.id.layoutRiskFactors);

        userNameView = findViewById(R.id.tvUserName);
        pregnantWeekView = findViewById(R.id.tvPregnantWeek);
        ageView = findViewById(R.id.tvAge);
        phoneView = findViewById(R.id.tvPhone);
        emergencyContactView = findViewById(R.id.tvEmergencyContact);
        addressView = findViewById(R.id.tvAddress);
        pregnantHistoryView = findViewById(R.id.tvPregnantHistory);
        pastMedicalView = findViewById(R.id.tvPastMedical);
        fetusCountView = findViewById(R.id.tvFetusCount);
        dueDateView = findViewById(R.id.tvDueDate);
        riskFactorsView = findViewById(R.id.tvRiskFactors);

        // momModel.remark is read directly below, so the Intent must carry the patient extra.
        DialogUtils.showProgress(this, R.string.waiting);

        HttpUtils.postWithOptionalAuth("https://api.example/portal-web/doctor/app/fhm/interpret/queryUserInfoDetail.do",
                new MomDetailCallback(this), new RequestParams(
                new RequestParam("report_id", momModel.remark)).toString(), true);
    }

    /**
     * Fills every text view from momModel; the null check on userNameView makes the call do
     * nothing before onCreate has bound the views.
     */
    public static void fillDetails(MomDetailActivity activity) {
        if (activity.userNameView != null) {
            activity.userNameView.setText(activity.momModel.name);
            // A non-zero visits count is appended as "(异常N次)", with N colored by SharedHelpers.colorText using
            // color_exception.
            if (activity.momModel.visits != 0) {
                activity.userNameView.append("(异常");
                SpannableString spannableExcp = new SpannableString(activity.momModel.visits + "");
                SharedHelpers.colorText(spannableExcp, activity.getResources().getColor(R.color.color_exception), 0);
                activity.userNameView.append(spannableExcp);
                activity.userNameView.append("次)");
            }
            // Shows "-" only when both counts are 0; otherwise, for example, weight 2 and
            // diabetesType 1 give "孕2产1" and the row is made visible.
            if (activity.momModel.diabetesType == 0 && activity.momModel.weight == 0) {
                activity.pregnantHistoryView.setText("-");
            } else {
                activity.pregnantHistoryLayout.setVisibility(View.VISIBLE);
                activity.pregnantHistoryView.setText("孕" + activity.momModel.weight
                        + "产" + activity.momModel.diabetesType);
            }
            activity.pregnantWeekView.setText(SharedHelpers.gestationText(activity.momModel.age));
            activity.phoneView.setText(activity.momModel.gender);

            // height 0 shows "-", and 2 shows "2胎".
            if (activity.momModel.height == 0) {
                activity.fetusCountView.setText("-");
            } else {
                activity.fetusCountView.setText(activity.momModel.height + "胎");
            }

            // In each "-" branch except the past-medical one, the row's visibility is left
            // unchanged; rows are made visible only when a value is present.
            if (TextUtils.isEmpty(activity.momModel.avatar)) {
                activity.emergencyContactView.setText("-");
            } else {
                activity.emergencyContactLayout.setVisibility(View.VISIBLE);
                activity.emergencyContactView.setText(activity.momModel.avatar);
            }

            // Unlike the other rows, the past-medical row is made visible in both branches, so it
            // shows even with "-".
            if (TextUtils.isEmpty(activity.momModel.phone)) {
                activity.pastMedicalLayout.setVisibility(View.VISIBLE);
                activity.pastMedicalView.setText("-");
            } else {
                activity.pastMedicalLayout.setVisibility(View.VISIBLE);
                activity.pastMedicalView.setText(activity.momModel.phone);
            }

            // Risk factors are joined with ";" and no trailing separator, so ["a", "b", "c"] gives
            // "a;b;c"; a null or empty array shows "-".
            String riskFactorString = "";
            String[] riskFactors = activity.momModel.allergies;
            if (riskFactors != null && riskFactors.length > 0) {
                for (int i = 0; i < riskFactors.length; i++) {
                    riskFactorString = riskFactorString + riskFactors[i];
                    if (i != riskFactors.length - 1) {
                        riskFactorString = riskFactorString + ";";
                    }
                }
                activity.riskFactorsView.setText(riskFactorString);
                activity.riskFactorsLayout.setVisibility(View.VISIBLE);
            } else {
                activity.riskFactorsView.setText("-");
            }

            // therapy 0 shows "-", and 28 shows "28岁".
            if (activity.momModel.therapy == 0) {
                activity.ageView.setText("-");
            } else {
                activity.ageLayout.setVisibility(View.VISIBLE);
                activity.ageView.setText(activity.momModel.therapy + "岁");
            }

            // createdTime 0 means no due date; otherwise SharedHelpers.formatTime formats it with the pattern
            // yyyy-MM-dd.
            if (activity.momModel.createdTime == 0L) {
                activity.dueDateView.setText("-");
            } else {
                activity.dueDateLayout.setVisibility(View.VISIBLE);
                activity.dueDateView.setText(SharedHelpers.formatTime(activity.momModel.createdTime, "yyyy-MM-dd"));
            }

            // TextUtils.isEmpty treats both null and "" as missing, so either shows "-".
            if (TextUtils.isEmpty(activity.momModel.medicalId)) {
                activity.addressView.setText("-");
            } else {
                activity.addressLayout.setVisibility(View.VISIBLE);
                activity.addressView.setText(activity.momModel.medicalId);
            }
        }
    }

}
