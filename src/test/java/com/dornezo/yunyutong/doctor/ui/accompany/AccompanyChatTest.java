/*
 * Drives the accompany chat end to end against the test server, signed in as the accompany doctor.
 * The chat is reached the way a user gets there: the list, then the detail of appointment 6001,
 * then "consult online". The test checks the stored history, sends a reply, and has the server
 * push a patient message once the MQTT subscription is logged. It then builds a fresh chat screen
 * for the same id to confirm that all three messages were kept.
 */
package com.dornezo.yunyutong.doctor.ui.accompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.chat.model.ChatMessage;

import com.dornezo.yunyutong.doctor.ui.ChatFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import testsupport.WithServer;
import testsupport.MqttBinding;
import testsupport.Rows;
import testsupport.Screens;
import testsupport.SignIn;

/** Accompany chat, opened from the detail's "consult online". */
@RunWith(RobolectricTestRunner.class)
public class AccompanyChatTest extends WithServer {

    @Before
    public void setUp() throws Exception {
        // The MQTT binding goes in before sign-in. Later the test waits for the MqttHelper
        // subscription log before it asks the server to push a patient message.
        MqttBinding.install();
        SignIn.password("13800000003", "123456");
    }


    static String newest(ChatFragment chat) {
        return ((ChatMessage) chat.chatAdapter.getItem(0)).content;
    }

    @Test
    public void historySendAndLivePatientMessage() throws Exception {
        AccompanyDetailActivity detail = AccompanyDetailTest.open(6001);
        Rows.tap(detail.consultOnline);
        AccompanyChatActivity chat = (AccompanyChatActivity) Screens.openNext(detail);
        ChatFragment fragment = chat.chatFragment;
        // Only one history message is stored for 6001, so a count of 1 means the history has
        // loaded and nothing else is there yet.
        assertTrue(Screens.waitFor(() -> fragment.chatAdapter.getItemCount() == 1));
        assertEquals("张护士您好，我明天早上8点到医院门口可以吗？", newest(fragment));
        fragment.inputEdit.setText("可以的，到了给我打电话");
        fragment.sendButton.performClick();
        // The sent reply becomes the newest item; the test counts state 0 as the confirmed send.
        assertTrue(Screens.waitFor(() -> ((ChatMessage) fragment.chatAdapter.getItem(0)).state == 0));
        assertTrue(Screens.waitFor(() -> ShadowLog.getLogsForTag("MqttHelper").stream()
                .anyMatch(l -> l.msg.equals("Subscribed to /accompanyAppoint_prod/6001"))));
        server.call("POST", "/_test/patient-message", "{\"chat\":\"accompany\",\"subject_id\":\"6001\",\"message_type\":0,\"content\":\"好的谢谢\"}");
        assertTrue(Screens.waitFor(() -> "好的谢谢".equals(newest(fragment))));
        // This builds a new activity straight from the accompany id extra, without the list or the
        // detail. The count of 3 (history, reply, patient message) must therefore come back from
        // the server.
        AccompanyChatActivity again = (AccompanyChatActivity) org.robolectric.Robolectric.buildActivity(AccompanyChatActivity.class,
                new android.content.Intent().putExtra("intent_accompany_id", 6001)).setup().get();
        assertTrue(Screens.waitFor(() -> again.chatFragment.chatAdapter.getItemCount() == 3));
        assertEquals("可以的，到了给我打电话", ((ChatMessage) again.chatFragment.chatAdapter.getItem(1)).content);
    }
}
