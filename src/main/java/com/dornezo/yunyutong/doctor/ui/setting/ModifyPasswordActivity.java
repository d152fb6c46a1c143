/*
 * Changes or resets the doctor's password in one of three modes held in modifyWay. Mode 0 uses an
 * SMS code sent to the phone stored in the session, and mode 1 uses the old password. Any other
 * value, such as 2 from LoginActivity's forgot-password link, uses a code sent to a phone typed on
 * the screen. applyMode sets which inputs are visible and clears them, and onClick sends the code
 * or the change request. A successful code send starts a one-second Timer; countdownHandler
 * updates or resets the send label, and onDestroy or message 102 cancels the timer.
 */
package com.dornezo.yunyutong.doctor.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import b.b.k.SharedHelpers;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.ExtEditText;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.http.HttpUtils;
import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.http.RequestParam;
import app.http.RequestParams;
import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;
import app.ui.setting.listener.ModifyPasswordBackListener;
import app.ui.setting.listener.ModifyPasswordCountdownTask;
import app.ui.setting.listener.NewPasswordToggleListener;
import app.ui.setting.listener.ModifyPasswordResponseCallback;
import app.ui.setting.listener.OldPasswordResponseCallback;
import app.ui.setting.listener.ConfirmPasswordToggleListener;
import d.j.a.a.session.UserSession;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    public EditText phoneEdit, oldPasswordEdit, verificationEdit;
    public ExtEditText newPasswordEdit, confirmPasswordEdit;
    public TextView loginNumText, changeWayText, sendVerificationText;
    public TextView completeText;

    public ConstraintLayout verificationLayout;

    //验证码
    public Timer countdownTimer;
    /**
     * Countdown Timer and task; both cancel paths null them, so null means no countdown is held.
     */
    public TimerTask countdownTask;
    /**
     * Seconds shown on the send label, set to 60 when a code send succeeds.
     */
    public int countdownSeconds;

    //验证码、密码、重置
    public int modifyWay;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Defaults to 0 when started without the extra; startWithWay sets it.
        modifyWay = intent.getIntExtra("intent_modify_way", 0);

        setContentView(R.layout.activity_modify_password);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new ModifyPasswordBackListener(this));

        phoneEdit = findViewById(R.id.etPhoneNum);
        verificationLayout = findViewById(R.id.layoutVerification);
        loginNumText = findViewById(R.id.tvLoginNum);
        verificationEdit = findViewById(R.id.etVerification);
        oldPasswordEdit = findViewById(R.id.etOldPassword);
        newPasswordEdit = findViewById(R.id.etNewPassword);
        confirmPasswordEdit = findViewById(R.id.etConfirmPassword);

        changeWayText = findViewById(R.id.tvChangeWay);
        sendVerificationText = findViewById(R.id.tvSendVerification);
        completeText = findViewById(R.id.tvComplete);

        // Pins the send label's width to its initial text so countdown text does not resize it.
        sendVerificationText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        sendVerificationText.getLayoutParams().width = sendVerificationText.getMeasuredWidth();

        // Masks the stored phone for display: the first three and last two characters stay, and
        // each of the length minus 5 middle characters becomes a star. For 12345678901 that gives
        // 123******01, appended after the label's existing text; an empty or null phone leaves the
        // label as it is.
        UserSession session = UserSession.getInstance();
        String userPhone = session.userPhone;
        if(!TextUtils.isEmpty(userPhone)){
            String hidePhone = "";
            for(int i=0; i<userPhone.length()-5; i++){
                hidePhone += "*";
            }
            String result = userPhone.substring(0, 3) + hidePhone +
                            userPhone.substring(userPhone.length() - 2);
            loginNumText.append(result);
        }

        changeWayText.setOnClickListener(this);
        sendVerificationText.setOnClickListener(this);
        completeText.setOnClickListener(this);

        // Each password field's drawable tap goes to its own toggle listener.
        newPasswordEdit.setOnDrawableClickListener(new NewPasswordToggleListener(this));
        confirmPasswordEdit.setOnDrawableClickListener(new ConfirmPasswordToggleListener(this));

        // Runs after every view is bound, because applyMode touches them all.
        applyMode(modifyWay);
    }

    @Override
    public void onDestroy() {
        // Stops the countdown Timer with the screen so it does not keep firing after destroy.
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    /**
     * Passes the mode as the "intent_modify_way" extra that onCreate reads; LoginActivity uses 2
     * for a forgotten password.
     */
    public static void startWithWay(Context context, int type){
        Intent intent = new Intent();
        intent.putExtra("intent_modify_way", type);
        launchThrottled(context, intent, ModifyPasswordActivity.class, true);
    }

    /**
     * Asks the server to text a code to phone. A reply with success true makes the send label
     * unclickable and starts a 60 second countdown that fires at once and then every 1000 ms. A
     * false success shows the server's msg only when it is non-empty, and a parse error or
     * transport failure shows send_fail. The null check returns before parsing when the label
     * field is unset.
     */
    public final void sendVerificationCode(String phone){
        HttpUtils.post(
                "https://api.example/app-web/doctor/app/fhm/mobile/validate/code/sendValidateCode.do",
                new MainThreadResponseHandler() {
                    @Override
                    public void onSuccess(String responseData) {
                        try {
                            if (sendVerificationText == null) {
                                return;
                            }
                            JsonResponse json = new JsonResponse(responseData);
                            if (json.optBoolean("success")) {
                                sendVerificationText.setClickable(false);
                                countdownSeconds = 60;
                                countdownTimer = new Timer();
                                countdownTask = new ModifyPasswordCountdownTask(ModifyPasswordActivity.this);
                                countdownTimer.schedule(countdownTask, 0, 1000);
                            } else {
                                if (!TextUtils.isEmpty(json.optString("msg"))) {
                                    DialogUtils.postToast(ModifyPasswordActivity.this,
                                            "", json.optString("msg"), 0);
                                }
                            }
                        } catch (JSONException e) {
                            DialogUtils.showToastMessageRes(ModifyPasswordActivity.this,
                                    R.string.send_fail, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        DialogUtils.showToastMessageRes(ModifyPasswordActivity.this,
                                R.string.send_fail, Toast.LENGTH_SHORT);
                    }
                },
                new RequestParams(new RequestParam("user_phone", phone)).toString());
    }

    /**
     * Sets modifyWay and shows the inputs it needs. 0 shows the masked number and the code row
     * with a link to the password way, and 1 shows the old password field with a link to the code
     * way. Any other value shows the typed phone and the code row, and hides the link but keeps
     * its space. The phone input is not cleared here, unlike in LoginActivity.switchLoginMode; the
     * other four inputs are.
     */
    public final void applyMode(int mode){
        modifyWay = mode;
        if(modifyWay == 0){
            loginNumText.setVisibility(View.VISIBLE);
            phoneEdit.setVisibility(View.GONE);

            changeWayText.setVisibility(View.VISIBLE);
            changeWayText.setText(getString(R.string.password_modify_password));

            oldPasswordEdit.setVisibility(View.GONE);
            verificationLayout.setVisibility(View.VISIBLE);
        }else if(modifyWay == 1){
            loginNumText.setVisibility(View.GONE);
            phoneEdit.setVisibility(View.GONE);

            changeWayText.setVisibility(View.VISIBLE);
            changeWayText.setText(getString(R.string.verification_modify_password));

            oldPasswordEdit.setVisibility(View.VISIBLE);
            verificationLayout.setVisibility(View.GONE);
        }else{
            loginNumText.setVisibility(View.GONE);
            phoneEdit.setVisibility(View.VISIBLE);

            //忘记密码
            changeWayText.setVisibility(View.INVISIBLE);
            oldPasswordEdit.setVisibility(View.GONE);
            verificationLayout.setVisibility(View.VISIBLE);
        }

        verificationEdit.getText().clear();
        oldPasswordEdit.getText().clear();
        newPasswordEdit.getText().clear();
        confirmPasswordEdit.getText().clear();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.tvChangeWay:
                // Mode 0 switches to 1, and any other mode switches to 0.
                if(modifyWay == 0){
                    applyMode(1);
                }else{
                    applyMode(0);
                }
                break;

            case R.id.tvSendVerification:
                // Only mode 2 reads the typed phone; modes 0 and 1 use the session's phone.
                if(modifyWay == 2){
                    sendVerificationCode(phoneEdit.getText().toString());
                }else{
                    sendVerificationCode(UserSession.getInstance().userPhone);
                }
                break;

            case R.id.tvComplete:
                // The progress dialog is left for the response callbacks to close.
                DialogUtils.showProgress(this, R.string.waiting);
                // Modes 0 and 2 reset by code. The session phone is used whenever it is non-empty,
                // even in mode 2, and the typed phone only when the session has none.
                if(modifyWay == 2 || modifyWay == 0){
                    String userPhone = UserSession.getInstance().userPhone;
                    if(TextUtils.isEmpty(userPhone)){
                        userPhone = phoneEdit.getText().toString();
                    }
                    HttpUtils.post(
                            "https://api.example/app-web/doctor/app/fhm/personal/resetPwd.do",
                            new ModifyPasswordResponseCallback(this),
                            new RequestParams(
                                    new RequestParam("user_phone_code", verificationEdit.getText().toString()),
                                    new RequestParam("user_pass", SharedHelpers.md5(newPasswordEdit.getText().toString())),
                                    new RequestParam("user_pass_confirm", SharedHelpers.md5(confirmPasswordEdit.getText().toString())),
                                    new RequestParam("user_phone", userPhone)).toString());
                }else{
                    // Mode 1 sends the old password instead of a code. All three passwords pass
                    // through SharedHelpers.md5, like at login.
                    HttpUtils.postWithOptionalAuth(
                            "https://api.example/app-web/doctor/app/fhm/personal/saveOrUpdatePwd.do",
                            new OldPasswordResponseCallback(this),
                            new RequestParams(
                                    new RequestParam("user_pass_old", SharedHelpers.md5(oldPasswordEdit.getText().toString())),
                                    new RequestParam("user_pass", SharedHelpers.md5(newPasswordEdit.getText().toString())),
                                    new RequestParam("user_pass_confirm", SharedHelpers.md5(confirmPasswordEdit.getText().toString()))).toString(), true);
                }
                break;
        }
    }

    /**
     * Message 101 shows the seconds left; 102 restores the send label, makes it clickable and
     * cancels and nulls the timer and task. Bound to the main thread's looper because the activity
     * is created there, so Timer threads can reach the views through it.
     */
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    sendVerificationText.setText(countdownSeconds + "S");
                    break;

                case 102:
                    sendVerificationText.setText(getString(R.string.send_verification_code));
                    sendVerificationText.setClickable(true);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    if (countdownTask != null) {
                        countdownTask.cancel();
                        countdownTask = null;
                    }
                    break;

                default:
                    break;
            }
        }
    };

}
