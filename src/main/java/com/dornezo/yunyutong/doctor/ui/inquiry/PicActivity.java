/*
 * Shows one image of a pair given by path, scaled to the screen width, with a top menu whose
 * changes go to PicTypeCheckedListener. startPic passes both paths as extras. onCreate checks the
 * first option and loads firstPic. loadPic reuses the view's previous Fresco controller, and its
 * listener resizes the view once the final image is set.
 */
package com.dornezo.yunyutong.doctor.ui.inquiry;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.http.HttpUtils;
import app.inquiry.chat.PicBackClickListener;
import app.inquiry.chat.PicTypeCheckedListener;
import app.ui.base.BaseActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

public class PicActivity extends BaseActivity {

    public RadioGroup topMenu;
    public TitleBar titleBar;
    public SimpleDraweeView picView;
    public String firstPic;
    public String secondPic;

    public static void startPic(Context context, String firstPic, String secondPic) {
        Intent i = new Intent();
        i.putExtra("intent_first_pic", firstPic);
        i.putExtra("intent_second_pic", secondPic);
        launchThrottled(context, i, PicActivity.class, true);
    }

    public final void loadPic(String path) {
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        // Passing the old controller lets Fresco reuse it rather than build a new one on every
        // load.
        controllerBuilder.setOldController(picView.getController());
        ControllerListener<ImageInfo> listener = new ControllerListener<ImageInfo>() {
            @Override
            public void onSubmit(String id, Object callerContext) {
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                ViewGroup.LayoutParams param = PicActivity.this.picView.getLayoutParams();
                int widthPixels = PicActivity.this.getResources().getDisplayMetrics().widthPixels;
                // Keeps the aspect ratio at full screen width: an 800×600 image on a 1080-pixel
                // screen gets a height of 600*1080/800 = 810. Multiplying first avoids integer
                // truncation of the ratio.
                param.height = imageInfo.getHeight() * widthPixels / imageInfo.getWidth();
                PicActivity.this.picView.setLayoutParams(param);
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {

            }

            @Override
            public void onRelease(String id) {

            }
        };
        controllerBuilder.setControllerListener(listener);
        // The path is turned into a server URL by HttpUtils.toServer before it is parsed.
        AbstractDraweeController controller = controllerBuilder.setUri(Uri.parse(HttpUtils.toServer(path))).build();
        this.picView.setController(controller);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstPic = getIntent().getStringExtra("intent_first_pic");
        secondPic = getIntent().getStringExtra("intent_second_pic");
        setContentView(R.layout.activity_pic);
        topMenu = findViewById(R.id.rgTopMenu);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new PicBackClickListener(this));
        picView = findViewById(R.id.ivPic);

        //根据指定的模式加载默认图片
        topMenu.check(R.id.rbPersonal);


        topMenu.setOnCheckedChangeListener(new PicTypeCheckedListener(this));
        loadPic(firstPic);
    }


}
