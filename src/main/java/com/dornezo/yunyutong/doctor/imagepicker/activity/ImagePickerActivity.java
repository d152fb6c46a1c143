/*
 * Lets the user choose pictures. The MediaStore is read on a background thread into folders, the
 * grid and the commit label show the shared SelectedImages state, and the chosen paths are
 * returned in the "selectItems" extra. PickerConfig supplies the camera, limit, title, folder and
 * single-choice settings when the view is built, and initView must find commitView before
 * refreshSelection uses it. The preview screen and a camera shot both come back through
 * onActivityResult, where an OK result commits whatever SelectedImages then holds.
 */
package com.dornezo.yunyutong.doctor.imagepicker.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.imagepicker.provider.ImagePickerProvider;

import app.imagepicker.adapter.FolderAdapter;
import app.imagepicker.adapter.ImageAdapter;
import app.imagepicker.base.BaseImagePickerActivity;
import app.imagepicker.base.FolderListUpdater;
import app.imagepicker.config.PickerConfig;
import app.imagepicker.config.SelectedImages;
import app.imagepicker.model.ImageFolder;
import app.imagepicker.model.ImagePreviewItem;
import app.imagepicker.popup.FolderPopupWindow;
import app.ui.dialog.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片选择: the device's pictures in a grid, by folder, with an optional camera cell; the chosen
 * paths go back to the caller as "selectItems".
 */
public class ImagePickerActivity extends BaseImagePickerActivity
        implements ImageAdapter.OnImageItemClickListener, FolderAdapter.OnFolderClickListener {
    /**
     * Request codes that onActivityResult uses to tell the results apart.
     */
    public static final int REQUEST_PREVIEW = 1;
    public static final int REQUEST_CAMERA = 2;

    public boolean showCamera;
    /**
     * Pictures and videos are never mixed in one selection.
     */
    public boolean singleType = true;
    /**
     * Limit copied from PickerConfig; it is also pushed into SelectedImages, so the preview screen
     * shows and enforces the same number.
     */
    public int maxCount;
    public TextView folderNameView;
    public TextView commitView;
    public RecyclerView imageRecyclerView;
    public ImageAdapter imageAdapter;
    public List<ImagePreviewItem> imageList = new ArrayList<>();
    public List<ImageFolder> folderList;
    public FolderPopupWindow folderPopupWindow;
    /**
     * Absolute path given to the camera as its output file; it is read back when the camera
     * returns.
     */
    public String cameraFilePath;

    /**
     * state 0 dims the screen behind the opened folder list, 1 brightens it again.
     */
    public static void setFolderPopupState(ImagePickerActivity activity, int state) {
        // Any state other than 0 restores full opacity.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = state == 0 ? 0.7f : 1.0f;
        activity.getWindow().setAttributes(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_imagepicker;
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_actionBar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns no selection; the shared selection is left as it is and is cleared
                // when the next picker starts.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.tv_actionBar_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitSelection();
            }
        });
        findViewById(R.id.tv_main_imageFolders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens while folderPopupWindow is null; otherwise the window behind is
                // dimmed and the list drops down below the tapped folder label.
                if (folderPopupWindow != null) {
                    setFolderPopupState(ImagePickerActivity.this, 0);
                    folderPopupWindow.showAsDropDown(v);
                }
            }
        });
    }

    @Override
    public void initView() {
        PickerConfig config = PickerConfig.getInstance();
        showCamera = config.showCamera;
        maxCount = config.maxCount;
        // A new picker session starts with nothing selected.
        SelectedImages.getInstance().maxCount = maxCount;
        SelectedImages.getInstance().selectedPaths.clear();

        if (!TextUtils.isEmpty(config.title)) {
            ((TextView) findViewById(R.id.tv_actionBar_title)).setText(config.title);
        }
        folderNameView = findViewById(R.id.tv_main_imageFolders);
        commitView = findViewById(R.id.tv_actionBar_commit);
        imageRecyclerView = findViewById(R.id.rv_main_images);
        imageRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        imageAdapter = new ImageAdapter(this, imageList);
        imageAdapter.listener = this;
        imageRecyclerView.setAdapter(imageAdapter);
        // The selection was just cleared, so this only disables the commit label and shows a count
        // of 0; it never commits here, even for single choice.
        refreshSelection();
    }

    @Override
    public void initData() {
        DialogUtils.showProgress(this, R.string.waiting);
        final FolderLoadCallback callback = new FolderLoadCallback(this);
        // The MediaStore query blocks, so it runs off the main thread; FolderLoadCallback posts
        // the result back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onFoldersLoaded(queryFolders());
            }
        }).start();
    }

    /**
     * Reads the device's pictures, newest first; the first folder holds all of them, the others
     * one directory each.
     */
    public final List<ImageFolder> queryFolders() {
        List<ImageFolder> folders = new ArrayList<>();
        ImageFolder all = new ImageFolder();
        all.name = "全部图片";
        Map<String, ImageFolder> byDirectory = new LinkedHashMap<>();
        // Only the DATA column is requested, which is why the path is read from index 0; rows come
        // newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path are skipped and appear in no folder.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                ImagePreviewItem item = new ImagePreviewItem();
                item.path = path;
                all.images.add(item);
                File parent = new File(path).getParentFile();
                // A path with no parent is grouped under the empty key and gets an empty name.
                String directory = parent == null ? "" : parent.getAbsolutePath();
                ImageFolder folder = byDirectory.get(directory);
                // The LinkedHashMap keeps directories in the order of their newest picture, and
                // that first picture becomes the cover. For example, /a/x.jpg, /b/y.jpg, /a/z.jpg
                // (newest first) give 全部图片 [x, y, z] with cover x, then a [x, z] with cover x,
                // then b [y] with cover y.
                if (folder == null) {
                    folder = new ImageFolder();
                    folder.name = parent == null ? directory : parent.getName();
                    folder.coverPath = path;
                    byDirectory.put(directory, folder);
                }
                // The same item object sits in both the all-pictures folder and its directory
                // folder.
                folder.images.add(item);
            }
            cursor.close();
        }
        // With no pictures at all, the list is empty, without even the all-pictures folder.
        if (!all.images.isEmpty()) {
            all.coverPath = all.images.get(0).path;
            folders.add(all);
            folders.addAll(byDirectory.values());
        }
        return folders;
    }

    /**
     * Shows how many of maxCount are chosen; a single-choice picker returns as soon as one is
     * chosen.
     */
    public void refreshSelection() {
        int count = SelectedImages.getInstance().selectedPaths.size();
        if (count > 0 && PickerConfig.getInstance().singleChoice) {
            commitSelection();
            return;
        }
        commitView.setEnabled(count > 0);
        // For example, 2 chosen against a limit of 9 shows the confirm text followed by "(2/9)".
        commitView.setText(getString(R.string.confirm) + "(" + count + "/" + maxCount + ")");
    }

    public void openCamera() {
        String directory = PickerConfig.getInstance().filePath;
        // Falls back to the app's own external pictures directory when no folder is configured.
        File dir = TextUtils.isEmpty(directory) ? getExternalFilesDir(Environment.DIRECTORY_PICTURES) : new File(directory);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        File photo = new File(dir, System.currentTimeMillis() + ".jpg");
        cameraFilePath = photo.getAbsolutePath();
        // The camera app gets a FileProvider content URI with write permission granted, not a raw
        // file path.
        Uri uri = FileProvider.getUriForFile(this, ImagePickerProvider.getProviderAuthority(this), photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    public final void commitSelection() {
        Intent intent = new Intent();
        // The paths are copied into a new list before the shared one is cleared; handing over the
        // shared list itself would leave the result empty.
        intent.putStringArrayListExtra("selectItems", new ArrayList<>(SelectedImages.getInstance().selectedPaths));
        SelectedImages.getInstance().selectedPaths.clear();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // A cancelled shot changes nothing; a taken one is added and returned at once,
            // together with anything picked before.
            if (resultCode == RESULT_OK && cameraFilePath != null) {
                SelectedImages.getInstance().selectedPaths.add(cameraFilePath);
                commitSelection();
            }
        } else if (requestCode == REQUEST_PREVIEW) {
            // The preview can change the selection; committing there returns it straight away.
            if (resultCode == RESULT_OK) {
                commitSelection();
            } else {
                // After a cancelled preview, the checkmarks and count may differ, so the grid and
                // label are redrawn; with single choice and a pick made there, refreshSelection
                // returns it.
                imageAdapter.notifyDataSetChanged();
                refreshSelection();
            }
        }
    }

    /**
     * Hands the loaded folders to the main thread.
     */
    public static class FolderLoadCallback {
        public final ImagePickerActivity activity;

        public FolderLoadCallback(ImagePickerActivity activity) {
            this.activity = activity;
        }

        public void onFoldersLoaded(List<ImageFolder> folders) {
            // Called on the loader thread; FolderListUpdater receives this callback and the
            // folders and runs on the main thread.
            activity.runOnUiThread(new FolderListUpdater(this, folders));
        }
    }
}
