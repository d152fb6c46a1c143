/*
 * Drives the image picker through PhotoPicker against a stub media store that holds three PNG
 * files in two folders. setUp writes the files, records their paths in PICTURES and registers
 * MediaStoreOnDevice under the media store authority, so the picker's query returns those paths.
 * The tests click grid cells found through cell, follow the preview screen and the camera request,
 * and read the returned paths with returned. tearDown clears the static picker configuration
 * between tests.
 */
package com.dornezo.yunyutong.doctor.imagepicker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;

import app.imagepicker.ImagePickerLoader;
import app.imagepicker.PhotoPicker;
import app.imagepicker.config.PickerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import testsupport.AppState;
import testsupport.Screens;
import testsupport.ShownToast;

/** Picking pictures from the device (the media store holds three) and previewing them. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {
    /**
     * Static because Robolectric creates the provider itself. setUp fills the list before the
     * provider is registered, and query reads it on each call.
     */
    static final List<String> PICTURES = new ArrayList<>();

    /** The device's media store: the pictures on the device, newest first. */
    public static class MediaStoreOnDevice extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns only the DATA column whatever projection is asked for, and ignores selection
            // and sort order, so rows come back in PICTURES order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : PICTURES) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        PICTURES.clear();
        // Two files share DCIM/Camera and one sits in Pictures/Screenshots, giving two folders
        // besides the all-pictures entry.
        for (String name : new String[]{"DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "Pictures/Screenshots/c.png"}) {
            File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Writes a real 8x8 PNG, so each file decodes as an image rather than being empty.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            PICTURES.add(file.getAbsolutePath());
        }
        // Registered after PICTURES is filled, so any query through MediaStore.AUTHORITY now
        // reaches MediaStoreOnDevice.
        Robolectric.setupContentProvider(MediaStoreOnDevice.class, MediaStore.AUTHORITY);
    }

    /** The picker's settings are static: later tests start from the app's defaults. */
    @After
    public void tearDown() {
        PickerConfig.instance = null;
    }

    private static RecyclerView.ViewHolder cell(ImagePickerActivity picker, int position) {
        RecyclerView grid = picker.imageRecyclerView;
        // Waits until the grid has bound a view holder at that position. The lookup below returns
        // whatever is there afterwards.
        Screens.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void picksUpToTheMaximumPreviewsAndReturnsTheChosenPath() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // Multiple choice capped at one picture, with a camera cell and preview enabled, started
        // with request code 7.
        PhotoPicker.getInstance().setTitle("选择图片").setShowCamera(true).setShowPreview(true).setSingleChoice(false)
                .setMaxCount(1).setImageLoader(new ImagePickerLoader()).start(chat, 7);
        ImagePickerActivity picker = (ImagePickerActivity) Screens.openNext(chat);
        assertTrue(Screens.waitFor(() -> picker.imageList.size() == 3));
        // The all-pictures entry comes first, followed by the two folders.
        assertEquals(3, picker.folderList.size());
        assertEquals("全部图片", picker.folderList.get(0).name);
        // Three pictures plus the camera cell at position 0, so picture i sits at adapter position
        // i + 1.
        assertEquals(4, picker.imageAdapter.getItemCount());

        // Position 1 holds PICTURES[0]. Selecting it reaches the cap, so the confirm label shows
        // 1/1.
        cell(picker, 1).itemView.findViewById(R.id.iv_item_check).performClick();
        assertEquals(picker.getString(R.string.confirm) + "(1/1)", picker.commitView.getText().toString());
        // A second selection would exceed the cap of one, so it is refused with the maximum-count
        // toast.
        cell(picker, 2).itemView.findViewById(R.id.iv_item_check).performClick();
        assertEquals(String.format(picker.getString(R.string.select_image_max), 1), ShownToast.text());

        // Tapping the body of a cell opens the preview instead of toggling the selection. The
        // imagePosition is adapter position 3 minus the camera cell, which is 2, and the title
        // counts from one, giving 3/3.
        cell(picker, 3).itemView.findViewById(R.id.srl_item).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(picker).peekNextStartedActivityForResult();
        assertEquals(2, preview.intent.getIntExtra("imagePosition", -1));
        ImagePreActivity pre = (ImagePreActivity) Screens.openNext(picker);
        assertEquals("3/3", ((TextView) pre.findViewById(R.id.tv_actionBar_title)).getText().toString());

        // The preview carries the picker's selection, so its confirm label matches the picker's.
        assertEquals(picker.getString(R.string.confirm) + "(1/1)", pre.commitView.getText().toString());
        pre.commitView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pre).getResultCode());
        // Hands the preview's OK back to the picker, which then finishes with the one selected
        // path.
        shadowOf(picker).receiveResult(preview.intent, Activity.RESULT_OK, null);
        assertEquals(PICTURES.subList(0, 1), returned(picker));
    }

    /**
     * Asserts that the picker finished with RESULT_OK and returns its selectItems list.
     */
    private static List<String> returned(ImagePickerActivity picker) {
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent().getStringArrayListExtra("selectItems");
    }

    @Test
    public void singleChoiceReturnsAtOnceAndTheCameraCellReturnsThePhoto() throws Exception {
        Activity account = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoPicker.getInstance().setTitle("选择图片").setShowCamera(true).setSingleChoice(true).setMaxCount(1)
                .setImageLoader(new ImagePickerLoader()).start(account, 8);
        ImagePickerActivity picker = (ImagePickerActivity) Screens.openNext(account);
        assertTrue(Screens.waitFor(() -> picker.imageList.size() == 3));
        // With single choice, checking position 2 (PICTURES[1]) returns at once, with no confirm
        // step.
        cell(picker, 2).itemView.findViewById(R.id.iv_item_check).performClick();
        assertEquals(PICTURES.subList(1, 2), returned(picker));

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // No setters are called, so this start reuses the static configuration from the previous
        // start: single choice with a camera cell.
        PhotoPicker.getInstance().start(chat, 9);
        ImagePickerActivity again = (ImagePickerActivity) Screens.openNext(chat);
        assertTrue(Screens.waitFor(() -> again.imageList.size() == 3));
        // Position 0 is the camera cell. Tapping it starts an image-capture request that carries
        // an output Uri.
        cell(again, 0).itemView.findViewById(R.id.srl_item).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertTrue(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) instanceof Uri);
        shadowOf(again).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // On RESULT_OK, even with a null result intent, the picker returns the file it named for
        // the camera as the only item.
        assertEquals(java.util.Collections.singletonList(again.cameraFilePath), returned(again));
    }
}
