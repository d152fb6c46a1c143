/*
 * A form in which a doctor books an accompaniment appointment, prefilled from the AccompanyRecord
 * passed in the launching intent. onCreate records the opening time, copies the patient and
 * hospital fields into the form, defaults to morning and wires click listeners on the title bar,
 * both date fields and the commit button. queryScheduleInfo posts the hospital's schedule request
 * for a month. showDatePicker builds or reuses the bottom-sheet calendar. submitAppointment checks
 * the required fields in order and, only if all are filled, posts the booking with a progress
 * dialog.
 */
package com.dornezo.yunyutong.doctor.ui.accompany;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import b.b.k.SharedHelpers;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.CalendarView;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.http.HttpUtils;
import app.http.RequestParam;
import app.http.RequestParams;
import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.ViewBottomSheetDialog;
import app.accompany.AccompanyRecord;
import app.accompany.AppointmentBackListener;
import app.accompany.AppointmentScheduleCallback;
import app.accompany.AppointmentSlotClickListener;
import app.accompany.AppointmentSubmitCallback;
import app.accompany.NextMonthClickListener;
import app.accompany.PickDateDialogListener;
import app.accompany.PrevMonthClickListener;
import app.accompany.ReloadScheduleListener;
import app.accompany.SubmitAppointmentListener;
import app.util.text.TextHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are public so listener and callback objects given this activity can read and update the
 * form.
 */
public class AppointmentActivity extends BaseActivity {
    public AccompanyRecord model;
    public RadioButton morningRadio;
    public RadioButton afternoonRadio;
    public EditText patientNameEdit;
    public EditText idCardEdit;
    public EditText contactNumEdit;
    public TextView lastMenstruation;
    public TextView hospitalName;
    public TextView accompanyDate;
    public RadioGroup timeTypeGroup;
    public EditText messageEdit;
    public TextView commitButton;

    public ViewBottomSheetDialog dialog;

    /**
     * Wall-clock milliseconds captured as soon as onCreate starts, before the layout is set.
     */
    public long openTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing, model is null and the first field access in onCreate throws.
        model = getIntent().getParcelableExtra("intent_accompany_model");
        openTime = System.currentTimeMillis();
        setContentView(R.layout.activity_appointment);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new AppointmentBackListener(this));

        morningRadio = findViewById(R.id.rbMorning);
        afternoonRadio = findViewById(R.id.rbAfternoon);
        patientNameEdit = findViewById(R.id.etPatientName);
        idCardEdit = findViewById(R.id.etPatientIDCard);
        contactNumEdit = findViewById(R.id.etContactNum);
        lastMenstruation = findViewById(R.id.tvLastMenstruation);
        hospitalName = findViewById(R.id.tvHospitalName);
        accompanyDate = findViewById(R.id.tvAccompanyDate);
        timeTypeGroup = findViewById(R.id.rgTimeType);
        messageEdit = findViewById(R.id.etMessageContent);
        commitButton = findViewById(R.id.tvCommit);

        patientNameEdit.setText(model.userName);
        idCardEdit.setText(model.idCard);
        contactNumEdit.setText(model.userPhone);
        lastMenstruation.setText(SharedHelpers.formatTime(model.lastMenstruationTime, "yyyy-MM-dd"));
        hospitalName.setText(model.hospitalName);
        // Morning is preselected regardless of the record's period.
        timeTypeGroup.check(R.id.rbMorning);

        lastMenstruation.setOnClickListener(new PickDateDialogListener(this));
        accompanyDate.setOnClickListener(new ReloadScheduleListener(this));
        commitButton.setOnClickListener(new SubmitAppointmentListener(this));
    }

    /**
     * Sends the hospital id and the month as yyyyMM. The date and monthOnly flag are also handed
     * to the callback.
     */
    public static void queryScheduleInfo(AppointmentActivity activity, long date, boolean monthOnly) {
        DialogUtils.showProgress(activity, R.string.waiting);
        RequestParam[] params = new RequestParam[]{
                new RequestParam("hospital_id", activity.model.hospitalId),
                new RequestParam("month", SharedHelpers.formatTime(date, "yyyyMM"))};
        HttpUtils.post("https://api.example/web/wechat/queryScheduleInfo.do", new AppointmentScheduleCallback(activity, date, monthOnly),
                new RequestParams(params).toString());
    }

    /**
     * Same reuse rule as the detail screen's picker, but it has no half-day radios and no
     * date-selected listener. The confirm button goes to AppointmentSlotClickListener.
     */
    public static void showDatePicker(AppointmentActivity activity, List records, long date, boolean monthOnly) {
        Dialog dialog = activity.dialog;
        View contentView;
        // Reuse the content view of a dialog that is already showing
        if (dialog != null && dialog.isShowing()) {
            contentView = activity.dialog.getWindow().getDecorView();
        } else {
            contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_modify_date, null, false);
            activity.dialog = new ViewBottomSheetDialog(activity, contentView);
        }
        TextView monthView = contentView.findViewById(R.id.tvCurMonth);

        monthView.setText(SharedHelpers.formatTime(date, "yyyy-MM"));

        CalendarView calendar = contentView.findViewById(R.id.calenderView);
        calendar.setShowCheckablePoint(true);
        calendar.setDaysFromTime(records, date, monthOnly);
        TextView commitButton = contentView.findViewById(R.id.tvComplete);
        commitButton.setOnClickListener(new AppointmentSlotClickListener(activity, calendar));
        View lastMonthView = contentView.findViewById(R.id.ivLastMonth);
        lastMonthView.setOnClickListener(new PrevMonthClickListener(activity, calendar));
        View nextMonthView = contentView.findViewById(R.id.ivNextMonth);
        nextMonthView.setOnClickListener(new NextMonthClickListener(activity, calendar));
        activity.dialog.show();
    }

    /**
     * The required fields are checked in a fixed order. The first empty one shows its hint as a
     * toast and returns, so nothing is posted. Each checked view must have a hint, or
     * getHint().toString() throws.
     */
    public static void submitAppointment(AppointmentActivity activity) {
        ArrayList<RequestParam> params = new ArrayList<>();
        if (TextHelper.isTextEmpty(activity.patientNameEdit)) {
            DialogUtils.postToast(activity, "", activity.patientNameEdit.getHint().toString(), 0);
            return;
        }
        if (TextHelper.isTextEmpty(activity.idCardEdit)) {
            DialogUtils.postToast(activity, "", activity.idCardEdit.getHint().toString(), 0);
            return;
        }
        if (TextHelper.isTextEmpty(activity.contactNumEdit)) {
            DialogUtils.postToast(activity, "", activity.contactNumEdit.getHint().toString(), 0);
            return;
        }
        // These two are TextViews filled by pickers rather than EditTexts, so their text is tested
        // directly.
        if (TextUtils.isEmpty(activity.lastMenstruation.getText().toString())) {
            DialogUtils.postToast(activity, "", activity.lastMenstruation.getHint().toString(), 0);
            return;
        }
        if (TextUtils.isEmpty(activity.accompanyDate.getText().toString())) {
            DialogUtils.postToast(activity, "", activity.accompanyDate.getHint().toString(), 0);
            return;
        }
        params.add(new RequestParam("order_id", activity.model.orderId));
        params.add(new RequestParam("patient_name", activity.patientNameEdit.getText().toString()));
        params.add(new RequestParam("patient_id_card", activity.idCardEdit.getText().toString()));
        params.add(new RequestParam("patient_mobile", activity.contactNumEdit.getText().toString()));
        // Both dates are sent as the displayed text, so the last menstruation date goes out in the
        // yyyy-MM-dd form that onCreate writes.
        params.add(new RequestParam("last_menstrual_date", activity.lastMenstruation.getText().toString()));
        params.add(new RequestParam("treat_date", activity.accompanyDate.getText().toString()));
        // Morning sends 0. Any other id, including -1 when nothing is checked, sends 1.
        params.add(new RequestParam("treat_time_type",
                activity.timeTypeGroup.getCheckedRadioButtonId() == R.id.rbMorning ? 0 : 1));
        // The message is optional and is only included when non-empty.
        if (!TextHelper.isTextEmpty(activity.messageEdit)) {
            params.add(new RequestParam("message", activity.messageEdit.getText().toString()));
        }
        // The progress dialog appears only after validation has passed.
        DialogUtils.showProgress(activity, R.string.waiting);
        HttpUtils.post("https://api.example/web/doctor/accompany/appoint/appointNext.do", new AppointmentSubmitCallback(activity),
                new RequestParams(params).toString());
    }

    /**
     * The record travels as a Parcelable extra under the key that onCreate reads back with
     * getParcelableExtra.
     */
    public static void start(Activity activity, AccompanyRecord accompanyRecord, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("intent_accompany_model", accompanyRecord);
        launchForResultThrottled(activity, intent, AppointmentActivity.class, requestCode, true);
    }

}
