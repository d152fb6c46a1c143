/*
 * Tests the accompany list, its status tabs, the daily orders screen, paging and the calendar's
 * next month, all as the signed-in doctor against the test server. The open helper builds the list
 * on a given tab through the "intent_frag_index" extra and waits for rows; indexOf and confirmTips
 * are reused by the detail and booking tests. Several tests check that server refusals, an expired
 * token and a closed server show the right toast or reload. Others check that a late reply does
 * not fill the wrong tab.
 */
package com.dornezo.yunyutong.doctor.ui.accompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import app.accompany.AccompanyLoadMoreListener;
import app.accompany.AccompanyRecord;
import app.accompany.DailyOrderLoadMoreListener;
import app.accompany.OrderListAdapter;
import app.ui.dialog.TipsDialog;
import d.j.a.a.session.UserSession;
import testsupport.WithServer;
import testsupport.Rows;
import testsupport.Screens;
import testsupport.ShownToast;
import testsupport.SignIn;

/** Accompany list, daily orders, starting the service from a row, replay on code -1, network failure. */
@RunWith(RobolectricTestRunner.class)
public class AccompanyListTest extends WithServer {

    @Before
    public void setUp() throws Exception {
        SignIn.password("13800000003", "123456");
    }


    /**
     * The helper waits for at least one row, so a tab with no data would fail here, not in the
     * caller.
     */
    static AccompanyActivity open(int tab) {
        AccompanyActivity list = Robolectric.buildActivity(AccompanyActivity.class,
                new Intent().putExtra("intent_frag_index", tab)).setup().get();
        assertTrue(Screens.waitFor(() -> list.adapter.getItemCount() > 0));
        return list;
    }

    static int indexOf(OrderListAdapter adapter, int id) {
        List<?> items = adapter.items;
        for (int i = 0; i < items.size(); i++) {
            if (((AccompanyRecord) items.get(i)).id == id) return i;
        }
        return -1;
    }

    /**
     * This must run after a TipsDialog is showing; any other latest dialog makes the cast fail.
     */
    static void confirmTips() {
        ((TipsDialog) ShadowDialog.getLatestDialog()).tvPositive.performClick();
    }

    @Test
    public void listShowsAllAppointmentsAndTabsFilterByStatus() {
        AccompanyActivity list = open(0);
        // Tab 0 shows all four seeded appointments; tab 2, checked below, holds only 6004.
        assertEquals(4, list.adapter.getItemCount());
        View row = Rows.row(list.recyclerView, indexOf(list.adapter, 6003));
        assertEquals("单次陪诊", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("刘芳", ((TextView) row.findViewById(R.id.tvPatientName)).getText().toString());
        assertEquals("市妇幼保健院", ((TextView) row.findViewById(R.id.tvHospitalName)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tvAccompanyDate)).getText().toString().endsWith("下午"));
        ((RadioButton) list.menuGroup.getChildAt(2)).setChecked(true);
        assertTrue(Screens.waitFor(() -> list.adapter.getItemCount() == 1));
        assertEquals(6004, ((AccompanyRecord) list.adapter.items.get(0)).id);
    }

    @Test
    public void startServiceOnPendingTabRemovesTheRowAndServerHoldsIt() {
        AccompanyActivity list = open(1);
        // The pending tab (1) holds 6001 and 6003.
        assertEquals(2, list.adapter.getItemCount());
        Rows.row(list.recyclerView, indexOf(list.adapter, 6001)).findViewById(R.id.tvStartService).performClick();
        confirmTips();
        // Once the server accepts, the row leaves the pending tab, and a fresh list on tab 2 then
        // includes it.
        assertTrue(Screens.waitFor(() -> list.adapter.getItemCount() == 1));
        assertEquals(-1, indexOf(list.adapter, 6001));
        AccompanyActivity inService = open(2);
        assertTrue(Screens.waitFor(() -> indexOf(inService.adapter, 6001) >= 0));
    }

    @Test
    public void startServiceBeforeTheDayShowsTheServerMessageAndKeepsTheRow() {
        AccompanyActivity list = open(1);
        Rows.row(list.recyclerView, indexOf(list.adapter, 6003)).findViewById(R.id.tvStartService).performClick();
        confirmTips();
        // The server refuses 6003 with its own message, and the row stays, so the count remains 2.
        assertTrue(Screens.waitFor(() -> "未到预约日期，不能开始服务".equals(ShownToast.text())));
        assertEquals(2, list.adapter.getItemCount());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheListReloaded() throws Exception {
        // The old token is kept so that the refresh done while loading can be shown by a different
        // token and a full list of four.
        String oldToken = UserSession.getInstance().token;
        server.call("POST", "/_test/expire-tokens", "{\"doctor_id\":\"1003\"}");
        AccompanyActivity list = open(0);
        assertEquals(4, list.adapter.getItemCount());
        assertNotEquals(oldToken, UserSession.getInstance().token);
    }

    @Test
    public void dailyOrdersShowTheChosenDay() throws Exception {
        AccompanyActivity list = open(0);
        Rows.tap(list.titleBar.findViewById(R.id.tb_right));
        DailyOrderActivity daily = (DailyOrderActivity) Screens.openNext(list);
        // The daily screen starts on the current day, which has two orders; the day after has
        // none, and the day after that has only 6003.
        assertTrue(Screens.waitFor(() -> daily.adapter.getItemCount() == 2));
        daily.nextDayView.performClick();
        assertTrue(Screens.waitFor(() -> daily.emptyView.getVisibility() == View.VISIBLE));
        daily.nextDayView.performClick();
        assertTrue(Screens.waitFor(() -> daily.adapter.getItemCount() == 1));
        assertEquals(6003, ((AccompanyRecord) daily.adapter.items.get(0)).id);
        daily.lastDayView.performClick();
        assertTrue(Screens.waitFor(() -> daily.emptyView.getVisibility() == View.VISIBLE));
        daily.datePickerView.performClick();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Today's cell is always in the shown month, so tapDay finds it on its first pass unless
        // the cell is marked empty.
        AccompanyDetailTest.tapDay(ShadowDialog.getLatestDialog().findViewById(R.id.calenderView), day -> day.day == today);
        assertTrue(Screens.waitFor(() -> daily.adapter.getItemCount() == 2));
        // %tF gives yyyy-MM-dd, so the picker label must show today in that form.
        assertEquals(String.format("%tF", Calendar.getInstance()), daily.datePickerView.getText().toString());
    }

    @Test
    public void lateReplyForThePreviousTabIsNotShownOnTheNewTab() throws Exception {
        AccompanyActivity list = open(0);
        // A reload is started by hand. After 500 ms the server is closed and the tab switched, and
        // the test expects only the new tab's time-out toast and an empty adapter. Any reply to
        // the earlier request must not reach the new tab.
        list.loadAppointList(-1, false, false);
        Thread.sleep(500);
        server.close();
        // app.server is set to the closed server's address, so the request made by the tab switch
        // cannot be answered.
        System.setProperty("app.server", server.baseUrl);
        ((RadioButton) list.menuGroup.getChildAt(2)).setChecked(true);
        assertTrue(Screens.waitFor(() -> list.getString(R.string.time_out).equals(ShownToast.text())));
        assertEquals(0, list.adapter.getItemCount());
    }

    @Test
    public void loadMoreAfterTheFirstVisitFetchesTheNextPage() {
        ActivityController<AccompanyActivity> listController = Robolectric.buildActivity(AccompanyActivity.class);
        // pageSize is set before setup because the first request goes out during setup; a later
        // change would not affect the first page.
        listController.get().pageSize = 1;
        AccompanyActivity list = listController.setup().get();
        assertTrue(Screens.waitFor(() -> list.adapter.getItemCount() == 1));
        // The first page must have finished before load-more runs, or the two requests would
        // overlap.
        Screens.settle(500);
        // With one row per page and four seeded appointments, each load-more adds one row: 2, 3,
        // then 4.
        for (int n = 2; n <= 4; n++) {
            int count = n;
            new AccompanyLoadMoreListener(list).onLoadMore(list.refreshLayout);
            assertTrue(Screens.waitFor(() -> list.adapter.getItemCount() == count));
        }
        ActivityController<DailyOrderActivity> dailyController = Robolectric.buildActivity(DailyOrderActivity.class);
        dailyController.get().pageSize = 1;
        DailyOrderActivity daily = dailyController.setup().get();
        assertTrue(Screens.waitFor(() -> daily.adapter.getItemCount() == 1));
        Screens.settle(500);
        // Today has two orders, so one load-more after the first page brings the daily list to 2.
        new DailyOrderLoadMoreListener(daily).onLoadMore(daily.refreshLayout);
        assertTrue(Screens.waitFor(() -> daily.adapter.getItemCount() == 2));
    }

    @Test
    public void nextMonthOnAFreshCalendarShowsTheMonthAfterThisOne() {
        CalendarView calendar = new CalendarView(RuntimeEnvironment.getApplication(), null);
        Calendar next = Calendar.getInstance();
        // Setting the day to 1 before adding a month keeps the month arithmetic independent of the
        // current day. Only year and month are compared, in yyyy-MM form.
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertEquals(String.format("%tY-%<tm", next), String.format("%tY-%<tm", calendar.nextMonth()));
    }

    @Test
    public void networkFailureShowsTimeOut() {
        AccompanyActivity list = open(0);
        // The time-out toast must come from a failed request, not from a stale list.
        server.close();
        System.setProperty("app.server", server.baseUrl);
        ((RadioButton) list.menuGroup.getChildAt(1)).setChecked(true);
        assertTrue(Screens.waitFor(() -> list.getString(R.string.time_out).equals(ShownToast.text())));
    }
}
