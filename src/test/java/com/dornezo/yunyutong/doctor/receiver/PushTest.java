/*
 * Covers PushReceiver and MyMessageService: binding the push channel after login and the server
 * then pushing to it, notification taps routed by action_type, and callbacks that only toast or
 * log. Taps go through tap, which calls onNotificationClicked and returns the activity intent
 * started on the application. mainRunning fakes the running task, so the receiver sees whether
 * MainActivity is at the task's base. freshApp resets the app state and the launch time before
 * each test, and stopServer closes any replacement server a test started.
 */
package com.dornezo.yunyutong.doctor.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.dornezo.yunyutong.doctor.ui.FirstActivity;
import com.dornezo.yunyutong.doctor.ui.MainActivity;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyActivity;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyChatActivity;
import com.dornezo.yunyutong.doctor.ui.blood.ConsultActivity;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryChatActivity;
import com.dornezo.yunyutong.doctor.ui.login.LoginActivity;
import com.dornezo.yunyutong.doctor.ui.report.PlayReportActivity;
import com.huawei.hms.push.RemoteMessage;

import app.chat.model.VisitRecord;
import app.db.DoctorDao;
import app.ui.base.BaseActivity;
import app.ui.inquiry.InquiryModel;
import d.j.a.a.session.UserSession;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import testsupport.AppState;
import testsupport.LoggedIn;
import testsupport.LoginScreens;
import testsupport.ReplacementServerProcess;
import testsupport.Screens;
import testsupport.ShownToast;

/** Channel binding, notification taps, pass-through and other push callbacks, the HMS service. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ReplacementServerProcess server;

    @Before
    public void freshApp() {
        AppState.reset();
        BaseActivity.lastLaunchTime = 0;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.close();
        }
    }

    /**
     * Sets a single running task whose base activity is MainActivity when running is true and
     * FirstActivity otherwise.
     */
    private void mainRunning(boolean running) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, running ? MainActivity.class : FirstActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private Intent tap(String customContent) {
        // Reset before every tap, so several taps in one test do not depend on the time of the
        // previous launch.
        BaseActivity.lastLaunchTime = 0;
        new PushReceiver().onNotificationClicked(app, "新消息", "您有一条新消息", customContent);
        // Null when the tap started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    private static boolean toasted(String message) {
        // Polls until the toast on screen shows exactly this text.
        return Screens.waitFor(() -> message.equals(ShownToast.text()));
    }

    @Test
    public void mainScreenAfterLoginBindsThePushChannelThatTheServerThenUses() throws Exception {
        server = ReplacementServerProcess.start();
        // Location permissions and a last known GPS fix let MainActivity's location step complete
        // after login.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        LoginActivity login = LoginScreens.passwordLogin("13800000001", "123456");
        assertTrue(Screens.waitFor(login::isFinishing));
        assertTrue(Screens.openNext(login) instanceof MainActivity);

        // The server prints this line once it has accepted the channel binding.
        assertTrue(Screens.waitFor(() -> server.printed("bindingChannelId.do -> ok")));
        // The first entry under the receiver's tag holds the details of the bind.
        String bound = ShadowLog.getLogsForTag("PushMessageReceiver").get(0).msg;
        // The channel id is the text between channelId= and " requestId=". For "channelId=abc
        // requestId=r", the start is the match index plus 10, the length of channelId=, so
        // substring yields abc.
        String channel = bound.substring(bound.indexOf("channelId=") + 10, bound.indexOf(" requestId="));
        server.call("POST", "/_test/patient-message", "{\"chat\":\"inquiry\",\"subject_id\":\"3002\",\"message_type\":0,\"content\":\"医生您好\"}");
        // The trailing space makes the match end with the whole id, so the push must go to the
        // channel that was bound.
        assertTrue(Screens.waitFor(() -> server.printed("PUSH channel " + channel + " ")));
    }

    @Test
    public void failedBindingIsNotReported() throws Exception {
        server = ReplacementServerProcess.start();
        LoggedIn.doctor("13800000001", "123456");
        // Error code 10001 marks a failed bind, so nothing may be reported to the server.
        new PushReceiver().onBind(app, 10001, "app-1", "baidu-7", "channel-42", "req-1");
        // Gives any request a second and a half to reach the server before checking that it never
        // arrived.
        Screens.settle(1500);
        assertFalse(server.printed("bindingChannelId.do"));
    }

    @Test
    public void tapWithoutMainScreenGoesThroughLaunchAndMainToTheInquiry() throws Exception {
        UserSession doctor = UserSession.getInstance();
        doctor.userId = "1001";
        doctor.hasAgreeContract = true;
        DoctorDao.getInstance().saveDoctor(doctor);
        // Clearing the singleton makes the app load the doctor from the database, as after a cold
        // start.
        UserSession.instance = null;
        mainRunning(false);

        // Action type 21 carries the inquiry id. With MainActivity not running, the tap opens
        // FirstActivity and passes the payload on.
        Intent first = tap("{\"action_type\":21,\"action_id\":\"3002\"}");
        assertEquals(FirstActivity.class.getName(), first.getComponent().getClassName());
        Activity launch = Robolectric.buildActivity(FirstActivity.class, first).setup().get();
        BaseActivity.lastLaunchTime = 0;
        // Lets the launcher's delay pass so that it opens MainActivity.
        Screens.idleFor(1000);
        Activity main = Screens.openNext(launch);
        assertEquals(MainActivity.class, main.getClass());
        Intent chat = shadowOf(main).getNextStartedActivity();
        if (chat.getComponent() == null) {
            chat = shadowOf(main).getNextStartedActivity(); // the location permission request
        }
        assertEquals(InquiryChatActivity.class.getName(), chat.getComponent().getClassName());
        // The id reaches the chat screen inside the InquiryModel extra.
        assertEquals("3002", ((InquiryModel) chat.getParcelableExtra("intent_inquiry_model")).id);
    }

    @Test
    public void tapWithMainScreenRunningOpensTheTargetDirectly() {
        mainRunning(true);
        // A numeric action_id is passed on as an int extra.
        Intent accompany = tap("{\"action_type\":24,\"action_id\":6001}");
        assertEquals(AccompanyChatActivity.class.getName(), accompany.getComponent().getClassName());
        assertEquals(6001, accompany.getIntExtra("intent_accompany_id", 0));
        // A string action_id is passed on as a string extra.
        Intent consult = tap("{\"action_type\":16,\"action_id\":\"SD4001\"}");
        assertEquals(ConsultActivity.class.getName(), consult.getComponent().getClassName());
        assertEquals("SD4001", consult.getStringExtra("intent_clinic_order_id"));
        Intent report = tap("{\"action_type\":10,\"action_id\":\"9001\"}");
        assertEquals(PlayReportActivity.class.getName(), report.getComponent().getClassName());
        // For type 10 the id lands in the VisitRecord's hospital field, and the screen is told to
        // fetch the report.
        assertEquals("9001", ((VisitRecord) report.getParcelableExtra("intent_report_model")).hospital);
        assertTrue(report.getBooleanExtra("intent_report_need_request", false));
        // Type 25 opens the accompany list on its second tab, index 1.
        Intent list = tap("{\"action_type\":25,\"action_id\":0}");
        assertEquals(AccompanyActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("intent_frag_index", 0));
    }

    @Test
    public void unknownOrBrokenPayloadOpensNothing() {
        mainRunning(true);
        // An unknown type, text that is not JSON and an empty payload must all start nothing. The
        // payload doubles as the assertion message.
        for (String payload : Arrays.asList("{\"action_type\":99,\"action_id\":1}", "not json", "")) {
            assertNull(payload, tap(payload));
        }
    }

    @Test
    public void passThroughMessageIsToastedAndOtherCallbacksOnlyLog() {
        PushReceiver receiver = new PushReceiver();
        // The toast shows the custom content, the second argument, not the message text.
        receiver.onMessage(app, "今日有3份报告待解读", "{\"mykey\":\"v\"}");
        assertTrue(toasted("{\"mykey\":\"v\"}"));
        receiver.onNotificationArrived(app, "新消息", "您有一条新消息", "{\"mykey\":\"v\"}");
        receiver.onSetTags(app, 0, Arrays.asList("doctor"), Collections.emptyList(), "r1");
        receiver.onDelTags(app, 0, Arrays.asList("doctor"), Collections.emptyList(), "r2");
        receiver.onListTags(app, 0, Arrays.asList("doctor"), "r3");
        receiver.onUnbind(app, 0, "r4");
        // The six callbacks together leave seven entries under this tag, and none of them starts
        // an activity.
        assertEquals(7, ShadowLog.getLogsForTag("PushMessageReceiver").size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void hmsServiceLogsTokenAndMessages() {
        // Built through Robolectric, so the service's onCreate runs before the callbacks.
        MyMessageService service = Robolectric.buildService(MyMessageService.class).create().get();
        Bundle data = new Bundle();
        // The message payload sits under the data key of the bundle the RemoteMessage is built
        // from.
        data.putString("data", "{\"action_type\":21}");
        service.onNewToken("hms-token-1");
        service.onMessageReceived(new RemoteMessage(data));
        service.onMessageSent("m1");
        service.onMessageDelivered("m1", null);
        // All log entries under this tag are joined into one string, so each fragment can be found
        // anywhere in it.
        String logged = ShadowLog.getLogsForTag("HmsPushMessageReceiver").toString();
        for (String part : new String[] {"hms-token-1", "received:{\"action_type\":21}", "sent:m1", "delivered:m1"}) {
            assertTrue(part, logged.contains(part));
        }
    }
}
