/*
 * Tests the inquiry list and its four status tabs against the WithServer server. Before each test
 * the doctor signs in with a password and the list is opened, and the test waits for all five
 * inquiries to load. The tab helper checks a radio button, expects the pager to follow, and then
 * waits for the current adapter to show the expected IDs. The tests cover what a row shows,
 * filtering by tab, reloading after an expired token, and keeping the shown rows when the network
 * fails.
 */
package com.dornezo.yunyutong.doctor.ui.inquiry;

import static com.dornezo.yunyutong.doctor.ui.inquiry.InquiryChatTest.assertToast;
import static com.dornezo.yunyutong.doctor.ui.inquiry.InquiryChatTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dornezo.yunyutong.doctor.R;

import app.ui.inquiry.InquiryModel;
import d.j.a.a.session.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.WithServer;
import testsupport.Screens;
import testsupport.SignIn;

/** The inquiry list with its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class InquiryListTest extends WithServer {
    private InquiryActivity list;

    @Before
    public void openList() throws Exception {
        SignIn.password("13800000001", "123456");
        list = Robolectric.buildActivity(InquiryActivity.class).setup().get();
        // Five inquiries in the first tab are the starting state every test relies on.
        assertTrue(Screens.waitFor(() -> list.currentAdapter.getItemCount() == 5));
    }


    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Only the row count and the first ID are compared, so the order of the other IDs is not
     * checked.
     */
    private void tab(int index, String... ids) {
        ((RadioButton) list.menuGroup.getChildAt(index)).setChecked(true);
        assertEquals(index, list.viewPager.getCurrentItem());
        assertTrue("tab " + index, Screens.waitFor(() -> list.currentAdapter.getItemCount() == ids.length
                && ids[0].equals(((InquiryModel) list.currentAdapter.getItem(0)).id)));
    }

    @Test
    public void rowsShowPatientTypeAndStatusAndTabsFilterByStatus() {
        View first = row(list.recyclerView, 0);
        assertEquals("陈晓", text(first, R.id.tvUserName));
        assertEquals("晚上腿抽筋严重，需要补钙吗？", text(first, R.id.tvContent));
        assertEquals(list.getString(R.string.call_inquiry), text(first, R.id.tvStyle));
        assertEquals(list.getString(R.string.wait_answer_status), text(first, R.id.tvStatus));
        // Time is shown as year/month/day, then two spaces, then hours and minutes.
        assertTrue(text(first, R.id.tvTime).matches("\\d{4}/\\d{2}/\\d{2}  \\d{2}:\\d{2}"));
        assertEquals(list.getString(R.string.video_inquiry), text(row(list.recyclerView, 4), R.id.tvStyle));
        assertEquals(list.getString(R.string.answered), text(row(list.recyclerView, 4), R.id.tvStatus));

        tab(1, "3005", "3001");
        tab(2, "3002", "3004");
        tab(3, "3003");
        assertEquals(list.getString(R.string.follow_ask_status), text(row(list.recyclerView, 0), R.id.tvStatus));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheListReloads() throws Exception {
        // The token is saved before the server expires this doctor's tokens; a successful reload
        // of tab 3 then leaves a different token in the session.
        String token = UserSession.getInstance().token;
        server.call("POST", "/_test/expire-tokens", "{\"doctor_id\":\"1001\"}");
        tab(3, "3003");
        assertNotEquals(token, UserSession.getInstance().token);
    }

    @Test
    public void networkFailureShowsTimeOut() {
        System.setProperty("app.server", "http://127.0.0.1:9");
        list.loadInquiries(-1, false, false);
        assertToast(list.getString(R.string.time_out));
        assertEquals(5, list.currentAdapter.getItemCount());
    }
}
