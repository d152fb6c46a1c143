package app.imagepicker;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import b.b.k.r;

import com.dornezo.yunyutong.doctor.R;

import d.b.a.c_2;
import d.b.a.h_2;
import d.b.a.m.b_2;
import d.b.a.m.o.b.g_2;
import d.b.a.m.o.b.j;
import d.b.a.m.o.b.k;
import d.b.a.m.o.f.i;
import d.b.a.q.e_2;

import java.io.Serializable;

/**
 * Holds two option sets. imageOptions, for grid and cover thumbnails, has placeholder and error
 * images. fallbackOptions, used by preview pages, has only the error image.
 */
public class ImagePickerLoader implements Serializable {

    public e_2 imageOptions;
    public e_2 fallbackOptions;

    public ImagePickerLoader(){
        r.F(b_2.PREFER_RGB_565, "Argument must not be null");
        imageOptions=new e_2()
                .p(j.b,new g_2()) .l(k.f, b_2.PREFER_RGB_565)
                .l(i.a,b_2.PREFER_RGB_565)
                .i(R.mipmap.icon_image_default)
                .e(R.mipmap.icon_image_error);
        fallbackOptions=new e_2().n(true)
                .e(R.mipmap.icon_image_error);
    }

    public void loadImage(ImageView img, String url){
        d.b.a.i requestManager = c_2.d(img.getContext());
        h_2 requestBuilder = new h_2(requestManager.a, requestManager, Drawable.class, requestManager.b_4);
        // The url is set directly on the builder, then imageOptions is applied and the image view
        // becomes the target.
        requestBuilder.G = url;
        requestBuilder.J = true;
        requestBuilder.a(imageOptions).v(img);
    }
}
