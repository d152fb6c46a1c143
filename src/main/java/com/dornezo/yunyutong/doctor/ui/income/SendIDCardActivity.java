/*
 * Collects photos of both sides of an ID card. Each side is picked and cropped through
 * PhotoPicker, then uploaded as a file with a callback that receives the side. The side travels
 * first as the picker request code and then as the positive flag. frontSide remembers which side
 * to pick after a permission prompt, and recognizeIdCard posts an uploaded image with its side for
 * OCR.
 */
package com.dornezo.yunyutong.doctor.ui.income;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.http.HttpUtils;
import app.http.RequestParam;
import app.http.RequestParams;
import app.imagepicker.ImagePickerLoader;
import app.imagepicker.PhotoPicker;
import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.ViewDialog;
import app.income.BackCardPickListener;
import app.income.CancelDialogClickListener;
import app.income.FrontCardPickListener;
import app.income.IdCardCallback;
import app.income.SendIdCardBackListener;
import app.income.SendIdCardClickListener;
import app.income.ShootExampleClickListener;
import app.income.UploadCancelListener;
import app.income.UploadHelper;
import app.income.UploadIdCardCallback;
import app.util.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class SendIDCardActivity extends BaseActivity {
    /**
     * Request code for the permission prompt; when every requested permission is granted, the
     * picker opens for the side in frontSide.
     */
    public int OP_PERMISSION_CODE = 2211;
    /**
     * Picker request codes; the one that answers decides whether the chosen photo counts as the
     * front (positive) side.
     */
    public int OP_FRONT_CODE = 2201;
    public int OP_BACK_CODE = 2202;

    public ImageView frontBgView;
    public SimpleDraweeView frontCardView;
    public TextView frontTipsView;

    public ImageView backBgView;
    public SimpleDraweeView backCardView;
    public TextView backTipsView;

    public TextView idCardView;
    public TextView commitButton;
    public TextView shootExampleView;

    public UploadHelper uploadHelper;
    /**
     * Side to pick once permissions are granted; true means front.
     */
    public boolean frontSide;
    /**
     * Reset to false before each upload starts, so a value left from an earlier upload does not
     * carry over.
     */
    public boolean uploadCancelled = false;

    /**
     * Shows a dialog with a bolded title, and wires its close icon to CancelDialogClickListener
     * for that dialog.
     */
    public static void showShootExample(SendIDCardActivity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_shoot_example, null, false);
        ViewDialog dialog = new ViewDialog(activity, view);
        ((TextView) view.findViewById(R.id.tvTitle)).getPaint().setFakeBoldText(true);
        view.findViewById(R.id.ivClose)
                .setOnClickListener(new CancelDialogClickListener(activity, dialog));
        dialog.show();
    }

    // Sends an uploaded ID card image for OCR, front side as "positive".
    public static void recognizeIdCard(SendIDCardActivity activity, String image, boolean positive) {
        // The side flag is sent as "positive" or "negative" and is also handed to IdCardCallback
        // along with the image value.
        HttpUtils.post("https://service.example/app-web/ocr/identityOcr.do",
                new IdCardCallback(activity, positive, image),
                new RequestParams(new RequestParam[]{new RequestParam("image", image),
                        new RequestParam("type", positive ? "positive" : "negative")}).toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadHelper = new UploadHelper();
        setContentView(R.layout.activity_send_id_card);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new SendIdCardBackListener(this));

        frontBgView = findViewById(R.id.ivFrontBg);
        frontTipsView = findViewById(R.id.tvFrontTips);
        backBgView = findViewById(R.id.ivBackBg);
        backTipsView = findViewById(R.id.tvBackTips);
        idCardView = findViewById(R.id.tvIDCard);
        shootExampleView = findViewById(R.id.tvShootExample);
        frontCardView = findViewById(R.id.ivCardFront);
        backCardView = findViewById(R.id.ivCardBack);
        commitButton = findViewById(R.id.tvCommit);

        idCardView.getPaint().setFakeBoldText(true);

        frontCardView.setOnClickListener(new FrontCardPickListener(this));
        backCardView.setOnClickListener(new BackCardPickListener(this));
        shootExampleView.setOnClickListener(new ShootExampleClickListener(this));
        commitButton.setOnClickListener(new SendIdCardClickListener(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == OP_PERMISSION_CODE) {
            // allow stays true unless some result is not granted, so an empty grantResults array
            // also opens the picker.
            boolean allow = true;
            for (int res : grantResults) {
                if (res != PackageManager.PERMISSION_GRANTED) {
                    allow = false;
                }
            }

            if (allow) {
                pickImage(frontSide);
            }
        }
    }

    /**
     * Opens a single-choice cropping picker with camera, limited to one image; the request code
     * records which side it was for.
     */
    public final void pickImage(boolean front) {
        PhotoPicker.getInstance().setTitle("选择图片").setShowCamera(true).setCrop(true).setSingleChoice(true)
                .setMaxCount(1).setImageLoader(new ImagePickerLoader())
                .start(this, front ? OP_FRONT_CODE : OP_BACK_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OP_FRONT_CODE || requestCode == OP_BACK_CODE) {
            if (resultCode == RESULT_OK) {
                // Paths come back under "selectItems". The loop uploads each one, though the
                // picker is limited to one.
                ArrayList<String> photos = data.getStringArrayListExtra("selectItems");
                Iterator it = photos.iterator();
                while (it.hasNext()) {
                    String path = (String) it.next();
                    File file = DisplayUtils.toFile(path);
                    // The front request code gives positive true; the back code gives false.
                    boolean positive = (requestCode == OP_FRONT_CODE);
                    uploadCancelled = false;
                    // The progress dialog is cancelable, and its cancel listener gets the same
                    // file as the upload.
                    DialogUtils.showProgressWithListener(this, R.string.waiting,
                            true, new UploadCancelListener(this, file));
                    HttpUtils.upload("https://service.example/app-web/common/uploadFile.do",
                            new UploadIdCardCallback(this, file, positive),
                            file.getAbsolutePath());
                }
            }
        }

    }
}
