/*
 * Binds a list of KeyValue pairs to image thumbnails in a RecyclerView. Each image is loaded
 * through Fresco with a 70dp resize hint, and a tag is laid over every item from the third
 * position on. The items list comes from BaseListAdapter, and each bind builds a new image request
 * and controller. Clicks go to ThumbnailClickListener along with the adapter and the position.
 * startNumber is public and is read only at bind time, so a change to it shows only on items bound
 * after the change.
 */
package app.feedback;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.model.KeyValue;
import app.ui.base.BaseListAdapter;
import app.util.DisplayUtils;
import app.util.text.TextHelper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dornezo.yunyutong.doctor.R;

public class ThumbnailAdapter extends BaseListAdapter {

    /**
     * Used both for inflating item_image and for the dp-to-pixel conversions in onBindViewHolder.
     */
    public Context context;
    public int startNumber;

    public ThumbnailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        return new ImageViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder vh = (ImageViewHolder) holder;
        KeyValue kv = (KeyValue) items.get(position);

        // When DisplayUtils.isOnline accepts the key, the value is parsed as the URI; otherwise
        // the key itself is the URI. Each item must therefore carry a parseable URI in whichever
        // field this check picks.
        Uri imageUri = DisplayUtils.isOnline(kv.key) ? Uri.parse(kv.value) : Uri.parse(kv.key);
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(imageUri);
        // The same 70dp is converted for both width and height, so the pipeline is asked for a
        // square decode of that size.
        imageRequestBuilder.setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(context, 70.0F), DisplayUtils.dp2px(context, 70.0F)));
        ImageRequest imageRequest = imageRequestBuilder.build();
        AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(imageRequest);
        AbstractDraweeController controller = builder.build();
        vh.image.setController(controller);

        // A new listener is set on every bind because a recycled holder would otherwise keep the
        // listener and position of the item it showed before.
        vh.image.setOnClickListener(new ThumbnailClickListener(this, position));

        // Positions 0 and 1 never show the tag. From position 2 on, every tag shows the same
        // startNumber: with startNumber 5, items 2, 3 and 4 all read 5.
        if (position >= 2) {
            vh.tagIcon.setVisibility(View.VISIBLE);
            vh.tagText.setVisibility(View.VISIBLE);
            vh.tagText.setText(TextHelper.newBuilder("").append(startNumber).toString());
        }else {
            vh.tagIcon.setVisibility(View.GONE);
            vh.tagText.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the image view and the two tag views once for each inflated item_image layout.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;

        public ImageView tagIcon;
        public TextView tagText;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivImage);

            tagIcon=itemView.findViewById(R.id.ivTag);
            tagText=itemView.findViewById(R.id.tvTag);
        }
    }
}
