package app.imagepicker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the device's pictures; coverPath is its newest picture.
 */
public class ImageFolder {
    public String name;
    public String coverPath;
    /**
     * Starts empty, so images is never null.
     */
    public List<ImagePreviewItem> images = new ArrayList<>();
}
