/*
 * Runs MainActivity against the test server: the update offer and download, the location
 * permission, tab and back handling, the home menu chosen by account, and the avatar upload. Most
 * tests sign in through openMain first, because the update check, menu and account page use the
 * signed-in doctor. LoginScreens.forgetStarted is called before each action under test, so the
 * next started activity read is the one that action started.
 */
package com.dornezo.yunyutong.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyActivity;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.core.base.update.AppUpdateUtil;
import app.db.DoctorDao;
import app.ui.base.BaseActivity;
import app.ui.dialog.UpdateDialog;
import d.j.a.a.session.UserSession;
import testsupport.WithServer;
import testsupport.SignIn;
import testsupport.ShownToast;
import testsupport.LoginScreens;
import testsupport.Screens;

import static testsupport.LoginScreens.updateDialog;

/** Startup tasks (update, location), tabs and exit, the home menu grid, the account page and avatar. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends WithServer {

    private static MainActivity openMain(String phone) {
        // Signs in over the server first, so the screen starts with that doctor's session.
        SignIn.password(phone, "123456");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startOffersTheNewerReleaseDownloadsItAndAsksForLocation() {
        MainActivity main = openMain("13800000001");
        // Starting the main screen requests location permission with code 42.
        assertEquals(42, shadowOf(main).getLastRequestedPermission().requestCode);

        UpdateDialog offer = updateDialog();
        assertEquals("新增收入提现、意见反馈；修复已知问题。", offer.contentView.getText().toString());
        // Clears the activities started so far, so the next one found is the installer.
        LoginScreens.forgetStarted(main);
        offer.positiveView.performClick();
        ShadowActivity.IntentForResult[] install = new ShadowActivity.IntentForResult[1];
        // Polls until the download finishes and an activity is started for result. The one-element
        // array lets the lambda store that activity.
        assertTrue(Screens.waitFor(() -> (install[0] = shadowOf(main).getNextStartedActivityForResult()) != null));
        // The install is requested with code 41, after the package was saved as 1.3.0.apk in the
        // app's apk directory.
        assertEquals(41, install[0].requestCode);
        assertTrue(new File(AppUpdateUtil.apkDir(main), "1.3.0.apk").length() > 0);

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Delivers the grant for request 42 by hand. The main screen then registers for location
        // updates.
        main.onRequestPermissionsResult(42, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        LocationManager location = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(location).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void failedDownloadIsReportedAndNothingIsInstalled() {
        MainActivity main = openMain("13800000001");
        UpdateDialog offer = updateDialog();
        LoginScreens.forgetStarted(main);
        // Points the server setting at an address where the download fails. The failure toast then
        // names that address.
        System.setProperty("app.server", "http://127.0.0.1:9");
        offer.positiveView.performClick();
        assertTrue(Screens.waitFor(() -> ShownToast.text() != null && ShownToast.text().contains("127.0.0.1")));
        // After the failure, the progress dialog is dismissed and no install is started.
        assertFalse(main.progressDialog.dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void tabsFollowMenuAndSwipeAndBackTwiceExits() {
        // No sign-in here, since tabs and back handling need no session.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbUser).performClick();
        // Tapping the user tab moves the pager to page 1. Moving the pager back to 0 checks the
        // home tab, so tabs and pager follow each other in both directions.
        assertEquals(1, main.pageViewPager.getCurrentItem());
        assertEquals(main.accountFragment, main.currentFragment);
        main.pageViewPager.setCurrentItem(0);
        assertEquals(R.id.rbHome, main.mainMenuGroup.getCheckedRadioButtonId());
        assertEquals(main.homeFragment, main.currentFragment);

        // The first back only toasts, and a second back finishes the screen.
        main.onBackPressed();
        ShownToast.expect(main.getString(R.string.back_again_to_quit));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static List<String> menu(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.rvMenu);
        // Measuring and laying out at 1080 by 1920 makes the grid bind a view holder for every
        // item, so the lookups below find each one.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            labels.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvItem)).getText().toString());
        }
        return labels;
    }

    private static ShadowActivity.IntentForResult tapMenu(MainActivity main, int position) {
        // Cleared so that the tap does not depend on the launch time of the previous tap.
        BaseActivity.lastLaunchTime = 0;
        LoginScreens.forgetStarted(main);
        ((RecyclerView) main.findViewById(R.id.rvMenu)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Null when the tap opened nothing.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void homeMenuDependsOnTheEscortIdAndOpensItsScreens() {
        MainActivity doctor = openMain("13800000001");
        // This account gets the doctor menu: three services and a placeholder cell.
        assertEquals(Arrays.asList("胎监管理", "在线问诊", "疾病管理", "敬请期待"), menu(doctor));
        // The placeholder cell opens nothing.
        assertNull(tapMenu(doctor, 3));
        ShadowActivity.IntentForResult inquiry = tapMenu(doctor, 1);
        assertEquals(InquiryActivity.class.getName(), inquiry.intent.getComponent().getClassName());
        // The inquiry screen is started for result with request code 0.
        assertEquals(0, inquiry.requestCode);

        MainActivity escort = openMain("13800000003");
        // The second account's menu starts with the accompany service and has placeholders in the
        // other three cells.
        assertEquals(Arrays.asList("陪诊服务", "敬请期待", "敬请期待", "敬请期待"), menu(escort));
        assertEquals(AccompanyActivity.class.getName(), tapMenu(escort, 0).intent.getComponent().getClassName());
    }

    @Test
    public void accountShowsTheDoctorAndUploadsThePickedAvatar() throws Exception {
        MainActivity main = openMain("13800000001");
        main.findViewById(R.id.rbUser).performClick();
        // The account page shows the signed-in doctor's name and description.
        assertEquals("王丽", ((TextView) main.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("市妇幼保健院", ((TextView) main.findViewById(R.id.tvUserDesc)).getText().toString());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        LoginScreens.forgetStarted(main);
        main.findViewById(R.id.ivAvatar).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // Tapping the avatar opens the image picker with request code 2101.
        assertEquals(2101, picker.requestCode);

        File picked = new File(main.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 40 by 40 PNG is written as the picked file.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> items = new ArrayList<>(Arrays.asList(picked.getPath()));
        // Returns the path the same way the picker does, under selectItems.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", items));
        String oldIcon = server.baseUrl + "/static/avatar/d1001.png";
        // The upload is complete once the session's icon URL differs from the server's starting
        // avatar.
        assertTrue(Screens.waitFor(() -> !oldIcon.equals(UserSession.getInstance().userIcon)));
        String icon = UserSession.getInstance().userIcon;
        // Dropping the session and reloading from DoctorDao checks that the new URL was stored as
        // well.
        UserSession.instance = null;
        assertEquals(icon, DoctorDao.getInstance().loadDoctor().userIcon);
        try (InputStream in = new URL(icon).openStream()) {
            // The file served at the new URL must match the uploaded bytes exactly.
            assertTrue(Arrays.equals(Files.readAllBytes(picked.toPath()), in.readAllBytes()));
        }
    }
}
