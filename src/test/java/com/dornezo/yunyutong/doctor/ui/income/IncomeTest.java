/*
 * Tests the income screens: the overview and record pages, withdrawing, and entering ID-card
 * details whose pictures the server reads as text. Each test that needs the server starts its own
 * process through logIn, and the @After method closes it. Tests that only exercise
 * WithdrawActivity build it from intent extras and make no server call. Screens that start other
 * screens for a result are linked by hand: the started intent is kept and receiveResult passes
 * back the child screen's result code, since Robolectric does not do this between activities.
 * Dialog helpers read whichever dialog was shown last.
 */
package com.dornezo.yunyutong.doctor.ui.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.MainActivity;

import app.income.IncomeAdapter;
import app.income.IncomeRecord;
import app.ui.base.BaseActivity;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.TipsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppState;
import testsupport.LoggedIn;
import testsupport.Pictures;
import testsupport.ReplacementServerProcess;
import testsupport.Screens;
import testsupport.ShownToast;

/** Income overview and records, withdraw, ID-card information (upload, OCR on the server, submit). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IncomeTest {
    /**
     * Stays null in tests that never call logIn, so stopServer only closes a server that was
     * started.
     */
    private ReplacementServerProcess server;

    @Before
    public void freshApp() {
        AppState.reset();
        BaseActivity.lastLaunchTime = 0;
        // Storage and camera are granted so that the picture pickers on the ID-card screen see
        // both permissions as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.close();
        }
    }

    private void logIn(String phone) throws Exception {
        server = ReplacementServerProcess.start();
        LoggedIn.doctor(phone, "123456");
    }

    private static IncomeActivity loaded(IncomeActivity income) {
        // reqCount at zero means no request is still in flight; requiring the total text as well
        // keeps the wait from passing before the first load has started.
        assertTrue(Screens.waitFor(() -> income.reqCount == 0 && income.tvTotalIncome.getText().length() > 0));
        return income;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Binds the position into a fresh holder on a throwaway FrameLayout parent, so no layout pass
     * is needed. Returns "title|price|remark", with the remark left empty when that view is
     * hidden; a withdraw record gives "提现|+100.0|".
     */
    private static String shown(IncomeAdapter adapter, int position) {
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(adapter.context), 0);
        adapter.onBindViewHolder(row, position);
        View view = row.itemView;
        return text(view, R.id.tvTitle) + "|" + text(view, R.id.tvPrice) + "|" + (view.findViewById(R.id.tvRemark).getVisibility() == View.VISIBLE ? text(view, R.id.tvRemark) : "");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Takes the positive button from whichever dialog type was shown last and clicks it.
     */
    private static void confirm() {
        Object dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof TipsDialog ? ((TipsDialog) dialog).tvPositive : ((BaseDialog) dialog).tvPositive).performClick();
    }

    private static String dialogText() {
        Object dialog = ShadowDialog.getLatestDialog();
        return (dialog instanceof TipsDialog ? ((TipsDialog) dialog).tvContent : ((BaseDialog) dialog).tvContent).getText().toString();
    }

    private static boolean toasted(String message) {
        return Screens.waitFor(() -> message.equals(ShownToast.text()));
    }

    @Test
    public void overviewAndRecordsFromTheAccountTab() throws Exception {
        logIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the intents MainActivity started during setup, so openNext receives the income
        // screen.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the location permission request of the main screen
        }
        main.findViewById(R.id.tvIncomeManifest).performClick();
        IncomeActivity income = loaded((IncomeActivity) Screens.openNext(main));

        assertEquals("王丽", text(income, R.id.tvUserName));
        assertEquals("￥779", text(income, R.id.tvTotalIncome));
        assertEquals("30.00", text(income, R.id.tvWaitCountIncome));
        assertEquals(649f, Float.parseFloat(text(income, R.id.tvCanWithdraw)), 0.001f);
        assertEquals("每月可提现3次，预计1-3个工作日到账", text(income, R.id.tvWithdrawLimit));
        assertEquals(View.VISIBLE, income.tvWithdraw.getVisibility());
        assertEquals(6, income.adapter.getItemCount());
        assertEquals("图文问诊-孙悦|+30.0|" + income.getString(R.string.incoming), shown(income.adapter, 0));
        assertEquals("图文问诊退款-孙悦|-30.0|" + income.getString(R.string.has_refund), shown(income.adapter, 2));

        income.findViewById(R.id.rbWithdraw).performClick();
        // Tapping the withdraw tab moves the pager to page 1, whose own adapter loads the single
        // withdraw record.
        assertTrue(Screens.waitFor(() -> income.reqCount == 0 && income.adapters.get(1).getItemCount() == 1));
        assertEquals(1, income.vpRecord.getCurrentItem());
        assertEquals("提现|+100.0|", shown(income.adapters.get(1), 0));
    }

    @Test
    public void expiredSessionGivesOneToastForBothRequests() throws Exception {
        logIn("13800000001");
        // The test endpoint expires the tokens, so both of the screen's requests are answered with
        // -1.
        server.call("POST", "/_test/expire-tokens", "{}");
        IncomeActivity income = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        assertTrue(toasted("登录已失效，请重新登录"));
        // The extra 500 ms lets the second failed response arrive before the count shows that it
        // added no second toast.
        Screens.settle(500);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(0, income.reqCount);
        assertEquals(0, income.adapter.getItemCount());
        assertTrue(Screens.waitFor(() -> server.printed("my.do -> -1") && server.printed("queryIncomeRecord.do -> -1")));
    }

    @Test
    public void switchedOffCashOutShowsOnlyTheTips() throws Exception {
        logIn("13800000003");
        IncomeActivity income = loaded(Robolectric.buildActivity(IncomeActivity.class).setup().get());
        // This account has cash-out switched off: the button is gone and the limit line shows the
        // maintenance tip.
        assertEquals(View.GONE, income.tvWithdraw.getVisibility());
        assertEquals("系统维护中，暂停提现", text(income, R.id.tvWithdrawLimit));
        // performClick runs the listener even on a GONE view, so this checks that the tap only
        // shows the tip and starts nothing.
        income.tvWithdraw.performClick();
        assertEquals("系统维护中，暂停提现", dialogText());
        assertNull(shadowOf(income).getNextStartedActivity());
    }

    /**
     * Taps one side of the card, takes the picker intent, and returns a single file path in the
     * "selectItems" list.
     */
    private static void card(SendIDCardActivity send, int side, File picture) {
        BaseActivity.lastLaunchTime = 0;
        send.findViewById(side).performClick();
        Intent picker = shadowOf(send).getNextStartedActivity();
        shadowOf(send).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Collections.singletonList(picture.getAbsolutePath()))));
    }

    @Test
    public void withdrawAsksForTheIdCardFirstThenPaysOut() throws Exception {
        logIn("13800000001");
        IncomeActivity income = loaded(Robolectric.buildActivity(IncomeActivity.class).setup().get());
        income.tvWithdraw.performClick();
        assertEquals(income.getString(R.string.complete_info_tips), dialogText());
        confirm();
        // peek leaves the intent queued for openNext; it is kept so that the ID screen's result
        // can be sent back later.
        Intent toSend = shadowOf(income).peekNextStartedActivityForResult().intent;
        SendIDCardActivity send = (SendIDCardActivity) Screens.openNext(income);

        card(send, R.id.ivCardFront, Pictures.png("front.png", 48, "姓名 李娜", "性别 女", "民族 汉", "出生 1990年3月7日",
                "住址 北京市朝阳区建国路88号", "公民身份号码 110105199003071239"));
        // Waiting for the ID number means the server has read the front picture; the back picture
        // is sent only after that.
        assertTrue(Screens.waitFor(() -> send.uploadHelper.idNo != null));
        card(send, R.id.ivCardBack, Pictures.png("back.png", 48, "签发机关 北京市公安局朝阳分局", "有效期限 2020.01.01-2040.01.01"));
        assertTrue(Screens.waitFor(() -> send.uploadHelper.effEndDate != null));
        // The server's reading turns the printed birth date into 19900307 and the validity period
        // into two eight-digit dates.
        assertEquals("李娜|女|汉|19900307|110105199003071239", String.join("|", send.uploadHelper.name, send.uploadHelper.sex,
                send.uploadHelper.nationality, send.uploadHelper.birthday, send.uploadHelper.idNo));
        assertEquals("北京市公安局朝阳分局|20200101|20400101", String.join("|", send.uploadHelper.depInfo,
                send.uploadHelper.effBeginDate, send.uploadHelper.effEndDate));
        send.commitButton.performClick();
        assertTrue(Screens.waitFor(send::isFinishing));
        // Passes the ID screen's result code back to the income screen, after which it no longer
        // asks for ID details.
        shadowOf(income).receiveResult(toSend, shadowOf(send).getResultCode(), null);
        assertFalse(income.needCompleteId);

        BaseActivity.lastLaunchTime = 0;
        income.tvWithdraw.performClick();
        Intent toWithdraw = shadowOf(income).peekNextStartedActivityForResult().intent;
        WithdrawActivity withdraw = (WithdrawActivity) Screens.openNext(income);
        withdraw.etPrice.setText("200");
        withdraw.tvApplyWithdraw.performClick();
        assertEquals(withdraw.getString(R.string.withdraw_confirm_tips, "200.0"), dialogText());
        confirm();
        assertTrue(toasted(withdraw.getString(R.string.apply_withdraw_success)));
        // The balance of 649 drops by the 200 withdrawn, leaving 449.0.
        assertTrue(withdraw.tvWithdrawTips.getText().toString().endsWith("，可提现￥449.0"));
        withdraw.onBackPressed();
        shadowOf(income).receiveResult(toWithdraw, shadowOf(withdraw).getResultCode(), null);
        // After the result comes back the overview reloads; removing ".0" accepts the value
        // written either as 449 or as 449.0.
        assertTrue(Screens.waitFor(() -> income.reqCount == 0 && "449".equals(text(income, R.id.tvCanWithdraw).replace(".0", ""))));
    }

    @Test
    public void unreadableCardKeepsTheFieldsEmptyAndCommitIsRefused() throws Exception {
        logIn("13800000001");
        loaded(Robolectric.buildActivity(IncomeActivity.class).setup().get());
        SendIDCardActivity send = Robolectric.buildActivity(SendIDCardActivity.class).setup().get();
        // The picture holds no card text, so the server cannot read it and no front image URL is
        // stored.
        card(send, R.id.ivCardFront, Pictures.png("cat.png", 48, "A photo of a cat"));
        assertTrue(toasted("无法识别身份证人像面，请重新拍摄"));
        assertNull(send.uploadHelper.frontImageUrl);
        send.commitButton.performClick();
        assertTrue(toasted(send.getString(R.string.please_send_id_card)));
        // Commit is refused on the screen, so no ID-info request reaches the server.
        assertFalse(server.printed("createDoctorIdInfo.do"));
    }

    private static WithdrawActivity withdrawScreen(float max, float balance) {
        // The minimum is always 100; the maximum and the balance vary per test, and no server is
        // involved.
        Intent intent = new Intent().putExtra("intent_withdraw_min", 100f).putExtra("intent_withdraw_max", max).putExtra("intent_can_withdraw", balance);
        return Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
    }

    @Test
    public void withdrawChecksTheBalanceBeforeTheMaximum() {
        // 600 is above both the 500 maximum and the 320.5 balance; the balance message wins, so
        // balance is checked first. With a 900 balance, the same 600 gets the maximum message.
        WithdrawActivity poor = withdrawScreen(500f, 320.5f);
        // Withdraw-all copies the balance into the amount field.
        poor.tvWithdrawAll.performClick();
        assertEquals("320.5", poor.etPrice.getText().toString());
        poor.etPrice.setText("600");
        poor.tvApplyWithdraw.performClick();
        assertEquals(poor.getString(R.string.your_balance_is_insufficient), dialogText());
        WithdrawActivity rich = withdrawScreen(500f, 900f);
        rich.etPrice.setText("600");
        rich.tvApplyWithdraw.performClick();
        assertEquals(rich.getString(R.string.withdraw_max_tips, 500f), dialogText());
    }

    @Test
    public void emptyAmountShowsTheLimits() {
        WithdrawActivity withdraw = withdrawScreen(500f, 320.5f);
        withdraw.tvApplyWithdraw.performClick();
        // With no amount entered, the dialog shows both limits formatted as one-decimal strings.
        assertEquals(withdraw.getString(R.string.withdraw_limit_tips, "100.0", "500.0"), dialogText());
    }

    @Test
    public void refusedWithdrawKeepsTheBalance() throws Exception {
        logIn("13800000001");
        loaded(Robolectric.buildActivity(IncomeActivity.class).setup().get());
        // The amount is below the minimum of 100, yet after confirming, the refusal shown is the
        // server's request to complete ID details first.
        WithdrawActivity withdraw = withdrawScreen(5000f, 649f);
        withdraw.etPrice.setText("50");
        withdraw.tvApplyWithdraw.performClick();
        confirm();
        assertTrue(toasted("请先完善身份证信息"));
        // The refused request leaves the screen's balance unchanged, and going back reports
        // RESULT_CANCELED.
        assertEquals(649f, withdraw.canWithdraw, 0f);
        withdraw.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(withdraw).getResultCode());
    }
}
