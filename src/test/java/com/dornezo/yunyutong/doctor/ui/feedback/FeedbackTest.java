/*
 * Robolectric tests of the feedback screen and its history screen, run against the test server
 * that WithServer provides. The helpers share one pattern: each drives a screen through real view
 * clicks, then either polls with Screens.waitFor or reads Robolectric's queue of started intents.
 * pick() fakes the gallery round trip, submit() sends the text, and history() opens the history
 * screen and returns its adapter list. The tests check where a sent feedback lands in that list,
 * the limits of five pictures and 200 characters, pictures from the downloads documents provider,
 * and that a failed picture upload sends no feedback.
 */
package com.dornezo.yunyutong.doctor.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.MainActivity;

import app.chat.model.ItemDraft;
import app.ui.base.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.WithServer;
import testsupport.LoggedIn;
import testsupport.Pictures;
import testsupport.Screens;
import testsupport.ShownToast;

/** Submit feedback, feedback history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackTest extends WithServer {

    @Before
    public void loggedIn() throws Exception {
        // lastLaunchTime is static, so it outlives each test and each screen; it is zeroed here
        // and again before later launches so that an earlier launch does not carry over.
        BaseActivity.lastLaunchTime = 0;
        LoggedIn.doctor("13800000001", "123456");
        // Granted up front so that every screen opened below sees WRITE_EXTERNAL_STORAGE as
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * Under Robolectric the list is never laid out by a window, so it has no size and creates no
     * view holders. Measuring and laying it out in a fixed 1080x1920 area makes holders for the
     * rows that fit there. findViewHolderForAdapterPosition only finds positions inside that area.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void pick(FeedbackActivity screen, File picture) {
        pick(screen, Uri.fromFile(picture));
    }

    private static void pick(FeedbackActivity screen, Uri picture) {
        // The last cell of the image list is the add cell. With five pictures the count is six,
        // and position 5 is the cell tapped in the limit test.
        row(screen.imageList, screen.imageAdapter.getItemCount() - 1).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // receiveResult hands the picture URI back as if the gallery had returned it with
        // RESULT_OK, so the screen's result handling adds the picture.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /**
     * Returns the same screen so a caller can chain a wait such as submit(...)::isFinishing.
     */
    private static FeedbackActivity submit(FeedbackActivity screen, String text) {
        screen.contentEdit.setText(text);
        screen.findViewById(R.id.tvSubmitFeedback).performClick();
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static List<ItemDraft> history(Activity from) throws Exception {
        BaseActivity.lastLaunchTime = 0;
        from.findViewById(R.id.tvHistory).performClick();
        FeedbackHistoryActivity history = (FeedbackHistoryActivity) Screens.openNext(from);
        // Waits until the history load has filled the adapter, then returns the adapter's live
        // item list rather than a copy made here.
        assertTrue(Screens.waitFor(() -> history.historyAdapter.getItemCount() > 0));
        return history.historyAdapter.items;
    }

    private static boolean toasted(String message) {
        // Polls until the latest toast text equals the message; the result is whatever
        // Screens.waitFor reports.
        return Screens.waitFor(() -> message.equals(ShownToast.text()));
    }

    @Test
    public void feedbackWithPictureIsSentFromTheAccountTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains every intent MainActivity started during setup, so the next intent read is the
        // one from the feedback tap.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the location permission request of the main screen
        }
        main.findViewById(R.id.tvFeedback).performClick();
        FeedbackActivity screen = (FeedbackActivity) Screens.openNext(main);
        // Checks the feedback type at adapter position 2; this is the index expected back on the
        // sent item below.
        row(screen.styleList, 2).findViewById(R.id.cbFeedbackName).performClick();
        pick(screen, Pictures.png("bug.png", 40, "Crash on save"));
        // The counter shows pictures added over the limit of five.
        assertEquals("1/5", screen.imageLimitView.getText().toString());

        submit(screen, "保存报告时闪退");
        assertTrue(Screens.waitFor(screen::isFinishing));
        assertTrue(toasted(screen.getString(R.string.submit_success)));
        // Two seeded entries come before the new feedback, as the history test shows, so the new
        // one is at index 2.
        ItemDraft sent = history(screen).get(2);
        assertEquals("保存报告时闪退", sent.title);
        assertEquals(2, sent.index);
        assertEquals(1, sent.options.size());
        // The picture was uploaded before the feedback was created, so the only option is a URL
        // under the server's /files/ path.
        assertTrue(sent.options.get(0).startsWith(server.baseUrl + "/files/"));
    }

    @Test
    public void historyRunsInChatOrderWithThePlatformReply() throws Exception {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertTrue(Screens.waitFor(submit(screen, "希望增加夜间模式")::isFinishing));
        // The seeded feedback, the platform's reply and then the new feedback, in that order.
        List<ItemDraft> items = history(screen);
        assertEquals(3, items.size());
        assertEquals("希望聊天页面可以发送多张图片。", items.get(0).title);
        // selected marks the doctor's own entries; the platform reply below has it false.
        assertTrue(items.get(0).selected && items.get(0).enabled);
        assertEquals("感谢您的建议，我们会在后续版本中考虑。", items.get(1).title);
        assertFalse(items.get(1).selected);
        assertEquals("希望增加夜间模式", items.get(2).title);
        assertTrue(items.get(2).enabled);
    }

    @Test
    public void sixthPictureIsRefusedAndTextIsCutAt200() throws Exception {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        File picture = Pictures.png("p.png", 20, "x");
        // Five picks of the same file fill every slot, which shows that a duplicate picture still
        // counts.
        for (int i = 0; i < 5; i++) {
            pick(screen, picture);
        }
        assertEquals("5/5", screen.imageLimitView.getText().toString());
        row(screen.imageList, 5).performClick();
        assertTrue(toasted(screen.getString(R.string.submit_image_limit)));
        // new char[250] is 250 NUL characters, so the replace yields 250 copies of one character;
        // the edit field keeps only 200 of them.
        screen.contentEdit.setText(new String(new char[250]).replace('\0', '字'));
        assertEquals(200, screen.contentEdit.getText().length());
    }

    @Test
    public void pictureFromTheDownloadsProviderIsSent() throws Exception {
        String downloads = "com.android.providers.downloads.documents";
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = downloads;
        // Registers a documents provider with the downloads authority, so DocumentsContract
        // recognises the URI built below as a document URI.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // newer platforms name a file in Downloads by its path
        File picture = Pictures.png("download.png", 20, "x");
        // The document ID is "raw:" followed by the absolute path, which is how this provider
        // names a file by its path.
        Uri document = DocumentsContract.buildDocumentUri(downloads, "raw:" + picture.getAbsolutePath());
        // The shadow resolver answers an open of that URI with the picture's bytes.
        shadowOf(screen.getContentResolver()).registerInputStream(document, new FileInputStream(picture));
        pick(screen, document);
        assertTrue(Screens.waitFor(submit(screen, "下载目录里的截图")::isFinishing));
        assertTrue(server.printed("createFeedback.do"));
    }

    @Test
    public void failedUploadSubmitsNothing() throws Exception {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        File empty = new File(screen.getCacheDir(), "empty.png");
        // A zero-byte file is a valid pick, but its upload is rejected with the server's
        // empty-file message.
        assertTrue(empty.createNewFile());
        pick(screen, empty);
        submit(screen, "图片上传失败时不应提交");
        assertTrue(toasted("上传的文件为空"));
        assertFalse(screen.isFinishing());
        // Nothing was created on the server and the screen stays open, so the failed upload stops
        // the submit.
        assertFalse(server.printed("createFeedback.do"));
    }
}
