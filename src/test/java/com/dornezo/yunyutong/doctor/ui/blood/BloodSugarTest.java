/*
 * Tests the blood-sugar order list, the consult chat, the blood detail and the nutrition guide,
 * signed in as a different doctor with the MQTT binding installed. openList builds the list screen
 * and waits for its two orders. openConsult taps order SD4001 and waits for the chat fragment and
 * its two history messages. openConsultById takes the push route, where only the order id is
 * given. Several tests reopen a screen to confirm that the server kept a sent message or a cleared
 * unread count, and two of them pick a picture through a faked album result.
 */
package com.dornezo.yunyutong.doctor.ui.blood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.ChatFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.chat.dialog.BloodRecordAdapter;
import app.chat.model.BloodRecord;
import app.chat.model.ChatMessage;
import app.chat.model.OrderModel;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import javax.imageio.ImageIO;

import testsupport.WithServer;
import testsupport.MqttBinding;
import testsupport.Rows;
import testsupport.Screens;
import testsupport.SignIn;

/** Blood-sugar orders (reloaded once an expired token is refreshed), the consult chat, the blood detail and the nutrition guide. */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarTest extends WithServer {

    @Before
    public void setUp() throws Exception {
        MqttBinding.install();
        SignIn.password("13800000001", "123456");
    }


    private static BloodSugarFragment openList() {
        BloodSugarActivity screen = Robolectric.buildActivity(BloodSugarActivity.class).setup().get();
        BloodSugarFragment list = (BloodSugarFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // Both seeded orders must load; expiredTokenIsRefreshedAndTheOrdersReloaded relies on this
        // wait as its whole check.
        assertTrue(Screens.waitFor(() -> list.adapter.getItemCount() == 2));
        return list;
    }

    /**
     * Order ids are strings, compared with equals; -1 means not listed.
     */
    private static int indexOf(BloodSugarFragment list, String id) {
        for (int i = 0; i < list.adapter.items.size(); i++) {
            if (id.equals(((OrderModel) list.adapter.items.get(i)).id)) return i;
        }
        return -1;
    }

    private static ConsultActivity openConsult() throws Exception {
        BloodSugarFragment list = openList();
        Rows.tap(Rows.row(list.recyclerView, indexOf(list, "SD4001")));
        ConsultActivity consult = (ConsultActivity) Screens.openNext(list.getActivity());
        // chatFragment is checked for null before the adapter because it is set only after the
        // order is ready.
        assertTrue(Screens.waitFor(() -> consult.chatFragment != null && consult.chatFragment.chatAdapter.getItemCount() == 2));
        return consult;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Position 0 holds the most recent message.
     */
    private static ChatMessage newest(ChatFragment chat) {
        return (ChatMessage) chat.chatAdapter.getItem(0);
    }

    @Test
    public void ordersShowNameTagLastMessageAndUnreadDot() {
        BloodSugarFragment list = openList();
        View row = Rows.row(list.recyclerView, indexOf(list, "SD4001"));
        assertEquals("赵静", text(row, R.id.tvUserName));
        // SD4001 carries the first-visit tag and SD4002 the expired tag, both as localized
        // strings.
        assertEquals(list.getString(R.string.first_visit), text(row, R.id.tvUserTag));
        assertEquals("今天午餐后2小时血糖7.2，有点高。", text(row, R.id.tvLastChat));
        // SD4001 has an unread patient question, so its dot is visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivUnreadPoint).getVisibility());
        View expired = Rows.row(list.recyclerView, indexOf(list, "SD4002"));
        assertEquals(list.getString(R.string.expired), text(expired, R.id.tvUserTag));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheOrdersReloaded() throws Exception {
        server.call("POST", "/_test/expire-tokens", "{\"doctor_id\":\"1001\"}");
        openList();
    }

    @Test
    public void consultShowsHeaderPatientInfoAndSendsText() throws Exception {
        ConsultActivity consult = openConsult();
        assertTrue(consult.serviceEndTipsText.getText().toString().startsWith("10天"));
        // The text is passed as the assertion message so that a failure shows what was rendered.
        assertTrue(consult.pregnantWeekText.getText().toString(), consult.pregnantWeekText.getText().toString().endsWith("217天"));
        assertTrue(Screens.waitFor(() -> consult.patientInfoText.getText().toString().startsWith("赵静")));
        // The info dialog's contents are reached through the root view of one of its fields.
        View info = consult.patientInfoDialog.findViewById(R.id.tvRealName).getRootView();
        assertEquals("赵静", text(info, R.id.tvRealName));
        assertEquals("217天", text(info, R.id.tvCurPregnantWeek));
        // Tapping the avatar in history row 0 must show the patient info dialog.
        Rows.row(consult.chatFragment.historyList, 0).findViewById(R.id.ivAvatar).performClick();
        assertTrue(consult.patientInfoDialog.isShowing());
        ChatFragment chat = consult.chatFragment;
        chat.inputEdit.setText("晚餐主食换成杂粮");
        chat.sendButton.performClick();
        assertTrue(Screens.waitFor(() -> newest(chat).state == 0));
        BloodSugarFragment list = openList();
        // Opening the consult and replying clears the unread count, which a new list reads as 0.
        assertEquals(0, ((OrderModel) list.adapter.items.get(indexOf(list, "SD4001"))).newAsk);
        ConsultActivity again = openConsultById("SD4001");
        // Reopening through the push route must show the two history messages plus the reply.
        assertTrue(Screens.waitFor(() -> again.chatFragment.chatAdapter.getItemCount() == 3));
        assertEquals("晚餐主食换成杂粮", newest(again.chatFragment).content);
    }

    /** The push route (action 16): only the order id is known and the order is fetched first. */
    private ConsultActivity openConsultById(String id) throws Exception {
        BloodSugarFragment list = openList();
        ConsultActivity.startWithClinicOrderId(list.getActivity(), id, false);
        ConsultActivity consult = (ConsultActivity) Screens.openNext(list.getActivity());
        // On this route the order is fetched before the chat is set up, so the test waits for the
        // fragment and then checks the fetched name.
        assertTrue(Screens.waitFor(() -> consult.chatFragment != null));
        assertEquals("赵静", consult.bloodOrder.name);
        return consult;
    }

    /** The push route: the order could not be fetched, so no chat was set up; a picked picture and back don't crash it. */
    @Test
    public void aConsultWhoseOrderCouldNotBeFetchedTakesAPictureChoiceAndBack() throws Exception {
        // The storage permission is granted so that tapping the album starts the picker instead of
        // asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BloodSugarFragment list = openList();
        // app.server is set to a local address with no test server, so the order fetch fails.
        System.setProperty("app.server", "http://127.0.0.1:9");
        ConsultActivity.startWithClinicOrderId(list.getActivity(), "SD4001", false);
        ConsultActivity consult = (ConsultActivity) Screens.openNext(list.getActivity());
        // The fetch is over once the shared progress dialog is cleared.
        assertTrue(Screens.waitFor(() -> app.ui.dialog.DialogUtils.progressDialog == null));
        // The fragment is taken from the fragment manager rather than from consult.chatFragment,
        // because on this route the chat was never set up.
        Rows.tap(((ChatFragment) consult.getSupportFragmentManager().findFragmentById(R.id.fragment)).albumView);
        // The picker returns RESULT_CANCELED with no data, which the screen must handle without a
        // chat.
        shadowOf(consult).receiveResult(shadowOf(consult).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        consult.onBackPressed();
        assertTrue(consult.isFinishing());
    }

    @Test
    public void bloodDetailShowsSevenOrFourteenDaysChartTableAndDiet() throws Exception {
        ConsultActivity consult = openConsult();
        Rows.tap(consult.bloodDetailButton);
        BloodDetailActivity detail = (BloodDetailActivity) Screens.openNext(consult);
        BloodRecordAdapter table = detail.sugarTabFragment.recordAdapter;
        // The record table shows seven days by default, and the chart holds nine data sets.
        assertTrue(Screens.waitFor(() -> table.getItemCount() == 7));
        assertEquals(9, detail.sugarTabFragment.chart.getData().getDataSets().size());
        assertEquals(5.2f, ((BloodRecord) table.items.get(0)).fasting, 0.001f);
        View today = Rows.row(detail.sugarTabFragment.recordList, 0);
        assertEquals("5.2", text(today, R.id.tvFasting));
        // The first row's before-dawn cell shows "+" instead of a reading.
        assertEquals("+", text(today, R.id.tvBeforeDawn));
        detail.sugarTabFragment.switchText.performClick();
        assertEquals(View.VISIBLE, detail.sugarTabFragment.statisticsLayout.getVisibility());
        // The switch to 14 days is checked without waiting, so the table must update as soon as
        // the check returns.
        detail.sugarTabFragment.dayGroup.check(R.id.rbLast14);
        assertEquals(14, table.getItemCount());
        detail.tabGroup.check(R.id.rbDiet);
        // The diet tab is page 1 of the view pager.
        assertEquals(1, detail.viewPager.getCurrentItem());
        assertTrue(Screens.waitFor(() -> detail.dietTabFragment.adapter.getItemCount() > 0));
        assertEquals("燕麦粥、鸡蛋", ((BloodRecord) detail.dietTabFragment.adapter.items.get(0)).breakfast);
    }

    @Test
    public void nutritionGuideIsPushedAndTodaysGuideOpens() throws Exception {
        ConsultActivity consult = openConsult();
        ChatFragment chat = consult.chatFragment;
        chat.guideView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvPush).performClick();
        // A pushed guide is message type 3, and state 0 marks it as sent.
        assertTrue(Screens.waitFor(() -> newest(chat).messageType == 3 && newest(chat).state == 0));
        // Tapping the guide message's bubble opens today's guide for this patient.
        Rows.tap(Rows.row(chat.historyList, 0).findViewById(R.id.layoutDialog));
        GuideTodayActivity guide = (GuideTodayActivity) Screens.openNext(consult);
        GuideTodayFragment page = guide.guideTodayFragment;
        assertTrue(Screens.waitFor(() -> "赵静".equals(page.nameView.getText().toString())));
        assertTrue(page.totalHeatView.getText().length() > 0);
        assertTrue(page.breakfastView.getText().length() > 0);
    }

    /** On a consult chat: the row that showed the guide shows the image sent after it, and a tap on it opens nothing. */
    @Test
    public void anImageSentAfterAGuideDoesNotOpenTheGuide() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConsultActivity consult = openConsult();
        ChatFragment chat = consult.chatFragment;
        chat.guideView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPush).performClick();
        assertTrue(Screens.waitFor(() -> newest(chat).messageType == 3 && newest(chat).state == 0));
        // Row 0 is bound while it still holds the guide, so the same row view is later rebound to
        // the image.
        Rows.row(chat.historyList, 0);
        File picture = new File(consult.getCacheDir(), "meal.png");
        // A 64 by 48 PNG is written to the cache directory to stand as the chosen picture.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        Rows.tap(chat.albumView);
        Intent picker = shadowOf(consult).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getAbsolutePath());
        // The picker result returns the picture's path in the "selectItems" list.
        shadowOf(consult).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", chosen));
        assertTrue(Screens.waitFor(() -> newest(chat).messageType == 1 && newest(chat).state == 0));
        // Earlier starts are cleared, so the null check below sees only what the tap on the image
        // starts.
        shadowOf(consult).clearNextStartedActivities();
        Rows.tap(Rows.row(chat.historyList, 0).findViewById(R.id.layoutDialog));
        assertNull(shadowOf(consult).getNextStartedActivity());
    }
}
