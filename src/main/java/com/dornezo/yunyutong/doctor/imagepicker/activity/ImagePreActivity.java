/*
 * Shows pictures one per page in a ViewPager with a "page/total" title. Started through start(),
 * it receives its list as the serializable "imageList" extra and hides the check and commit
 * controls. Without that extra, it takes the picker's list from PreviewDataHolder and lets the
 * check mark change the shared SelectedImages. Committing sets RESULT_OK without data, so the
 * picker reads the selection from SelectedImages itself; back leaves the result cancelled.
 */
package com.dornezo.yunyutong.doctor.imagepicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.dornezo.yunyutong.doctor.R;

import app.imagepicker.adapter.PreviewPagerAdapter;
import app.imagepicker.base.BaseImagePickerActivity;
import app.imagepicker.config.SelectedImages;
import app.imagepicker.model.ImagePreviewItem;
import app.imagepicker.preview.PreviewDataHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览: pages through pictures. Opened from the picker it also picks and unpicks them; opened
 * with start() it only shows them.
 */
public class ImagePreActivity extends BaseImagePickerActivity {
    public ViewPager viewPager;
    public TextView titleView;
    public TextView commitView;
    public ImageView checkView;
    public List<ImagePreviewItem> images;
    public int position;
    /**
     * True when the list came from the picker's grid, so the selection can be changed here.
     */
    public boolean fromPicker;

    /**
     * The start position arrives as "imagePosition"; a context that is not an activity needs
     * FLAG_ACTIVITY_NEW_TASK to start one.
     */
    public static void start(Context context, ArrayList<ImagePreviewItem> images, int position) {
        Intent intent = new Intent(context, ImagePreActivity.class);
        intent.putExtra("imageList", images);
        intent.putExtra("imagePosition", position);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pre_image;
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_actionBar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        // initData needs these views, so they must be found first.
        titleView = findViewById(R.id.tv_actionBar_title);
        commitView = findViewById(R.id.tv_actionBar_commit);
        checkView = findViewById(R.id.iv_item_check);
        viewPager = findViewById(R.id.vp_main_preImage);
    }

    @Override
    public void initData() {
        images = (List<ImagePreviewItem>) getIntent().getSerializableExtra("imageList");
        // A missing list means the screen was opened from the picker, not through start().
        fromPicker = images == null;
        if (fromPicker) {
            images = PreviewDataHolder.getInstance().images;
        }
        if (images == null) {
            // An empty list keeps size() usable; the title then reads "1/0".
            images = new ArrayList<>();
        }
        // Defaults to the first page when no position was passed.
        position = getIntent().getIntExtra("imagePosition", 0);
        viewPager.setAdapter(new PreviewPagerAdapter(this, images));
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // The position is updated before refreshPage, which reads it.
                position = page;
                refreshPage();
            }
        });
        if (fromPicker) {
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A false return from addImagePath is shown as the limit message, using
                    // SelectedImages' maxCount.
                    if (!SelectedImages.getInstance().addImagePath(images.get(position).path)) {
                        Toast.makeText(ImagePreActivity.this, String.format(getString(R.string.select_image_max),
                                SelectedImages.getInstance().maxCount), Toast.LENGTH_SHORT).show();
                    }
                    refreshPage();
                }
            });
            commitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No data is attached; the picker commits from the shared selection on
                    // RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {
            checkView.setVisibility(View.GONE);
            commitView.setVisibility(View.GONE);
        }
        refreshPage();
    }

    /**
     * Shows "page/total" and, from the picker, whether this page's picture is chosen.
     */
    public final void refreshPage() {
        titleView.setText((position + 1) + "/" + images.size());
        // The bounds check keeps an empty list from being indexed. For example, page index 2 of 5
        // pictures shows "3/5".
        if (fromPicker && position < images.size()) {
            List<String> selected = SelectedImages.getInstance().selectedPaths;
            checkView.setImageResource(selected.contains(images.get(position).path)
                    ? R.mipmap.icon_image_checked : R.mipmap.icon_image_check);
            commitView.setText(getString(R.string.confirm) + "(" + selected.size() + "/" + SelectedImages.getInstance().maxCount + ")");
        }
    }
}
