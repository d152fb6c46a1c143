/*
 * Holds the Glide request options the picker uses: cropped thumbnails through loadImage, and a
 * plainer set for full previews.
 */
package app.imagepicker;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.dornezo.yunyutong.doctor.R;

import java.io.Serializable;

public class ImagePickerLoader implements Serializable {

    /**
     * Thumbnails are center-cropped and decoded as RGB_565, which uses 2 bytes per pixel instead
     * of 4. A placeholder shows while loading and an error image on failure.
     */
    public RequestOptions imageOptions;
    public RequestOptions fallbackOptions;

    public ImagePickerLoader(){
        imageOptions=new RequestOptions()
                .centerCrop().format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.mipmap.icon_image_default)
                .error(R.mipmap.icon_image_error);
        // Used by PreviewPagerAdapter for full images; it bypasses the memory cache and sets only
        // an error image.
        fallbackOptions=new RequestOptions().skipMemoryCache(true)
                .error(R.mipmap.icon_image_error);
    }

    public void loadImage(ImageView img, String url){
        // The url is loaded with imageOptions applied and the image view as the target.
        Glide.with(img.getContext()).load(url).apply(imageOptions).into(img);
    }
}
