/*
 * Runs the doctor's inquiry settings screen against the test server, signed in as doctor 1001.
 * openSettings reaches the screen through the inquiry list's title-bar button and waits until the
 * settings have loaded. Each test then changes a setting and usually reopens the screen to show
 * the server kept the change. Picture and package prices are edited on child screens started for a
 * result. child builds such a screen from the recorded start without consuming it, and
 * returnResult consumes that start and returns the child's result, so child must be called first.
 */
package com.dornezo.yunyutong.doctor.ui.inquiry;

import static com.dornezo.yunyutong.doctor.ui.inquiry.InquiryChatTest.assertToast;
import static com.dornezo.yunyutong.doctor.ui.inquiry.InquiryChatTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.dornezo.yunyutong.doctor.R;

import app.inquiry.chat.PkgItem;
import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.WithServer;
import testsupport.Screens;
import testsupport.SignIn;

/** The inquiry settings of doctor 1001 and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class InquirySettingTest extends WithServer {

    /**
     * Every test here runs signed in by password, because the settings screens read the signed-in
     * doctor's data.
     */
    @Before
    public void signIn() throws Exception {
        SignIn.password("13800000001", "123456");
    }


    /** Inquiry list, then its title-bar setting; waits until the settings are loaded. */
    private InquirySettingActivity openSettings() {
        // Clears the launch time kept by BaseActivity so the clicks below can start screens at
        // once.
        BaseActivity.lastLaunchTime = 0;
        InquiryActivity list = Robolectric.buildActivity(InquiryActivity.class).setup().get();
        // The title-bar click is made only after the list shows its five rows, which shows the
        // server reply has arrived.
        assertTrue(Screens.waitFor(() -> list.currentAdapter.getItemCount() == 5));
        list.findViewById(R.id.tb_right).performClick();
        // getNextStartedActivity consumes the intent the list recorded, so each openSettings call
        // builds from the start it triggered itself.
        InquirySettingActivity settings = (InquirySettingActivity) Robolectric
                .buildActivity(InquirySettingActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The settings count as loaded once pkgServices is filled and the progress dialog has
        // closed.
        assertTrue(Screens.waitFor(() -> settings.pkgServices != null && DialogUtils.progressDialog == null));
        // Cleared again so the caller's first click is not held back by the start just made.
        BaseActivity.lastLaunchTime = 0;
        return settings;
    }

    /**
     * The minute pickers are set to minute / 5, so 30 selects 6 and 0 selects 0. Minutes are
     * expected in steps of five, and integer division truncates any other value.
     */
    private void pickTime(InquirySettingActivity settings, int startHour, int startMinute, int endHour, int endMinute) {
        settings.inquiryTimeView.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.pickStartHour)).setValue(startHour);
        ((NumberPicker) picker.findViewById(R.id.pickStartMin)).setValue(startMinute / 5);
        ((NumberPicker) picker.findViewById(R.id.pickEndHour)).setValue(endHour);
        ((NumberPicker) picker.findViewById(R.id.pickEndMin)).setValue(endMinute / 5);
        picker.findViewById(R.id.finish).performClick();
    }

    @Test
    public void onlineSwitchServiceHoursAndDailyMaximumAreSaved() {
        InquirySettingActivity settings = openSettings();
        assertTrue(settings.onlineCheck.isChecked());
        assertEquals("30", settings.maxInquiryInput.getText().toString());
        assertEquals("08:00~20:00", settings.timeView.getText().toString());

        // The online switch is saved straight away: the wait ends when the field is false and the
        // request's progress dialog is gone.
        settings.onlineCheck.performClick();
        assertTrue(Screens.waitFor(() -> !settings.online && DialogUtils.progressDialog == null));
        assertFalse(settings.onlineCheck.isChecked());

        // Picking 10:00 to 09:30 ends before it starts, so only the toast follows. The next pick,
        // 09:30 to 18:00, is valid and appears in timeView.
        pickTime(settings, 10, 0, 9, 30);
        assertToast(settings.getString(R.string.end_time_must_greater));
        pickTime(settings, 9, 30, 18, 0);
        assertTrue(Screens.waitFor(() -> settings.timeView.getText().toString().equals("09:30~18:00")));

        // Typing 1500 is capped at 1000 in the field, and the seek bar moves to match.
        settings.maxInquiryInput.setText("1500");
        assertEquals("1000", settings.maxInquiryInput.getText().toString());
        assertEquals(1000, settings.dailyCountBar.getProgress());
        settings.maxInquiryInput.setText("45");
        // The back press saves the pending maximum of 45 before the screen finishes, which the
        // reopened screen confirms.
        settings.onBackPressed();
        assertTrue(Screens.waitFor(settings::isFinishing));

        InquirySettingActivity again = openSettings();
        assertFalse(again.onlineCheck.isChecked());
        assertEquals("45", again.maxInquiryInput.getText().toString());
        assertEquals("09:30~18:00", again.timeView.getText().toString());

        // Points the app.server property at an address that does not answer, so the save on back
        // fails. A dialog with a negative button is shown and the screen stays open until that
        // button is pressed.
        System.setProperty("app.server", "http://127.0.0.1:9");
        again.maxInquiryInput.setText("50");
        again.onBackPressed();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvNegative) != null));
        assertFalse(again.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNegative).performClick();
        assertTrue(again.isFinishing());
    }

    /** Opens the screen the settings started for a result; returns its result to the settings. */
    private Activity child(InquirySettingActivity settings, Class<? extends Activity> type) {
        // Peeks rather than consumes, leaving the recorded start for returnResult to take.
        return Robolectric.buildActivity(type, shadowOf(settings).peekNextStartedActivityForResult().intent).setup().get();
    }

    /**
     * Hands the child's result code and intent to the settings screen, matched to the intent it
     * started with.
     */
    private void returnResult(InquirySettingActivity settings, Activity child) {
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void pictureInquiryPriceNeedsAValueAndIsSavedOrSwitchedOff() {
        InquirySettingActivity settings = openSettings();
        settings.picInquiryView.performClick();
        PicInquirySettingActivity pic = (PicInquirySettingActivity) child(settings, PicInquirySettingActivity.class);
        assertTrue(pic.onlineCheckBox.isChecked());
        assertEquals("30.0", pic.priceInput.getText().toString());
        // An empty price is refused with a toast, and the screen stays open.
        pic.priceInput.setText("");
        pic.confirmButton.performClick();
        assertToast(pic.getString(R.string.enter_inquiry_price));
        pic.priceInput.setText("45.5");
        // A valid price closes the screen, and the returned result updates both picPrice and
        // picSwitch on the settings.
        pic.confirmButton.performClick();
        assertTrue(Screens.waitFor(pic::isFinishing));
        returnResult(settings, pic);
        assertEquals(45.5f, settings.picPrice, 0.001);
        assertTrue(settings.picSwitch);

        // Cleared so the second click on the picture row is not held back by the first start.
        BaseActivity.lastLaunchTime = 0;
        settings.picInquiryView.performClick();
        PicInquirySettingActivity off = (PicInquirySettingActivity) child(settings, PicInquirySettingActivity.class);
        assertEquals("45.5", off.priceInput.getText().toString());
        // Unchecking the switch saves straight away but does not close the screen. The back press
        // then returns the result with the switch off.
        off.onlineCheckBox.setChecked(false);
        assertTrue(Screens.waitFor(() -> DialogUtils.progressDialog == null));
        assertFalse(off.isFinishing());
        off.onBackPressed();
        returnResult(settings, off);
        assertFalse(settings.picSwitch);
        // Reopening reads from the server: the switch stays off while the earlier price of 45.5 is
        // kept.
        InquirySettingActivity again = openSettings();
        assertFalse(again.picSwitch);
        assertEquals(45.5f, again.picPrice, 0.001);
    }

    /**
     * Types into the money field of one row of the package list, using the row lookup shared with
     * InquiryChatTest.
     */
    private void price(Activity pkg, int row, String value) {
        ((EditText) row(((PkgServiceSettingActivity) pkg).packageList, row).findViewById(R.id.etMoney)).setText(value);
    }

    @Test
    public void packagePricesMustBePositiveAndBelowTheOriginal() {
        InquirySettingActivity settings = openSettings();
        settings.pkgServiceView.performClick();
        PkgServiceSettingActivity pkg = (PkgServiceSettingActivity) child(settings, PkgServiceSettingActivity.class);
        assertTrue(pkg.serviceCheckBox.isChecked());
        assertEquals(2, pkg.adapter.getItemCount());
        // A price of 0 is refused with a message naming the first package.
        price(pkg, 0, "0");
        pkg.confirmButton.performClick();
        assertToast(pkg.getString(R.string.enter_correct_price, "孕期月度咨询"));
        price(pkg, 0, "99");
        // 500 is above the second package's original price, so it is refused with the server-side
        // wording for that package.
        price(pkg, 1, "500");
        pkg.confirmButton.performClick();
        assertToast("产后月度咨询价格不能高于原价");
        // With 99 and 129 both positive and below the originals, the save closes the screen.
        price(pkg, 1, "129");
        pkg.confirmButton.performClick();
        assertTrue(Screens.waitFor(pkg::isFinishing));
        returnResult(settings, pkg);
        assertEquals(99f, settings.pkgServices.get(0).currentPrice, 0.001);

        ArrayList<PkgItem> saved = openSettings().pkgServices;
        assertEquals(99f, saved.get(0).currentPrice, 0.001);
        assertEquals(129f, saved.get(1).currentPrice, 0.001);
    }

    /**
     * A lone decimal point is refused with the same message a price of 0 gets.
     */
    @Test
    public void aPackagePriceOfOnlyAPointAsksForACorrectPrice() {
        InquirySettingActivity settings = openSettings();
        settings.pkgServiceView.performClick();
        PkgServiceSettingActivity pkg = (PkgServiceSettingActivity) child(settings, PkgServiceSettingActivity.class);
        price(pkg, 0, ".");
        pkg.confirmButton.performClick();
        assertToast(pkg.getString(R.string.enter_correct_price, "孕期月度咨询"));
    }

    /**
     * Native graphics mode makes drawing into a bitmap give real pixels, which topColour depends
     * on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void exclusiveInquiryShowsTheDoctorAndHospitalShareCards() throws Exception {
        InquirySettingActivity settings = openSettings();
        settings.exclusiveView.performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        PicActivity pic = Robolectric.buildActivity(PicActivity.class, started).setup().get();
        // Both card addresses are built from the doctor id 1001.
        assertEquals("https://clinic.example/service-web/doctor/my/doctor/share/1001.png", pic.firstPic);
        assertEquals("https://clinic.example/service-web/doctor/my/hospital/share/1001.png", pic.secondPic);
        assertTrue(pic.picView.getController().toString(), pic.picView.getController().toString().contains("/doctor/share/1001.png"));
        // both 600×800 cards are drawn whole, at the height the controller listener computes
        int height = 800 * pic.getResources().getDisplayMetrics().widthPixels / 600;
        // The image loads after the screen is set up, so the test waits until the doctor card's
        // colour appears at the top. By then the view has the 600×800 card scaled to screen width,
        // for example 1440 pixels high on a 1080-pixel-wide screen.
        assertTrue("doctor card shown", Screens.waitFor(() -> topColour(pic) == 0xfff06292));
        assertEquals(height, pic.picView.getHeight());
        // The poster button swaps the controller to the hospital card, and the height stays the
        // same because both cards share one size.
        pic.findViewById(R.id.rbPoster).performClick();
        assertTrue(pic.picView.getController().toString().contains("/hospital/share/1001.png"));
        assertTrue("hospital card shown", Screens.waitFor(() -> topColour(pic) == 0xff3f8fd8));
        assertEquals(height, pic.picView.getHeight());
    }

    /** The colour the card view draws at the middle of its top row. */
    private static int topColour(PicActivity pic) {
        // Draws the view into an ARGB bitmap of its own size and samples the middle of row 0. The
        // colour comes back as an opaque ARGB int.
        Bitmap bitmap = Bitmap.createBitmap(pic.picView.getWidth(), pic.picView.getHeight(), Bitmap.Config.ARGB_8888);
        pic.picView.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, 0);
    }
}
