package app.imagepicker.model;

import java.io.Serializable;

/**
 * One picture or video: its path or URL, and for a video its length in milliseconds (0 for
 * pictures).
 */
public class ImagePreviewItem implements Serializable {
    /**
     * Serializable lets an item travel in an intent or Bundle.
     */
    public String path;
    public long duration;
}
