/*
 * Lets a doctor switch the picture inquiry service on or off and set its price, then saves the
 * choice to the server. startForResult passes the current switch and price as extras. onCreate
 * restores them, shows the price field and confirm button only while the switch is on, and then
 * attaches the switch and confirm listeners. updateTextInquiry builds form parameters from the
 * switch and the price field and posts them, with PicInquirySettingSaveTask receiving the
 * response. Leaving with the switch off returns RESULT_OK with the switch false and the price that
 * was passed in.
 */
package com.dornezo.yunyutong.doctor.ui.inquiry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.http.HttpUtils;
import app.http.RequestParam;
import app.http.RequestParams;
import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;
import app.inquiry.chat.PicInquirySettingBackClickListener;
import app.inquiry.chat.PicInquirySettingSaveClickListener;
import app.inquiry.chat.PicInquirySettingSaveTask;
import app.inquiry.chat.PicInquirySettingSwitchListener;
import app.util.DisplayUtils;
import app.util.text.TextHelper;

import java.util.ArrayList;

public class PicInquirySettingActivity extends BaseActivity {
    /**
     * Keys that startForResult uses to send the state in and onBackPressed uses to send it back,
     * so both sides must keep them equal.
     */
    public static String EXTRA_PIC_SWITCH = "intent_pic_switch";
    public static String EXTRA_PIC_PRICE = "intent_pic_price";

    public CheckBox onlineCheckBox;
    public EditText priceInput;
    public TextView confirmButton;
    public ConstraintLayout priceLayout;

    /**
     * Price passed in by the caller, or 0.0f when the extra is absent; it is only shown and
     * returned here and is never updated from the input field.
     */
    public float price;

    public static void updateTextInquiry(PicInquirySettingActivity activity, boolean online) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // the server expects 0 for "enabled" and 1 for "disabled"
        params.add(new RequestParam("text_inquiry_switch", online ? 0 : 1));
        if (online) {
            // The price is checked only when enabling. An empty field shows a toast and returns
            // before any progress dialog or request, while disabling sends just the switch. The
            // text is sent as typed, with no numeric parsing here.
            if (DisplayUtils.isEmpty(activity.priceInput.getText().toString())) {
                DialogUtils.showToastMessageRes(activity, R.string.enter_inquiry_price, Toast.LENGTH_SHORT);
                return;
            } else {
                params.add(new RequestParam("text_inquiry_price", activity.priceInput.getText().toString()));
            }
        }
        DialogUtils.showProgress(activity, R.string.waiting);
        HttpUtils.post("https://service.example/app-web/doctor/my/updateDoctorTextInquiryPrice.do",
                new PicInquirySettingSaveTask(activity, online),
                new RequestParams(params).toString());
    }

    public static void startForResult(Activity source, boolean online, float price, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PIC_SWITCH, online);
        intent.putExtra(EXTRA_PIC_PRICE, price);
        BaseActivity.launchForResultThrottled(source, intent, PicInquirySettingActivity.class, requestCode, true);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_pic_inquiry_setting);

        ((TitleBar) findViewById(R.id.title_bar)).setLeftClickListener(new PicInquirySettingBackClickListener(this));
        onlineCheckBox = findViewById(R.id.cbOnline);
        priceInput = findViewById(R.id.etMoney);
        confirmButton = findViewById(R.id.tvConfirm);
        priceLayout = findViewById(R.id.layoutPrice);

        price = getIntent().getFloatExtra(EXTRA_PIC_PRICE, 0.0f);
        // Set before the listener is attached below, so restoring the initial state does not
        // trigger PicInquirySettingSwitchListener.
        onlineCheckBox.setChecked(getIntent().getBooleanExtra(EXTRA_PIC_SWITCH, false));
        if (onlineCheckBox.isChecked()) {
            confirmButton.setVisibility(View.VISIBLE);
            priceLayout.setVisibility(View.VISIBLE);
            priceInput.setText(TextHelper.newBuilder("").append(price).toString());
        } else {
            confirmButton.setVisibility(View.GONE);
            priceLayout.setVisibility(View.GONE);
        }
        onlineCheckBox.setOnCheckedChangeListener(new PicInquirySettingSwitchListener(this));
        confirmButton.setOnClickListener(new PicInquirySettingSaveClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // With the switch on, no result is set here, so the caller gets whatever result was set
        // earlier, or RESULT_CANCELED if none was.
        if (!onlineCheckBox.isChecked()) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_PIC_SWITCH, false);
            intent.putExtra(EXTRA_PIC_PRICE, price);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }
}
