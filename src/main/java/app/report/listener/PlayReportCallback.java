/*
 * Turns the report response into the playback screen's state. On success, the data fields are
 * copied into the activity's report record and interpret detail, and the statistics layout is
 * shown or hidden. A MonitorPoint array is then built, marked with manual and reset events and
 * given to the play view. After that the duration is shown and the voice recording starts
 * preparing. fillReportData runs last, once all of this is set. Failures and unparseable content
 * show the time-out text, and the progress dialog is always dismissed.
 */
package app.report.listener;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.report.PlayReportActivity;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;
import app.util.DisplayUtils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayReportCallback extends MainThreadResponseHandler {
    public final PlayReportActivity activity;

    public PlayReportCallback(PlayReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        DialogUtils.dismissProgress();
        DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
    }

    @Override
    public void onSuccess(String content) {
        try {
            // A null statistics layout ends handling before any parsing. This check is also what
            // lets the setVisibility calls below use the layout without a null test.
            if (PlayReportActivity.getStaticsLayout(activity) == null) {
                return;
            }
            JSONObject json = new JsonResponse(content);
            if (json.optBoolean("success")) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // Each field is copied straight from its key. A missing key gives an empty
                    // string from optString and 0 from optInt or optLong, except where a default
                    // of -1 is passed.
                    PlayReportActivity.getReportRecord(activity).department = (data.optString("hospital_id"));
                    PlayReportActivity.getReportRecord(activity).section = (data.optString("service_id"));
                    PlayReportActivity.getReportRecord(activity).code = (data.optString("report_code"));
                    PlayReportActivity.getReportRecord(activity).setName(data.optString("mom_name"));
                    PlayReportActivity.getReportRecord(activity).updatedTime = (data.optLong("apply_time"));
                    PlayReportActivity.getReportRecord(activity).setTitle(data.optString("self_report"));
                    // The three auto-score values and effective_status default to -1 instead of 0
                    // when absent.
                    PlayReportActivity.getReportRecord(activity).setStage(data.optInt("hp_auto_score_result", -1));
                    PlayReportActivity.getReportRecord(activity).setSubStage(data.optInt("hp_auto_score_score", -1));
                    PlayReportActivity.getReportRecord(activity).setFlag(data.optInt("hp_auto_score_type", -1));
                    PlayReportActivity.getReportRecord(activity).setRank(data.optInt("interpret_status"));
                    PlayReportActivity.getReportRecord(activity).setPriority(data.optInt("effective_status", -1));
                    PlayReportActivity.getReportRecord(activity).setCount(data.optInt("interpret_result_type"));
                    PlayReportActivity.getReportRecord(activity).setContent(data.optString("interpret_result_content"));
                    PlayReportActivity.getReportRecord(activity).score = (data.optInt("score"));
                    PlayReportActivity.getReportRecord(activity).setKind(data.optInt("score_type"));
                    PlayReportActivity.getReportRecord(activity).setLastTime(data.optLong("interpret_time"));
                    // The duration key is stored as the record's start time. It is later divided
                    // by 1000 to give seconds, so it is read as milliseconds.
                    PlayReportActivity.getReportRecord(activity).setStartTime(data.optLong("duration"));
                    // These detail fields are read back from the record filled just above, so the
                    // record assignments must come first.
                    PlayReportActivity.getInterpretDetail(activity).setSequence(PlayReportActivity.getReportRecord(activity).getStage());
                    PlayReportActivity.getInterpretDetail(activity).lastVisit = (PlayReportActivity.getReportRecord(activity).getSubStage());
                    PlayReportActivity.getInterpretDetail(activity).setLevel(PlayReportActivity.getReportRecord(activity).flag);
                    PlayReportActivity.getInterpretDetail(activity).visits = (PlayReportActivity.getReportRecord(activity).rank);
                    PlayReportActivity.getInterpretDetail(activity).weight = (PlayReportActivity.getReportRecord(activity).priority);
                    PlayReportActivity.getInterpretDetail(activity).setStatus(data.optInt("hp_interpret_score_type"));
                    // The score-input flag is true only when the value is exactly 1. A missing key
                    // gives 0 and therefore false.
                    PlayReportActivity.getInterpretDetail(activity).setActive(data.optInt("fetal_monitor_score_input") == 1);
                    PlayReportActivity.getInterpretDetail(activity).setName(data.optString("mom_name"));
                    PlayReportActivity.getInterpretDetail(activity).setGender(data.optString("mom_mobile"));
                    PlayReportActivity.getInterpretDetail(activity).setAvatar(data.optString("emergent_contact"));
                    PlayReportActivity.getInterpretDetail(activity).setPhone(data.optString("past_medical_history"));
                    PlayReportActivity.getInterpretDetail(activity).setDiabetesType(data.optInt("childbirth_count"));
                    PlayReportActivity.getInterpretDetail(activity).setHeight(data.optInt("fetal_count"));
                    PlayReportActivity.getInterpretDetail(activity).setVersion(data.optInt("interpret_doctor_id"));
                    // When high_danger_list is absent, the detail's earlier tags stay as they
                    // were. Otherwise one string per array entry is stored, in array order.
                    JSONArray dangerList = data.optJSONArray("high_danger_list");
                    if (dangerList != null) {
                        String[] tags = new String[dangerList.length()];
                        for (int i = 0; i < dangerList.length(); i++) {
                            tags[i] = dangerList.optString(i);
                        }
                        PlayReportActivity.getInterpretDetail(activity).setAllergies(tags);
                    }
                    JSONObject statistics = data.optJSONObject("scoreStatistics");
                    if (statistics != null) {
                        PlayReportActivity.setStaticalData(activity, statistics);
                        PlayReportActivity.getStaticsLayout(activity).setVisibility(View.VISIBLE);
                    } else {
                        PlayReportActivity.getStaticsLayout(activity).setVisibility(View.GONE);
                    }
                    JSONObject reportData = data.optJSONObject("reportData");
                    // Without reportData, no points, marks, play data, duration or voice are set
                    // up, but fillReportData still runs.
                    if (reportData != null) {
                        JSONArray reportList = reportData.optJSONArray("monitor_report_list");
                        // Each array slot gets a fresh MonitorPoint. Only fhr1, toco and fhrSign
                        // are read, so fhr2 and fhrFlag stay 0 and both marks start at 0.
                        PlayReportActivity.setDataPoints(activity, new MonitorPoint[reportList.length()]);
                        for (int i = 0; i < reportList.length(); i++) {
                            JSONObject point = reportList.optJSONObject(i);
                            PlayReportActivity.getDataPoints(activity)[i] = new MonitorPoint();
                            PlayReportActivity.getDataPoints(activity)[i].fhr1 = point.optInt("fhr1");
                            PlayReportActivity.getDataPoints(activity)[i].toco = point.optInt("toco");
                            PlayReportActivity.getDataPoints(activity)[i].fhrSign = point.optInt("fhrsign");
                        }

                        JSONArray manualMarkList = reportData.optJSONArray("monitor_manual_list");
                        if (manualMarkList != null) {
                            for (int i = 0; i < manualMarkList.length(); i++) {
                                JSONObject markEntry = manualMarkList.optJSONObject(i);
                                // a timestamp maps to one data point per 250 units
                                int pointIndex = (int) (markEntry.optLong("timestamp") / 250);
                                // With 4 points, timestamp 1250 gives index 5, which is not below
                                // 4, so the mark is dropped. Timestamp 750 gives index 3 and marks
                                // the last point.
                                if (pointIndex < PlayReportActivity.getDataPoints(activity).length) {
                                    PlayReportActivity.getDataPoints(activity)[pointIndex].manualMark = 1;
                                }
                            }
                            // The count shown is the full list length, including marks that were
                            // dropped for falling past the trace.
                            PlayReportActivity.getManualTimesView(activity).setText(Integer.toString(manualMarkList.length()));
                        }
                        JSONArray monitorResetList = reportData.optJSONArray("monitor_reset_list");
                        // Like the manual list, this list may be missing, e.g. for a session
                        // with no resets.
                        for (int i = 0; monitorResetList != null && i < monitorResetList.length(); i++) {
                            JSONObject resetEntry = monitorResetList.optJSONObject(i);
                            long resetTimestamp = resetEntry.optLong("timestamp");
                            // This uses the same mapping as the manual marks, so timestamp 2000
                            // gives point 8.
                            int pointIndex = (int) (resetTimestamp / 250);
                            if (pointIndex < PlayReportActivity.getDataPoints(activity).length) {
                                PlayReportActivity.getDataPoints(activity)[pointIndex].resetMark = 1;
                            }
                            // The text is rewritten for every entry, so the last reset's value is
                            // the one left on screen. A missing value shows as 10.
                            PlayReportActivity.getTocoResetValueView(activity).setText(activity.getString(R.string.contraction_reset_value, resetEntry.optInt("value", 10)));
                        }

                        // The play view gets the array only after both mark passes, so it sees the
                        // manual and reset marks.
                        PlayReportActivity.getPlayView(activity).setDatas(PlayReportActivity.getDataPoints(activity));
                        String voiceUrl = reportData.optString("voice_url");
                        // The start time is divided by 1000 and cast to int before
                        // SharedHelpers.minutesSeconds runs. For example, 95500 becomes 95.
                        PlayReportActivity.setDuration(activity, b.b.k.SharedHelpers.minutesSeconds((int) (PlayReportActivity.getReportRecord(activity).getStartTime() / 1000)));
                        PlayReportActivity.getRecordDurationView(activity).setText("00:00/" + PlayReportActivity.getDuration(activity));

                        // An empty voice_url leaves the screen without a media player, but the
                        // trace still shows.
                        if (!DisplayUtils.isEmpty(voiceUrl)) {
                            try {
                                MediaPlayer player = new MediaPlayer();
                                player.setDataSource(voiceUrl);
                                // prepareAsync() readies the stream off the main thread; the
                                // screen gets the player only once it can start.
                                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        // Preparation can finish after the screen is destroyed. In
                                        // that case the player is released instead of being handed
                                        // to a dead activity.
                                        if (activity.isDestroyed()) {
                                            mp.release();
                                            return;
                                        }
                                        PlayReportActivity.setMediaPlayer(activity, mp);
                                        PlayReportActivity.getPlayView(activity).setMediaPlay(mp);
                                    }
                                });
                                player.prepareAsync();
                            } catch (IOException e) {
                                // An IOException from setting the source is only logged, and the
                                // rest of the report is still filled.
                                e.printStackTrace();
                            }
                        }
                    }

                    // This runs for every success response that has data, after every field and
                    // view above has been set.
                    PlayReportActivity.fillReportData(activity);
                }
            } else {
                // When msg is empty, a failed response only dismisses the progress dialog. The
                // submit callbacks instead fall back to the time-out text.
                if (!TextUtils.isEmpty(json.optString("msg"))) {
                    DialogUtils.showToastText(activity, json.optString("msg"), 0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
        } finally {
            // This finally block also runs after the early return at the layout check.
            DialogUtils.dismissProgress();
        }
    }
}
