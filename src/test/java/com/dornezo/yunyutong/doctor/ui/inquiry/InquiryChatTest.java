package com.dornezo.yunyutong.doctor.ui.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import javax.imageio.ImageIO;

import testsupport.OneReplyServer;
import testsupport.WithServer;
import testsupport.LoginScreens;
import testsupport.MqttBinding;
import testsupport.Screens;
import testsupport.ShownToast;
import testsupport.SignIn;

/** The inquiry chat screen of doctor 1001. */
@RunWith(RobolectricTestRunner.class)
public class InquiryChatTest extends WithServer {
    private ActivityController<? extends Activity> open;
    private InquiryChatActivity chat;

    @Before
    public void signIn() throws Exception {
        SignIn.password("13800000001", "123456");
        // Reset to 0 before each tap that opens a screen or dialog, so an earlier launch's time
        // has no bearing on the next tap.
        BaseActivity.lastLaunchTime = 0;
        MqttBinding.install();
    }

    @After
    public void close() {
        // Null when a test failed before any chat was opened.
        if (open != null) {
            open.pause().stop().destroy();
        }
    }

    /** Opens the inquiry list, taps the row of one inquiry and waits for its chat's history. */
    private ChatFragment openChat(String id) {
        return openChat(id, fragment -> fragment.historyEnd);
    }

    private ChatFragment openChat(String id, java.util.function.Predicate<ChatFragment> loaded) {
        InquiryActivity list = Robolectric.buildActivity(InquiryActivity.class).setup().get();
        // The list holds five inquiries; the loop below has no end check, so the id must be among
        // them.
        assertTrue(Screens.waitFor(() -> list.currentAdapter.getItemCount() == 5));
        int position = 0;
        while (!id.equals(((InquiryModel) list.currentAdapter.getItem(position)).id)) {
            position++;
        }
        row(list.recyclerView, position).performClick();
        // The chat is built from the intent the row tap started, as the system would deliver it.
        open = Robolectric.buildActivity(InquiryChatActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        chat = (InquiryChatActivity) open.get();
        assertTrue("history", Screens.waitFor(() -> loaded.test(chat.chatFragment)));
        LoginScreens.forgetStarted(chat); // only what the chat itself starts counts from here
        // Opening the chat counted as a launch; clear it so the test's first tap is not affected.
        BaseActivity.lastLaunchTime = 0;
        return chat.chatFragment;
    }

    static ChatMessage message(ChatFragment fragment, int index) {
        return (ChatMessage) fragment.chatAdapter.getItem(index);
    }

    /** The view of one row of a list, laid out as on a phone screen. */
    static View row(RecyclerView list, int position) {
        // Without a measured size of 1080 by 1920 the list lays out no rows at all.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Scrolling only marks the target; the second layout binds it, otherwise a row off screen
        // has no view holder and this returns null.
        list.scrollToPosition(position);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void assertToast(String text) {
        assertTrue(text, Screens.waitFor(() -> text.equals(ShownToast.text())));
    }

    private String send(String json) throws Exception {
        return server.call("POST", "/_test/patient-message", json);
    }

    /** Reloads the history as a freshly opened chat does, which shows what the server now holds. */
    private static void reload(ChatFragment fragment) {
        // These three fields are cleared so fetchHistory starts again from the newest page, as on
        // a first load.
        fragment.historyEnd = false;
        fragment.pendingNewCount = 0;
        fragment.pendingMessage = null;
        fragment.fetchHistory(false, false);
        assertTrue(Screens.waitFor(() -> fragment.historyEnd));
    }

    @Test
    public void rowTapOpensChatWithHistoryFirstQuestionAndLiveMessages() throws Exception {
        ChatFragment fragment = openChat("3003");
        assertEquals(chat.getString(R.string.pic_inquiry), ((TextView) chat.findViewById(R.id.tb_title)).getText().toString());
        assertEquals(View.VISIBLE, chat.finishButton.getVisibility());
        assertTrue(chat.userInfoView.getText().toString().matches("赵静  \\d+岁  \\d+周\\d天"));
        // newest first: the patient's unread answer, the doctor's advice, her question, then the first question
        assertEquals(4, fragment.chatAdapter.getItemCount());
        assertEquals("按您说的数了，1小时4次，这样可以吗？", message(fragment, 0).content);
        assertFalse(message(fragment, 0).outgoing);
        assertTrue(message(fragment, 1).outgoing);
        assertEquals("胎动最近有点少，正常吗？", message(fragment, 3).content);

        // the patient writes while the chat is open
        assertTrue("subscribed", Screens.waitFor(() -> ShadowLog.getLogsForTag("MqttHelper").stream()
                .anyMatch(l -> l.msg.equals("Subscribed to /inquiry/3003"))));
        send("{\"chat\":\"inquiry\",\"subject_id\":\"3003\",\"message_type\":0,\"content\":\"今天胎动正常了\"}");
        assertTrue("live message", Screens.waitFor(() -> fragment.chatAdapter.getItemCount() == 5));
        assertEquals("今天胎动正常了", message(fragment, 0).content);
        assertFalse(message(fragment, 0).outgoing);
        // The message that arrived while the chat was open is counted as new.
        assertEquals(1, fragment.pendingNewCount);

        // a fresh load keeps the live message, now the server's newest record
        fragment.historyEnd = false;
        fragment.fetchHistory(false, false);
        assertTrue(Screens.waitFor(() -> fragment.historyEnd));
        assertEquals("今天胎动正常了", message(fragment, 0).content);
    }

    @Test
    public void historyAnswerWithoutDataEndsTheHistory() {
        ChatFragment fragment = openChat("3003");
        // a successful answer whose data is no page (the server's time)
        fragment.historyListUrl = "https://api.service.example/service-web/common/getServerTime.do";
        reload(fragment);
        // An answer with no page ends loading and leaves the four shown messages in place.
        assertEquals(4, fragment.chatAdapter.getItemCount());
    }

    private void type(ChatFragment fragment, String text) {
        fragment.inputEdit.setText(text);
        assertEquals(View.VISIBLE, fragment.sendButton.getVisibility());
        fragment.sendButton.performClick();
        // In these tests 1 means still sending, 0 delivered and 2 failed.
        assertEquals(1, message(fragment, 0).state);
    }

    @Test
    public void sendsTextAndResendsAfterNetworkFailure() {
        ChatFragment fragment = openChat("3003");
        type(fragment, "请继续左侧卧位数胎动");
        assertTrue(Screens.waitFor(() -> message(fragment, 0).state == 0));
        assertFalse(message(fragment, 0).messageId.isEmpty());

        // Nothing is expected to answer on this port, so the send fails with the time_out toast.
        System.setProperty("app.server", "http://127.0.0.1:9");
        type(fragment, "明天上午来复查");
        assertTrue(Screens.waitFor(() -> message(fragment, 0).state == 2));
        assertToast(chat.getString(R.string.time_out));
        // Restored before the resend below, which must reach the test server.
        System.setProperty("app.server", server.baseUrl);
        // The send status icon shows only on a failed message, and tapping it sends that message
        // again.
        ImageView failed = row(fragment.historyList, 0).findViewById(R.id.ivSendStatus);
        assertEquals(View.VISIBLE, failed.getVisibility());
        failed.performClick();
        assertTrue(Screens.waitFor(() -> message(fragment, 0).state == 0));

        reload(fragment);
        assertEquals("明天上午来复查", message(fragment, 0).content);
        assertEquals("请继续左侧卧位数胎动", message(fragment, 1).content);
        assertTrue(message(fragment, 0).outgoing);
    }

    @Test
    public void refusedSendShowsServerMessageAndResendIcon() {
        ChatFragment fragment = openChat("3004");
        fragment.albumView.performClick();
        // No permissions are granted in this test, so the album tap asks for them with code 2511
        // instead of opening the picker.
        assertEquals(2511, shadowOf(chat).getLastRequestedPermission().requestCode);
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(chat).getNextStartedActivityForResult().intent.getAction());
        // The permission request was the only activity started.
        assertEquals(null, shadowOf(chat).getNextStartedActivityForResult());
        type(fragment, "还有问题吗？");
        assertTrue(Screens.waitFor(() -> message(fragment, 0).state == 2));
        assertToast("该问诊已结束");
    }

    private static File picture(File file) throws Exception {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().setColor(Color.PINK);
        image.getGraphics().fillRect(0, 0, 160, 240);
        // The photo file's folder may not exist yet.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal; the point (10, 10) lies inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void sendsAlbumImageCameraPhotoAndVoiceThenPlaysAndPreviews() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ChatFragment fragment = openChat("3003");
        fragment.addButton.performClick();
        assertEquals(View.VISIBLE, fragment.consultMenu.getVisibility());

        fragment.albumView.performClick();
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture(new File(chat.getCacheDir(), "album.png")).getAbsolutePath());
        // The picker hands back the chosen file paths under "selectItems".
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", chosen));
        assertEquals(1, message(fragment, 0).messageType);
        assertTrue("album image", Screens.waitFor(() -> message(fragment, 0).state == 0));

        fragment.rootView.findViewById(R.id.tvPhoto).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The photo is written before the result arrives, as a camera app would; the result
        // carries no intent.
        picture(fragment.photoFile);
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        // Six messages: the four from the history, the album image and the photo.
        assertTrue("camera photo", Screens.waitFor(() -> message(fragment, 0).state == 0 && message(fragment, 1).state == 0
                && fragment.chatAdapter.getItemCount() == 6));

        fragment.inputSwitch.performClick();
        assertEquals(View.VISIBLE, fragment.touchToTalkView.getVisibility());
        touch(fragment.touchToTalkView, MotionEvent.ACTION_DOWN);
        // Releasing straight after pressing is too short, so no voice message is added.
        touch(fragment.touchToTalkView, MotionEvent.ACTION_UP);
        assertToast(chat.getString(R.string.voice_too_short));
        assertEquals(6, fragment.chatAdapter.getItemCount());
        touch(fragment.touchToTalkView, MotionEvent.ACTION_DOWN);
        // Holding for 1200 ms makes a recording long enough to send.
        Screens.settle(1200);
        touch(fragment.touchToTalkView, MotionEvent.ACTION_UP);
        assertTrue("voice", Screens.waitFor(() -> fragment.chatAdapter.getItemCount() == 7 && message(fragment, 0).state == 0));
        assertEquals(2, message(fragment, 0).messageType);

        // the voice plays on a tap and stops on the next; the tap does not wait while it loads
        ChatMessage voice = message(fragment, 0);
        // The voice lasts 1200 ms and takes 1000 ms to prepare, so a tap that waited for it would
        // take at least 1000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.audioPath), new ShadowMediaPlayer.MediaInfo(1200, 1000));
        View bubble = row(fragment.historyList, 0).findViewById(R.id.layoutDialog);
        long tapped = SystemClock.uptimeMillis();
        bubble.performClick();
        assertTrue("tap blocked while loading", SystemClock.uptimeMillis() - tapped < 1000);
        // Kept here, since the field may change once playback stops.
        MediaPlayer player = fragment.mediaPlayer;
        assertTrue(Screens.waitFor(player::isPlaying));
        bubble.performClick();
        assertFalse(player.isPlaying());

        // After a reload, newest first: the voice, the camera photo, then the album image.
        reload(fragment);
        assertEquals(2, message(fragment, 0).messageType);
        assertTrue(message(fragment, 0).durationMillis >= 1000);
        assertTrue(message(fragment, 0).audioUrl.endsWith(".mp3"));
        assertEquals(1, message(fragment, 1).messageType);
        assertEquals(1, message(fragment, 2).messageType);
        assertFalse(message(fragment, 2).thumbUrls.get(0).isEmpty());

        // a thumbnail opens the preview at that picture
        shadowOf(chat).clearNextStartedActivities();
        RecyclerView images = row(fragment.historyList, 2).findViewById(R.id.rvImage);
        row(images, 0).findViewById(R.id.ivImage).performClick();
        Intent preview = shadowOf(chat).getNextStartedActivity();
        assertEquals("com.dornezo.yunyutong.doctor.imagepicker.activity.ImagePreActivity", preview.getComponent().getClassName());
        assertEquals(0, preview.getIntExtra("imagePosition", -1));
    }

    @Test
    public void cameraPhotoIsSentWhenTheChatWasRecreatedMeanwhile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        ChatFragment fragment = openChat("3003");
        fragment.rootView.findViewById(R.id.tvPhoto).performClick();
        // The request code is kept from the first instance; the recreated one must still accept
        // it.
        int camera = shadowOf(chat).getNextStartedActivityForResult().requestCode;
        picture(fragment.photoFile);
        // the system recreates the chat while the camera app is in front
        chat = (InquiryChatActivity) open.recreate().get();
        assertTrue("history", Screens.waitFor(() -> chat.chatFragment.historyEnd));
        shadowOf(chat).callOnActivityResult(camera, Activity.RESULT_OK, null);
        // Five messages: the four from the history and the photo.
        assertTrue("camera photo", Screens.waitFor(() -> chat.chatFragment.chatAdapter.getItemCount() == 5
                && message(chat.chatFragment, 0).state == 0));
        assertEquals(1, message(chat.chatFragment, 0).messageType);
    }

    @Test
    public void voiceGoesToTheChatItWasRecordedInAfterAnotherChatWasOpenedAndClosed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ChatFragment fragment = openChat("3003");
        // a notification opens inquiry 3001's chat on top; the doctor goes back
        InquiryModel model = new InquiryModel();
        model.id = "3001";
        // This order follows the lifecycle of one chat opened on top of another and then closed:
        // the other chat is destroyed only after the first has resumed.
        open.pause().stop();
        ActivityController<InquiryChatActivity> other = Robolectric.buildActivity(InquiryChatActivity.class,
                new Intent().putExtra("intent_inquiry_model", model)).setup();
        assertTrue(Screens.waitFor(() -> other.get().chatFragment.historyEnd));
        int otherShown = other.get().chatFragment.chatAdapter.getItemCount();
        other.pause();
        open.restart().resume();
        other.stop().destroy();
        int shown = fragment.chatAdapter.getItemCount();
        fragment.inputSwitch.performClick();
        touch(fragment.touchToTalkView, MotionEvent.ACTION_DOWN);
        Screens.settle(1200);
        touch(fragment.touchToTalkView, MotionEvent.ACTION_UP);
        assertTrue("voice", Screens.waitFor(() -> fragment.chatAdapter.getItemCount() == shown + 1 && message(fragment, 0).state == 0));
        assertEquals(2, message(fragment, 0).messageType);
        // The other chat's list must not have received the voice.
        assertEquals(otherShown, other.get().chatFragment.chatAdapter.getItemCount());
    }

    private View inDialog(int id) {
        return chat.chatFragment.tempDialog.findViewById(id);
    }

    private void openTemplates(ChatFragment fragment, int count) {
        BaseActivity.lastLaunchTime = 0;
        fragment.addButton.performClick();
        fragment.tempButton.performClick();
        assertTrue(fragment.tempDialog.isShowing());
        assertTrue("templates", Screens.waitFor(() -> fragment.tempAdapter.getItemCount() == count));
    }

    @Test
    public void templateIsPickedIntoInputOrSentAndEmptySearchAsksForOne() {
        ChatFragment fragment = openChat("3001");
        openTemplates(fragment, 2);
        row(fragment.tempList, 1).performClick();
        inDialog(R.id.tvSelectTemp).performClick();
        assertEquals("建议每天早中晚饭后各数1小时胎动，1小时不少于3次，12小时不少于30次。", fragment.inputEdit.getText().toString());
        assertFalse(fragment.tempDialog.isShowing());

        openTemplates(fragment, 2);
        row(fragment.tempList, 0).performClick();
        inDialog(R.id.tvSend).performClick();
        assertTrue(Screens.waitFor(() -> message(fragment, 0).state == 0));
        assertTrue(message(fragment, 0).content.startsWith("孕中晚期每天需要钙1000毫克"));

        openTemplates(fragment, 2);
        ((EditText) inDialog(R.id.etSearch)).setText("无此模板");
        inDialog(R.id.tvSearch).performClick();
        assertTrue(Screens.waitFor(() -> fragment.tempAdapter.getItemCount() == 0));
        assertEquals(View.VISIBLE, inDialog(R.id.tvTempNull).getVisibility());
        inDialog(R.id.tvSelectTemp).performClick();
        assertToast(chat.getString(R.string.please_add_temp_first));
    }

    @Test
    public void templateAnswerWithoutRecordsShowsNoTemplates() throws Exception {
        ChatFragment fragment = openChat("3001");
        // While this runs, the template request is answered with data holding no records.
        com.sun.net.httpserver.HttpServer http = OneReplyServer.answering("{\"success\":true,\"data\":{}}");
        try {
            openTemplates(fragment, 0);
            assertTrue(Screens.waitFor(() -> inDialog(R.id.tvTempNull).getVisibility() == View.VISIBLE));
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void historyPagesGoOnWhereTheyWereAfterTheTemplatesWereOpened() throws Exception {
        // with 28 more patient messages the chat holds 31 records: three pages of 15
        for (int i = 1; i <= 28; i++) {
            send("{\"chat\":\"inquiry\",\"subject_id\":\"3003\",\"message_type\":0,\"content\":\"第" + i + "条\"}");
        }
        // Only the first page of 15 is awaited.
        ChatFragment fragment = openChat("3003", f -> f.chatAdapter.getItemCount() == 15);
        // The second argument loads the next, older page.
        fragment.fetchHistory(false, true);
        assertTrue(Screens.waitFor(() -> fragment.chatAdapter.getItemCount() == 30));
        openTemplates(fragment, 2);
        fragment.tempDialog.cancel();
        fragment.fetchHistory(false, true);
        assertTrue("last page", Screens.waitFor(() -> fragment.historyEnd));
        // 31 records and the first question
        assertEquals(32, fragment.chatAdapter.getItemCount());
        // The first question is always the oldest row.
        assertEquals("胎动最近有点少，正常吗？", message(fragment, 31).content);
    }

    @Test
    public void theChosenTemplateStaysChosenWhenItsBoxIsTappedAndTheListReloads() {
        ChatFragment fragment = openChat("3001");
        openTemplates(fragment, 2);
        android.widget.CheckBox chosen = row(fragment.tempList, 0).findViewById(R.id.cbTemp);
        chosen.performClick();
        inDialog(R.id.tvSearch).performClick();
        assertTrue(Screens.waitFor(() -> app.ui.dialog.DialogUtils.progressDialog == null));
        // The list reloaded by the search still shows the first template ticked.
        assertTrue(((android.widget.CheckBox) row(fragment.tempList, 0).findViewById(R.id.cbTemp)).isChecked());
        assertEquals(0, fragment.tempAdapter.selectedPosition);
    }

    private Intent editorIntent() {
        Intent started;
        // The chat may start other activities first; only the template editor is wanted.
        do {
            started = shadowOf(chat).getNextStartedActivityForResult().intent;
        } while (!started.getComponent().getClassName().endsWith(".MessageTempActivity"));
        return started;
    }

    /** Fills the template editor the chat opened and saves it; hands its answer back to the chat. */
    private Activity saveTemplate(String title, String content) {
        Intent started = editorIntent();
        Activity editor = Robolectric.buildActivity(com.dornezo.yunyutong.doctor.ui.blood.MessageTempActivity.class, started).setup().get();
        ((EditText) editor.findViewById(R.id.etTitle)).setText(title);
        if (content != null) {
            ((EditText) editor.findViewById(R.id.etContent)).setText(content);
        }
        editor.findViewById(R.id.tvSave).performClick();
        assertTrue("saved " + ShownToast.text() + " " + started, Screens.waitFor(editor::isFinishing));
        // The editor's result is handed back to the chat, as the system would.
        shadowOf(chat).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return editor;
    }

    @Test
    public void templatesAreAddedAndEditedFromTheDialogAndFromALongPressedMessage() {
        ChatFragment fragment = openChat("3001");
        openTemplates(fragment, 2);
        inDialog(R.id.ivAddTemp).performClick();
        saveTemplate("复查提醒", "请一周后复查血常规。");
        // The two templates and the one just added.
        assertTrue(Screens.waitFor(() -> fragment.tempAdapter.getItemCount() == 3));

        BaseActivity.lastLaunchTime = 0;
        row(fragment.tempList, 1).findViewById(R.id.ivEdit).performClick();
        saveTemplate("补钙", "每天补钙1000毫克。");
        assertEquals("补钙", ((app.chat.model.MessageTempModel) fragment.tempAdapter.getItem(1)).title);
        fragment.tempDialog.cancel();
        openTemplates(fragment, 3);
        // After reopening, the edited template comes first.
        assertEquals("每天补钙1000毫克。", ((app.chat.model.MessageTempModel) fragment.tempAdapter.getItem(0)).content);
        fragment.tempDialog.cancel();

        // long press on a sent text, then the floating tag
        type(fragment, "注意休息，多喝水");
        assertTrue(Screens.waitFor(() -> message(fragment, 0).state == 0));
        row(fragment.historyList, 0).findViewById(R.id.layoutDialog).performLongClick();
        assertNotNull(fragment.floatingImage);
        BaseActivity.lastLaunchTime = 0;
        fragment.floatingImage.performClick();
        // The floating tag goes away once it is tapped.
        assertEquals(null, fragment.floatingImage);
        // No content is typed, so the editor keeps the text of the long-pressed message.
        assertEquals("注意休息，多喝水", ((EditText) saveTemplate("休息", null).findViewById(R.id.etContent)).getText().toString());
        openTemplates(fragment, 4);
        // Four templates now; the newest comes first.
        assertEquals("休息", ((app.chat.model.MessageTempModel) fragment.tempAdapter.getItem(0)).title);
    }

    @Test
    public void patientAvatarShowsHerInfoAndPhoneTapCallsHer() {
        ChatFragment fragment = openChat("3002");
        assertEquals(chat.getString(R.string.call_inquiry), ((TextView) chat.findViewById(R.id.tb_title)).getText().toString());
        assertEquals(View.VISIBLE, chat.topMenu.getVisibility());
        // The last row is the oldest, the patient's first question.
        int patientRow = fragment.chatAdapter.getItemCount() - 1;
        row(fragment.historyList, patientRow).findViewById(R.id.ivAvatar).performClick();
        assertTrue(chat.patientInfoDialog.isShowing());
        TextView phone = chat.patientInfoDialog.findViewById(R.id.tvPhone);
        assertTrue(Screens.waitFor(() -> phone.getText().toString().equals("13900000002")));
        assertEquals("市妇幼保健院", ((TextView) chat.patientInfoDialog.findViewById(R.id.tvInspectionUnit)).getText().toString());
        assertEquals("妊娠期高血压", ((TextView) chat.patientInfoDialog.findViewById(R.id.tvComplication)).getText().toString());
        assertEquals("1", ((TextView) chat.patientInfoDialog.findViewById(R.id.tvChildCount)).getText().toString());
        phone.performClick();
        assertTrue(Screens.waitFor(() -> app.ui.dialog.DialogUtils.progressDialog == null));
        // No toast shown means the call was not refused.
        assertEquals(null, ShownToast.text());
        chat.callLabel.performClick();
        assertTrue(Screens.waitFor(() -> app.ui.dialog.DialogUtils.progressDialog == null));
        assertEquals(null, ShownToast.text());
    }

    @Test
    public void finishingAnInquiryClosesTheChatAndTheServerEndsIt() {
        openChat("3003");
        chat.finishButton.performClick();
        android.app.Dialog tips = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tips.findViewById(R.id.tvPositive).performClick();
        assertTrue(Screens.waitFor(chat::isFinishing));
        // The finished chat is destroyed before the chat is opened again; open then holds the new
        // one, which close() takes down.
        open.pause().stop().destroy();
        openChat("3003");
        assertEquals(View.GONE, chat.finishButton.getVisibility());
        type(chat.chatFragment, "再补充一句");
        // The server has ended this inquiry, so the send fails.
        assertTrue(Screens.waitFor(() -> message(chat.chatFragment, 0).state == 2));
        assertToast("该问诊已结束");
    }

    @Test
    public void callingFromAPictureInquiryShowsTheServerRefusal() {
        ChatFragment fragment = openChat("3001");
        // A picture inquiry shows no call menu.
        assertEquals(View.GONE, chat.topMenu.getVisibility());
        row(fragment.historyList, fragment.chatAdapter.getItemCount() - 1).findViewById(R.id.ivAvatar).performClick();
        TextView phone = chat.patientInfoDialog.findViewById(R.id.tvPhone);
        assertTrue(Screens.waitFor(() -> phone.getText().toString().equals("13900000001")));
        phone.performClick();
        assertToast("该问诊不是电话问诊");
    }
}
