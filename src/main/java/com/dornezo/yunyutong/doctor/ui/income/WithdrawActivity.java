/*
 * Lets the user apply for a withdrawal within limits passed in by the caller.
 * startWithdrawForResult packs the minimum, maximum and withdrawable amount into extras, and
 * onCreate reads them back, defaulting each to 0. submitWithdraw posts one amount and hands the
 * answer to WithdrawCallback. Back navigation reports RESULT_OK only if canWithdraw no longer
 * equals its starting value, which the income screen uses to reload.
 */
package com.dornezo.yunyutong.doctor.ui.income;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.http.HttpUtils;
import app.http.RequestParams;
import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;
import app.income.BackClickListener;
import app.income.ClearAmountClickListener;
import app.income.MaxAmountClickListener;
import app.income.WithdrawCallback;
import app.income.ApplyWithdrawClickListener;

public class WithdrawActivity extends BaseActivity {
    public float minWithdraw;
    public float maxWithdraw;
    public float canWithdraw;
    /**
     * Balance at launch, kept to detect whether canWithdraw changed before leaving.
     */
    public float originalCanWithdraw;

    public EditText etPrice;
    public TextView tvApplyWithdraw;
    public ImageView ivDelete;
    public TextView tvWithdrawAll;
    public TextView tvWithdrawTips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        minWithdraw = getIntent().getFloatExtra("intent_withdraw_min", 0);
        maxWithdraw = getIntent().getFloatExtra("intent_withdraw_max", 0);
        originalCanWithdraw = canWithdraw = getIntent().getFloatExtra("intent_can_withdraw", 0);

        setContentView(R.layout.activity_withdraw);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new BackClickListener(this));

        etPrice = findViewById(R.id.etPrice);
        tvApplyWithdraw = findViewById(R.id.tvApplyWithdraw);
        ivDelete = findViewById(R.id.ivDelete);
        tvWithdrawAll = findViewById(R.id.tvWithdrawAll);
        tvWithdrawTips = findViewById(R.id.tvWithdrawTips);
        // Each limit becomes text by float concatenation, so 100 shows as "100.0". The
        // withdrawable balance is appended after a yen sign the same way.
        String limit = getString(R.string.withdraw_limit_tips,
                "" + this.minWithdraw,
                "" + this.maxWithdraw);
        limit += "，可提现￥" + canWithdraw;
        tvWithdrawTips.setText(limit);
        ivDelete.setOnClickListener(new ClearAmountClickListener(this));
        tvWithdrawAll.setOnClickListener(new MaxAmountClickListener(this));
        tvApplyWithdraw.setOnClickListener(new ApplyWithdrawClickListener(this));
    }

    /**
     * The extras use the same keys that onCreate reads.
     */
    public static void startWithdrawForResult(Activity activity,
            float withdrawMin, float withdrawMax, float canWithdraw, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("intent_withdraw_min", withdrawMin);
        intent.putExtra("intent_withdraw_max", withdrawMax);
        intent.putExtra("intent_can_withdraw", canWithdraw);
        BaseActivity.launchForResultThrottled(activity, intent,
                WithdrawActivity.class, requestCode, true);
    }

    /**
     * Shows the progress dialog before posting; WithdrawCallback receives the activity and the
     * amount to handle the answer.
     */
    public static void submitWithdraw(WithdrawActivity activity, float money) {
        DialogUtils.showProgress(activity, R.string.waiting);
        HttpUtils.post("https://service.example/app-web/doctor/my/doctorCash.do",
                new WithdrawCallback(activity, money),
                new RequestParams(Float.valueOf(money), true).toString());
    }

    @Override
    public void onBackPressed() {
        // Report a changed balance back to the caller.
        if (this.originalCanWithdraw != this.canWithdraw) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}
