/*
 * Tests the accompany appointment detail screen as the signed-in doctor against the test server:
 * its fields, copying the order number, remarks, changing the date, starting and finishing the
 * service, and finishing the order. The open helper reaches the detail as a user would, through
 * the list's first tab and the row's detail button, and waits for the model to load.
 * AccompanyChatTest and AppointmentTest reuse open, tapDay and pickDay. Most action tests check
 * the screen at once, then call open again to read the server's copy of the status, remarks or
 * date. tapDay measures and lays out the calendar by hand so its day cells exist as clickable
 * views.
 */
package com.dornezo.yunyutong.doctor.ui.accompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;


import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

import app.chat.model.CalendarDay;
import testsupport.WithServer;
import testsupport.Rows;
import testsupport.Screens;
import testsupport.ShownToast;
import testsupport.SignIn;

/** Detail, starting the service from the detail, remark, changing the date, finishing service and order. */
@RunWith(RobolectricTestRunner.class)
public class AccompanyDetailTest extends WithServer {

    @Before
    public void setUp() throws Exception {
        SignIn.password("13800000003", "123456");
    }


    /** Opens the detail from the row's "detail" button in the list. */
    static AccompanyDetailActivity open(int id) throws Exception {
        // Tab 0 lists all four seeded appointments
        // (listShowsAllAppointmentsAndTabsFilterByStatus), so every id used in these tests has a
        // row there.
        AccompanyActivity list = AccompanyListTest.open(0);
        Rows.tap(Rows.row(list.recyclerView, AccompanyListTest.indexOf(list.adapter, id)).findViewById(R.id.tvDetail));
        AccompanyDetailActivity detail = (AccompanyDetailActivity) Screens.openNext(list);
        // The model is filled by an asynchronous request. Returning before it is set would let
        // callers read views that are still empty.
        assertTrue(Screens.waitFor(() -> detail.model != null));
        return detail;
    }

    /**
     * The id must name a TextView, or the cast throws.
     */
    static String text(AccompanyDetailActivity detail, int id) {
        return ((android.widget.TextView) detail.findViewById(id)).getText().toString();
    }

    /** Taps the first day of the shown month that matches. */
    static CalendarDay tapDay(CalendarView calendar, Predicate<CalendarDay> which) {
        // At most two passes are made, the shown month and then the next one, before the
        // AssertionError below.
        for (int month = 0; month < 2; month++) {
            // Without a measure and layout pass, the RecyclerView creates no view holders, and
            // findViewHolderForAdapterPosition would return null for every position. The width is
            // fixed at 1080 and the height capped at 3000 so that all the weeks fit.
            calendar.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(3000, MeasureSpec.AT_MOST));
            calendar.layout(0, 0, 1080, calendar.getMeasuredHeight());
            for (int i = 0; i < calendar.adapter.getItemCount(); i++) {
                CalendarDay day = (CalendarDay) calendar.adapter.items.get(i);
                // Padding cells and cells from the neighbouring months are skipped, so only real
                // days of the shown month can match.
                if (!day.empty && !day.outOfMonth && which.test(day)) {
                    calendar.recyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
                    return day;
                }
            }
            // Late in a month the days left may not do: the schedule of the next month is asked for.
            Object shown = calendar.adapter.items.get(calendar.adapter.getItemCount() / 2);
            // The middle cell is remembered because it always lies inside the shown month. Once
            // another object sits at that position, the next month's schedule has been loaded.
            calendar.getRootView().findViewById(R.id.ivNextMonth).performClick();
            // The comparison is by identity, so any reload that builds new CalendarDay objects
            // passes.
            assertTrue(Screens.waitFor(() -> calendar.adapter.items.get(calendar.adapter.getItemCount() / 2) != shown));
        }
        throw new AssertionError("no such day this month or the next");
    }

    /** Taps the first bookable day of the schedule calendar other than the given day of month. */
    static CalendarDay pickDay(CalendarView calendar, int notDay) {
        return tapDay(calendar, day -> day.pointType >= 0 && day.pointType <= 2 && day.day != notDay);
    }

    @Test
    public void detailShowsTheAppointmentAndCopiesTheOrderNumber() throws Exception {
        AccompanyDetailActivity detail = open(6001);
        assertEquals("产检陪诊3次卡", text(detail, R.id.tvTitle));
        assertEquals("陈晓", text(detail, R.id.tvPatientName));
        assertEquals("110105199403150024", text(detail, R.id.tvIDCard));
        assertEquals("13900000001", text(detail, R.id.tvContactNum));
        assertEquals("市妇幼保健院", text(detail, R.id.tvAccompanyHospital));
        // Only the ending is checked: the half-day word after the date, since the date part
        // depends on the seeded time.
        assertTrue(text(detail, R.id.tvAccompanyDate).endsWith("上午"));
        assertEquals("第一次来医院，需要帮忙挂号取号。", text(detail, R.id.tvMessage));
        assertEquals("PZ202400000001", text(detail, R.id.tvOrderNum));
        // The price is shown with the currency sign and one decimal.
        assertEquals("￥399.0", text(detail, R.id.tvOriginPrice));
        assertEquals(View.VISIBLE, detail.startService.getVisibility());
        assertEquals(View.GONE, detail.serviceComplete.getVisibility());
        detail.copyButton.performClick();
        // The toast is read through a wait because it may appear only after the click has been
        // handled.
        assertTrue(Screens.waitFor(() -> detail.getString(R.string.copy_success).equals(ShownToast.text())));
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("PZ202400000001", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void detailWithoutMessageShowsTheTipAndFinishedOneHasNoButtons() throws Exception {
        // Appointment 6002 has no patient message and is already finished. The message view falls
        // back to the tip string, the action menu is hidden, and one remark is seeded.
        AccompanyDetailActivity detail = open(6002);
        assertEquals(detail.getString(R.string.user_message_null_tips), text(detail, R.id.tvMessage));
        assertEquals(View.GONE, detail.bottomMenu.getVisibility());
        assertEquals(1, detail.remarkAdapter.getItemCount());
    }

    @Test
    public void startServiceFromTheDetailShowsTheFinishButtons() throws Exception {
        AccompanyDetailActivity detail = open(6001);
        detail.startService.performClick();
        // Start service first shows a TipsDialog, and nothing changes until its positive button is
        // tapped.
        AccompanyListTest.confirmTips();
        assertTrue(Screens.waitFor(() -> detail.serviceComplete.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, detail.startService.getVisibility());
        assertEquals(View.VISIBLE, detail.orderComplete.getVisibility());
        // A second detail opened from the list reads status 1 from the server, which proves the
        // start was stored and not only shown.
        assertEquals(1, open(6001).model.status);
    }

    @Test
    public void remarkIsSavedAndListed() throws Exception {
        AccompanyDetailActivity detail = open(6001);
        // The title bar's right button opens the remark dialog; the dialog is taken as the latest
        // one shown.
        detail.titleBar.findViewById(R.id.tb_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etContent)).setText("已取号，候诊中");
        dialog.findViewById(R.id.tvSave).performClick();
        assertTrue(Screens.waitFor(() -> detail.remarkAdapter.getItemCount() == 1));
        assertTrue(Screens.waitFor(() -> detail.getString(R.string.save_success).equals(ShownToast.text())));
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, detail.summaryLayout.getVisibility());
        assertEquals(1, open(6001).model.records.size());
    }

    @Test
    public void emptyRemarkIsSentAndTheServerRefusalShown() throws Exception {
        AccompanyDetailActivity detail = open(6001);
        detail.titleBar.findViewById(R.id.tb_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Nothing is typed, so the empty remark goes to the server and the refusal text shown is
        // the server's own message.
        dialog.findViewById(R.id.tvSave).performClick();
        assertTrue(Screens.waitFor(() -> "请输入服务备注".equals(ShownToast.text())));
        assertTrue(dialog.isShowing());
        assertEquals(0, detail.remarkAdapter.getItemCount());
    }

    @Test
    public void changeDateInServiceUpdatesTheLabelAndTheServer() throws Exception {
        // Appointment 6004 is in service (the only row on tab 2), which is the state in which its
        // date can be changed here.
        AccompanyDetailActivity detail = open(6004);
        java.util.Calendar treat = java.util.Calendar.getInstance();
        // The current appointment day is kept so that pickDay below chooses a different day of the
        // month.
        treat.setTimeInMillis(detail.model.accompanyTime);
        detail.accompanyDate.performClick();
        assertTrue(Screens.waitFor(() -> detail.dialog != null && detail.dialog.isShowing()));
        CalendarView calendar = detail.dialog.findViewById(R.id.calenderView);
        // A full day (point type 3) is tapped first; the check after it shows that its cell has no
        // click listener, so the selection is unchanged.
        CalendarDay full = tapDay(calendar, day -> day.pointType == 3);
        assertFalse(calendar.recyclerView.findViewHolderForAdapterPosition(calendar.adapter.items.indexOf(full)).itemView.hasOnClickListeners());
        CalendarDay day = pickDay(calendar, treat.get(java.util.Calendar.DAY_OF_MONTH));
        // the day stands under its weekday's heading
        int weekday = new java.util.GregorianCalendar(day.year, day.month - 1, day.day).get(java.util.Calendar.DAY_OF_WEEK);
        // The grid has seven columns under the weekday headings, so position % 7 is the column.
        // Position 10, for example, falls in column 3.
        android.widget.TextView heading = (android.widget.TextView) calendar.titleView.getChildAt(calendar.adapter.items.indexOf(day) % 7);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and the headings start with Sunday. A
        // Sunday gives substring(0, 1), the first heading character.
        assertEquals("日一二三四五六".substring(weekday - 1, weekday), heading.getText().toString());
        detail.dialog.findViewById(R.id.tvComplete).performClick();
        assertTrue(Screens.waitFor(() -> !detail.dialog.isShowing()));
        String label = String.format("%04d-%02d-%02d", day.year, day.month, day.day);
        assertTrue(detail.accompanyDate.getText().toString().startsWith(label));
        // Reopening 6004 must show the same label, so the new date was saved on the server.
        assertEquals(detail.accompanyDate.getText().toString(), text(open(6004), R.id.tvAccompanyDate));
    }

    @Test
    public void orderCompleteShowsTheServerNoticeAndFinishesTheOrderOnConfirm() throws Exception {
        AccompanyDetailActivity detail = open(6004);
        assertEquals(View.VISIBLE, detail.orderComplete.getVisibility());
        detail.orderComplete.performClick();
        // The notice dialog is shown only after the server's reply, so the test waits for a
        // showing TipsDialog, not just any dialog.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof app.ui.dialog.TipsDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        String notice = ((app.ui.dialog.TipsDialog) ShadowDialog.getLatestDialog()).tvContent.getText().toString();
        assertTrue(notice, notice.contains("结束订单后将不能再预约和服务"));
        AccompanyListTest.confirmTips();
        assertTrue(Screens.waitFor(() -> detail.bottomMenu.getVisibility() == View.GONE));
        // Confirming ends the order, and the server then reports status 2.
        assertEquals(2, open(6004).model.status);
    }

    @Test
    public void finishServiceHidesTheMenuAndTheServerMarksItDone() throws Exception {
        AccompanyDetailActivity detail = open(6004);
        // Unlike start service, this click needs no confirm dialog before the menu hides.
        detail.serviceComplete.performClick();
        assertTrue(Screens.waitFor(() -> detail.bottomMenu.getVisibility() == View.GONE));
        AccompanyDetailActivity again = open(6004);
        assertEquals(2, again.model.status);
        assertEquals(View.GONE, again.bottomMenu.getVisibility());
    }
}
