/*
 * Signs a doctor in by phone plus either an SMS verification code (loginType 0) or a password
 * (loginType 1), and switches the visible inputs between the two modes. onClick sends the
 * send-code or login request. The callback objects then drive the static helpers:
 * handleLoginResponse parses the reply into the shared UserSession and either opens MainActivity
 * or queries the platform config when the contract is not yet agreed. startCountdown arms a
 * one-second Timer for the resend label, and countdownHandler updates or resets that label.
 * onDestroy and message 102 both cancel that timer.
 */
package com.dornezo.yunyutong.doctor.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import b.b.k.SharedHelpers;

import com.dornezo.yunyutong.doctor.MainActivity;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.setting.ModifyPasswordActivity;
import com.dornezo.yunyutong.doctor.widget.ExtEditText;

import app.doctor.common.base.BaseActivity;
import app.doctor.common.base.storage.UserStorage;
import app.doctor.common.base.dialog.DialogUtil;
import app.doctor.common.base.net.HttpCallback;
import app.doctor.common.base.net.HttpClient;
import app.doctor.common.base.net.JsonParser;
import app.doctor.common.base.net.RequestParam;
import app.doctor.common.base.net.RequestParams;
import app.doctor.common.base.auth.AgreementClickListener;
import app.doctor.common.base.auth.CheckPlatConfigCallback;
import app.doctor.common.base.auth.CodeLoginCallback;
import app.doctor.common.base.auth.CountdownTask;
import app.doctor.common.base.auth.DialogCancelListener;
import app.doctor.common.base.auth.PasswordLoginCallback;
import app.doctor.common.base.auth.PasswordToggleListener;
import app.doctor.common.base.auth.PlatConfigCallback;
import app.doctor.common.base.auth.PrivacyClickListener;
import app.doctor.common.base.auth.SendCodeCallback;
import app.doctor.common.base.session.UserSession;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public EditText phoneEdit, verificationEdit;
    public ExtEditText passwordEdit;

    public TextView sendVerificationText, welcomeText;
    public TextView verificationLoginText, passwordLoginText, forgetPasswordText;
    public ConstraintLayout verificationLayout;

    //验证码
    public Timer countdownTimer;
    /**
     * Countdown Timer and task; every cancel path in this class also nulls them, so null means no
     * countdown is held.
     */
    public TimerTask countdownTask;
    /**
     * Seconds left on the resend label; startCountdown sets it to 60 and message 101 shows it as,
     * for example, "60S".
     */
    public int countdownSeconds;
    //验证码、密码
    public int loginType;

    /**
     * Raised by checkPlatConfig before its config request is sent.
     */
    public boolean configLoading;
    /**
     * Copied from the parsed session in handleLoginResponse; decides whether login goes straight
     * to MainActivity.
     */
    public boolean hasAgreedContract;

    /**
     * Time in epoch milliseconds of the last back press that showed the exit toast; starting at 0
     * makes the first press always show the toast.
     */
    public long lastBackPressTime = 0;

    public String pendingStringOne, pendingStringTwo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarLight(true);
        // Defaults to 0, the verification-code mode, when the intent carries no extra.
        loginType = getIntent().getIntExtra("intent_login_type", 0);

        setContentView(R.layout.activity_login);

        verificationLoginText = findViewById(R.id.tvVerificationLogin);
        forgetPasswordText = findViewById(R.id.tvForgetPassword);
        passwordLoginText = findViewById(R.id.tvPasswordLogin);

        phoneEdit = findViewById(R.id.etPhone);
        passwordEdit = findViewById(R.id.etPassword);
        verificationEdit = findViewById(R.id.etVerification);

        sendVerificationText = findViewById(R.id.tvSendVerification);
        verificationLayout = findViewById(R.id.layoutVerification);
        welcomeText = findViewById(R.id.tvWelcome);
        // Fake bold thickens the welcome text through its paint without needing a bold typeface.
        TextPaint paint = welcomeText.getPaint();
        paint.setFakeBoldText(true);

        // Measures the label with its initial text and pins the layout width to that size, so
        // later text such as the countdown seconds does not resize it.
        sendVerificationText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        sendVerificationText.getLayoutParams().width = sendVerificationText.getMeasuredWidth();

        verificationLoginText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        passwordLoginText.setOnClickListener(this);
        sendVerificationText.setOnClickListener(this);
        // Taps on the password field's drawable go to PasswordToggleListener.
        passwordEdit.setOnDrawableClickListener(new PasswordToggleListener(this));

        // The statement is plain text with two clickable spans appended; SharedHelpers.styleText
        // gives each span the light pink colour and its own click listener.
        TextView statementText = findViewById(R.id.statement);
        statementText.append("登录注册代表同意");
        SpannableString contractString = new SpannableString("《医生服务协议》");
        SharedHelpers.styleText(
                contractString,
                getResources().getColor(R.color.light_pink),
                0, null, 0, false,
                new AgreementClickListener(this)
        );

        statementText.append(contractString);
        statementText.append("和");
        SpannableString privacyString = new SpannableString("《隐私政策》");
        SharedHelpers.styleText(
                privacyString,
                getResources().getColor(R.color.light_pink),
                0, null, 0, false,
                new PrivacyClickListener(this)
        );
        statementText.append(privacyString);
        // Without LinkMovementMethod the clickable spans would render but not react to taps.
        statementText.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.tvLogin).setOnClickListener(this);

        // Every screen opening starts in the mode the intent asks for, with empty fields.
        switchLoginMode(loginType);
    }

    /**
     * Sets loginType and shows its controls: 0 shows the code row and the switch-to-password link,
     * 1 shows the password field with the forgot-password and switch-to-code links, and any other
     * value changes no visibility. The hidden input becomes INVISIBLE rather than GONE, so it
     * keeps its space. All three inputs, the phone number included, are cleared on every call.
     */
    public final void switchLoginMode(int type) {
        loginType = type;
        if (loginType == 0) {
            passwordEdit.setVisibility(View.INVISIBLE);
            verificationLayout.setVisibility(View.VISIBLE);
            passwordLoginText.setVisibility(View.VISIBLE);

            forgetPasswordText.setVisibility(View.GONE);
            verificationLoginText.setVisibility(View.GONE);
        } else if (loginType == 1) {
            passwordEdit.setVisibility(View.VISIBLE);
            verificationLayout.setVisibility(View.INVISIBLE);

            passwordLoginText.setVisibility(View.GONE);
            forgetPasswordText.setVisibility(View.VISIBLE);
            verificationLoginText.setVisibility(View.VISIBLE);
        }
        phoneEdit.getText().clear();
        verificationEdit.getText().clear();
        passwordEdit.getText().clear();
    }

    /**
     * Bound to the main thread's looper because the activity is created there, so Timer work can
     * reach the views through it. Message 101 shows the remaining seconds; 102 restores the send
     * label, makes it clickable again and cancels and nulls the timer and task; other codes are
     * ignored.
     */
    @SuppressLint("HandlerLeak")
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

    @Override
    public void onBackPressed() {
        // A second press within 3000 ms of the toast finishes the screen; otherwise the toast
        // shows and the window restarts. For example, presses at 0 s and 2 s close it, while
        // presses at 0 s and 4 s show the toast twice.
        if (System.currentTimeMillis() - lastBackPressTime > 3000) {
            lastBackPressTime = System.currentTimeMillis();
            DialogUtil.showToast(this, R.string.back_again_to_quit, Toast.LENGTH_SHORT);
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode  == 111){
            if(resultCode == RESULT_OK){
                openActivity(this, MainActivity.class);
                finish();

                //隐私和用户协议回调
                HttpClient.postWithSession("https://api.example/app-web/doctor/app/fhm/login/agreeContract.do",
                        new HttpCallback() {
                            @Override
                            public void onSuccess(String responseData) {
                                try {
                                    new JsonParser(responseData).optBoolean("success");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {

                            }
                        },
                        new RequestParams().toString(),
                        true);
            }else{
                UserSession.clear();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown so the Timer thread stops with the screen; the fields are nulled
        // as in message 102.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvForgetPassword:
                // Way 2 opens ModifyPasswordActivity in its forgot-password mode, where the phone
                // is typed in.
                ModifyPasswordActivity.startWithWay(this, 2);
                break;
            case R.id.tvPasswordLogin:
                switchLoginMode(1);
                break;
            case R.id.tvVerificationLogin:
                switchLoginMode(0);
                break;

            case R.id.tvSendVerification:
                // This loading dialog can be cancelled, unlike the login one; SendCodeCallback
                // receives the reply, and the phone text is sent as typed.
                DialogUtil.showLoading(this, R.string.waiting, true);
                HttpClient.post("https://api.example/app-web/doctor/app/fhm/mobile/validate/code/sendValidateCode.do",
                        new SendCodeCallback(this),
                        new RequestParams(new RequestParam("user_phone", phoneEdit.getText().toString())).toString());
                break;

            case R.id.tvLogin:
                // The loading dialog stays up until a callback closes it; handleLoginResponse
                // dismisses it only on the path to MainActivity.
                DialogUtil.showLoading(this, R.string.logging, false, null);
                if (loginType == 0) {
                    HttpClient.post("https://api.example/app-web/doctor/app/fhm/login/mobileValidateCodeLogin.do",
                            new CodeLoginCallback(this),
                            new RequestParams(
                                    new RequestParam("user_phone", phoneEdit.getText().toString()),
                                    new RequestParam("user_phone_code", verificationEdit.getText().toString())).toString());
                } else if (loginType == 1) {
                    // Only the SharedHelpers.md5 result of the password is sent, not the typed
                    // text.
                    HttpClient.post("https://api.example/app-web/doctor/app/fhm/login/mobilePasswordLogin.do",
                            new PasswordLoginCallback(this),
                            new RequestParams(
                                    new RequestParam("user_phone", phoneEdit.getText().toString()),
                                    new RequestParam("user_pass", SharedHelpers.md5(passwordEdit.getText().toString()))).toString());
                }
                break;
        }
    }

    /**
     * Called with the parsed login reply. parseUserInfo fills the shared session first, so its
     * contract flag decides the path: agreed users go to MainActivity and the loading dialog is
     * dismissed, while others trigger a platform config query whose PlatConfigCallback continues
     * with the dialog still shown.
     */
    public static void handleLoginResponse(LoginActivity activity, JsonParser json) {
        UserSession session = parseUserInfo(json);
        activity.hasAgreedContract = session.hasAgreeContract;
        if (activity.hasAgreedContract) {
            openActivity(activity, MainActivity.class);
            activity.finish();
            DialogUtil.dismissLoading();
        } else {
            HttpClient.post("https://api.example/app-web/common/queryPlatConfig.do", new PlatConfigCallback(activity),
                    new RequestParams().toString());
        }
    }

    /**
     * Marks configLoading, shows a cancellable loading dialog whose cancel goes to
     * DialogCancelListener, and requests the platform config again; success is passed to
     * CheckPlatConfigCallback unchanged.
     */
    public static void checkPlatConfig(LoginActivity activity, boolean success) {
        activity.configLoading = true;
        DialogUtil.showLoading(activity, R.string.waiting, true,
                new DialogCancelListener(activity));
        HttpClient.post("https://api.example/app-web/common/queryPlatConfig.do",
                new CheckPlatConfigCallback(activity, success),
                new RequestParams().toString());
    }

    /**
     * Starts a 60 second countdown whose task runs at once and then every 1000 ms on the Timer's
     * background thread, so any view change it makes has to go through countdownHandler.
     */
    public static void startCountdown(LoginActivity activity) {
        //显示剩余时间
        activity.countdownSeconds = 60;
        activity.countdownTimer = new Timer();
        activity.countdownTask = new CountdownTask(activity);
        activity.countdownTimer.schedule(activity.countdownTask, 0, 1000);
    }

    /**
     * Writes the login reply into the UserSession singleton and returns that same instance. With
     * no "data" object nothing is changed or saved; without a nested "user" object only the token
     * and auth fields change. Missing strings become empty and missing numbers 0, so is_plat and
     * has_agree_contract are true only for exactly 1, and a missing has_agree_contract means not
     * agreed. UserStorage saves the session whenever "data" exists.
     */
    public static UserSession parseUserInfo(JsonParser json) {
        JSONObject data = json.optJSONObject("data");
        UserSession session = UserSession.getInstance();
        if (data != null) {
            session.token = data.optString("token");
            session.loginAuthCode = data.optString("login_auth_code");
            session.loginAuthTimestamp = data.optLong("login_auth_timestamp");

            JSONObject userInfo = data.optJSONObject("user");
            if (userInfo != null) {
                session.doctorId = userInfo.optString("doctor_id");
                session.userNick = userInfo.optString("user_nick");
                session.userIcon = userInfo.optString("user_icon");
                session.hospitalId = userInfo.optString("hospital_id");
                session.isPlat = userInfo.optInt("is_plat") == 1;
                session.userPhone = userInfo.optString("user_phone");
                session.userName = userInfo.optString("user_name");
                session.hospitalName = userInfo.optString("hospital_name");
                session.hasAgreeContract = userInfo.optInt("has_agree_contract") == 1;
                session.gender = userInfo.optInt("gender");
            }
            UserStorage.getInstance().save(session);
        }
        return session;
    }

}
