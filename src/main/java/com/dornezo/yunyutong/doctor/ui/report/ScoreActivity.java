/*
 * Loads one fetal-monitor score record into a form and collects a reply to it. onCreate reads a
 * PatientInfo from the intent and shows one of five score panels chosen by its level. It binds
 * only that panel's views and requests that panel's score items, and the matching apply method
 * fills them from the reply. Interpretation templates are loaded by interpretResultType and cached
 * in four per-type lists, and the first default template fills the content box. submitReply posts
 * the reply fields. loadDoctorList fills doctors and can open a bottom-sheet picker over them.
 */
package com.dornezo.yunyutong.doctor.ui.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import b.b.k.SharedHelpers;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.listener.InterpretContentWatcher;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.chat.model.PatientInfo;
import app.chat.model.TempItem;
import app.chat.model.UnitOption;
import app.http.HttpUtils;
import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.http.RequestParam;
import app.http.RequestParams;
import app.report.listener.ConfirmReplyClickListener;
import app.report.listener.ScoreBackListener;
import app.report.listener.ScoreSelectListener;
import app.report.listener.ScoreSubmitCallback;
import app.report.listener.ScoreTempSettingClick;
import app.report.listener.ScoreTemplateClickListener;
import app.report.listener.ScoreTypeChangeListener;
import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.ListBottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All view fields are public, and the apply, submit and picker helpers are static methods that
 * take the activity, so listener classes and these helpers read and write its state directly. The
 * score view fields of each panel stay null unless onCreate bound them for momModel.level.
 */
public class ScoreActivity extends BaseActivity {
    /**
     * The %s slot takes the per-level query name picked in onCreate, such as queryNstItem, giving
     * one endpoint per scoring scheme.
     */
    private static final String URL_QUERY_SCORE_ITEM = "https://app.example/service-web/doctor/app/fhm/interpret/%s.do";

    /**
     * One URL serves all four template types; the type is sent as interpret_type, together with
     * page and pageSize.
     */
    private static final String URL_QUERY_TEMPLATE = "https://app.example/service-web/doctor/app/fhm/interpret/queryTemplateList.do";

    /**
     * Request code checked in onActivityResult; a RESULT_OK result under it clears every cached
     * template list and reloads the current type.
     */
    public static final int REQ_EDIT_TEMPLATE = 801;
    /**
     * Starts at 0, so the template load in onCreate asks for type 0; it picks which cache
     * loadTemplates fills and is sent as interpret_result_type by submitReply.
     */
    public int interpretResultType;
    public EditText scoreEdit;
    public EditText contentEdit;
    public TextView userInfoView;
    public TextView ratingNameView;
    public TextView scoreTypeView;
    public ConstraintLayout scoreLayout;
    public TextView selectTempView;
    /**
     * Per-type template caches written by loadTemplates; each is replaced as a whole on a
     * successful load, and all four are set to null together after a template edit.
     */
    public List<TempItem> templatesForType0;
    public List<TempItem> templatesForType1;
    public List<TempItem> templatesForType2;
    public List<TempItem> templatesForType3;
    /**
     * Required launch extra. Its level picks the score panel and request, status the unit label,
     * and sequence the preset ACOG box. Its remark is the score request body, and its address is
     * the interpret_id sent on submit.
     */
    public PatientInfo momModel;
    public RadioGroup tempStyleGroup;
    public TextView wordLimitView;

    /**
     * Hospital doctors for the picker; doctorPosition indexes it and doctorText shows the choice.
     */
    public List<UnitOption> doctors = new ArrayList<>();
    /**
     * Starts at 0 and is passed to the picker as its preselected row.
     */
    public int doctorPosition;
    public TextView doctorText;

    /**
     * ACOG check grid: row 0 has eight boxes, row 1 eleven and row 2 four. The last box of each
     * row is set from momModel.sequence, and the rest from the server's column flags.
     */
    public View layoutAcog;
    public CheckBox acogRow0Col1;
    public CheckBox acogRow0Col2;
    public CheckBox acogRow0Col3;
    public CheckBox acogRow0Col4;
    public CheckBox acogRow0Col5;
    public CheckBox acogRow0Col6;
    public CheckBox acogRow0Col7;
    public CheckBox acogRow0Col8;

    public CheckBox acogRow1Col1;
    public CheckBox acogRow1Col2;
    public CheckBox acogRow1Col3;
    public CheckBox acogRow1Col4;
    public CheckBox acogRow1Col5;
    public CheckBox acogRow1Col6;
    public CheckBox acogRow1Col7;
    public CheckBox acogRow1Col8;
    public CheckBox acogRow1Col9;
    public CheckBox acogRow1Col10;
    public CheckBox acogRow1Col11;

    public CheckBox acogRow2Col1;
    public CheckBox acogRow2Col2;
    public CheckBox acogRow2Col3;
    public CheckBox acogRow2Col4;

    /**
     * NST panel: five key/value rows plus a total that applyNstScores computes as the sum of the
     * five values.
     */
    public View layoutNst;
    public TextView nstBaselineKey;
    public TextView nstAmplitudeKey;
    public TextView nstFmcKey;
    public TextView nstFmrKey;
    public TextView nstFmtKey;
    public TextView nstBaselineValue;
    public TextView nstAmplitudeValue;
    public TextView nstFmcValue;
    public TextView nstFmrValue;
    public TextView nstFmtValue;
    public TextView nstTotalScore;

    /**
     * Fischer panel: baseline, amplitude, cycle, acceleration and deceleration rows plus their
     * summed total.
     */
    public View layoutFischer;
    public TextView fischerBaselineKey;
    public TextView fischerAmplitudeKey;
    public TextView fischerCycleKey;
    public TextView fischerAccKey;
    public TextView fischerDecKey;
    public TextView fischerBaselineValue;
    public TextView fischerAmplitudeValue;
    public TextView fischerCycleValue;
    public TextView fischerAccValue;
    public TextView fischerDecValue;
    public TextView fischerTotalScore;

    /**
     * Krebs 10 panel: the same five rows as Fischer, filled from the same JSON keys.
     */
    public View layoutKrebs10;
    public TextView krebs10BaselineKey;
    public TextView krebs10AmplitudeKey;
    public TextView krebs10CycleKey;
    public TextView krebs10AccKey;
    public TextView krebs10DecKey;
    public TextView krebs10BaselineValue;
    public TextView krebs10AmplitudeValue;
    public TextView krebs10CycleValue;
    public TextView krebs10AccValue;
    public TextView krebs10DecValue;
    public TextView krebs10TotalScore;

    /**
     * Krebs 12 panel: the Krebs 10 rows plus a fetal movement count row, so its total sums six
     * values.
     */
    public View layoutKrebs12;
    public TextView krebs12BaselineKey;
    public TextView krebs12AmplitudeKey;
    public TextView krebs12CycleKey;
    public TextView krebs12AccKey;
    public TextView krebs12DecKey;
    public TextView krebs12FmcKey;
    public TextView krebs12BaselineValue;
    public TextView krebs12AmplitudeValue;
    public TextView krebs12CycleValue;
    public TextView krebs12AccValue;
    public TextView krebs12DecValue;
    public TextView krebs12FmcValue;
    public TextView krebs12TotalScore;

    /**
     * The model travels as a Parcelable extra under intent_mom_model, which onCreate reads back;
     * the caller's onActivityResult later receives requestCode.
     */
    public static void launch(Activity activity, PatientInfo momModel, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("intent_mom_model", momModel);
        BaseActivity.launchForResultThrottled(activity, intent, ScoreActivity.class, requestCode, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any view work because every later step dereferences momModel, so a launch
        // must supply this extra.
        momModel = getIntent().getParcelableExtra("intent_mom_model");
        setContentView(R.layout.activity_score);

        // All five panels are looked up, but only the one matching momModel.level is made visible
        // further down.
        layoutAcog = findViewById(R.id.layoutACOG);
        layoutNst = findViewById(R.id.layoutNST);
        layoutFischer = findViewById(R.id.layoutFischer);
        layoutKrebs10 = findViewById(R.id.layoutKrebs10);
        layoutKrebs12 = findViewById(R.id.layoutKrebs12);

        userInfoView = findViewById(R.id.tvUserInfo);
        ratingNameView = findViewById(R.id.tvRatingName);
        scoreTypeView = findViewById(R.id.tvScoreType);
        scoreLayout = findViewById(R.id.layoutScore);
        tempStyleGroup = findViewById(R.id.rgTempStyle);
        wordLimitView = findViewById(R.id.tvWordLimit);
        scoreEdit = findViewById(R.id.etScore);
        selectTempView = findViewById(R.id.tvSelectTemp);
        contentEdit = findViewById(R.id.etInterpretContent);
        // The score box shows only when active is set. Status then picks its unit label, and
        // status 1 hides the box again while still setting the ACOG label. A status outside 1 to 5
        // leaves the label as inflated.
        if (momModel.active) {
            scoreLayout.setVisibility(View.VISIBLE);
            if (momModel.status == 1) {
                scoreLayout.setVisibility(View.GONE);
                scoreTypeView.setText(R.string.ACOG_rating_unit);
            } else if (momModel.status == 2) {
                scoreTypeView.setText(R.string.NST_rating_unit);
            } else if (momModel.status == 3) {
                scoreTypeView.setText(R.string.Fischer_rating_unit);
            } else if (momModel.status == 4) {
                scoreTypeView.setText(R.string.krebs_10_rating_unit);
            } else if (momModel.status == 5) {
                scoreTypeView.setText(R.string.krebs_12_rating_unit);
            }
        } else {
            scoreLayout.setVisibility(View.GONE);
        }

        // Back, template settings, template type changes, template selection and confirm all go to
        // listener classes that are handed this activity.
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new ScoreBackListener(this));

        findViewById(R.id.tvSetTemp).setOnClickListener(new ScoreTempSettingClick(this));

        tempStyleGroup.setOnCheckedChangeListener(new ScoreTypeChangeListener(this));

        // Name and gestation text are separated by two U+3000 ideographic spaces;
        // SharedHelpers.gestationText formats momModel.age.
        userInfoView.setText(getString(R.string.pregnant_username) + momModel.name + "\u3000\u3000" + getString(R.string.gestation_week) + SharedHelpers.gestationText(momModel.age));

        // The watcher is attached before the template load starts, so text that
        // selectDefaultTemplate later writes into the box also passes through it.
        contentEdit.addTextChangedListener(new InterpretContentWatcher(this));

        selectTempView.setOnClickListener(new ScoreTemplateClickListener(this));
        // Loads type-0 templates with showError false: failures only dismiss the progress dialog
        // and show no toast.
        loadTemplates(interpretResultType, false);

        findViewById(R.id.tvConfirm).setOnClickListener(new ConfirmReplyClickListener(this));

        // The score request gets its own progress dialog; the template and score callbacks each
        // call dismissProgress when they finish.
        DialogUtils.showProgress(this, R.string.waiting);
        // Levels 1 to 5 pick ACOG, NST, Fischer, Krebs 10 or Krebs 12, and views are bound only
        // inside the chosen branch. Any other level starts no score request, which leaves only the
        // template callback to call dismissProgress.
        if (momModel.level == 1) {
            ratingNameView.setText(R.string.ACOG_rating);
            layoutAcog.setVisibility(View.VISIBLE);
            acogRow0Col1 = findViewById(R.id.cbIdx0Col1);
            acogRow0Col2 = findViewById(R.id.cbIdx0Col2);
            acogRow0Col3 = findViewById(R.id.cbIdx0Col3);
            acogRow0Col4 = findViewById(R.id.cbIdx0Col4);
            acogRow0Col5 = findViewById(R.id.cbIdx0Col5);
            acogRow0Col6 = findViewById(R.id.cbIdx0Col6);
            acogRow0Col7 = findViewById(R.id.cbIdx0Col7);
            acogRow0Col8 = findViewById(R.id.cbIdx0Col8);
            acogRow1Col1 = findViewById(R.id.cbIdx1Col1);
            acogRow1Col2 = findViewById(R.id.cbIdx1Col2);
            acogRow1Col3 = findViewById(R.id.cbIdx1Col3);
            acogRow1Col4 = findViewById(R.id.cbIdx1Col4);
            acogRow1Col5 = findViewById(R.id.cbIdx1Col5);
            acogRow1Col6 = findViewById(R.id.cbIdx1Col6);
            acogRow1Col7 = findViewById(R.id.cbIdx1Col7);
            acogRow1Col8 = findViewById(R.id.cbIdx1Col8);
            acogRow1Col9 = findViewById(R.id.cbIdx1Col9);
            acogRow1Col10 = findViewById(R.id.cbIdx1Col10);
            acogRow1Col11 = findViewById(R.id.cbIdx1Col11);
            acogRow2Col1 = findViewById(R.id.cbIdx2Col1);
            acogRow2Col2 = findViewById(R.id.cbIdx2Col2);
            acogRow2Col3 = findViewById(R.id.cbIdx2Col3);
            acogRow2Col4 = findViewById(R.id.cbIdx2Col4);
            // Each branch formats the endpoint with its own query name, while the request body is
            // the same remark-based params for every level.
            loadScoreItems(String.format(URL_QUERY_SCORE_ITEM, "queryAcogItem"));
        } else if (momModel.level == 2) {
            ratingNameView.setText(R.string.NST_rating);
            layoutNst.setVisibility(View.VISIBLE);
            nstBaselineKey = findViewById(R.id.tvNstHrblKey);
            nstAmplitudeKey = findViewById(R.id.tvNstAmplitudeKey);
            nstFmcKey = findViewById(R.id.tvNstFmcKey);
            nstFmrKey = findViewById(R.id.tvNstFmrKey);
            nstFmtKey = findViewById(R.id.tvNstFmtKey);
            nstBaselineValue = findViewById(R.id.tvNstHrblValue);
            nstAmplitudeValue = findViewById(R.id.tvNstAmplitudeValue);
            nstFmcValue = findViewById(R.id.tvNstFmcValue);
            nstFmrValue = findViewById(R.id.tvNstFmrValue);
            nstFmtValue = findViewById(R.id.tvNstFmtValue);
            nstTotalScore = findViewById(R.id.tvNSTTotalScore);
            loadScoreItems(String.format(URL_QUERY_SCORE_ITEM, "queryNstItem"));
        } else if (momModel.level == 3) {
            ratingNameView.setText(R.string.Fischer_rating);
            layoutFischer.setVisibility(View.VISIBLE);
            fischerBaselineKey = findViewById(R.id.tvFisHrblKey);
            fischerAmplitudeKey = findViewById(R.id.tvFisAmplitudeKey);
            fischerCycleKey = findViewById(R.id.tvFisCycleVariationKey);
            fischerAccKey = findViewById(R.id.tvFisAccKey);
            fischerDecKey = findViewById(R.id.tvFisDecKey);
            fischerBaselineValue = findViewById(R.id.tvFisHrblValue);
            fischerAmplitudeValue = findViewById(R.id.tvFisAmplitudeValue);
            fischerCycleValue = findViewById(R.id.tvFisCycleVariationValue);
            fischerAccValue = findViewById(R.id.tvFisAccValue);
            fischerDecValue = findViewById(R.id.tvFisDecValue);
            fischerTotalScore = findViewById(R.id.tvFisTotalScore);
            loadScoreItems(String.format(URL_QUERY_SCORE_ITEM, "queryFischerItem"));
        } else if (momModel.level == 4) {
            ratingNameView.setText(R.string.krebs_10_rating);
            layoutKrebs10.setVisibility(View.VISIBLE);
            krebs10BaselineKey = findViewById(R.id.tvK10HrblKey);
            krebs10AmplitudeKey = findViewById(R.id.tvK10AmplitudeKey);
            krebs10CycleKey = findViewById(R.id.tvK10CycleVariationKey);
            krebs10AccKey = findViewById(R.id.tvK10AccKey);
            krebs10DecKey = findViewById(R.id.tvK10DecKey);
            krebs10BaselineValue = findViewById(R.id.tvK10HrblValue);
            krebs10AmplitudeValue = findViewById(R.id.tvK10AmplitudeValue);
            krebs10CycleValue = findViewById(R.id.tvK10CycleVariationValue);
            krebs10AccValue = findViewById(R.id.tvK10AccValue);
            krebs10DecValue = findViewById(R.id.tvK10DecValue);
            krebs10TotalScore = findViewById(R.id.tvK10TotalScore);
            loadScoreItems(String.format(URL_QUERY_SCORE_ITEM, "queryKrebs10Item"));
        } else if (momModel.level == 5) {
            ratingNameView.setText(R.string.krebs_12_rating);
            layoutKrebs12.setVisibility(View.VISIBLE);
            krebs12BaselineKey = findViewById(R.id.tvK12HrblKey);
            krebs12AmplitudeKey = findViewById(R.id.tvK12AmplitudeKey);
            krebs12CycleKey = findViewById(R.id.tvK12CycleVariationKey);
            krebs12AccKey = findViewById(R.id.tvK12AccKey);
            krebs12DecKey = findViewById(R.id.tvK12DecKey);
            krebs12FmcKey = findViewById(R.id.tvK12FmcKey);
            krebs12BaselineValue = findViewById(R.id.tvK12HrblValue);
            krebs12AmplitudeValue = findViewById(R.id.tvK12AmplitudeValue);
            krebs12CycleValue = findViewById(R.id.tvK12CycleVariationValue);
            krebs12AccValue = findViewById(R.id.tvK12AccValue);
            krebs12DecValue = findViewById(R.id.tvK12DecValue);
            krebs12FmcValue = findViewById(R.id.tvK12FmcValue);
            krebs12TotalScore = findViewById(R.id.tvK12TotalScore);
            loadScoreItems(String.format(URL_QUERY_SCORE_ITEM, "queryKrebs12Item"));
        }
    }

    /**
     * Posts momModel.remark as the body and routes a successful reply to the apply method for
     * momModel.level. That method writes only the views bound for the same level in onCreate.
     * Every path, including network failure, ends with dismissProgress.
     */
    public final void loadScoreItems(String url) {
        HttpUtils.postWithOptionalAuth(url, new MainThreadResponseHandler() {
            @Override
            public void onFailure(Throwable error, String responseBody) {
                DialogUtils.showToastMessageRes(ScoreActivity.this, R.string.time_out, 0);
                DialogUtils.dismissProgress();
            }

            @Override
            public void onSuccess(String responseBody) {
                try {
                    // Returning here still runs the finally block, so the progress dialog is
                    // dismissed even when nothing is applied.
                    if (userInfoView == null) {
                        return;
                    }

                    JsonResponse json = new JsonResponse(responseBody);
                    // A false success flag shows the server's msg when it is non-empty, otherwise
                    // the generic time_out string.
                    if (json.optBoolean("success")) {
                        if (momModel.level == 1) {
                            applyAcogScores(ScoreActivity.this, json);
                        } else if (momModel.level == 2) {
                            applyNstScores(ScoreActivity.this, json);
                        } else if (momModel.level == 3) {
                            applyFischerScores(ScoreActivity.this, json);
                        } else if (momModel.level == 4) {
                            applyKrebs10Scores(ScoreActivity.this, json);
                        } else if (momModel.level == 5) {
                            applyKrebs12Scores(ScoreActivity.this, json);
                        }
                    } else if (!TextUtils.isEmpty(json.optString("msg"))) {
                        DialogUtils.postToast(ScoreActivity.this, "", json.optString("msg"), 0);
                    } else {
                        DialogUtils.showToastMessageRes(ScoreActivity.this, R.string.time_out, 0);
                    }
                } catch (JSONException e) {
                    DialogUtils.showToastMessageRes(ScoreActivity.this, R.string.time_out, 0);
                } finally {
                    DialogUtils.dismissProgress();
                }
            }
        }, new RequestParams(momModel.remark, true).toString(), true);
    }

    /**
     * Each data element carries idx 0, 1 or 2 and column1..columnN flags, where 1 checks a box and
     * any other value, including a missing key, unchecks it. Example: {idx:1, column3:1} checks
     * row 1 box 3 and clears row 1 boxes 1, 2 and 4 to 10. Other idx values are ignored, and a
     * later element with the same idx overwrites an earlier one.
     */
    public static void applyAcogScores(ScoreActivity activity, JsonResponse json) {
        // The overall ACOG category is preselected from the model
        if (activity.momModel.sequence == 0) {
            activity.acogRow0Col8.setChecked(true);
        } else if (activity.momModel.sequence == 1) {
            activity.acogRow1Col11.setChecked(true);
        } else if (activity.momModel.sequence == 2) {
            activity.acogRow2Col4.setChecked(true);
        }
        // Without a data array only the sequence box is set; the loop below never writes the last
        // box of any row, so the sequence choice survives it.
        JSONArray rates = json.optJSONArray("data");
        if (rates == null) {
            return;
        }

        int count = rates.length();
        for (int i = 0; i < count; i++) {
            JSONObject rate = rates.optJSONObject(i);
            int idx = rate.optInt("idx");
            if (idx == 0) {
                activity.acogRow0Col1.setChecked(rate.optInt("column1") == 1);
                activity.acogRow0Col2.setChecked(rate.optInt("column2") == 1);
                activity.acogRow0Col3.setChecked(rate.optInt("column3") == 1);
                activity.acogRow0Col4.setChecked(rate.optInt("column4") == 1);
                activity.acogRow0Col5.setChecked(rate.optInt("column5") == 1);
                activity.acogRow0Col6.setChecked(rate.optInt("column6") == 1);
                activity.acogRow0Col7.setChecked(rate.optInt("column7") == 1);
            } else if (idx == 1) {
                activity.acogRow1Col1.setChecked(rate.optInt("column1") == 1);
                activity.acogRow1Col2.setChecked(rate.optInt("column2") == 1);
                activity.acogRow1Col3.setChecked(rate.optInt("column3") == 1);
                activity.acogRow1Col4.setChecked(rate.optInt("column4") == 1);
                activity.acogRow1Col5.setChecked(rate.optInt("column5") == 1);
                activity.acogRow1Col6.setChecked(rate.optInt("column6") == 1);
                activity.acogRow1Col7.setChecked(rate.optInt("column7") == 1);
                activity.acogRow1Col8.setChecked(rate.optInt("column8") == 1);
                activity.acogRow1Col9.setChecked(rate.optInt("column9") == 1);
                activity.acogRow1Col10.setChecked(rate.optInt("column10") == 1);
            } else if (idx == 2) {
                activity.acogRow2Col1.setChecked(rate.optInt("column1") == 1);
                activity.acogRow2Col2.setChecked(rate.optInt("column2") == 1);
                activity.acogRow2Col3.setChecked(rate.optInt("column3") == 1);
            }
        }
    }

    /**
     * Copies five key labels and values from data, shows each value as text and shows their int
     * sum as the total. optInt yields 0 for a missing or non-numeric value, so values 2, 1, 2, 2
     * and 1 give 8, and a missing amplitude adds 0. A missing data object leaves the panel as
     * inflated.
     */
    public static void applyNstScores(ScoreActivity activity, JsonResponse json) {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }

        activity.nstBaselineKey.setText(data.optString("fetal_heart_rate_base_line_key"));
        activity.nstAmplitudeKey.setText(data.optString("amplitude_variation_key"));
        activity.nstFmcKey.setText(data.optString("fetal_move_count_key"));
        activity.nstFmrKey.setText(data.optString("fetal_move_range_key"));
        activity.nstFmtKey.setText(data.optString("fetal_move_time_key"));
        int nstBaselineValue = data.optInt("fetal_heart_rate_base_line_value");
        int nstAmplitudeValue = data.optInt("amplitude_variation_value");
        int nstFmcValue = data.optInt("fetal_move_count_value");
        int nstFmrValue = data.optInt("fetal_move_range_value");
        int nstFmtValue = data.optInt("fetal_move_time_value");
        activity.nstBaselineValue.setText("" + nstBaselineValue);
        activity.nstAmplitudeValue.setText("" + nstAmplitudeValue);
        activity.nstFmcValue.setText("" + nstFmcValue);
        activity.nstFmrValue.setText("" + nstFmrValue);
        activity.nstFmtValue.setText("" + nstFmtValue);
        activity.nstTotalScore.setText("" + (nstBaselineValue + nstAmplitudeValue + nstFmcValue + nstFmrValue + nstFmtValue));
    }

    /**
     * Same steps as the NST method, but with cycle, acceleration and deceleration keys in place of
     * the fetal movement ones; the total is the sum of the five optInt values.
     */
    public static void applyFischerScores(ScoreActivity activity, JsonResponse json) {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }

        activity.fischerBaselineKey.setText(data.optString("fetal_heart_rate_base_line_key"));
        activity.fischerAmplitudeKey.setText(data.optString("amplitude_variation_key"));
        activity.fischerCycleKey.setText(data.optString("cycle_variation_key"));
        activity.fischerAccKey.setText(data.optString("accelerate_key"));
        activity.fischerDecKey.setText(data.optString("slow_down_key"));
        int baselineValue = data.optInt("fetal_heart_rate_base_line_value");
        int amplitudeValue = data.optInt("amplitude_variation_value");
        int cycleValue = data.optInt("cycle_variation_value");
        int accValue = data.optInt("accelerate_value");
        int decValue = data.optInt("slow_down_value");
        activity.fischerBaselineValue.setText("" + baselineValue);
        activity.fischerAmplitudeValue.setText("" + amplitudeValue);
        activity.fischerCycleValue.setText("" + cycleValue);
        activity.fischerAccValue.setText("" + accValue);
        activity.fischerDecValue.setText("" + decValue);
        activity.fischerTotalScore.setText("" + (baselineValue + amplitudeValue + cycleValue + accValue + decValue));
    }

    /**
     * Reads exactly the keys the Fischer method reads; only the target views differ.
     */
    public static void applyKrebs10Scores(ScoreActivity activity, JsonResponse json) {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }

        activity.krebs10BaselineKey.setText(data.optString("fetal_heart_rate_base_line_key"));
        activity.krebs10AmplitudeKey.setText(data.optString("amplitude_variation_key"));
        activity.krebs10CycleKey.setText(data.optString("cycle_variation_key"));
        activity.krebs10AccKey.setText(data.optString("accelerate_key"));
        activity.krebs10DecKey.setText(data.optString("slow_down_key"));
        int baselineValue = data.optInt("fetal_heart_rate_base_line_value");
        int amplitudeValue = data.optInt("amplitude_variation_value");
        int cycleValue = data.optInt("cycle_variation_value");
        int accValue = data.optInt("accelerate_value");
        int decValue = data.optInt("slow_down_value");
        activity.krebs10BaselineValue.setText("" + baselineValue);
        activity.krebs10AmplitudeValue.setText("" + amplitudeValue);
        activity.krebs10CycleValue.setText("" + cycleValue);
        activity.krebs10AccValue.setText("" + accValue);
        activity.krebs10DecValue.setText("" + decValue);
        activity.krebs10TotalScore.setText("" + (baselineValue + amplitudeValue + cycleValue + accValue + decValue));
    }

    /**
     * Reads the Krebs 10 keys plus fetal_move_count, so the total adds six values, for example
     * 2+2+1+2+2+1 = 10.
     */
    public static void applyKrebs12Scores(ScoreActivity activity, JsonResponse json) {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }

        activity.krebs12BaselineKey.setText(data.optString("fetal_heart_rate_base_line_key"));
        activity.krebs12AmplitudeKey.setText(data.optString("amplitude_variation_key"));
        activity.krebs12CycleKey.setText(data.optString("cycle_variation_key"));
        activity.krebs12AccKey.setText(data.optString("accelerate_key"));
        activity.krebs12DecKey.setText(data.optString("slow_down_key"));
        activity.krebs12FmcKey.setText(data.optString("fetal_move_count_key"));
        int baselineValue = data.optInt("fetal_heart_rate_base_line_value");
        int amplitudeValue = data.optInt("amplitude_variation_value");
        int cycleValue = data.optInt("cycle_variation_value");
        int accValue = data.optInt("accelerate_value");
        int decValue = data.optInt("slow_down_value");
        int fmcValue = data.optInt("fetal_move_count_value");
        activity.krebs12BaselineValue.setText("" + baselineValue);
        activity.krebs12AmplitudeValue.setText("" + amplitudeValue);
        activity.krebs12CycleValue.setText("" + cycleValue);
        activity.krebs12AccValue.setText("" + accValue);
        activity.krebs12DecValue.setText("" + decValue);
        activity.krebs12FmcValue.setText("" + fmcValue);
        activity.krebs12TotalScore.setText("" + (baselineValue + amplitudeValue + cycleValue + accValue + decValue + fmcValue));
    }

    /**
     * Fetches one page of templates for type, caches the parsed list in the matching
     * templatesForTypeN field and fills the content box from its default entry. showError decides
     * whether failures show a toast, and the progress dialog is dismissed on every path.
     * Cancelling that dialog calls HttpUtils.cancelAll, not just this request.
     */
    public final void loadTemplates(final int type, final boolean showError) {
        DialogUtils.showProgressWithListener(this, R.string.waiting, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                HttpUtils.cancelAll();
            }
        });
        HttpUtils.postWithOptionalAuth(URL_QUERY_TEMPLATE, new MainThreadResponseHandler() {
            @Override
            public void onFailure(Throwable error, String responseBody) {
                DialogUtils.dismissProgress();
                if (showError) {
                    DialogUtils.showToastMessageRes(ScoreActivity.this, R.string.time_out, 0);
                }
            }

            @Override
            public void onSuccess(String responseBody) {
                try {
                    JsonResponse json = new JsonResponse(responseBody);
                    if (json.optBoolean("success")) {
                        JSONObject data = json.optJSONObject("data");
                        List<TempItem> templates = new ArrayList<>();
                        if (data != null) {
                            JSONArray records = data.optJSONArray("records");
                            // A missing records array counts as zero items, so the cache becomes
                            // an empty list rather than staying null.
                            int count = records == null ? 0 : records.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject record = records.optJSONObject(i);
                                TempItem template = new TempItem();
                                template.templateId = record.optString("template_id");
                                template.title = record.optString("title");
                                template.content = record.optString("content");
                                template.interpretType = record.optInt("interpret_type");
                                // isDefault is true when is_default is 0, and
                                // selectDefaultTemplate picks by this flag.
                                template.isDefault = record.optInt("is_default") == 0;
                                templates.add(template);
                            }
                        }

                        // A type outside 0 to 3 still fills the content box but is not cached.
                        if (type == 0) {
                            templatesForType0 = templates;
                        } else if (type == 1) {
                            templatesForType1 = templates;
                        } else if (type == 2) {
                            templatesForType2 = templates;
                        } else if (type == 3) {
                            templatesForType3 = templates;
                        }

                        // Runs even for an empty list or one with no default entry; in that case
                        // the content box keeps its text.
                        selectDefaultTemplate(ScoreActivity.this, templates);
                    } else if (showError) {
                        if (!TextUtils.isEmpty(json.optString("msg"))) {
                            DialogUtils.postToast(ScoreActivity.this, "", json.optString("msg"), 0);
                        } else {
                            DialogUtils.showToastMessageRes(ScoreActivity.this, R.string.time_out, 0);
                        }
                    }
                } catch (JSONException e) {
                    if (showError) {
                        DialogUtils.showToastMessageRes(ScoreActivity.this, R.string.time_out, 0);
                    }
                } finally {
                    DialogUtils.dismissProgress();
                }
            }
        }, new RequestParams(new RequestParam("interpret_type", type), new RequestParam("page", pageIndex),
                new RequestParam("pageSize", pageSize)).toString(), true);
    }

    // Fills the content with the first template flagged as default
    public static void selectDefaultTemplate(ScoreActivity activity, List<TempItem> templates) {
        // Only the first entry with isDefault set is used; later ones are ignored.
        for (TempItem template : templates) {
            if (template.isDefault) {
                activity.contentEdit.setText(template.content);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four caches are cleared, not just the current type, so each type is fetched again
        // when next needed. Only the current type reloads now, with errors shown.
        if (requestCode == REQ_EDIT_TEMPLATE && resultCode == Activity.RESULT_OK) {
            templatesForType0 = null;
            templatesForType1 = null;
            templatesForType2 = null;
            templatesForType3 = null;
            loadTemplates(interpretResultType, true);
        }
    }

    /**
     * interpret_id and interpret_result_type are always sent. score and interpret_result_content
     * are added only when their boxes are non-empty, so an empty box omits the key instead of
     * sending an empty string. ScoreSubmitCallback, given the activity, handles the reply.
     */
    public static void submitReply(ScoreActivity activity) {
        ArrayList<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("interpret_id", activity.momModel.address));
        params.add(new RequestParam("interpret_result_type", activity.interpretResultType));
        if (!TextUtils.isEmpty(activity.scoreEdit.getText().toString())) {
            params.add(new RequestParam("score", activity.scoreEdit.getText().toString()));
        }
        if (!TextUtils.isEmpty(activity.contentEdit.getText().toString())) {
            params.add(new RequestParam("interpret_result_content", activity.contentEdit.getText().toString()));
        }

        DialogUtils.showProgress(activity, R.string.waiting);
        HttpUtils.postWithOptionalAuth("https://app.example/service-web/doctor/app/fhm/interpret/doctorReplyInterpret.do",
                new ScoreSubmitCallback(activity), new RequestParams(params).toString(), true);
    }

    /**
     * 查询当前医院下的医生列表; openPicker opens the picker once the list is in.
     */
    public final void loadDoctorList(final boolean openPicker) {
        // With openPicker false the load is silent: no progress dialog and no toasts, only a
        // refresh of doctors.
        if (openPicker) {
            DialogUtils.showProgress(this, R.string.waiting);
        }
        // Uses HttpUtils.post rather than postWithOptionalAuth and sends an empty parameter set.
        HttpUtils.post("https://api.example/portal-web/doctor/app/fhm/interpret/queryCurrentHpDoctorList.do",
                new MainThreadResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    // A reply that arrives after finish is dropped; the finally block still runs
                    // and dismisses progress when openPicker is set.
                    if (isFinishing()) {
                        return;
                    }
                    JsonResponse root = new JsonResponse(content);
                    if (root.optBoolean("success")) {
                        JSONArray data = root.optJSONArray("data");
                        if (data != null) {
                            // The list is replaced only when data is present, so a reply without
                            // data keeps the previous doctors. doctor_id is read as an int into
                            // code and user_name into label.
                            doctors.clear();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject item = data.optJSONObject(i);
                                UnitOption opt = new UnitOption();
                                opt.code = item.optInt("doctor_id");
                                opt.label = item.optString("user_name");
                                doctors.add(opt);
                            }
                        }
                        // The picker opens on any success reply, even one without data, listing
                        // whatever doctors currently holds.
                        if (openPicker) {
                            showDoctorPicker(ScoreActivity.this);
                        }
                    } else if (openPicker) {
                        DialogUtils.showToastMessageRes(ScoreActivity.this, R.string.time_out, 0);
                    }
                } catch (JSONException e) {
                    if (openPicker) {
                        DialogUtils.showToastMessageRes(ScoreActivity.this, R.string.time_out, 0);
                    }
                } finally {
                    if (openPicker) {
                        DialogUtils.dismissProgress();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                if (openPicker) {
                    DialogUtils.dismissProgress();
                    DialogUtils.showToastMessageRes(ScoreActivity.this, R.string.time_out, 0);
                }
            }
        }, new RequestParams().toString());
    }

    /**
     * Labels are listed in doctors order, so a picked row index maps back to the same UnitOption.
     * The title uses the select_temp string, and ScoreSelectListener is handed the activity.
     */
    public static void showDoctorPicker(ScoreActivity activity) {
        ArrayList<String> items = new ArrayList<>();
        for (UnitOption option : activity.doctors) {
            items.add(option.label);
        }
        new ListBottomSheetDialog(activity, activity.getString(R.string.select_temp), new ScoreSelectListener(activity),
                items, activity.doctorPosition).show();
    }
}
