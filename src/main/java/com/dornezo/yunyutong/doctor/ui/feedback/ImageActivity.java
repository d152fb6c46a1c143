/*
 * Shows one image full screen in a Fresco SimpleDraweeView. The image URI comes from the
 * "intent_image_uri" string extra. onCreate applies the status-bar setup, and the back text view
 * closes the screen through ImageBackClickListener.
 */
package com.dornezo.yunyutong.doctor.ui.feedback;

import android.os.Bundle;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dornezo.yunyutong.doctor.R;

import app.feedback.ImageBackClickListener;
import app.ui.base.BaseActivity;

public class ImageActivity extends BaseActivity {

    public SimpleDraweeView imageView;
    public TextView backView;

    /**
     * Closes the screen and resets the status-bar style set in onCreate.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setLightStatusBar(false);
    }


    @Override
    public void onCreate(Bundle savedInstanceElements) {
        super.onCreate(savedInstanceElements);
        setupStatusBar();
        setContentView(R.layout.activity_image);
        imageView = findViewById(R.id.ivImage);
        backView = findViewById(R.id.tvBack);
        // The URI is read as a string extra, so callers must put a String under this key, not a
        // Uri.
        imageView.setImageURI(getIntent().getStringExtra("intent_image_uri"));

        backView.setOnClickListener(new ImageBackClickListener(this));
    }
}
