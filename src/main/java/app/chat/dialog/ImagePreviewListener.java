/*
 * Opens the full-screen image preview for a multi-image message, starting at the tapped thumbnail.
 */
package app.chat.dialog;

import com.dornezo.yunyutong.doctor.imagepicker.activity.ImagePreActivity;

import app.chat.model.ChatMessage;
import app.imagepicker.model.ImagePreviewItem;
import app.ui.base.BaseListAdapter;

import java.util.ArrayList;

public class ImagePreviewListener implements BaseListAdapter.OnItemClickListener {

    public final ChatAdapter adapter;
    public final ChatMessage message;

    public ImagePreviewListener(ChatAdapter adapter, ChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onItemClick(int position) {
        ArrayList<ImagePreviewItem> imagePreviewItemArray = new ArrayList<>();
        // Every URL in imageUrls is passed, even if the grid shows fewer, so position indexes the full
        // list.
        for (int i = 0; i < message.imageUrls.size(); i++) {
            ImagePreviewItem imagePreviewItem = new ImagePreviewItem();
            imagePreviewItem.path = message.imageUrls.get(i);
            imagePreviewItemArray.add(imagePreviewItem);
        }
        // Preview paths are the full-size URLs from imageUrls, not the thumbnail URLs, and
        // position picks the starting page; tapping the second thumbnail opens index 1.
        ImagePreActivity.start(adapter.context, imagePreviewItemArray, position);
    }
}
