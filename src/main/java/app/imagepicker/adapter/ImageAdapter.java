/*
 * Fills the picker's image grid. When showCamera is set, position 0 is a take-photo or record tile
 * and every image sits one position later. Each cell gets a view type: 1 for the camera tile, 2
 * for a still image (GIF badge possible), 3 for a video with a duration label. Selection marks
 * come from the shared SelectedImages. Clicks go to ImageClickListener for preview or camera and
 * to ImageCheckListener for selection; both reach the activity through listener.
 */
package app.imagepicker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.imagepicker.view.SquareImageView;
import com.dornezo.yunyutong.doctor.imagepicker.view.SquareRelativeLayout;

import app.imagepicker.config.PickerConfig;
import app.imagepicker.config.SelectedImages;
import app.imagepicker.model.ImagePreviewItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ImageAdapter extends RecyclerView.Adapter {
    public OnImageItemClickListener listener;
    public Context context;
    public List<ImagePreviewItem> images;
    /**
     * Read once at construction, so a later change to PickerConfig does not move the tile.
     */
    public boolean showCamera;

    public ImageAdapter(Context context, List<ImagePreviewItem> list) {
        this.context = context;
        this.images = list;
        this.showCamera = PickerConfig.getInstance().showCamera;
    }

    @Override
    public int getItemViewType(int i) {
        // With the camera tile, position 3 maps to images[2]; a duration above 0 makes that cell a
        // video.
        if (this.showCamera) {
            if (i == 0) {
                return 1;
            }
            i--;
        }
        return this.images.get(i).duration > 0 ? 3 : 2;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0, even when the camera tile is on.
        if (this.images == null) {
            return 0;
        }
        boolean z = this.showCamera;
        int size = this.images.size();
        // Ten images plus the camera tile give 11 cells.
        return z ? size + 1 : size;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int i;
        String durationText;
        // All three holder classes extend CameraViewHolder, so this cast holds for every view
        // type.
        CameraViewHolder cameraViewHolder = (CameraViewHolder) viewHolder;
        i = getItemViewType(position);
        // For the camera tile this is null; only the image branches below use it.
        ImagePreviewItem item = getItem(position);
        if (i != 1) {
            if (i == 2 || i == 3) {
                ImageViewHolder holder = (ImageViewHolder) cameraViewHolder;
                String path = item.path;
                if (!TextUtils.isEmpty(path)) {
                    // Both branches are set because holders are reused, and a cell can change
                    // between selected and unselected.
                    if (SelectedImages.getInstance().selectedPaths.contains(path)) {
                        holder.imageView.setColorFilter(Color.parseColor("#77000000"));
                        holder.checkView.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.icon_image_checked));
                    } else {
                        holder.imageView.setColorFilter(null);
                        holder.checkView.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.icon_image_check));
                    }
                    try {
                        PickerConfig.getInstance().getImageLoader().loadImage(holder.imageView, path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only type 2 cells use GifViewHolder. The badge depends on the text after the
                    // last dot, so "a/b.gif" gives "GIF" and shows it.
                    if (holder instanceof ImageAdapter.GifViewHolder) {
                        if (path.substring(path.lastIndexOf(".") + 1).toUpperCase().equals("GIF")) {
                            ((ImageAdapter.GifViewHolder) holder).gifView.setVisibility(View.VISIBLE);
                        } else {
                            ((ImageAdapter.GifViewHolder) holder).gifView.setVisibility(View.GONE);
                        }
                    }
                    if (holder instanceof ImageAdapter.VideoViewHolder) {
                        long j = item.duration;
                        // Anything under one second shows as "00:01".
                        if (j < 1000) {
                            durationText = "00:01";
                        } else {
                            // Milliseconds are formatted as minutes and seconds, for example 75000
                            // gives "01:15"; from one hour on the hours lead, so 3725000 gives
                            // "01:02:05".
                            Date date = new Date(j);
                            SimpleDateFormat format = new SimpleDateFormat(j >= 3600000 ? "HH:mm:ss" : "mm:ss");
                            // the value is a duration, so no local time-zone offset may be applied
                            format.setTimeZone(TimeZone.getTimeZone("UTC"));
                            durationText = format.format(date);
                        }
                        ((ImageAdapter.VideoViewHolder) holder).durationView.setText(durationText);
                    }
                }
            }
        } else if (PickerConfig.getInstance().recordMode) {
            // The tile's title follows recordMode, which PhotoPicker.setShowCamera turns off.
            cameraViewHolder.titleView.setText(this.context.getString(R.string.record));
        } else {
            cameraViewHolder.titleView.setText(this.context.getString(R.string.take_photo));
        }
        // Without a listener, no cell responds to taps.
        if (this.listener != null) {
            cameraViewHolder.container.setOnClickListener(new ImageClickListener(this, position));
            // Only image cells have a check view; the camera tile reacts only to container taps.
            if (cameraViewHolder instanceof ImageViewHolder) {
                ((ImageViewHolder) cameraViewHolder).checkView.setOnClickListener(new ImageCheckListener(this, position));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        CameraViewHolder cameraViewHolder = null;
        // Type 1 is the camera tile, type 2 uses the image layout with a GIF badge, and type 3
        // uses the video layout.
        if (i == 1) {
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_recyclerview_camera, null);
            return new CameraViewHolder(inflate);
        }
        if (i == 2) {
            View inflate2 = LayoutInflater.from(this.context).inflate(R.layout.item_recyclerview_image, null);
            return new GifViewHolder(inflate2);
        }
        if (i == 3) {
            View inflate3 = LayoutInflater.from(this.context).inflate(R.layout.item_recyclerview_video, null);
            cameraViewHolder = new VideoViewHolder(inflate3);
        }
        return cameraViewHolder;
    }

    /**
     * Moves past the camera tile in the same way as getItemViewType, and returns null for the tile
     * itself.
     */
    public ImagePreviewItem getItem(int i) {
        if (this.showCamera) {
            if (i == 0) {
                return null;
            }
            return this.images.get(i - 1);
        }
        return this.images.get(i);
    }

    /**
     * Has no methods; the click listeners cast it to ImagePickerActivity.
     */
    public interface OnImageItemClickListener {
    }

    /**
     * Base for every cell holder, so container and titleView exist on image and video cells too.
     */
    public class CameraViewHolder extends RecyclerView.ViewHolder {
        public SquareRelativeLayout container;
        public TextView titleView;

        public CameraViewHolder(View view) {
            super(view);
            this.container = (SquareRelativeLayout) view.findViewById(R.id.srl_item);
            this.titleView = (TextView) view.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Adds the thumbnail and the check control used to show and change selection.
     */
    public class ImageViewHolder extends CameraViewHolder {
        public SquareImageView imageView;

        public ImageView checkView;

        public ImageViewHolder(View view) {
            super(view);
            this.imageView = (SquareImageView) view.findViewById(R.id.iv_item_image);
            this.checkView = (ImageView) view.findViewById(R.id.iv_item_check);
        }
    }

    /**
     * Video cells add a label for the formatted duration.
     */
    public class VideoViewHolder extends ImageAdapter.ImageViewHolder {

        public TextView durationView;

        public VideoViewHolder(View view) {
            super(view);
            this.durationView = (TextView) view.findViewById(R.id.tv_item_videoDuration);
        }
    }

    /**
     * Still-image cells add a badge that appears for .gif paths.
     */
    public class GifViewHolder extends ImageAdapter.ImageViewHolder {

        public ImageView gifView;

        public GifViewHolder(View view) {
            super(view);
            this.gifView = (ImageView) view.findViewById(R.id.iv_item_gif);
        }
    }

}
