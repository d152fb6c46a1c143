/*
 * Handles the push library's receiver callbacks. onBind leads to the one network call: on success
 * it picks the most accurate last-known location, if location permission is held, and hands it
 * with the binding ids to bindChannelToServer, which posts them and only logs the reply.
 * onNotificationClicked reads action_type and action_id from the custom-content JSON. When
 * MainActivity is the base of the top task, it opens the matching screen directly; otherwise it
 * forwards the raw string to FirstActivity. The other callbacks log, and onMessage also shows a
 * toast.
 */
package com.dornezo.yunyutong.doctor.receiver;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.dornezo.yunyutong.doctor.ui.FirstActivity;
import com.dornezo.yunyutong.doctor.ui.MainActivity;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyActivity;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyChatActivity;
import com.dornezo.yunyutong.doctor.ui.blood.ConsultActivity;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryChatActivity;
import com.dornezo.yunyutong.doctor.ui.report.PlayReportActivity;

import app.session.ActivityHolder;
import app.http.HttpUtils;
import app.http.MainThreadResponseHandler;
import app.http.RequestParam;
import app.http.RequestParams;
import app.chat.model.VisitRecord;
import app.ui.dialog.DialogUtils;
import app.ui.inquiry.InquiryModel;
import app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云推送消息接收器：绑定成功后把绑定信息上报到服务器，通知被点击时按 action_type 跳转到对应界面，
 * 其余回调只记录日志。
 */
public class PushReceiver extends PushMessageReceiver {

    /**
     * 绑定结果回调。绑定成功时上报绑定信息，有定位权限时附带最近一次的经纬度。
     *
     * @param context   BroadcastReceiver的执行Context
     * @param errorCode 绑定接口返回值，0 - 成功
     * @param appId     应用id
     * @param userId    应用user id
     * @param channelId 应用channel id
     * @param requestId 向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid=" + appId + " userId=" + userId
                        + " channelId=" + channelId + " requestId=" + requestId;
        Log.e("PushMessageReceiver", responseString);
        
        // Any non-zero code is a failed bind, so nothing is reported to the server.
        if (errorCode != 0) {
            return;
        }
        
        // Both stay null unless a fix is found; bindChannelToServer then leaves the coordinates
        // out of the request entirely.
        String latitude = null;
        String longitude = null;
        // True means the location permissions are already granted and a last
        // known position may be read.
        boolean hasLocationPermission = DisplayUtils.hasPermissions(context,
                new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION });
        if (hasLocationPermission) {
            LocationManager locationManager = (LocationManager) context.getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers; the loop keeps the fix with the
            // smallest accuracy radius, so gps at 8 m and network at 40 m leaves the gps fix.
            List<String> providers = locationManager.getProviders(true);
            Location location = null;
            for (String provider : providers) {
                Location lastKnown = locationManager.getLastKnownLocation(provider);
                // A provider with no cached fix is skipped rather than compared.
                if (lastKnown == null) {
                    continue;
                }
                // The first non-null fix seeds the comparison, since there is nothing yet to
                // compare it with.
                if (location == null) {
                    location = lastKnown;
                    continue;
                }
                if (lastKnown.getAccuracy() < location.getAccuracy()) {
                    location = lastKnown;
                }
            }
            // Fallback when no enabled provider had a cached fix: ask for the best enabled
            // provider matching a coarse, low-power, no-altitude, no-bearing criteria, and read
            // its cached fix, which can still be null.
            if (location == null) {
                Criteria criteria = new Criteria();
                //设定精度
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                //设定是否获得海拔
                criteria.setAltitudeRequired(false);
                //设定是否需要方位
                criteria.setBearingRequired(false);
                //设定是否允许有花费
                criteria.setCostAllowed(true);
                //设定电池耗用率
                criteria.setPowerRequirement(Criteria.POWER_LOW);
                String bestProvider = locationManager.getBestProvider(criteria, true);
                // getBestProvider returns null when no enabled provider matches; TextUtils.isEmpty
                // covers that as well as an empty name.
                if (!TextUtils.isEmpty(bestProvider)) {
                    location = locationManager.getLastKnownLocation(bestProvider);
                }
            }
            if (location != null) {
                // Coordinates travel as decimal strings built by concatenation, for example 31.23
                // and 121.47.
                latitude = "" + location.getLatitude();
                longitude = "" + location.getLongitude();
            }
        }
        
        bindChannelToServer(appId, userId, channelId, requestId, latitude, longitude);
    }
    
    /**
     * Builds the binding form with device_type fixed at 1 and posts it as a RequestParams string.
     * Latitude and longitude are added only when both are non-empty, so a half-known location
     * sends neither. The reply is only logged.
     */
    public final void bindChannelToServer(String appId_, String userId_, String channelId_, String requestId_,
                                          String latitude_, String longitude_) {
        ArrayList<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("app_id", appId_));
        params.add(new RequestParam("baidu_user_id", userId_));
        params.add(new RequestParam("channel_id", channelId_));
        params.add(new RequestParam("request_id", requestId_));
        params.add(new RequestParam("device_type", 1));
        if (!DisplayUtils.isEmpty(latitude_) && !DisplayUtils.isEmpty(longitude_)) {
            params.add(new RequestParam("latitude", latitude_));
            params.add(new RequestParam("longitude", longitude_));
        }
        
        HttpUtils.postWithOptionalAuth("https://push.example/app-web/doctor/app/fhm/push/bindingChannelId.do",
                new MainThreadResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Log.e("PushMessageReceiver", response);
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
            }
        }, new RequestParams(params).toString(), true);
    }
    
    /**
     * 接收透传消息的函数。
     *
     * @param context             上下文
     * @param message             推送的消息
     * @param customContentString 自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message, String customContentString) {
        String messageString = "透传消息 onMessage=\"" + message + "\" customContentString=" + customContentString;
        // Every pass-through message is both logged and shown as a long toast together with its
        // custom content.
        Log.e("PushMessageReceiver", messageString);
        DialogUtils.postToast(context, messageString, customContentString, Toast.LENGTH_LONG);
        // 读取自定义内容中的mykey
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson;
            try {
                customJson = new JSONObject(customContentString);
                if (!customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 接收通知到达的函数
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容,为空或者json字符串
     */
    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        String notifyString = "通知到达 onNotificationArrived  title=\"" + title + "\" description=\"" + description
                        + "\" customContent=" + customContentString;
        Log.e("PushMessageReceiver", notifyString);
        // 读取自定义内容中的mykey
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson;
            try {
                customJson = new JSONObject(customContentString);
                if (!customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 接收通知点击的函数。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        String notifyString = "通知点击 onNotificationClicked title=\"" + title + "\" description=\"" + description
                        + "\" customContent=" + customContentString;
        Log.e("PushMessageReceiver", notifyString);
        
        // 主界面已在运行时直接打开目标界面，否则交给启动页处理
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(20);
        if (!runningTasks.isEmpty()
                && runningTasks.get(0).baseActivity.getClassName().equals(MainActivity.class.getName())) {
            // With no custom content, a click while the app is running does nothing beyond
            // logging.
            if (!DisplayUtils.isEmpty(customContentString)) {
                try {
                    JSONObject customJson = new JSONObject(customContentString);
                    // optInt yields 0 for a missing or non-numeric action_type, which matches no
                    // branch, so the click is ignored. It coerces numeric strings, so
                    // {"action_type":"24","action_id":"7"} opens the chat for order 7.
                    int actionType = customJson.optInt("action_type");
                    // Each branch launches from the application context with true as the last
                    // flag, whereas MainActivity's same dispatch passes itself and false.
                    if (actionType == 24) {//陪护
                        int orderId = customJson.optInt("action_id");
                        AccompanyChatActivity.start(context.getApplicationContext(), orderId);
                    } else if (actionType == 16) {//血压血糖信息
                        // action_id is read as an int for type 24 but as a string for types 16, 10
                        // and 21.
                        String orderId = customJson.optString("action_id");
                        ConsultActivity.startWithClinicOrderId(context.getApplicationContext(), orderId, true);
                    } else if (actionType == 10) {//云报告
                        VisitRecord visitRecord = new VisitRecord();
                        // For cloud reports the id is carried in the record's hospital field, and
                        // no other field is set.
                        visitRecord.hospital = customJson.optString("action_id");
                        PlayReportActivity.launchWithParams(context.getApplicationContext(), visitRecord, true, true);
                    } else if (actionType == 21) {//续问
                        InquiryModel inquiry = new InquiryModel();
                        inquiry.id = customJson.optString("action_id");
                        InquiryChatActivity.start(context.getApplicationContext(), inquiry, true);
                    } else if (actionType == 25) {
                        // Type 25 switches the activity held by ActivityHolder to its page 1 when
                        // that activity is an AccompanyActivity. In that case no new screen is
                        // started; otherwise one is launched on page 1.
                        if (ActivityHolder.instance.getActivity() instanceof AccompanyActivity) {
                            ((AccompanyActivity) ActivityHolder.instance.getActivity()).viewPager.setCurrentItem(1);
                        } else {
                            AccompanyActivity.start(context.getApplicationContext(), 1);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON only prints a stack trace, so the click opens nothing.
                    e.printStackTrace();
                }
            }
        } else {
            // The raw string is forwarded unparsed, even when empty or null, and FirstActivity
            // sets NEW_TASK for this non-activity context.
            FirstActivity.startFirstWithCustomString(context.getApplicationContext(), customContentString);
        }
    }
    
    /**
     * setTags() 的回调函数，仅记录日志。
     */
    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
                          String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode + " successTags=" + successTags + " failTags="
                        + failTags + " requestId=" + requestId;
        Log.e("PushMessageReceiver", responseString);
    }
    
    /**
     * delTags() 的回调函数，仅记录日志。
     */
    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
                          String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode + " successTags=" + successTags + " failTags="
                        + failTags + " requestId=" + requestId;
        Log.e("PushMessageReceiver", responseString);
    }
    
    /**
     * listTags() 的回调函数，仅记录日志。
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        // Unlike the other tag callbacks, requestId is not part of this log line.
        String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
        Log.e("PushMessageReceiver", responseString);
    }
    
    /**
     * 解绑的回调函数，errorCode 为 0 时表示解绑成功。
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
        Log.e("PushMessageReceiver", responseString);
        if (errorCode == 0) {
            Log.e("PushMessageReceiver", "解绑成功");
        }
    }
}
