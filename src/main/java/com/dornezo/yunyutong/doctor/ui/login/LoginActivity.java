/*
 * Signs a doctor in by phone number with either an SMS code or a password, then decides whether
 * the contract agreement must be shown first. onCreate binds the views, builds the clickable
 * agreement statement and applies the starting mode. onClick sends the code request, or sends the
 * login request to the endpoint matching loginType, each with its own callback.
 * handleLoginResponse fills the shared UserSession through parseLoginResult and then either opens
 * MainActivity or queries the platform config; the agreement outcome comes back through
 * onActivityResult. A Timer drives the resend countdown shown on the send button, and its state is
 * cleared when the countdown ends or the screen is destroyed.
 */
package com.dornezo.yunyutong.doctor.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import b.b.k.SharedHelpers;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.MainActivity;
import com.dornezo.yunyutong.doctor.ui.setting.ModifyPasswordActivity;
import com.dornezo.yunyutong.doctor.widget.ExtEditText;

import app.db.DoctorDao;
import app.http.HttpUtils;
import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.http.RequestParam;
import app.http.RequestParams;
import d.j.a.a.session.UserSession;
import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;
import app.login.ui.CountdownTask;
import app.login.ui.DoctorAgreementClickListener;
import app.login.ui.LoginAgreementsCallback;
import app.login.ui.LoginApiCallback;
import app.login.ui.LoginApiCallbackSimple;
import app.login.ui.NoOpCancelListener;
import app.login.ui.PasswordVisibilityListener;
import app.login.ui.DoctorAgreementCallback;
import app.login.ui.PrivacyPolicyClickListener;
import app.login.ui.SmsCodeCallback;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts at 0, so the first back press always falls into the toast branch.
     */
    public long lastBackPressTime = 0L;
    public String privacyPolicyUrl;
    public String serviceAgreementUrl;
    /**
     * Seconds left before a new code can be requested; startCountdown sets it to 60 and message
     * 101 shows it, so 45 appears as "45S".
     */
    public int countdown;

    /**
     * 0 for code login and 1 for password login; it is read from the intent in onCreate and used
     * by onClick to pick the login endpoint.
     */
    public int loginType;
    public TextView verificationLoginTab;
    public TextView forgetPasswordLink;
    public TextView passwordLoginTab;
    public EditText phoneInput;
    public ExtEditText passwordInput;
    public EditText verificationInput;
    public TextView sendCodeButton;
    public ConstraintLayout verificationLayout;
    public TextView welcomeText;

    public CheckBox agreeCheckBox;

    /**
     * Created together by startCountdown, then cancelled and nulled together on message 102 or in
     * onDestroy; the null checks prevent a second cancellation.
     */
    public Timer countdownTimer;
    public TimerTask countdownTask;

    /**
     * Set by loadPlatConfig before its request is posted.
     */
    public boolean platConfigRequested;

    /**
     * Copied from the parsed session by handleLoginResponse, and decides whether MainActivity
     * opens right away.
     */
    public boolean contractSigned;

    // 101: one countdown tick, 102: countdown finished
    @SuppressLint("HandlerLeak")
    public Handler countdownHandler = new Handler() {
        // The no-argument Handler binds to the thread that creates the activity, which is the main
        // thread, so this method may update the button directly.
        @Override
        public void handleMessage(Message state) {
            super.handleMessage(state);
            int what = state.what;
            if (what == 101) {
                sendCodeButton.setText(countdown + "S");
            } else if (what == 102) {
                sendCodeButton.setText(getString(R.string.send_verification_code));
                // Only this branch makes the button clickable again; a tick changes just its text.
                sendCodeButton.setClickable(true);
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
                if (countdownTask != null) {
                    countdownTask.cancel();
                    countdownTask = null;
                }
            }
        }
    };

    /**
     * 0: verification code login, 1: password login. Any other value changes no visibility but
     * still clears the inputs. The hidden input uses INVISIBLE rather than GONE so it keeps its
     * space and the form does not jump when switching modes.
     */
    public final void switchLoginMode(int type) {
        // Stored first so that a later login click reads the mode the screen is showing.
        loginType = type;
        if (type == 0) {
            passwordInput.setVisibility(View.INVISIBLE);
            verificationLayout.setVisibility(View.VISIBLE);
            passwordLoginTab.setVisibility(View.VISIBLE);
            forgetPasswordLink.setVisibility(View.GONE);
            verificationLoginTab.setVisibility(View.GONE);
        } else if (type == 1) {
            passwordInput.setVisibility(View.VISIBLE);
            verificationLayout.setVisibility(View.INVISIBLE);
            passwordLoginTab.setVisibility(View.GONE);
            forgetPasswordLink.setVisibility(View.VISIBLE);
            verificationLoginTab.setVisibility(View.VISIBLE);
        }
        // Runs on every switch, including the first call from onCreate, so changing tabs discards
        // anything typed in all three fields.
        phoneInput.getText().clear();
        verificationInput.getText().clear();
        passwordInput.getText().clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 111 returns from the agreement confirmation. RESULT_OK means the user accepted;
        // anything else logs the user back out by clearing the session.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                // The acceptance is reported to the server without waiting for it; its result only
                // gets parsed, and a failure is ignored.
                launchActivity(this, MainActivity.class);
                // finish follows the launch, so the login screen leaves the back stack once
                // MainActivity starts.
                finish();
                HttpUtils.postWithOptionalAuth("https://service.example/app-web/doctor/app/fhm/login/agreeContract.do",
                        new MainThreadResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            new JsonResponse(response).optBoolean("success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                    }
                }, new RequestParams().toString(), true);
            } else {
                UserSession.logout();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Exits only on a second press within 3000 ms.
        if (System.currentTimeMillis() - lastBackPressTime > 3000L) {
            // For example, a press at 10000 ms with the stored time 0 shows the toast and stores
            // 10000. A press at 12000 ms is 2000 ms later and finishes, while one at 14000 ms
            // instead shows the toast again and restarts the window.
            lastBackPressTime = System.currentTimeMillis();
            DialogUtils.showToastMessageRes(this, R.string.back_again_to_quit, Toast.LENGTH_SHORT);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // All five clickable views share this listener, so each click is dispatched by view id.
        if (v.getId() == R.id.tvForgetPassword) {
            ModifyPasswordActivity.startWithWay(this, 2);
        } else if (v.getId() == R.id.tvPasswordLogin) {
            switchLoginMode(1);
        } else if (v.getId() == R.id.tvVerificationLogin) {
            switchLoginMode(0);
        } else if (v.getId() == R.id.tvSendVerification) {
            DialogUtils.showProgressCancelable(this, R.string.waiting, true);
            // The phone number is sent as typed, with no format check here, and the progress
            // dialog can be cancelled while the request runs.
            HttpUtils.post("https://service.example/app-web/doctor/app/fhm/mobile/validate/code/sendValidateCode.do",
                    new SmsCodeCallback(this),
                    new RequestParams(new RequestParam("user_phone", phoneInput.getText().toString())).toString());
        } else if (v.getId() == R.id.tvLogin) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Every view in the window gives the same token, so this hides the keyboard in either
            // mode.
            inputManager.hideSoftInputFromWindow(verificationInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // The agreement box is checked before the progress dialog opens, so a refusal leaves
            // no dialog showing.
            if (!agreeCheckBox.isChecked()) {
                DialogUtils.showToastMessageRes(this, R.string.agree_protocol_first, Toast.LENGTH_SHORT);
            } else {
                DialogUtils.showProgress(this, R.string.logging);
                if (loginType == 0) {
                    HttpUtils.post("https://service.example/app-web/doctor/app/fhm/login/mobileValidateCodeLogin.do",
                            new LoginApiCallbackSimple(this),
                            new RequestParams(new RequestParam[]{new RequestParam("user_phone", phoneInput.getText().toString()),
                                    new RequestParam("user_phone_code", verificationInput.getText().toString())}).toString());
                } else if (loginType == 1) {
                    // The password goes through SharedHelpers.md5 before sending, and only that
                    // result is placed in the request.
                    HttpUtils.post("https://service.example/app-web/doctor/app/fhm/login/mobilePasswordLogin.do",
                            new LoginApiCallback(this),
                            new RequestParams(new RequestParam[]{new RequestParam("user_phone", phoneInput.getText().toString()),
                                    new RequestParam("user_pass", SharedHelpers.md5(passwordInput.getText().toString()))}).toString());
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setLightStatusBar(true);
        // Read before the views exist; switchLoginMode applies it at the end of onCreate.
        loginType = getIntent().getIntExtra("intent_login_type", 0);
        setContentView(R.layout.activity_login);

        verificationLoginTab = findViewById(R.id.tvVerificationLogin);
        forgetPasswordLink = findViewById(R.id.tvForgetPassword);
        passwordLoginTab = findViewById(R.id.tvPasswordLogin);
        phoneInput = findViewById(R.id.etPhone);
        passwordInput = findViewById(R.id.etPassword);
        verificationInput = findViewById(R.id.etVerification);
        sendCodeButton = findViewById(R.id.tvSendVerification);
        verificationLayout = findViewById(R.id.layoutVerification);
        welcomeText = findViewById(R.id.tvWelcome);
        agreeCheckBox = findViewById(R.id.cbAgree);

        TextPaint textPaint = welcomeText.getPaint();
        textPaint.setFakeBoldText(true);
        // fix the button width so the countdown text does not resize it
        sendCodeButton.measure(0, 0);
        sendCodeButton.getLayoutParams().width = sendCodeButton.getMeasuredWidth();

        verificationLoginTab.setOnClickListener(this);
        forgetPasswordLink.setOnClickListener(this);
        passwordLoginTab.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        // Only the password field takes a drawable click listener.
        passwordInput.setOnDrawableClickListener(new PasswordVisibilityListener(this));

        TextView policyText = findViewById(R.id.statement);
        policyText.append("已阅读并同意");
        SpannableString doctorPolicy = new SpannableString("《医生服务协议》");
        // Each bracketed title gets its own click listener, one for the doctor agreement and one
        // for the privacy policy.
        SharedHelpers.colorClickable(doctorPolicy, getResources().getColor(R.color.light_pink), 0, new DoctorAgreementClickListener(this));
        policyText.append(doctorPolicy);
        policyText.append("和");
        SpannableString privacyPolicy = new SpannableString("《隐私政策》");
        SharedHelpers.colorClickable(privacyPolicy, getResources().getColor(R.color.light_pink), 0, new PrivacyPolicyClickListener(this));
        policyText.append(privacyPolicy);
        // Without LinkMovementMethod the two clickable spans would not receive touches.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.tvLogin).setOnClickListener(this);
        // Called last so that every view it touches is already bound.
        switchLoginMode(loginType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the schedule so that no tick runs after the activity is gone.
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
     * If the user has already agreed to the contract, this opens the main screen. Otherwise it
     * queries the platform config and leaves the progress dialog showing for that step.
     */
    public static void handleLoginResponse(LoginActivity activity, JsonResponse response) {
        // Runs even when data is absent; the branch then relies on the hasAgreeContract value the
        // session already held.
        UserSession session = parseLoginResult(response);
        activity.contractSigned = session.hasAgreeContract;
        if (activity.contractSigned) {
            launchActivity(activity, MainActivity.class);
            activity.finish();
            DialogUtils.dismissProgress();
        } else {
            HttpUtils.post("https://service.example/app-web/common/queryPlatConfig.do", new DoctorAgreementCallback(activity),
                    new RequestParams().toString());
        }
    }

    public static void loadPlatConfig(LoginActivity activity, boolean showPrivacy) {
        // Set before the request, so the flag is already true while the response is pending.
        activity.platConfigRequested = true;
        // Shows a cancelable progress dialog with NoOpCancelListener as its cancel listener.
        DialogUtils.showProgressWithListener(activity, R.string.waiting, true, new NoOpCancelListener(activity));
        HttpUtils.post("https://service.example/app-web/common/queryPlatConfig.do",
                new LoginAgreementsCallback(activity, showPrivacy),
                new RequestParams().toString());
    }

    public static void startCountdown(LoginActivity activity) {
        // Each call restarts from 60 with a fresh Timer; the task runs once immediately and then
        // every 1000 ms.
        activity.countdown = 60;
        activity.countdownTimer = new Timer();
        activity.countdownTask = new CountdownTask(activity);
        activity.countdownTimer.schedule(activity.countdownTask, 0L, 1000L);
    }

    /**
     * Fills and returns the shared session singleton. When "data" is missing, nothing is changed
     * or saved. Missing fields become "" or 0, so the flags count as true only when the value is
     * exactly 1. The session is saved only after the whole response has been copied into it.
     */
    public static UserSession parseLoginResult(JsonResponse response) {
        // optJSONObject gives null when data is missing or is not an object.
        JSONObject data = response.optJSONObject("data");
        UserSession session = UserSession.getInstance();
        if (data != null) {
            session.token = data.optString("token");
            session.authCode = data.optString("login_auth_code");
            session.timestamp = data.optLong("login_auth_timestamp");
            // If user is absent, the token fields are updated but the user fields keep whatever
            // the singleton held before.
            JSONObject user = data.optJSONObject("user");
            if (user != null) {
                session.userId = user.optString("doctor_id");
                session.userNick = user.optString("user_nick");
                session.userIcon = user.optString("user_icon");
                session.hospitalId = user.optString("hospital_id");
                session.isPlat = user.optInt("is_plat") == 1;
                session.userPhone = user.optString("user_phone");
                session.userName = user.optString("user_name");
                session.hospitalName = user.optString("hospital_name");
                // A missing or 0 has_agree_contract makes handleLoginResponse query the platform
                // config instead of opening MainActivity.
                session.hasAgreeContract = user.optInt("has_agree_contract") == 1;
                session.gender = user.optInt("gender");
                // The explicit default 0 equals optInt's own default.
                session.escortorId = user.optInt("escortor_id", 0);
                session.interpretDataPermission = user.optInt("interpret_data_permission");
            }
            DoctorDao.getInstance().saveDoctor(session);
        }
        return session;
    }
}
