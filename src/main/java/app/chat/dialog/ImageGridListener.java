package app.chat.dialog;

import com.dornezo.yunyutong.doctor.imagepicker.activity.ImagePreActivity;

import app.chat.model.ChatMessage;
import app.imagepicker.model.ImagePreviewItem;
import app.ui.base.BaseListAdapter;

import java.util.ArrayList;

/**
 * Opens the preview of all images in imageUrls at the tapped position, the same way
 * ImagePreviewListener does.
 */
public class ImageGridListener implements BaseListAdapter.OnItemClickListener {

    public final ChatAdapter adapter;
    public final ChatMessage message;

    public ImageGridListener(ChatAdapter adapter, ChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onItemClick(int position) {
        ArrayList<ImagePreviewItem> imagePreviewItemArray = new ArrayList<>();
        // Builds from imageUrls, not from the grid items, so the preview also holds images past the
        // third.
        for (int i = 0; i < message.imageUrls.size(); i++) {
            ImagePreviewItem imagePreviewItem = new ImagePreviewItem();
            imagePreviewItem.path = message.imageUrls.get(i);
            imagePreviewItemArray.add(imagePreviewItem);
        }
        ImagePreActivity.start(adapter.context, imagePreviewItemArray, position);
    }
}
