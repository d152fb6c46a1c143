/*
 * Pages full-size previews of the picker's images through ZoomImageView pages. Pages removed by
 * the pager go into a pool, and new pages are taken from it first, reset to an unzoomed state
 * before the next image loads. isViewFromObject depends on instantiateItem returning the view
 * itself.
 */
package app.imagepicker.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import app.imagepicker.ImagePickerLoader;
import app.imagepicker.config.PickerConfig;
import app.imagepicker.model.ImagePreviewItem;
import app.imagepicker.popup.ZoomImageView;

import java.util.LinkedList;
import java.util.List;

/**
 * preview pager adapter
 */
public class PreviewPagerAdapter extends PagerAdapter {

    /**
     * Views removed by destroyItem wait here until instantiateItem reuses them.
     */
    public LinkedList<ZoomImageView> recycledViews = new LinkedList();
    public Context context;

    public List<ImagePreviewItem> items;

    public PreviewPagerAdapter(Context context, List<ImagePreviewItem> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object object) {
        ZoomImageView zoomImageView = (ZoomImageView) object;
        viewGroup.removeView(zoomImageView);
        // The view is kept rather than dropped, so paging back and forth builds few new views.
        this.recycledViews.add(zoomImageView);
    }

    @Override
    public int getCount() {
        List<ImagePreviewItem> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int i) {
        ZoomImageView zoomImageView;
        if (this.recycledViews.size() > 0) {
            zoomImageView = this.recycledViews.remove();
            // The matrix and the gesture fields are cleared first, then the matrix is applied and
            // the view redrawn, so the previous page's zoom or pan does not show on the new image.
            zoomImageView.zoomMatrix.reset();
            zoomImageView.updateScale();
            zoomImageView.lastEvent = null;
            zoomImageView.mode = ZoomImageView.NONE;
            zoomImageView.startPoint.set(0.0f, 0.0f);
            zoomImageView.midPoint.set(0.0f, 0.0f);
            zoomImageView.oldDistance = 0.0f;
            zoomImageView.applyMatrix();
            zoomImageView.invalidate();
        } else {
            zoomImageView = new ZoomImageView(this.context);
        }
        try {
            ImagePickerLoader loader = PickerConfig.getInstance().getImageLoader();
            String path = this.items.get(i).path;
            // Full images use the loader's fallbackOptions, which skip the memory cache, instead
            // of the cropped thumbnail options.
            Glide.with(zoomImageView.getContext()).load(path).apply(loader.fallbackOptions).into(zoomImageView);
        } catch (Exception e) {
            // A load failure is printed, and the page is still added without its image.
            e.printStackTrace();
        }
        container.addView(zoomImageView);
        return zoomImageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view, so identity is the match.
        return view == object;
    }
}
