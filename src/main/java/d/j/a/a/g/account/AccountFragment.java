/*
 * Shows the signed-in doctor's account screen, with name, hospital and avatar read from the shared
 * UserSession, and rows that open the income, password, notification, feedback and settings
 * screens. Tapping the avatar checks storage and camera permissions, then opens a one-image photo
 * picker. The chosen file comes back through onActivityResult, is read, Base64-encoded and posted,
 * and IconUploadCallback handles the reply and calls fetchUserInfo to refresh the stored icon URL.
 * A successful password change logs the session out and returns to the login screen.
 */
package d.j.a.a.g.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.feedback.FeedbackActivity;
import com.dornezo.yunyutong.doctor.ui.income.IncomeActivity;
import com.dornezo.yunyutong.doctor.ui.login.LoginActivity;
import com.dornezo.yunyutong.doctor.ui.setting.ModifyPasswordActivity;
import com.dornezo.yunyutong.doctor.ui.setting.NotificationSettingActivity;
import com.dornezo.yunyutong.doctor.ui.setting.SettingActivity;

import app.http.HttpUtils;
import app.http.RequestParams;
import app.imagepicker.ImagePickerLoader;
import app.imagepicker.PhotoPicker;
import d.j.a.a.session.UserSession;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.ui.dialog.DialogUtils;
import app.util.DisplayUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class AccountFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These three views are looked up once in onCreateView and filled in onViewCreated; avatarView
     * is also reached by IconUploadCallback after an upload.
     */
    public TextView userNameView;
    public TextView userDescView;
    public SimpleDraweeView avatarView;

    /**
     * Each code links a request to its result handler: the permission code is checked in
     * onRequestPermissionsResult, the pick code is passed by openImagePicker and checked in
     * onActivityResult, and the password code is passed by onClick and checked in
     * onActivityResult.
     */
    public int PERMISSION_REQUEST_CODE = 2111;
    public int PICK_IMAGE_REQUEST_CODE = 2101;
    public int MODIFY_PASSWORD_REQUEST_CODE = 2102;

    /**
     * Static so a callback holding only the fragment can call it. It posts an empty parameter set,
     * and UserInfoCallback stores the returned icon URL in the session and database; nothing here
     * redraws the avatar.
     */
    public static void fetchUserInfo(AccountFragment fragment) {
        HttpUtils.postWithOptionalAuth("https://clinic.example/web/doctor/app/fhm/personal/queryInfo.do",
                new UserInfoCallback(fragment),
                new RequestParams().toString(),
                true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When rootView already holds a view from an earlier call, that view is returned as is, so
        // inflation and the view lookups run only once per fragment instance.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_account, container, false);
        userNameView = rootView.findViewById(R.id.tvUserName);
        userDescView = rootView.findViewById(R.id.tvUserDesc);
        avatarView = rootView.findViewById(R.id.ivAvatar);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // These five ids are the ones onClick switches on; a row added to the layout needs both a
        // listener here and a case there.
        view.findViewById(R.id.tvIncomeManifest).setOnClickListener(this);
        view.findViewById(R.id.tvModifyPassword).setOnClickListener(this);
        view.findViewById(R.id.tvNotify).setOnClickListener(this);
        view.findViewById(R.id.tvFeedback).setOnClickListener(this);
        view.findViewById(R.id.tvSetting).setOnClickListener(this);
        UserSession userSession = UserSession.getInstance();
        // Gender 0 picks the male placeholder and any other value the female one; logout resets
        // gender to 0, so a cleared session shows the male placeholder.
        if (userSession.gender == 0) { //男
            avatarView.getHierarchy().setPlaceholderImage(R.mipmap.icon_default_avatar_male);
        } else {
            avatarView.getHierarchy().setPlaceholderImage(R.mipmap.icon_default_avatar_famale);
        }

        // The remote icon is loaded only when the session has a non-empty URL; otherwise the
        // placeholder stays. The request is resized to 65 dp on each side, converted to pixels, so
        // Fresco decodes a small bitmap rather than the full image.
        if (!DisplayUtils.isEmpty(UserSession.getInstance().userIcon)) {
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UserSession.getInstance().userIcon));
            requestBuilder.setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(getActivity(), 65), DisplayUtils.dp2px(getActivity(), 65)));
            ImageRequest request = requestBuilder.build();
            AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
            controllerBuilder.setImageRequest(request);
            AbstractDraweeController controller = controllerBuilder.build();
            avatarView.setController(controller);
        }
        userNameView.setText(userSession.userName);
        userDescView.setText(userSession.hospitalName);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the check returns true, the picker opens at once. Otherwise the same
                // PERMISSION_REQUEST_CODE is checked in onRequestPermissionsResult, which opens
                // the picker once every permission is granted.
                boolean checked = DisplayUtils.checkPermissions(getContext(), new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        PERMISSION_REQUEST_CODE);
                if (checked) {
                    openImagePicker();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvIncomeManifest:
                BaseActivity.launchActivity(getActivity(), IncomeActivity.class);
                break;
            case R.id.tvNotify:
                BaseActivity.launchActivity(getContext(), NotificationSettingActivity.class);
                break;
            case R.id.tvFeedback:
                BaseActivity.launchActivity(getContext(), FeedbackActivity.class);
                break;
            case R.id.tvSetting:
                // Settings is launched with the literal 201, for which onActivityResult has no
                // branch, so its result passes through both checks without effect.
                BaseActivity.launchForResult(getActivity(), SettingActivity.class, 201);
                break;
            case R.id.tvModifyPassword:
                BaseActivity.launchForResult(getActivity(), ModifyPasswordActivity.class, MODIFY_PASSWORD_REQUEST_CODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns file paths in the "selectItems" extra. It is set to single
                // choice with at most one item, but the loop still gives each path its own
                // progress dialog and its own IconUploadCallback.
                ArrayList<String> selectItems = data.getStringArrayListExtra("selectItems");
                for (String item : selectItems) {
                    DialogUtils.showProgress(getActivity(), R.string.waiting);
                    IconUploadCallback handler = new IconUploadCallback(this, item);
                    File file = new File(item);
                    FileInputStream fis = null;
                    String content = null;

                    try {
                        fis = new FileInputStream(file);
                        // The buffer is sized from available(), and only the len bytes that read
                        // reports are encoded; NO_WRAP keeps the Base64 text on a single line for
                        // the request body.
                        byte[] bytes = new byte[fis.available()];
                        int len = fis.read(bytes);
                        content = Base64.encodeToString(bytes, 0, len, Base64.NO_WRAP);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed here whether reading succeeded or threw, and a
                        // failure to close is only printed.
                        try {
                            if (fis != null) {
                                fis.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // content stays null when opening or reading threw. Calling handler.onFailure
                    // directly dismisses the progress dialog and shows the timeout toast, and the
                    // loop moves to the next path without posting.
                    if (content == null) {
                        handler.onFailure(null, "");
                        continue;
                    }
                    // The handler keeps the local path, so on success the avatar can show the file
                    // itself instead of the uploaded copy.
                    HttpUtils.postWithOptionalAuth("https://clinic.example/web/doctor/my/updateUserIcon.do",
                            handler,
                            new RequestParams(content, true).toString(),
                            true);
                }
            }
        } else if (requestCode == MODIFY_PASSWORD_REQUEST_CODE) {
            // After a password change the session is logged out, the login screen is launched and
            // the host activity is finished, so Back cannot return to the signed-out account
            // screen.
            if (resultCode == Activity.RESULT_OK) {
                UserSession.logout();
                BaseActivity.launchActivity(getActivity(), LoginActivity.class);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // granted becomes false as soon as any result is not PERMISSION_GRANTED; for example,
            // camera granted but storage denied leaves the picker closed.
            boolean granted = true;
            for (int res : grantResults) {
                if (res != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                openImagePicker();
            }
        }
    }

    /**
     * The camera option is shown, with single choice and at most one item; PICK_IMAGE_REQUEST_CODE
     * is the code onActivityResult matches to start the upload.
     */
    public final void openImagePicker() {
        PhotoPicker.getInstance()
                .setTitle("选择图片")
                .setShowCamera(true)
                .setSingleChoice(true)
                .setMaxCount(1)
                .setImageLoader(new ImagePickerLoader())
                .start(getActivity(), PICK_IMAGE_REQUEST_CODE);
    }

}
