/*
 * Shows one monitoring report and plays back its recorded data. onCreate reads the report from the
 * intent, binds the views and, when asked, posts a detail request whose reply goes to
 * PlayReportCallback. fillReportData writes the report text and setStaticalData writes the
 * statistics. The static setters store duration, dataPoints and mediaPlayer. Playback needs
 * dataPoints before the play button does anything. progressTask then advances the shared progress
 * by 250 ms per tick, and updateView reads the matching point from dataPoints.
 */
package com.dornezo.yunyutong.doctor.ui.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import b.b.k.SharedHelpers;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.PlaydemoView;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.chat.model.PatientInfo;
import app.chat.model.VisitRecord;
import app.http.HttpUtils;
import app.http.RequestParams;
import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;
import app.report.listener.MonitorPoint;
import app.report.listener.PlayBackListener;
import app.report.listener.PlayCallPermissionClick;
import app.report.listener.PlayCancelListener;
import app.report.listener.PlayDemoListener;
import app.report.listener.PlayMomDetailClick;
import app.report.listener.PlayReportCallback;
import app.util.text.TextHelper;

import org.json.JSONObject;

/**
 * 播放胎监报告详情页面
 */
public class PlayReportActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Total length shown after the slash in recordDurationView. It stays "00:00" until setDuration
     * replaces it, and updateView reads it on every tick.
     */
    public String duration = "00:00";

    /**
     * Playback position in milliseconds. progressTask adds 250 per tick and resets it to 0 at the
     * end. pausePlayback leaves it as it is, so pressing play again resumes from the same point.
     */
    public int progress = 0;

    /**
     * View references, all assigned in onCreate by findViewById after setContentView, so they are
     * null before then.
     */
    public TitleBar titleBar;
    public ConstraintLayout scoreLayout;
    public TextView reportDataView;
    public TextView scoreTypeView;

    public TextView recordDurationView;
    public PlaydemoView playView;
    public TextView playButton;
    public TextView manualTimesView;
    public TextView beatTimesView;
    public TextView contractionTimesView;

    public TextView startTimeView;

    public TextView vibrationVariationView;
    public TextView cycleVariationView;
    public TextView shortVariationView;
    public TextView decelerateView;
    public TextView accelerateView;
    public TextView contractionDataView;
    public TextView tocoResetValueView;

    /**
     * Report read from the "intent_report_model" extra. onCreate, fillReportData and progressTask
     * read it, and progressTask uses its startTime as the bound at which playback ends.
     */
    public VisitRecord reportRecord;

    /**
     * Optional audio that may stay null; then play and pause drive only the progress ticker.
     * onDestroy pauses, stops and releases it.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Built in onCreate from reportRecord and handed to ScoreActivity and InterpretActivity.
     * fillReportData and dialPhone read its fields.
     */
    public PatientInfo interpretDetail;

    /**
     * One point per 250 ms of recording, indexed by progress / 250 in updateView. While it is
     * null, the play button does nothing.
     */
    public MonitorPoint[] dataPoints;

    public LinearLayout staticsLayout;

    // 每250ms推进一次播放进度，播放到结尾后停止
    public Runnable progressTask = new Runnable() {
        // Each tick draws the current position first and then advances it. Example with a bound of
        // 1000: ticks draw 0, 250, 500, 750 and 1000. After the 1000 tick progress becomes 1250,
        // which passes the bound, so the view is redrawn at 1000, the button shows report_restart
        // and progress goes back to 0.
        @Override
        public void run() {
            updateView(PlayReportActivity.this, progress);
            progress += 250;
            if (progress > reportRecord.startTime) {
                updateView(PlayReportActivity.this, (int) reportRecord.startTime);
                // Drops any queued copy of this task so nothing runs after the end has been drawn.
                handler.removeCallbacks(this);
                playButton.setText(getString(R.string.report_restart));
                progress = 0;
                return;
            }
            // Reposts itself. The chain ends only at the bound, or when pausePlayback or onDestroy
            // removes the callback.
            handler.postDelayed(this, 250);
        }
    };
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the activity. Its handleMessage handles no codes; here it only schedules progressTask.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    /**
     * Request codes for the interpretation and score screens. onActivityResult closes this screen
     * when either returns RESULT_OK.
     */
    private static final int REQ_INTERPRET = 601;
    private static final int REQ_SCORE = 602;
    /**
     * Checked in onRequestPermissionsResult, where a full grant under this code dials through
     * dialPhone.
     */
    public static final int REQ_CALL_PHONE = 611;

    /**
     * The static accessors below take the activity as an argument, so code outside the class can
     * read and write its fields and call dialPhone.
     */
    public static void callPhone(PlayReportActivity activity) {
        activity.dialPhone();
    }

    public static PatientInfo getInterpretDetail(PlayReportActivity activity) {
        return activity.interpretDetail;
    }

    public static TextView getTocoResetValueView(PlayReportActivity activity) {
        return activity.tocoResetValueView;
    }

    public static PlaydemoView getPlayView(PlayReportActivity activity) {
        return activity.playView;
    }

    public static String getDuration(PlayReportActivity activity) {
        return activity.duration;
    }

    /**
     * Returns the value it stored, so a caller can assign and use it in one expression;
     * setMediaPlayer and setDataPoints work the same way.
     */
    public static String setDuration(PlayReportActivity activity, String duration) {
        activity.duration = duration;
        return duration;
    }

    public static TextView getRecordDurationView(PlayReportActivity activity) {
        return activity.recordDurationView;
    }

    public static MediaPlayer getMediaPlayer(PlayReportActivity activity) {
        return activity.mediaPlayer;
    }

    public static MediaPlayer setMediaPlayer(PlayReportActivity activity, MediaPlayer mediaPlayer) {
        activity.mediaPlayer = mediaPlayer;
        return mediaPlayer;
    }

    /**
     * Needs non-null reportRecord and interpretDetail. It writes the report text into
     * reportDataView and the rating line into scoreTypeView. Each piece is a separate
     * SpannableString colored from offset 0 through TextHelper, then appended in the order the
     * sections appear.
     */
    public static void fillReportData(PlayReportActivity activity) {
        // Shows the updated time to the second, while the report text below shows it only to the
        // minute.
        activity.startTimeView.setText(SharedHelpers.formatTime(activity.reportRecord.updatedTime, "yyyy-MM-dd HH:mm:ss"));

        // Clearing first keeps a repeated call from adding a second copy of the report text.
        activity.reportDataView.setText("");
        // 姓名
        activity.reportDataView.append("");
        String content = "";
        String[] allergies = activity.interpretDetail.allergies;
        // Builds content from the allergy entries in order, passing ";" to concatTwo after every
        // entry except the last. With null or empty allergies, content stays empty.
        if (allergies != null && allergies.length > 0) {
            for (int i = 0; i < allergies.length; i++) {
                if (i == 0) {
                    content = TextHelper.concatTwo(content, "");
                }
                content = TextHelper.newBuilder(content).append(allergies[i]).toString();
                if (i != allergies.length - 1) {
                    content = TextHelper.concatTwo(content, ";");
                } else {
                    content = TextHelper.concatTwo(content, "");
                }
            }
        }
        // The name and the allergy text go into one span colored from offset 0.
        SpannableString spannable = new SpannableString(TextHelper.appendTwoStrings(new StringBuilder(), activity.interpretDetail.name, content));
        TextHelper.applyReportColor(activity, R.color.uncheck_order_menu_text, spannable, 0);
        activity.reportDataView.append(spannable);

        activity.reportDataView.append("");
        // 年龄
        spannable = new SpannableString(SharedHelpers.gestationText(activity.interpretDetail.age));
        TextHelper.applyReportColor(activity, R.color.uncheck_order_menu_text, spannable, 0);
        activity.reportDataView.append(spannable);

        activity.reportDataView.append("");
        // 姓名
        spannable = new SpannableString(activity.reportRecord.patientName);
        TextHelper.applyReportColor(activity, R.color.uncheck_order_menu_text, spannable, 0);
        activity.reportDataView.append(spannable);

        activity.reportDataView.append("");
        // 开始时间
        spannable = new SpannableString(SharedHelpers.formatTime(activity.reportRecord.updatedTime, "yyyy-MM-dd HH:mm"));
        TextHelper.applyReportColor(activity, R.color.uncheck_order_menu_text, spannable, 0);
        activity.reportDataView.append(spannable);

        activity.reportDataView.append("");
        // 结束时间
        spannable = new SpannableString(SharedHelpers.formatTime(activity.reportRecord.endTime, "yyyy-MM-dd HH:mm"));
        TextHelper.applyReportColor(activity, R.color.uncheck_order_menu_text, spannable, 0);
        activity.reportDataView.append(spannable);

        activity.reportDataView.append("");
        spannable = new SpannableString(activity.reportRecord.title);
        TextHelper.applyReportColor(activity, R.color.uncheck_order_menu_text, spannable, 0);
        activity.reportDataView.append(spannable);

        //已解读
        if (activity.reportRecord.rank == 1) {
            // This branch hides the interpret button and appends the doctor's verdict block under
            // the doctor_interpret label.
            activity.findViewById(R.id.tvInterpret).setVisibility(View.GONE);
            content = TextHelper.newBuilder("\n").append(activity.getString(R.string.doctor_interpret)).toString();
            activity.reportDataView.append(content);

            // count 0 to 3 picks normal, suspect, exception or uninterpretable, each after a line
            // break. For example, count 2 appends a new line followed by the exception string.
            if(activity.reportRecord.count == 0){
                spannable = new SpannableString(TextHelper.newBuilder("\n").append(activity.getString(R.string.normal)).toString());
            } else if(activity.reportRecord.count == 1){
                spannable = new SpannableString(TextHelper.newBuilder("\n").append(activity.getString(R.string.suspect)).toString());
            } else if(activity.reportRecord.count == 2){
                spannable = new SpannableString(TextHelper.newBuilder("\n").append(activity.getString(R.string.exception)).toString());
            } else if(activity.reportRecord.count == 3){
                spannable = new SpannableString(TextHelper.newBuilder("\n").append(activity.getString(R.string.uninterpretable)).toString());
            }
            SharedHelpers.colorClickable(spannable, activity.getResources().getColor(R.color.uncheck_order_menu_text),0,activity);
            activity.reportDataView.append(spannable);

            // A subStage of -1 skips the rating line. Otherwise flag 1 to 5 picks the rating name,
            // and any other flag leaves ratingName empty while subStage is still appended.
            if(activity.reportRecord.subStage != -1){
                int flag = activity.reportRecord.flag;
                // 评分标准
                String ratingName = "";
                if (flag == 1) {
                    ratingName = ratingName + activity.getString(R.string.ACOG_rating) + "";
                } else if (flag == 2) {
                    ratingName = ratingName + activity.getString(R.string.NST_rating) + "";
                } else if (flag == 3) {
                    ratingName = ratingName + activity.getString(R.string.Fischer_rating) + "";
                } else if (flag == 4) {
                    ratingName = ratingName + activity.getString(R.string.krebs_10_rating) + "";
                } else if (flag == 5) {
                    ratingName = ratingName + activity.getString(R.string.krebs_12_rating) + "";
                }
                spannable = new SpannableString(TextHelper.appendIntAndString(TextHelper.newBuilderOfTwo("", ratingName), activity.reportRecord.subStage, ""));
                SharedHelpers.colorClickable(spannable, activity.getResources().getColor(R.color.uncheck_order_menu_text),0,activity);
                activity.reportDataView.append(spannable);
            }
            // 医生内容
            if(!TextUtils.isEmpty(activity.reportRecord.content)){
                // Free text is added only when non-empty, on its own line.
                spannable = new SpannableString(TextHelper.newBuilder("\n").append(activity.reportRecord.content).toString());
                SharedHelpers.colorClickable(spannable, activity.getResources().getColor(R.color.uncheck_order_menu_text),0,activity);
                activity.reportDataView.append(spannable);
            }
        }
        // 评分标准
        activity.scoreTypeView.setText("");
        // kind 1 to 5 picks the rating label. Any other value hides the whole scoreLayout,
        // although the score and stage below are still appended to scoreTypeView.
        int scoreType = activity.reportRecord.kind;
        if (scoreType == 1) {
            activity.scoreTypeView.append(activity.getString(R.string.ACOG_rating_));
        } else if (scoreType == 2) {
            activity.scoreTypeView.append(activity.getString(R.string.NST_rating_));
        } else if (scoreType == 3) {
            activity.scoreTypeView.append(activity.getString(R.string.Fischer_rating_));
        } else if (scoreType == 4) {
            activity.scoreTypeView.append(activity.getString(R.string.krebs_10_rating_));
        } else if (scoreType == 5) {
            activity.scoreTypeView.append(activity.getString(R.string.krebs_12_rating_));
        }else {
            activity.scoreLayout.setVisibility(View.GONE);
        }

        // The numeric score is shown unless it is -1 or kind is 1. For example, kind 2 with score
        // 8 appends 8 in color_exception.
        if(activity.reportRecord.score != -1 && activity.reportRecord.kind != 1){
            spannable = new SpannableString(TextHelper.appendIntAndString(new StringBuilder(), activity.reportRecord.score, ""));
            TextHelper.applyReportColor(activity, R.color.color_exception, spannable, 0);
            activity.scoreTypeView.append(spannable);
            activity.scoreTypeView.append("");
        }
        // stage 0 to 3 picks the normal, suspicious, abnormal or unable-to-interpret text, led by
        // a space that separates it from the score.
        if (activity.reportRecord.stage != -1) {
            int stage = activity.reportRecord.stage;
            if (stage == 0) {
                spannable = new SpannableString(TextHelper.newBuilder(" ").append(activity.getString(R.string.nst_normal)).toString());
            } else if (stage == 1) {
                spannable = new SpannableString(TextHelper.newBuilder(" ").append(activity.getString(R.string.nst_suspicious)).toString());
            } else if (stage == 2) {
                spannable = new SpannableString(TextHelper.newBuilder(" ").append(activity.getString(R.string.nst_abnormal)).toString());
            } else if (stage == 3) {
                spannable = new SpannableString(TextHelper.newBuilder(" ").append(activity.getString(R.string.nst_unable_interpret)).toString());
            }
            TextHelper.applyReportColor(activity, R.color.color_exception, spannable, 0);
            activity.scoreTypeView.append(spannable);
        }
    }

    public static VisitRecord getReportRecord(PlayReportActivity activity) {
        return activity.reportRecord;
    }

    /**
     * 按播放进度刷新时间与当前的心率、宫缩数值
     */
    public static void updateView(PlayReportActivity activity, int progress) {
        // Moves the drawn cursor, then rewrites the elapsed/total text and the live values for
        // this position. progress must be in milliseconds and dataPoints non-null.
        activity.playView.setTime(progress);
        // Integer division drops the remainder. For example, 3750 ms gives 3 seconds for the clock
        // and point index 15.
        String elapsed = SharedHelpers.minutesSeconds(progress / 1000);
        int index = progress / 250;
        activity.recordDurationView.setText(new StringBuilder().append(elapsed).append("/").append(activity.duration));
        MonitorPoint[] dataPoints = activity.dataPoints;
        // A position before the first or past the last point leaves the heart-rate and toco text
        // as they were.
        if (index < dataPoints.length && index >= 0) {
            MonitorPoint point = dataPoints[index];
            // fhr1 values from 50 to 210 inclusive are printed; anything else shows
            // detect_data_null. For example, 140 shows "140" and 0 shows the placeholder.
            if (point.fhr1 >= 50 && point.fhr1 <= 210) {
                activity.beatTimesView.setText(String.valueOf(point.fhr1));
            } else {
                activity.beatTimesView.setText(activity.getString(R.string.detect_data_null));
            }
            // toco is printed as is, with no range check.
            activity.contractionTimesView.setText(String.valueOf(point.toco));
        }
    }

    public static LinearLayout getStaticsLayout(PlayReportActivity activity) {
        return activity.staticsLayout;
    }

    /**
     * Appends the statistics from a JSON object. optInt yields 0 for a key that is absent or not
     * numeric, so missing metrics appear as 0. Text is appended rather than set, so each call adds
     * to what the views already show.
     */
    public static void setStaticalData(PlayReportActivity activity, JSONObject staticsData) {
        // Each variation value is a pink number after a line break. It is passed through
        // appendAndCreateSpannable with its target view, recolored, and appended to that view.
        SpannableString spannable = new SpannableString(TextHelper.newBuilder("\n").append(staticsData.optInt("amplitude_variation")).toString());
        TextHelper.applyReportColor(activity, R.color.pink, spannable, 0);
        spannable = TextHelper.appendAndCreateSpannable(activity.vibrationVariationView, spannable, "");
        TextHelper.applyReportColor(activity, R.color.uncheck_order_menu_text, spannable, 0);
        activity.vibrationVariationView.append(spannable);

        spannable = new SpannableString(TextHelper.newBuilder("\n").append(staticsData.optInt("cycle_variation")).toString());
        TextHelper.applyReportColor(activity, R.color.pink, spannable, 0);
        spannable = TextHelper.appendAndCreateSpannable(activity.cycleVariationView, spannable, "");
        TextHelper.applyReportColor(activity, R.color.uncheck_order_menu_text, spannable, 0);
        activity.cycleVariationView.append(spannable);

        // short_variation is divided by 100 as a float. For example, 235 shows as 2.35 and 5 as
        // 0.05.
        spannable = new SpannableString(TextHelper.newBuilder("\n").append(staticsData.optInt("short_variation") / 100.0F).toString());
        TextHelper.applyReportColor(activity, R.color.pink, spannable, 0);
        spannable = TextHelper.appendAndCreateSpannable(activity.shortVariationView, spannable, "");
        TextHelper.applyReportColor(activity, R.color.uncheck_order_menu_text, spannable, 0);
        activity.shortVariationView.append(spannable);

        // Deceleration counts are appended to decelerateView in this order: dec_count, early_dec,
        // late_dec, mild_variation_dec, severe_variation_dec, extend_dec.
        int early_dec = staticsData.optInt("early_dec");
        int late_dec = staticsData.optInt("late_dec");
        int mild_variation_dec = staticsData.optInt("mild_variation_dec");
        int severe_variation_dec = staticsData.optInt("severe_variation_dec");
        int extend_dec = staticsData.optInt("extend_dec");
        int dec_count = staticsData.optInt("dec_count");

        activity.decelerateView.append("");
        spannable = new SpannableString(TextHelper.prependInt(dec_count, ""));
        TextHelper.applyReportColor(activity, R.color.uncheck_order_menu_text, spannable, 0);
        activity.decelerateView.append(spannable);

        activity.decelerateView.append("");
        spannable = new SpannableString(TextHelper.prependInt(early_dec, ""));
        TextHelper.applyReportColor(activity, R.color.uncheck_order_menu_text, spannable, 0);
        activity.decelerateView.append(spannable);

        activity.decelerateView.append("");
        spannable = new SpannableString(TextHelper.prependInt(late_dec, ""));
        TextHelper.applyReportColor(activity, R.color.uncheck_order_menu_text, spannable, 0);
        activity.decelerateView.append(spannable);

        activity.decelerateView.append("");
        spannable = new SpannableString(TextHelper.prependInt(mild_variation_dec, ""));
        TextHelper.applyReportColor(activity, R.color.uncheck_order_menu_text, spannable, 0);
        activity.decelerateView.append(spannable);

        activity.decelerateView.append("");
        spannable = new SpannableString(TextHelper.prependInt(severe_variation_dec, ""));
        TextHelper.applyReportColor(activity, R.color.uncheck_order_menu_text, spannable, 0);
        activity.decelerateView.append(spannable);

        activity.decelerateView.append("");
        spannable = new SpannableString(TextHelper.prependInt(extend_dec, ""));
        TextHelper.applyReportColor(activity, R.color.uncheck_order_menu_text, spannable, 0);
        activity.decelerateView.append(spannable);

        // Acceleration counts are appended as accelerate_count, cycle_accelerate and
        // un_cycle_accelerate. extend_accelerate follows its literal label further down.
        int cycle_accelerate = staticsData.optInt("cycle_accelerate");
        int un_cycle_accelerate = staticsData.optInt("un_cycle_accelerate");
        int extend_accelerate = staticsData.optInt("extend_accelerate");
        int accelerate_count = staticsData.optInt("accelerate_count");

        activity.accelerateView.append("");
        spannable = new SpannableString(TextHelper.prependInt(accelerate_count, ""));
        TextHelper.applyReportColor(activity, R.color.uncheck_order_menu_text, spannable, 0);
        activity.accelerateView.append(spannable);

        activity.accelerateView.append("");
        spannable = new SpannableString(TextHelper.prependInt(cycle_accelerate, ""));
        TextHelper.applyReportColor(activity, R.color.uncheck_order_menu_text, spannable, 0);
        activity.accelerateView.append(spannable);

        activity.accelerateView.append("");
        spannable = new SpannableString(TextHelper.prependInt(un_cycle_accelerate, ""));
        TextHelper.applyReportColor(activity, R.color.uncheck_order_menu_text, spannable, 0);
        activity.accelerateView.append(spannable);

        activity.accelerateView.append("\n不明显加速：");
        spannable = new SpannableString(TextHelper.prependInt(extend_accelerate, ""));
        TextHelper.applyReportColor(activity, R.color.uncheck_order_menu_text, spannable, 0);
        spannable = TextHelper.appendAndCreateSpannable(activity.accelerateView, spannable, "");
        SharedHelpers.styleText(spannable, activity.getResources().getColor(R.color.colorFirstTitle),0, null,0,true,null);
        activity.contractionDataView.append(spannable);

        // The contraction total is pink. uc_normal, uc_too_strong and uc_too_weak follow, each in
        // the plain text color.
        spannable = new SpannableString(staticsData.optInt("uc_count") + "");
        TextHelper.applyReportColor(activity, R.color.pink, spannable, 0);
        spannable = TextHelper.appendAndCreateSpannable(activity.contractionDataView, spannable, "");

        TextHelper.applyReportColor(activity, R.color.uncheck_order_menu_text, spannable, 0);
        activity.contractionDataView.append(spannable);

        activity.contractionDataView.append("");
        spannable = new SpannableString(staticsData.optInt("uc_normal") + "");
        TextHelper.applyReportColor(activity, R.color.uncheck_order_menu_text, spannable, 0);
        activity.contractionDataView.append(spannable);

        activity.contractionDataView.append("　 过强宫缩：");
        spannable = new SpannableString(staticsData.optInt("uc_too_strong") + "");
        TextHelper.applyReportColor(activity, R.color.uncheck_order_menu_text, spannable, 0);
        activity.contractionDataView.append(spannable);

        activity.contractionDataView.append("　 过弱宫缩：");
        spannable = new SpannableString(staticsData.optInt("uc_too_weak") + "");
        TextHelper.applyReportColor(activity, R.color.uncheck_order_menu_text, spannable, 0);
        activity.contractionDataView.append(spannable);
    }

    public static MonitorPoint[] getDataPoints(PlayReportActivity activity) {
        return activity.dataPoints;
    }

    public static MonitorPoint[] setDataPoints(PlayReportActivity activity, MonitorPoint[] dataPoints) {
        activity.dataPoints = dataPoints;
        return dataPoints;
    }

    public static TextView getManualTimesView(PlayReportActivity activity) {
        return activity.manualTimesView;
    }

    /**
     * Opens this screen for a result, with the report and the need-request flag under the same two
     * keys onCreate reads. The caller gets RESULT_OK when the score or interpretation screen
     * opened from here succeeds.
     */
    public static void launch(Activity from, VisitRecord report,
                              final boolean needRequest, int requestCode) {
        Intent i = new Intent();
        i.putExtra("intent_report_model", report);
        i.putExtra("intent_report_need_request", needRequest);
        launchForResultThrottled(from, i, PlayReportActivity.class, requestCode, true);
    }

    /**
     * Same extras but no result. FLAG_ACTIVITY_NEW_TASK is needed because Android requires it when
     * starting an activity from a Context that is not an Activity.
     */
    public static void launchWithParams(final Context ctx, VisitRecord report,final boolean needRequest, final boolean currentInfo) {
        Intent i = new Intent();
        i.putExtra("intent_report_model", report);
        i.putExtra("intent_report_need_request", needRequest);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchThrottled(ctx, i, PlayReportActivity.class, currentInfo);
    }

    /**
     * Pauses audio only when it is actually playing. The ticker is always cancelled, so the cursor
     * stops even without audio, and progress is kept for a later resume.
     */
    public final void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(progressTask);
    }

    /**
     * ACTION_CALL places the call directly and needs the CALL_PHONE permission.
     * onRequestPermissionsResult reaches this only after a full grant, and callPhone calls it as
     * well.
     */
    public final void dialPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse((new StringBuilder()).append("").append(interpretDetail.gender).toString()));
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either child screen succeeding passes RESULT_OK on to whoever opened this screen, then
        // closes it. Other codes and results change nothing.
        if ((requestCode == REQ_INTERPRET || requestCode == REQ_SCORE) && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPlayReport:
                // The play state is kept in the button label: the pause label means playing. From
                // the play or restart label, with data loaded, any audio starts and the first tick
                // runs after 100 ms, then every 250 ms. After the end, progress was already reset,
                // so restart begins at 0.
                if (playButton.getText().equals(getString(R.string.report_pause))) {
                    pausePlayback();
                    playButton.setText(R.string.report_play);
                } else if (dataPoints != null) {
                    if(mediaPlayer != null){
                        mediaPlayer.start();
                    }
                    handler.postDelayed(progressTask, 100);
                    playButton.setText(R.string.report_pause);
                }
                break;
            case R.id.tvViewRating:
                ScoreActivity.launch(this,interpretDetail,REQ_SCORE);
                break;
            case R.id.tvInterpret:
                InterpretActivity.launch(this,interpretDetail,REQ_INTERPRET);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null if the caller sent no report; the null check below guards only the
        // interpretDetail setup.
        reportRecord = getIntent().getParcelableExtra("intent_report_model");

        interpretDetail = new PatientInfo();
        // The report id is also the interpretation id the reply screens send and the id the
        // mother's details are asked for by; a list row brings the gestation in score, which the
        // report reply later replaces with the interpretation score.
        if (reportRecord != null) {
            interpretDetail.setAddress(reportRecord.hospital);
            interpretDetail.setRemark(reportRecord.hospital);
            interpretDetail.setAge(reportRecord.score);
        }

        // The layout must be set before any findViewById below, or those calls would return null.
        setContentView(R.layout.activity_play_report);
        titleBar = findViewById(R.id.title_bar);
        // The title bar listeners each hold this activity, for back, the call-permission button
        // and the patient-details action.
        titleBar.setLeftClickListener(new PlayBackListener(this));
        titleBar.setRightClickListener(new PlayCallPermissionClick(this));
        titleBar.setExtraClickListener(new PlayMomDetailClick(this));

        scoreLayout = findViewById(R.id.layoutScore);
        reportDataView = findViewById(R.id.tvReportData);
        scoreTypeView = findViewById(R.id.tvScoreType);
        recordDurationView = findViewById(R.id.tvRecordDuration);

        playView = findViewById(R.id.playReportView);
        playButton = findViewById(R.id.tvPlayReport);
        manualTimesView = findViewById(R.id.tvManualTimes);
        beatTimesView = findViewById(R.id.tvBeatTimes);
        contractionTimesView = findViewById(R.id.tvContractionTimes);
        startTimeView = findViewById(R.id.tvStartTime);
        vibrationVariationView = findViewById(R.id.tvVibrationVariation);
        cycleVariationView = findViewById(R.id.tvCycleVariation);
        shortVariationView = findViewById(R.id.tvShortVariation);
        decelerateView = findViewById(R.id.tvDecelerate);
        accelerateView = findViewById(R.id.tvAccelerate);
        contractionDataView = findViewById(R.id.tvContractionData);
        tocoResetValueView = findViewById(R.id.tvTocoResetValue);
        staticsLayout = findViewById(R.id.layoutStatics);

        // Starts as "00:00/00:00" because duration still has its default here.
        recordDurationView.setText(new StringBuilder().append("00:00/").append(duration));
        manualTimesView.setText(Integer.toString(0));
        // Fills the contraction_reset_value resource format with the integer 10.
        tocoResetValueView.setText(getString(R.string.contraction_reset_value, 10));

        playButton.setOnClickListener(this);
        findViewById(R.id.tvViewRating).setOnClickListener(this);
        findViewById(R.id.tvInterpret).setOnClickListener(this);

        playView.setNotifycrolledListener(new PlayDemoListener(this));
        // Hands the playback view the current dataPoints reference as it stands at this point in
        // onCreate.
        playView.setDatas(dataPoints);

        // The detail request is sent only when the caller sets the flag; it defaults to false. The
        // progress dialog can be cancelled through PlayCancelListener, and PlayReportCallback
        // handles the reply.
        if (getIntent().getBooleanExtra("intent_report_need_request", false)) {
            DialogUtils.showProgressWithListener(this, R.string.waiting, true,new PlayCancelListener(this));
            HttpUtils.postWithOptionalAuth(
                    "https://service.example/clinic-web/doctor/app/fhm/interpret/doctorQueryInterpretDetail.do",
                    new PlayReportCallback(this), new RequestParams(this.reportRecord.hospital, true).toString(), true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the ticker here keeps queued ticks from updating views after the activity is
        // destroyed.
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            // Pause, then stop, then release the player. After release the player must not be used
            // again, although the field still refers to it.
            pausePlayback();
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQ_CALL_PHONE){
            // An interrupted or dismissed request gives no results, which grants nothing.
            int granted = grantResults.length > 0 ? 1 : 0;
            // Any entry that is not PERMISSION_GRANTED clears the flag. For example, {GRANTED,
            // DENIED} gives 0, so no call is placed.
            for(int p : grantResults){
                if (p != PackageManager.PERMISSION_GRANTED) {
                    granted = 0;
                }
            }
            if(granted != 0){
                dialPhone();
            }
        }
    }

}
