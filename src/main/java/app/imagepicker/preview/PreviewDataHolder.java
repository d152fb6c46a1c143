package app.imagepicker.preview;

import java.util.List;

import app.imagepicker.model.ImagePreviewItem;

/**
 * Hands the grid's list to the preview screen, which is too long to pass in an intent.
 */
public class PreviewDataHolder {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object.
     */
    public volatile static PreviewDataHolder instance;

    /**
     * Nothing here clears the list; it stays until the next caller sets it.
     */
    public List<ImagePreviewItem> images;

    public static PreviewDataHolder getInstance() {
        if (instance == null) {
            synchronized (PreviewDataHolder.class) {
                if (instance == null) {
                    instance = new PreviewDataHolder();
                }
            }
        }
        return instance;
    }
}
