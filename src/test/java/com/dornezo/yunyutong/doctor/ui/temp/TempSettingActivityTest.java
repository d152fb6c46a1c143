/*
 * Tests the reply-template list, which keeps one adapter per template type selected through the
 * radio tabs, and the editor screen that adds or changes a template. Before each test a doctor
 * signs in and the list opens on the normal tab, where the seed holds one template; temps keeps
 * that screen for every test. Results from the editor are handed back by hand in saveAndReturn,
 * which makes the list reload. Deleting, adding with its checks, editing and an answer without
 * records are each checked against the test server.
 */
package com.dornezo.yunyutong.doctor.ui.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;

import app.chat.model.TempItem;
import app.ui.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import testsupport.OneReplyServer;
import testsupport.WithServer;
import testsupport.Screens;
import testsupport.ShownToast;
import testsupport.SignIn;

/** The reply-template list (tabs, delete), and adding and editing a template. */
@RunWith(RobolectricTestRunner.class)
public class TempSettingActivityTest extends WithServer {
    /**
     * The list screen opened in setUp, shared by the helpers and the tests of one run.
     */
    private TempSettingActivity temps;

    @Before
    public void setUp() throws Exception {
        SignIn.password("13800000001", "123456");
        temps = Robolectric.buildActivity(TempSettingActivity.class).setup().get();
        // The normal tab starts with the single seeded template.
        assertTrue(Screens.waitFor(() -> temps.adapter.getItemCount() == 1));
    }


    private View row(int position) {
        RecyclerView list = temps.recyclerView;
        // Rows bind asynchronously, so the view holder at the position is awaited before its view
        // is read.
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Saves in the editor and hands its result back to the list, as the system does. */
    private void saveAndReturn(EditTempActivity edit, int expectedRows) {
        edit.findViewById(R.id.tvSave).performClick();
        assertTrue(Screens.waitFor(edit::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Emptying the adapter first makes the wait below see the reloaded rows, not the ones
        // already shown.
        temps.adapter.clearItems();
        // Robolectric does not return activity results by itself; delivering RESULT_OK here makes
        // the list load its templates again.
        shadowOf(temps).receiveResult(new Intent(temps, EditTempActivity.class), Activity.RESULT_OK, null);
        assertTrue(Screens.waitFor(() -> temps.adapter.getItemCount() == expectedRows));
    }

    @Test
    public void tabsListEachTypeAndDeleteMakesBackReturnOk() {
        View first = row(0);
        assertEquals("正常", text(first, R.id.tvTempTitle));
        // The seeded normal template is that type's default, so its default badge is visible.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvDefault).getVisibility());

        ((RadioButton) temps.findViewById(R.id.rbTempException)).setChecked(true);
        // The exception tab sets the state to 2, and that state is also the key of its adapter in
        // adapters.
        assertEquals(2, temps.currentState);
        assertTrue(Screens.waitFor(() -> temps.adapter.getItemCount() == 1));
        assertEquals("异常-就诊", ((TempItem) temps.adapters.get(2).items.get(0)).title);
        assertEquals(View.GONE, row(0).findViewById(R.id.tvDefault).getVisibility());

        // Deleting the only row leaves the tab empty and shows the empty view.
        row(0).findViewById(R.id.ivDelete).performClick();
        assertTrue(Screens.waitFor(() -> temps.adapter.getItemCount() == 0));
        assertEquals(View.VISIBLE, temps.emptyView.getVisibility());
        temps.findViewById(R.id.tb_left).performClick();
        assertTrue(temps.isFinishing());
        // After a delete, leaving the list returns RESULT_OK so the screen that opened it knows
        // the templates changed.
        assertEquals(Activity.RESULT_OK, shadowOf(temps).getResultCode());

        // A new list screen reloads from the server, so an empty exception tab shows that the
        // delete was stored.
        TempSettingActivity reopened = Robolectric.buildActivity(TempSettingActivity.class).setup().get();
        ((RadioButton) reopened.findViewById(R.id.rbTempException)).setChecked(true);
        assertTrue(Screens.waitFor(() -> reopened.emptyView.getVisibility() == View.VISIBLE));
        assertEquals(0, reopened.adapters.get(2).getItemCount());
    }

    @Test
    public void addChecksNameThenContentAndEditChangesTheTemplate() throws Exception {
        BaseActivity.lastLaunchTime = 0;
        temps.findViewById(R.id.tvAddTemp).performClick();
        EditTempActivity add = (EditTempActivity) Screens.openNext(temps);
        // A new template starts with the normal state.
        assertEquals(temps.getString(R.string.normal), text(add.getWindow().getDecorView(), R.id.tvState));
        // Checks run in order: a missing name is reported first, with the name field's hint as the
        // toast, then a missing content with the content field's hint.
        add.findViewById(R.id.tvSave).performClick();
        assertTrue(Screens.waitFor(() -> add.nameEdit.getHint().toString().equals(ShownToast.text())));
        add.nameEdit.setText("复查提醒");
        add.findViewById(R.id.tvSave).performClick();
        assertTrue(Screens.waitFor(() -> add.contentEdit.getHint().toString().equals(ShownToast.text())));
        assertTrue(!add.isFinishing());
        ((EditText) add.findViewById(R.id.etTempContent)).setText("一周后复查胎心监护。");
        // Eight repeats of a four-character word make 32 characters, over the 30-character title
        // limit, so the save is refused and the editor stays open.
        add.nameEdit.setText("复查提醒复查提醒复查提醒复查提醒复查提醒复查提醒复查提醒复查提醒");
        add.findViewById(R.id.tvSave).performClick();
        assertTrue(Screens.waitFor(() -> "标题不能超过30字，内容不能超过500字".equals(ShownToast.text())));
        assertTrue(!add.isFinishing());
        add.nameEdit.setText("复查提醒");
        ((CheckBox) add.findViewById(R.id.cbDefault)).setChecked(true);
        // Saved as the default, the new template joins the normal tab, which then has two rows.
        saveAndReturn(add, 2);
        // the new template is now the default of its type, the old one no longer
        assertEquals("复查提醒", text(row(0), R.id.tvTempTitle));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.tvDefault).getVisibility());
        // Only one template per type is shown as the default, so the seeded one loses its badge.
        assertEquals(View.GONE, row(1).findViewById(R.id.tvDefault).getVisibility());

        BaseActivity.lastLaunchTime = 0;
        // Row 1 is now the seeded template, which opens in the editor with its name filled in.
        row(1).performClick();
        EditTempActivity edit = (EditTempActivity) Screens.openNext(temps);
        assertEquals("正常", edit.nameEdit.getText().toString());
        edit.contentEdit.setText("反应型，请按时产检。");
        saveAndReturn(edit, 2);
        // Only the content was changed, and the reloaded row shows the new text.
        assertEquals("反应型，请按时产检。", text(row(1), R.id.tvTempDesc));
    }

    @Test
    public void tabWithoutRecordsInTheReplyShowsTheEmptyList() throws Exception {
        // This reply has a data object but no records, which the list must treat as an empty tab.
        HttpServer http = OneReplyServer.answering("{\"success\":true,\"data\":{}}");
        try {
            ((RadioButton) temps.findViewById(R.id.rbTempSuspect)).setChecked(true);
            assertTrue(Screens.waitFor(() -> temps.emptyView.getVisibility() == View.VISIBLE));
            assertEquals(0, temps.adapter.getItemCount());
        } finally {
            http.stop(0);
        }
    }
}
