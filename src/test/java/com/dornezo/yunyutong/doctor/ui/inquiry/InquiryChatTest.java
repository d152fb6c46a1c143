package com.dornezo.yunyutong.doctor.ui.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.ChatFragment;

import app.chat.model.ChatMessage;
import app.ui.base.BaseActivity;
import app.ui.inquiry.InquiryModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import testsupport.AppState;
import testsupport.MqttBinding;
import testsupport.ReplacementServerProcess;
import testsupport.Screens;
import testsupport.ShownToast;
import testsupport.SignIn;

/** J27, J07, J28-J31, J33, J34: the inquiry chat screen of doctor 1001. */
@RunWith(RobolectricTestRunner.class)
public class InquiryChatTest {
    private ReplacementServerProcess server;
    private ActivityController<? extends Activity> open;
    private InquiryChatActivity chat;

    @Before
    public void signIn() throws Exception {
        AppState.reset();
        server = ReplacementServerProcess.start();
        SignIn.password("13800000001", "123456");
        BaseActivity.lastLaunchTime = 0;
    }

    @After
    public void close() {
        if (open != null) {
            open.pause().stop().destroy();
        }
        server.close();
    }

    /** The chat of one inquiry, as a tap on its row in the list opens it; waits for its history. */
    private ChatFragment openChat(String id) {
        InquiryModel model = new InquiryModel();
        model.id = id;
        Intent intent = new Intent().putExtra("intent_inquiry_model", model);
        open = Robolectric.buildActivity(InquiryChatActivity.class, intent).setup();
        chat = (InquiryChatActivity) open.get();
        assertTrue("history", Screens.waitFor(() -> chat.chatFragment.historyEnd));
        return chat.chatFragment;
    }

    static ChatMessage message(ChatFragment fragment, int index) {
        return (ChatMessage) fragment.chatAdapter.getItem(index);
    }

    /** The view of one row of a list, laid out as on a phone screen. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(position);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String send(String json) throws Exception {
        return server.call("POST", "/_test/patient-message", json);
    }

    /** Reloads the history from the server, which shows what it now holds. */
    private static void reload(ChatFragment fragment) {
        fragment.historyEnd = false;
        fragment.pendingMessage = null;
        fragment.fetchHistory(false, false);
        assertTrue(Screens.waitFor(() -> fragment.historyEnd));
    }

    @Test
    public void rowTapOpensChatWithHistoryFirstQuestionAndLiveMessages() throws Exception {
        Activity list = Robolectric.buildActivity(InquiryActivity.class).setup().get();
        InquiryActivity inquiries = (InquiryActivity) list;
        assertTrue(Screens.waitFor(() -> inquiries.currentAdapter.getItemCount() == 5));
        assertEquals("3003", ((InquiryModel) inquiries.currentAdapter.getItem(2)).id);
        MqttBinding.install();
        row(inquiries.recyclerView, 2).performClick();
        open = Robolectric.buildActivity(InquiryChatActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        chat = (InquiryChatActivity) open.get();
        ChatFragment fragment = chat.chatFragment;
        assertTrue(Screens.waitFor(() -> fragment.historyEnd));

        assertEquals(chat.getString(R.string.pic_inquiry), ((TextView) chat.findViewById(R.id.tb_title)).getText().toString());
        assertEquals(View.VISIBLE, chat.finishButton.getVisibility());
        assertTrue(chat.userInfoView.getText().toString().startsWith("赵静  "));
        // newest first: the patient's unread answer, the doctor's advice, her question, then the first question
        assertEquals(4, fragment.chatAdapter.getItemCount());
        assertEquals("按您说的数了，1小时4次，这样可以吗？", message(fragment, 0).mediaUrl);
        assertFalse(message(fragment, 0).read);
        assertTrue(message(fragment, 1).read);
        assertEquals("胎动最近有点少，正常吗？", message(fragment, 3).mediaUrl);

        // J07: the patient writes while the chat is open
        assertTrue("subscribed", Screens.waitFor(() -> ShadowLog.getLogsForTag("MqttHelper").stream()
                .anyMatch(l -> l.msg.equals("Subscribed to /inquiry/3003"))));
        send("{\"chat\":\"inquiry\",\"subject_id\":\"3003\",\"message_type\":0,\"content\":\"今天胎动正常了\"}");
        assertTrue("live message", Screens.waitFor(() -> fragment.chatAdapter.getItemCount() == 5));
        assertEquals("今天胎动正常了", message(fragment, 0).mediaUrl);
        assertFalse(message(fragment, 0).read);
        assertEquals(1, fragment.pendingNewCount);
    }
}
