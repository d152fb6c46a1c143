/*
 * Plays back a recorded monitoring report. The activity reads a ReportModel from its launching
 * Intent and, when asked to, shows a progress dialog and posts a request keyed by the report id.
 * Static accessors and fill methods let code outside the instance read and set its fields, such as
 * the data points, the media player and the statistics. Playback runs through progressRunnable on
 * the handler, which moves playPosition in 250 ms steps and calls updateProgress to move the chart
 * and refresh the readings. The rating and interpretation screens are started for a result, and a
 * RESULT_OK from either closes this screen with RESULT_OK.
 */
package com.dornezo.yunyutong.doctor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import b.b.k.SharedHelpers;

import com.dornezo.yunyutong.doctor.widget.PlaydemoView;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.common.core.base.BaseActivity;
import app.common.core.base.DataPoint;
import app.common.core.base.ExtraClickListener;
import app.common.core.base.NotifyScrollListener;
import app.common.core.base.RightClickListener;
import app.common.core.base.BackClickListener;
import app.common.core.base.DialogCallback;
import app.common.core.base.ResponseCallback;
import app.common.core.base.dialog.DialogUtil;
import app.common.core.base.http.HttpClient;
import app.common.core.base.http.RequestParams;
import app.common.core.base.model.RecordReportInfo;
import app.common.core.base.model.ReportModel;

import org.json.JSONObject;

/**
 * 报告回放
 */
public class PlayReportActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request code checked in onRequestPermissionsResult; when every permission in that result is
     * granted, dialPhone is called.
     */
    private static final int REQUEST_CALL_PERMISSION_CODE = 611;
    public ReportModel reportModel;
    public TitleBar titleBar;
    public TextView beatTimesView;
    public TextView manualTimesView, reportDataView, scoreTypeView, durationView;
    public PlaydemoView playView;
    public MediaPlayer mediaPlayer;
    public TextView playButton;
    /**
     * Total-duration text shown after the slash in durationView. It stays "00:00" until
     * setTimeTextValue replaces it, and updateProgress reads it on every tick.
     */
    public String timeTextValue = "00:00";
    /**
     * Playback position in milliseconds. progressRunnable adds 250 per tick and resets it to 0
     * once it passes reportModel.duration. pausePlayback leaves it as it is, so pressing play
     * again resumes from the same point.
     */
    public int playPosition = 0;//记录播放进度
    /**
     * One sample for every 250 ms of recording, because updateProgress reads index progress / 250.
     * While this is null, the play button does nothing.
     */
    public DataPoint[] dataPoints;
    public ConstraintLayout scoreLayout;

    public TextView contractionTimesView, startTimeView;

    /**
     * Created empty in onCreate and passed as is to the rating and interpretation screens.
     * fillReportData reads its operators, summary and gestation, and dialPhone reads its phone.
     */
    public RecordReportInfo reportInfo;
    public TextView vibrationVariationView, cycleVariationView, shortVariationView, decelerateView, accelerateView, contractionDataView, tocoResetView;
    public LinearLayout staticsLayout;

    // 供外部监听类访问
    public static void callPhone(PlayReportActivity activity) {
        // Lets code that holds only the activity reference place the call, for example after a
        // permission grant.
        activity.dialPhone();
    }

    public static RecordReportInfo getReportInfo(PlayReportActivity activity) {
        return activity.reportInfo;
    }

    public static TextView getTocoResetView(PlayReportActivity activity) {
        return activity.tocoResetView;
    }

    public static PlaydemoView getPlayView(PlayReportActivity activity) {
        return activity.playView;
    }

    public static String getTimeTextValue(PlayReportActivity activity) {
        return activity.timeTextValue;
    }

    /**
     * Returns the stored value so the caller can use the assignment inside an expression; the same
     * holds for the other setters here.
     */
    public static String setTimeTextValue(PlayReportActivity activity, String value) {
        activity.timeTextValue = value;
        return value;
    }

    public static TextView getDurationView(PlayReportActivity activity) {
        return activity.durationView;
    }

    public static MediaPlayer getMediaPlayer(PlayReportActivity activity) {
        return activity.mediaPlayer;
    }

    public static MediaPlayer setMediaPlayer(PlayReportActivity activity, MediaPlayer player) {
        activity.mediaPlayer = player;
        return player;
    }

    public static ReportModel getReportModel(PlayReportActivity activity) {
        return activity.reportModel;
    }

    public static LinearLayout getStaticsLayout(PlayReportActivity activity) {
        return activity.staticsLayout;
    }

    public static DataPoint[] getDataPoints(PlayReportActivity activity) {
        return activity.dataPoints;
    }

    public static DataPoint[] setDataPoints(PlayReportActivity activity, DataPoint[] points) {
        activity.dataPoints = points;
        return points;
    }

    public static TextView getManualTimesView(PlayReportActivity activity) {
        return activity.manualTimesView;
    }


    /**
     * Rebuilds reportDataView and scoreTypeView from reportModel and reportInfo. Each value is
     * added as its own SpannableString and colored over its whole length, so only that piece takes
     * the color. It needs reportModel from the launching Intent and a reportInfo already holding
     * its values, or the field reads here fail.
     */
    public static void fillReportData(PlayReportActivity activity) {
        activity.startTimeView.setText(SharedHelpers.formatTime(activity.reportModel.startTime, "yyyy-MM-dd HH:mm:ss"));
        activity.reportDataView.setText("");

        activity.reportDataView.append("");
        String operPerson = "";
        // Joins the operators with ";" between entries and nothing after the last. For example
        // ["A","B","C"] gives "A;B;C", and a null or empty array gives an empty string.
        if (activity.reportInfo.operators != null && activity.reportInfo.operators.length > 0) {
            for (int i = 0; i < activity.reportInfo.operators.length; i++) {
                if (i == 0) {
                    operPerson += "";
                }
                operPerson += activity.reportInfo.operators[i];
                if (i != activity.reportInfo.operators.length - 1) {
                    operPerson += ";";
                } else {
                    operPerson += "";
                }
            }
        }
        String content = activity.reportInfo.summary + operPerson;
        SpannableString spannableString = new SpannableString(content);
        // The span runs from 0 to the string's length, so the whole appended piece is colored.
        // SPAN_INCLUSIVE_EXCLUSIVE keeps it from reaching text appended after it.
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uncheck_order_menu_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.reportDataView.append(spannableString);

        activity.reportDataView.append("");
        spannableString = new SpannableString(SharedHelpers.gestationText(activity.reportInfo.gestation));
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uncheck_order_menu_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.reportDataView.append(spannableString);

        activity.reportDataView.append("");
        spannableString = new SpannableString(activity.reportModel.name);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uncheck_order_menu_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.reportDataView.append(spannableString);

        activity.reportDataView.append("");
        spannableString = new SpannableString(SharedHelpers.formatTime(activity.reportModel.startTime, "yyyy-MM-dd HH:mm"));
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uncheck_order_menu_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.reportDataView.append(spannableString);

        activity.reportDataView.append("");
        spannableString = new SpannableString(SharedHelpers.formatTime(activity.reportModel.endTime, "yyyy-MM-dd HH:mm"));
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uncheck_order_menu_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.reportDataView.append(spannableString);

        activity.reportDataView.append("");
        spannableString = new SpannableString(activity.reportModel.remark);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uncheck_order_menu_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.reportDataView.append(spannableString);

        // The view is cleared before appending, so calling this method again replaces the score
        // text instead of adding to it.
        activity.scoreTypeView.setText("");

        // scoreType values 1 to 5 pick a label. Any other value hides scoreLayout, but the score
        // and NST steps below still run on the hidden view.
        if (activity.reportModel.scoreType == 1) {
            activity.scoreTypeView.append(activity.getString(R.string.ACOG_rating_));
        } else if (activity.reportModel.scoreType == 2) {
            activity.scoreTypeView.append(activity.getString(R.string.NST_rating_));
        } else if (activity.reportModel.scoreType == 3) {
            activity.scoreTypeView.append(activity.getString(R.string.Fischer_rating_));
        } else if (activity.reportModel.scoreType == 4) {
            activity.scoreTypeView.append(activity.getString(R.string.krebs_10_rating_));
        } else if (activity.reportModel.scoreType == 5) {
            activity.scoreTypeView.append(activity.getString(R.string.krebs_12_rating_));
        }else {
            activity.scoreLayout.setVisibility(View.GONE);
        }

        // A score of -1 is skipped. For scoreType 1, only the label is shown and no number follows
        // it.
        if (activity.reportModel.score != -1 && activity.reportModel.scoreType != 1) {
            spannableString = new SpannableString(activity.reportModel.score + "");
            spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_exception)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            activity.scoreTypeView.append(spannableString);
            activity.scoreTypeView.append("");
        }
        // nstResult values 0 to 3 each pick a result string with a leading space, colored with
        // color_exception like the score.
        if (activity.reportModel.nstResult != -1) {

            if (activity.reportModel.nstResult == 0) {
                spannableString = new SpannableString(" " + activity.getString(R.string.nst_normal));
            } else if (activity.reportModel.nstResult == 1) {
                spannableString = new SpannableString(" " + activity.getString(R.string.nst_suspicious));

            } else if (activity.reportModel.nstResult == 2) {
                spannableString = new SpannableString(" " + activity.getString(R.string.nst_abnormal));
            } else if (activity.reportModel.nstResult == 3) {
                spannableString = new SpannableString(" " + activity.getString(R.string.nst_unable_interpret));
            }

            spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_exception)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            activity.scoreTypeView.append(spannableString);
        }
    }


    /**
     * Each tick first draws the current position and then moves it forward 250 ms. Once the
     * position passes the duration, it draws the exact end, stops, shows the restart label and
     * rewinds to 0. For example, with a duration of 1000, positions 0, 250, 500, 750 and 1000 are
     * drawn; the position then becomes 1250, so 1000 is drawn once more and the ticks stop.
     */
    public Runnable progressRunnable = new Runnable() {
        public void run() {
            updateProgress(PlayReportActivity.this, playPosition);
            playPosition += 250;
            if (playPosition > reportModel.duration) {
                updateProgress(PlayReportActivity.this, (int) reportModel.duration);
                // Drops any tick still queued, so playback cannot go on after the restart label
                // appears.
                handler.removeCallbacks(this);
                playButton.setText(getString(R.string.report_restart));
                playPosition = 0;
            } else {
                // The next tick is posted only on this branch, so the chain stops itself at the
                // end.
                handler.postDelayed(progressRunnable, 250);
            }
        }
    };

    /**
     * Moves the chart to the given millisecond, shows elapsed/total time and shows the sample at
     * progress / 250. For example, progress 61500 gives minutesSeconds(61) and index 246. An index
     * outside the array leaves the heart-rate and contraction text as they were.
     */
    public static void updateProgress(PlayReportActivity activity, int progress) {
        activity.playView.setTime(progress);
        String currentDuration = SharedHelpers.minutesSeconds(progress / 1000);
        int progressIndex = progress / 250;
        activity.durationView.setText(new StringBuilder(currentDuration).append("/").append(activity.timeTextValue).toString());
        if ((progressIndex < activity.dataPoints.length) && (progressIndex >= 0)) {
            DataPoint dataPoint = activity.dataPoints[progressIndex];
            //胎心
            int currentHeartbeat_heart = dataPoint.heartRate;
            // Heart rates outside 50 to 210 inclusive show the no-data string instead of the
            // number.
            if (currentHeartbeat_heart >= 50 && currentHeartbeat_heart <= 210) {
                activity.beatTimesView.setText(String.valueOf(currentHeartbeat_heart));
            } else {
                activity.beatTimesView.setText(activity.getString(R.string.detect_data_null));
            }
            activity.contractionTimesView.setText(String.valueOf(dataPoint.toco));
        }
    }

    /**
     * The report model and an empty reportInfo are set before the layout is inflated and before
     * any listener is attached, so later callbacks find both fields set.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportModel = (ReportModel) getIntent().getParcelableExtra("intent_report_model");
        reportInfo = new RecordReportInfo();
        setContentView(R.layout.activity_play_report);

        //标题栏
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // Each title-bar listener gets this activity, so the click handlers can reach it through
        // the static accessors.
        titleBar.setLeftClickListener(new BackClickListener(this));
        titleBar.setRightClickListener(new RightClickListener(this));
        titleBar.setExtraClickListener(new ExtraClickListener(this));

        scoreLayout = (ConstraintLayout) findViewById(R.id.layoutScore);
        reportDataView = (TextView) findViewById(R.id.tvReportData);

        scoreTypeView = (TextView) findViewById(R.id.tvScoreType);
        durationView = (TextView) findViewById(R.id.tvRecordDuration);
        playView = (PlaydemoView) findViewById(R.id.playReportView);
        playButton = (TextView) findViewById(R.id.tvPlayReport);
        manualTimesView = (TextView) findViewById(R.id.tvManualTimes);
        beatTimesView = (TextView) findViewById(R.id.tvBeatTimes);
        contractionTimesView = (TextView) findViewById(R.id.tvContractionTimes);
        startTimeView = (TextView) findViewById(R.id.tvStartTime);
        vibrationVariationView = findViewById(R.id.tvVibrationVariation); //振幅变异
        cycleVariationView = findViewById(R.id.tvCycleVariation); //周期变异
        shortVariationView = findViewById(R.id.tvShortVariation); //短期变异
        decelerateView = findViewById(R.id.tvDecelerate); //减速型
        accelerateView = findViewById(R.id.tvAccelerate); //加速型
        contractionDataView = findViewById(R.id.tvContractionData);
        tocoResetView = findViewById(R.id.tvTocoResetValue);
        staticsLayout = findViewById(R.id.layoutStatics);

        // The start text reads "00:00/" plus timeTextValue, which is also "00:00" at this point.
        durationView.setText(new StringBuilder("00:00").append("/").append(timeTextValue).toString());
        manualTimesView.setText(Integer.toString(0));
        // The contraction reset value is fixed at 10 and formatted into the
        // contraction_reset_value string resource.
        int contractionResetValue = 10;
        tocoResetView.setText(getString(R.string.contraction_reset_value, contractionResetValue));

        playButton.setOnClickListener(this);
        findViewById(R.id.tvViewRating).setOnClickListener(this);
        findViewById(R.id.tvInterpret).setOnClickListener(this);
        // Scrolling the chart is reported to NotifyScrollListener, which holds this activity.
        playView.setNotifycrolledListener(new NotifyScrollListener(this));

        playView.setDatas(dataPoints);

        // The extra defaults to false, so a launch without it shows no dialog and sends no
        // request. The reply goes to a ResponseCallback built on this activity.
        if (getIntent().getBooleanExtra("intent_report_need_request", false)) {
            DialogUtil.showProgressDialog(this, R.string.waiting, true, new DialogCallback(this));

            HttpClient.post("https://reports.example/service-web/doctor/app/fhm/interpret/doctorQueryInterpretDetail.do", new ResponseCallback(this),
                    new RequestParams(reportModel.id).toString(), true);

        }
    }

    /**
     * Code 601 comes from the interpretation screen and 602 from the rating screen. A RESULT_OK
     * from either is passed on to this screen's caller, and this screen closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == 601 || requestCode == 602) &&
                resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Packs the report and the request flag under the extra keys that onCreate reads. needRequet
     * decides whether onCreate shows the dialog and sends the request.
     */
    public static void launchReport(Activity activity, ReportModel reportModel, boolean needRequet,
                                    int requestCode) {
        Intent intentReport = new Intent();
        intentReport.putExtra("intent_report_model", reportModel);
        intentReport.putExtra("intent_report_need_request", needRequet);

        launchActivity(activity, PlayReportActivity.class, intentReport, requestCode, true);
    }

    /**
     * 暂停报告播放
     */
    public final void pausePlayback() {
        // The player is paused only when one exists and is playing. The pending ticks are removed
        // either way, so the chart stops even when there is no audio.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Removing the runnable is what freezes playPosition; it is kept for the next play.
        handler.removeCallbacks(progressRunnable);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvPlayReport) {
            // Whether playback is running is read from the button label. The label shows the pause
            // string only while ticks are running, so a tap then pauses, and any other label
            // starts playback.
            if (playButton.getText().equals(getString(R.string.report_pause))) {
                pausePlayback();
                playButton.setText(R.string.report_play);
            } else {
                // Playback cannot start before the data points are set. Audio is optional: without
                // a player, only the chart and readings advance.
                if (dataPoints != null) {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                    // The first tick comes after 100 ms, and later ticks follow every 250 ms from
                    // progressRunnable itself.
                    handler.postDelayed(progressRunnable, 100L);
                    playButton.setText(R.string.report_pause);
                }
            }
        } else if (id == R.id.tvViewRating) {
            // Starts the rating screen with code 602, which onActivityResult checks.
            ScoreActivity.launch(PlayReportActivity.this, reportInfo, 602);
        } else if (id == R.id.tvInterpret) {
            // Starts the interpretation screen with code 601, which onActivityResult checks.
            InterpretActivity.launchInterpret(this, reportInfo, 601);
        }
    }

    /**
     * Built with the no-argument constructor while the activity is created on the main thread.
     * Posted ticks therefore run on the UI thread, where the views may be changed.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    /**
     * Appends the statistics from the JSON reply to the views, adding to any text already there
     * instead of replacing it. optInt returns 0 for any missing or non-numeric key, so absent
     * fields show as 0.
     */
    public static void fillStatistics(PlayReportActivity activity, JSONObject dataJson) {

        // Each statistic starts on a new line and is colored pink, and a separately colored unit
        // or label follows it.
        String content = "\n" + dataJson.optInt("amplitude_variation");
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.pink)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.vibrationVariationView.append(spannableString);
        spannableString = new SpannableString("bmp");
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uncheck_order_menu_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.vibrationVariationView.append(spannableString);

        content = "\n" + dataJson.optInt("cycle_variation");
        spannableString = new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.pink)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.cycleVariationView.append(spannableString);
        spannableString = new SpannableString("");
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uncheck_order_menu_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.cycleVariationView.append(spannableString);

        // The raw value is divided by 100 as a float, so 345 is shown as "3.45".
        content = "\n" + dataJson.optInt("short_variation") / 100f;
        spannableString = new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.pink)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.shortVariationView.append(spannableString);
        spannableString = new SpannableString("");
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uncheck_order_menu_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.shortVariationView.append(spannableString);

        // The deceleration count and its five kinds are read first and then appended in order:
        // total, early, late, mild variable, severe variable and prolonged.
        int earlyDec, lateDec, mildVariationDec, severeVariationDec, extendDec, decCount;
        earlyDec = dataJson.optInt("early_dec");
        lateDec = dataJson.optInt("late_dec");
        mildVariationDec = dataJson.optInt("mild_variation_dec");
        severeVariationDec = dataJson.optInt("severe_variation_dec");
        extendDec = dataJson.optInt("extend_dec");
        decCount = dataJson.optInt("dec_count");


        activity.decelerateView.append("");
        spannableString = new SpannableString(decCount + "");
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uncheck_order_menu_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.decelerateView.append(spannableString);
        activity.decelerateView.append("");
        spannableString = new SpannableString(earlyDec + "");
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uncheck_order_menu_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.decelerateView.append(spannableString);
        activity.decelerateView.append("");
        spannableString = new SpannableString(lateDec + "");
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uncheck_order_menu_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.decelerateView.append(spannableString);

        activity.decelerateView.append("");
        spannableString = new SpannableString(mildVariationDec + "");
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uncheck_order_menu_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.decelerateView.append(spannableString);
        activity.decelerateView.append("");
        spannableString = new SpannableString(severeVariationDec + "");
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uncheck_order_menu_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.decelerateView.append(spannableString);
        activity.decelerateView.append("");
        spannableString = new SpannableString(extendDec + "");
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uncheck_order_menu_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.decelerateView.append(spannableString);


        // Acceleration values are appended in the order total, periodic, non-periodic and
        // prolonged.
        int cycleAccelerate, unCycleAccelerate,
                extendAccelerate, accelerateCount;

        cycleAccelerate = dataJson.optInt("cycle_accelerate");
        unCycleAccelerate = dataJson.optInt("un_cycle_accelerate");
        extendAccelerate = dataJson.optInt("extend_accelerate");
        accelerateCount = dataJson.optInt("accelerate_count");


        activity.accelerateView.append("");
        spannableString = new SpannableString(accelerateCount + "");
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uncheck_order_menu_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.accelerateView.append(spannableString);
        activity.accelerateView.append("");
        spannableString = new SpannableString(cycleAccelerate + "");
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uncheck_order_menu_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.accelerateView.append(spannableString);
        activity.accelerateView.append("");
        spannableString = new SpannableString(unCycleAccelerate + "");
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uncheck_order_menu_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.accelerateView.append(spannableString);
        activity.accelerateView.append("\n不明显加速：");
        spannableString = new SpannableString(extendAccelerate + "");
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uncheck_order_menu_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.accelerateView.append(spannableString);


        spannableString = new SpannableString("");
        SharedHelpers.styleText(spannableString, activity.getResources().getColor(R.color.colorFirstTitle), 0, null, 0, true, null);
        activity.contractionDataView.append(spannableString);

        // The contraction count is pink, and the counts of normal, too-strong and too-weak
        // contractions follow in the gray color.
        spannableString = new SpannableString(dataJson.optInt("uc_count") + "");
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.pink)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.contractionDataView.append(spannableString);
        spannableString = new SpannableString("");
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uncheck_order_menu_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.contractionDataView.append(spannableString);

        activity.contractionDataView.append("");
        spannableString = new SpannableString(dataJson.optInt("uc_normal") + "");
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uncheck_order_menu_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.contractionDataView.append(spannableString);
        activity.contractionDataView.append("　 过强宫缩：");
        spannableString = new SpannableString(dataJson.optInt("uc_too_strong") + "");
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uncheck_order_menu_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.contractionDataView.append(spannableString);
        activity.contractionDataView.append("　 过弱宫缩：");
        spannableString = new SpannableString(dataJson.optInt("uc_too_weak") + "");
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.uncheck_order_menu_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.contractionDataView.append(spannableString);

    }

    /**
     * Only the result for REQUEST_CALL_PERMISSION_CODE is handled here; other request codes go to
     * the superclass only.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CALL_PERMISSION_CODE) {
            // An interrupted or dismissed request gives no results, which grants nothing.
            boolean granted = grantResults.length > 0;
            // A single denied permission in the array is enough to block the call.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }

            // On denial, nothing happens and no message is shown.
            if (granted) {
                dialPhone();
            }
        }
    }

    /**
     * ACTION_CALL places the call right away without a dialer step, so it needs the call
     * permission that the request above asks for.
     */
    public final void dialPhone() {
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("" + reportInfo.phone)));
    }

    /**
     * The pending ticks are removed first so that no tick runs after the player is released. The
     * player is then paused, stopped and released; the field still points at the released object
     * afterward.
     */
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            pausePlayback();
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

}
