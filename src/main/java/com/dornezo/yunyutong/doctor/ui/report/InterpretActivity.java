/*
 * Lets a doctor write a reply to an interpretation request for the patient passed in the launching
 * Intent, choosing a result type, a text template and, if allowed, a doctor, then posting the
 * reply with submitReply. onCreate binds the views and sets the score unit from momModel.status.
 * It then starts the template request for resultType and, when the session permits, the
 * doctor-list request. Template responses go into one of four per-type lists, and the first
 * default template is copied into the content box; doctor responses rebuild doctors and preselect
 * one. Listener classes get the activity in their constructors and the static helpers take it as a
 * parameter, so state is shared through its public fields.
 */
package com.dornezo.yunyutong.doctor.ui.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.http.HttpUtils;
import app.http.MainThreadResponseHandler;
import app.http.JsonResponse;
import app.http.RequestParams;
import app.http.RequestParam;
import app.chat.model.UnitOption;
import app.chat.model.PatientInfo;
import app.chat.model.TempItem;
import app.ui.dialog.ListBottomSheetDialog;
import app.ui.dialog.DialogUtils;
import app.report.listener.InterpretSubmitCallback;
import app.report.listener.InterpretBackListener;
import app.report.listener.InterpretTempSettingClick;
import app.report.listener.InterpretConfirmClick;
import app.report.listener.InterpretTypeChangeListener;
import com.dornezo.yunyutong.doctor.ui.listener.InterpretContentWatcher;
import app.report.listener.InterpretTempSelectClick;
import app.report.listener.InterpretFetchClick;
import app.report.listener.InterpretSelectListener;
import app.ui.base.BaseActivity;
import d.j.a.a.session.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报告解读
 */
public class InterpretActivity extends BaseActivity {
    public ConstraintLayout scoreLayout;
    public EditText scoreInput;
    public EditText contentInput;
    public TextView scoreTypeView;
    public TextView selectTemplateView;
    public TextView doctorNameView;
    public TextView wordLimitView;

    public RadioGroup templateStyleGroup;

    /**
     * Per-type template caches filled by loadTemplates for result types 0 to 3; null means not
     * loaded yet or dropped after template editing.
     */
    public List<TempItem> templatesType0, templatesType1, templatesType2, templatesType3;

    public PatientInfo momModel;
    /**
     * Index into doctors of the doctor sent with the reply; starts at 0 and is set by
     * loadDoctorList when a doctor_id matches momModel.version.
     */
    public int selectedDoctorIndex;
    public List<UnitOption> doctors = new ArrayList<>();
    /**
     * Position of the applied template in its list; applyDefaultTemplate sets it to the first
     * default entry.
     */
    public int selectedTemplateIndex;
    /**
     * Sent as interpret_result_type and also used as the template type to load; starts at 0.
     */
    public int resultType = 0;

    /**
     * Starts the screen for a result, passing the patient under the same extra key that onCreate
     * reads back; requestCode lets the caller match the outcome in its own onActivityResult.
     */
    public static void launch(final Activity act, final PatientInfo model, final int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("intent_mom_model", model);
        launchForResultThrottled(act, intent, InterpretActivity.class, requestCode, true);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // pageSize must be set before loadTemplates below, because the template request sends it
        // together with the inherited pageIndex.
        pageSize = 30;
        momModel = getIntent().getParcelableExtra("intent_mom_model");
        setContentView(R.layout.activity_interpret);

        final TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new InterpretBackListener(this));

        findViewById(R.id.tvSetTemp).setOnClickListener(new InterpretTempSettingClick(this));
        findViewById(R.id.tvConfirm).setOnClickListener(new InterpretConfirmClick(this));

        scoreInput = findViewById(R.id.etScore);
        contentInput = findViewById(R.id.etInterpretContent);
        wordLimitView = findViewById(R.id.tvWordLimit);

        templateStyleGroup = findViewById(R.id.rgTempStyle);

        scoreLayout = findViewById(R.id.layoutScore);
        scoreTypeView = findViewById(R.id.tvScoreType);
        selectTemplateView = findViewById(R.id.tvSelectTemp);
        doctorNameView = findViewById(R.id.tvDoctor);

        // The score row is visible by default and hidden only for status 1; a status outside 1 to
        // 5 leaves the unit label as the layout gives it.
        scoreLayout.setVisibility(View.VISIBLE);

        // 1 ACOG 2 NST 3 Fischer 4 krebs_10 5 krebs_12
        int type = momModel.status;
        if (type == 1) {
            scoreLayout.setVisibility(View.GONE);
            scoreTypeView.setText(R.string.ACOG_rating_unit);
        } else if (type == 2) {
            scoreTypeView.setText(R.string.NST_rating_unit);
        } else if (type == 3) {
            scoreTypeView.setText(R.string.Fischer_rating_unit);
        } else if (type == 4) {
            scoreTypeView.setText(R.string.krebs_10_rating_unit);
        } else if (type == 5) {
            scoreTypeView.setText(R.string.krebs_12_rating_unit);
        }
        templateStyleGroup.setOnCheckedChangeListener(new InterpretTypeChangeListener(this));
        contentInput.addTextChangedListener(new InterpretContentWatcher(this));

        selectTemplateView.setOnClickListener(new InterpretTempSelectClick(this));
        doctorNameView.setOnClickListener(new InterpretFetchClick(this));

        // Fetches templates for the initial result type 0 silently: with showError false, server
        // errors show no toast, though the progress dialog still appears.
        loadTemplates(resultType, false);
        // The doctor picker row is shown and the list fetched only when interpretDataPermission is 1;
        // otherwise doctors stays empty.
        if (UserSession.getInstance().interpretDataPermission == 1) {
            findViewById(R.id.layoutDoctor).setVisibility(View.VISIBLE);
            loadDoctorList(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After templates were edited, all four caches are dropped and the current type is
        // reloaded with errors shown, so applyDefaultTemplate runs on the fresh list.
        if (requestCode == ScoreActivity.REQ_EDIT_TEMPLATE && resultCode == Activity.RESULT_OK) {
            templatesType2 = null;
            templatesType0 = null;
            templatesType1 = null;
            templatesType3 = null;
            loadTemplates(resultType, true);
        }
    }

    /**
     * 提交回复
     */
    public static void submitReply(InterpretActivity activity) {
        // interpret_id (from momModel.address) and the result type are always sent; score and
        // content are sent only when their boxes are non-empty, so an empty box omits the field
        // instead of sending an empty string.
        ArrayList<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("interpret_id", activity.momModel.address));
        params.add(new RequestParam("interpret_result_type", activity.resultType));
        if (!TextUtils.isEmpty(activity.scoreInput.getText().toString())) {
            params.add(new RequestParam("score", activity.scoreInput.getText().toString()));
        }
        if (!TextUtils.isEmpty(activity.contentInput.getText().toString())) {
            params.add(new RequestParam("interpret_result_content", activity.contentInput.getText().toString()));
        }
        // Without the picker (no interpret permission) no doctor is sent and the server takes the
        // doctor who replies.
        if (!activity.doctors.isEmpty()) {
            // The code sent is the doctor_id that loadDoctorList parsed into UnitOption.code.
            params.add(new RequestParam("interpret_doctor_id", activity.doctors.get(activity.selectedDoctorIndex).code));
        }
        DialogUtils.showProgress(activity, R.string.waiting);
        HttpUtils.postWithOptionalAuth("https://api.example/portal-web/doctor/app/fhm/interpret/doctorReplyInterpret.do",
                new InterpretSubmitCallback(activity), new RequestParams(params).toString(), true);
    }

    /**
     * 查询当前医院下的医生列表
     */
    public final void loadDoctorList(final boolean openPicker) {
        // openPicker true means the user tapped the doctor row: only then are the progress dialog,
        // error toasts and picker shown, while the silent load from onCreate just fills doctors
        // and the default name.
        if (openPicker) {
            DialogUtils.showProgress(this, R.string.waiting);
        }
        HttpUtils.post("https://api.example/portal-web/doctor/app/fhm/interpret/queryCurrentHpDoctorList.do",
                new MainThreadResponseHandler() {
            @Override
            public void onSuccess(final String content) {
                try {
                    // A response that arrives while the activity is finishing is dropped before
                    // any view is touched; the finally block still runs.
                    if (isFinishing()) {
                        return;
                    }
                    JsonResponse root = new JsonResponse(content);
                    if (root.optBoolean("success")) {
                        JSONArray data = root.optJSONArray("data");
                        if (data != null) {
                            // The list is cleared only when data is present, so a success without
                            // data keeps the previous doctors.
                            doctors.clear();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject item = data.optJSONObject(i);
                                UnitOption opt = new UnitOption();
                                opt.code = item.optInt("doctor_id");
                                opt.label = item.optString("user_name");
                                item.optString("user_icon");
                                //选中默认医生
                                if (momModel.version == opt.code) {
                                    selectedDoctorIndex = i;
                                    doctorNameView.setText(opt.label);
                                }
                                doctors.add(opt);
                            }
                        }
                        if (openPicker) {
                            showDoctorPicker(InterpretActivity.this);
                        }
                    } else if (openPicker) {
                        if (!TextUtils.isEmpty(root.optString("msg"))) {
                            DialogUtils.postToast(InterpretActivity.this, "", root.optString("msg"), 0);
                        } else {
                            DialogUtils.showToastMessageRes(InterpretActivity.this, R.string.time_out, 0);
                        }
                    }
                } catch (JSONException e) {
                    if (openPicker) {
                        DialogUtils.showToastMessageRes(InterpretActivity.this, R.string.time_out, 0);
                    }
                } finally {
                    // The dialog is dismissed on every onSuccess path, including the early return
                    // and the JSON error, but only when it was shown.
                    if (openPicker) {
                        DialogUtils.dismissProgress();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                if (openPicker) {
                    DialogUtils.dismissProgress();
                    DialogUtils.showToastMessageRes(InterpretActivity.this, R.string.time_out, 0);
                }
            }
        }, new RequestParams().toString());
    }

    /**
     * Labels are listed in the same order as doctors, so a picked position indexes doctors
     * directly; the current selection is preselected.
     */
    public static void showDoctorPicker(InterpretActivity activity) {
        String title = activity.getString(R.string.select_temp);
        ArrayList<String> items = new ArrayList<>();
        for (UnitOption option :
                activity.doctors) {
            items.add(option.label);
        }
        new ListBottomSheetDialog(activity, title, new InterpretSelectListener(activity),
                items, activity.selectedDoctorIndex).show();
    }

    /**
     * Copies the first template flagged default into the content box and records its index; if
     * none is default, neither the box nor selectedTemplateIndex changes.
     */
    public static void applyDefaultTemplate(InterpretActivity activity, List<TempItem> items) {
        for (int i = 0; i < items.size(); i++) {
            TempItem item = items.get(i);
            if (item.isDefault) {
                activity.selectedTemplateIndex = i;
                activity.contentInput.setText(item.content);
                break;
            }
        }
    }

    public final void loadTemplates(final int type, final boolean showError) {
        // The progress dialog can be cancelled, and cancelling it calls HttpUtils.cancelAll, not a
        // cancel tied to this one request.
        DialogUtils.showProgressWithListener(this, R.string.waiting, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                HttpUtils.cancelAll();
            }
        });
        HttpUtils.postWithOptionalAuth("https://api.example/portal-web/doctor/app/fhm/interpret/queryTemplateList.do",
                new MainThreadResponseHandler() {
            @Override
            public void onSuccess(final String content) {
                try {
                    JsonResponse root = new JsonResponse(content);
                    if (root.optBoolean("success")) {
                        JSONObject data = root.optJSONObject("data");
                        List<TempItem> items = new ArrayList<>();
                        if (data != null) {
                            JSONArray array = data.optJSONArray("records");
                            // A data object lacking "records" (no templates for the type) gives
                            // an empty list.
                            for (int i = 0; array != null && i < array.length(); i++) {
                                JSONObject item = array.optJSONObject(i);
                                TempItem tempItem = new TempItem();
                                tempItem.templateId = item.optString("template_id");
                                tempItem.title = item.optString("title");
                                tempItem.content = item.optString("content");
                                tempItem.interpretType = item.optInt("interpret_type");
                                //is_default 为 0 表示默认
                                tempItem.isDefault = item.optInt("is_default") == 0;
                                items.add(tempItem);
                            }
                        }
                        // Types 0 to 3 each fill their own cache; any other type still gets its
                        // default template applied but is not cached.
                        if (type == 0) {
                            templatesType0 = items;
                        } else if (type == 1) {
                            templatesType1 = items;
                        } else if (type == 2) {
                            templatesType2 = items;
                        } else if (type == 3) {
                            templatesType3 = items;
                        }
                        applyDefaultTemplate(InterpretActivity.this, items);
                    } else if (showError) {
                        if (!TextUtils.isEmpty(root.optString("msg"))) {
                            DialogUtils.postToast(InterpretActivity.this, "", root.optString("msg"), 0);
                        } else {
                            DialogUtils.showToastMessageRes(InterpretActivity.this, R.string.time_out, 0);
                        }
                    }
                } catch (JSONException e) {
                    if (showError) {
                        DialogUtils.showToastMessageRes(InterpretActivity.this, R.string.time_out, 0);
                    }
                } finally {
                    // loadTemplates always shows the dialog, so both onSuccess (via finally) and
                    // onFailure dismiss it whatever showError is.
                    DialogUtils.dismissProgress();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                DialogUtils.dismissProgress();
                if (showError) {
                    DialogUtils.showToastMessageRes(InterpretActivity.this, R.string.time_out, 0);
                }
            }
        }, new RequestParams(
                new RequestParam("interpret_type", type),
                new RequestParam("page", pageIndex),
                new RequestParam("pageSize", pageSize)
        ).toString(), true);
    }

}
