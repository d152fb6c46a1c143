/*
 * Runs a doctor's consultation screen for one blood order: it wires a ChatFragment to the order's
 * chat endpoints and MQTT topic, shows the remaining service days and pregnancy week, and offers a
 * patient-info dialog. The order arrives either as a full parcelable OrderModel, which lets
 * onCreate call initChat at once, or as a bare order id, in which case an order-detail request
 * goes to ConsultInfoCallback instead. On both paths onCreate then calls showPatientInfo(false) to
 * fetch the patient data without showing the dialog. chatFragment stays null until initChat runs,
 * so the back, result and permission overrides check it first.
 */
package com.dornezo.yunyutong.doctor.ui.blood;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import b.b.k.SharedHelpers;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.ChatFragment;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.http.HttpUtils;
import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.http.RequestParam;
import app.http.RequestParams;
import app.chat.model.OrderModel;
import app.ui.base.BaseActivity;
import app.chat.dialog.CloseActivityListener;
import app.chat.dialog.ConsultInfoCallback;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.ViewDialog;
import app.util.text.TextHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultActivity extends BaseActivity {

  /**
   * Set in onCreate on both paths; on the id-only path only its id is filled there.
   */
  public OrderModel bloodOrder;
  public ChatFragment chatFragment;
  public TextView patientInfoText;
  public TextView serviceEndTipsText;
  public TextView pregnantWeekText;
  public TextView bloodDetailButton;
  /**
   * Built on the first showPatientInfo call; later calls reuse it without a new request.
   */
  public ViewDialog patientInfoDialog;

  /**
   * Lets the avatar listener in initChat open the dialog; true makes it show as well as load.
   */
  public static void showPatientInfoOf(ConsultActivity activity, boolean forceShow) {
    activity.showPatientInfo(forceShow);
  }

  /**
   * The whole order travels as a parcelable extra, so the screen can start the chat without a
   * network call.
   */
  public static void startWithBloodOrder(Context context, OrderModel order, boolean avoidContinuousClick) {
    Intent intent = new Intent();
    intent.putExtra("intent_blood_order_model", order);
    launchThrottled(context, intent, ConsultActivity.class, avoidContinuousClick);
  }

  /**
   * Only the id is sent, plus the flag that tells onCreate to load the order.
   * FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
   */
  public static void startWithClinicOrderId(Context context, String orderId, boolean avoidContinuousClick) {
    Intent intent = new Intent();
    intent.putExtra("intent_clinic_order_id", orderId);
    intent.putExtra("intent_is_need_request", true);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    launchThrottled(context, intent, ConsultActivity.class, avoidContinuousClick);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    pageSize = 15;
    setContentView(R.layout.activity_consult);

    TitleBar titleBar = findViewById(R.id.title_bar);
    titleBar.setLeftClickListener(new CloseActivityListener(this));

    patientInfoText = findViewById(R.id.tvPatientInfo);
    serviceEndTipsText = findViewById(R.id.tvServiceEndTips);
    pregnantWeekText = findViewById(R.id.tvPregnantWeek);
    bloodDetailButton = findViewById(R.id.tvBloodDetail);
    // This branch does not call initChat, so chatFragment is still null when onCreate returns.
    if (getIntent().getBooleanExtra("intent_is_need_request", false)) {
      bloodOrder = new OrderModel();
      bloodOrder.id = getIntent().getStringExtra("intent_clinic_order_id");
      final String orderId =
          getIntent().getStringExtra("intent_clinic_order_id");
      DialogUtils.showProgress(this, R.string.waiting);
      // The request body is built from the order id alone, and the reply goes to
      // ConsultInfoCallback, which is given this activity.
      HttpUtils.post(
          "https://api.example/app-web/doctor/specialdisease/order/detail.do",
          new ConsultInfoCallback(this),
          new RequestParams(orderId, true).toString());
    } else {
      bloodOrder = getIntent().getParcelableExtra("intent_blood_order_model");
      initChat();
    }
    // Runs on both paths so the patient request starts as soon as the screen opens; false keeps
    // the dialog hidden.
    showPatientInfo(false);
  }

  /**
   * Reuses one params list whose contents change between steps, so the order of the addAll, add
   * and clear calls decides which request gets which fields. It reads bloodOrder throughout, so
   * bloodOrder must already be set.
   */
  public final void initChat() {
    chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    ArrayList<RequestParam> params = new ArrayList<>();
    params.add(new RequestParam("subject_id", bloodOrder.id));
    Integer subjectType = 0;
    params.add(new RequestParam("subject_type", subjectType));

    // 更新未读消息数
    chatFragment.readMessageUrl = "https://api.example/app-web/doctor/specialdisease/chat/readMessage.do";
    // The read-message request gets only subject_id and subject_type, because dietitian_id is
    // added after this copy.
    chatFragment.readParams.addAll(params);
    // Example: dietitianId "D9" makes the history and send requests carry subject_id, subject_type
    // and dietitian_id=D9. An empty or null dietitianId leaves them with two fields.
    if (!TextUtils.isEmpty(bloodOrder.dietitianId)) {
      params.add(new RequestParam("dietitian_id", bloodOrder.dietitianId));
    }
    // 获取历史记录
    chatFragment.historyListUrl = "https://api.example/app-web/doctor/specialdisease/chat/queryPage.do";
    chatFragment.historyParams.addAll(params);
    // History is fetched only after historyListUrl and historyParams are set; the send URL and
    // template settings are assigned afterwards.
    chatFragment.fetchHistory(true, false);
    // 发送消息
    chatFragment.sendMessageUrl = "https://api.example/app-web/doctor/specialdisease/chat/create.do";
    chatFragment.sendParams.addAll(params);
    chatFragment.orderId = bloodOrder.id;

    // 消息模板只按 subject_type 查询
    params.clear();
    // The clear above leaves the fragment's lists intact, because addAll copied the elements into
    // them rather than sharing this list.
    params.add(new RequestParam("subject_type", subjectType));
    chatFragment.templateListUrl =
        "https://api.example/app-web/doctor/specialdisease/chat/template/queryPage.do";
    chatFragment.saveTemplateUrl =
        "https://api.example/app-web/doctor/specialdisease/chat/template/create.do";
    chatFragment.templateParams.addAll(params);

    // The topic joins this env string, a fixed 0, the order id and, if present, the dietitian id.
    // Example: id A1 with no dietitian gives /yunyutong_special_disease_prod/0/A1, and with
    // dietitian D9 gives /yunyutong_special_disease_prod/0/A1/D9.
    String env = "prod";
    // 订阅
    chatFragment.connectMqtt("/yunyutong_special_disease_" + env + "/0/" + bloodOrder.id
        + (TextUtils.isEmpty(bloodOrder.dietitianId) ? "" : "/" + bloodOrder.dietitianId));
    chatFragment.listener =
        new ChatFragment.HistoryListener() {
          @Override
          public void onAvatarClick() {
            showPatientInfoOf(ConsultActivity.this, true);
          }
        };

    // The span holds only the day count (restDays 5 gives "5天") and is the text passed to
    // colorText with the pink color. The tip string is appended after it.
    SpannableString daySpan = new SpannableString(bloodOrder.restDays + "天");
    SharedHelpers.colorText(daySpan, getResources().getColor(R.color.pink), 0);
    serviceEndTipsText.setText(daySpan);
    serviceEndTipsText.append(getString(R.string.end_service_tips));
    // append keeps whatever text the layout already put in this view and adds, for example, "20天"
    // after it.
    pregnantWeekText.append(bloodOrder.pregnantWeek + "天");
    bloodDetailButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            BloodDetailActivity.start(ConsultActivity.this, bloodOrder.id);
          }
        });
  }

  /**
   * The dialog content comes from one request made on the first call only. If that request fails,
   * the dialog keeps its layout defaults, because patientInfoDialog is already non-null and is not
   * rebuilt.
   */
  public final void showPatientInfo(final boolean forceShow) {
    if (patientInfoDialog == null) {
      final View rootView =
          LayoutInflater.from(this).inflate(R.layout.dialog_patient_info, null, false);
      patientInfoDialog = new ViewDialog(this, rootView);
      // The progress indicator opened here closes either in onFailure or in the finally block of
      // onSuccess.
      DialogUtils.showProgress(this, R.string.waiting);
      rootView
          .findViewById(R.id.ivClose)
          .setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  patientInfoDialog.cancel();
                }
              });
      rootView
          .findViewById(R.id.tvClose)
          .setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  patientInfoDialog.cancel();
                }
              });
      HttpUtils.postWithOptionalAuth(
          "https://api.example/app-web/doctor/specialdisease/order/queryUserInfo.do",
          new MainThreadResponseHandler() {
            @Override
            public void onFailure(Throwable e, String errorMsg) {
              DialogUtils.showToastMessageRes(ConsultActivity.this, R.string.time_out, 0);
              DialogUtils.dismissProgress();
            }

            @Override
            public void onSuccess(String response) {
              try {
                // JsonResponse is used as a JSONObject. A body that cannot be parsed throws
                // JSONException, which leads to the time-out toast below.
                JSONObject jsonResponse = new JsonResponse(response);
                // optBoolean gives false when "success" is missing, so such replies take the error
                // branch.
                if (jsonResponse.optBoolean("success")) {
                  JSONObject data = jsonResponse.optJSONObject("data");
                  // A success reply with no data object fills nothing and leaves both the dialog
                  // and the header unchanged.
                  if (data != null) {
                    TextView realNameText = rootView.findViewById(R.id.tvRealName);
                    realNameText.setText(data.optString("name"));
                    String dateText;
                    long birthday = data.optLong("birthday");
                    // optLong returns 0 for a missing birthday, so 0 leaves the birthday field
                    // with its layout text.
                    if (birthday != 0) {
                      dateText = SharedHelpers.formatTime(birthday, "yyyy年MM月dd日");
                      ((TextView) rootView.findViewById(R.id.tvBirthday)).setText(dateText);
                    }

                    // Joins the order's name, the age from ageText and the order's mobile number.
                    // The birthday is passed to ageText even when it is 0.
                    patientInfoText.setText(
                        bloodOrder.name + "  " + SharedHelpers.ageText(birthday, true) + " " + bloodOrder.mobileNo);

                    // A missing last_menstrual_date reads as 0 and is skipped, as birthday is.
                    // Below, optString gives "" for a missing key, so a missing week, weight or
                    // height shows only its unit, such as "kg". A work_info of 0 or a missing one
                    // selects normal_work; any other value selects rest.
                    long lastMenstrual = data.optLong("last_menstrual_date");
                    if (lastMenstrual != 0) {
                      dateText = SharedHelpers.formatTime(data.optLong("last_menstrual_date"), "yyyy年MM月dd日");
                      ((TextView) rootView.findViewById(R.id.tvLatestMenstruation)).setText(dateText);
                    }
                    ((TextView) rootView.findViewById(R.id.tvCurPregnantWeek))
                        .setText(data.optString("week") + '天');
                    ((TextView) rootView.findViewById(R.id.tvWeight))
                        .setText(data.optString("weight") + "kg");
                    ((TextView) rootView.findViewById(R.id.tvHeight))
                        .setText(data.optString("height") + "cm");
                    ((TextView) rootView.findViewById(R.id.tvWorkStatus))
                        .setText(
                            data.optInt("work_info") == 0 ? R.string.normal_work : R.string.rest);
                  }
                } else {
                  // A non-empty server msg is shown as given; otherwise the generic time-out
                  // string is used.
                  if (!TextUtils.isEmpty(jsonResponse.optString("msg"))) {
                    DialogUtils.postToast(ConsultActivity.this, "", jsonResponse.optString("msg"), 0);
                  } else {
                    DialogUtils.showToastMessageRes(ConsultActivity.this, R.string.time_out, 0);
                  }
                }
              } catch (JSONException e) {
                DialogUtils.showToastMessageRes(ConsultActivity.this, R.string.time_out, 0);
              } finally {
                DialogUtils.dismissProgress();
              }
            }
          },
          new RequestParams(bloodOrder.id, true).toString(),
          true);
    }
    // Checked on every call, so a first call with true shows the dialog at once, before the
    // request has filled it.
    if (forceShow) {
      patientInfoDialog.show();
    }
  }

  @Override
  public void onBackPressed() {
    // If chatFragment.onBackPressed returns true, the activity closes; false means the fragment
    // handled the press. A null chatFragment, as on the id-only path when initChat has not run,
    // closes normally.
    if (chatFragment == null || chatFragment.onBackPressed()) {
      super.onBackPressed();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards results delivered to this activity to chatFragment; skipped while it is null.
    if (chatFragment != null) {
      chatFragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards permission results to chatFragment in the same way, and only when it is non-null.
    if (chatFragment != null) {
      chatFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }
}
