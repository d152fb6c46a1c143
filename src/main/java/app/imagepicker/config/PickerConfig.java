package app.imagepicker.config;

import app.imagepicker.ImagePickerLoader;

/**
 * Options of the next picker launch; PhotoPicker writes them and the picker screens read them.
 */
public class PickerConfig {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object.
     */
    public volatile static PickerConfig instance;

    public boolean showCamera;
    /**
     * The camera cell offers recording instead of taking a photo.
     */
    public boolean recordMode;
    /**
     * Title of the picker screen; null keeps the layout's own.
     */
    public String title;
    /**
     * Defaults: one item at a time, preview shown.
     */
    public int maxCount = 1;
    public boolean singleChoice;
    public boolean cropEnable;
    public boolean showPreview = true;
    /**
     * Folder the camera writes its photos to; null uses the app's picture folder.
     */
    public String filePath;
    public ImagePickerLoader imageLoader;

    /**
     * One object for the whole process; options from an earlier launch stay until overwritten.
     */
    public static PickerConfig getInstance() {
        if (instance == null) {
            synchronized (PickerConfig.class) {
                if (instance == null) {
                    instance = new PickerConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Throws when no loader was set, so callers catch and log a missing loader.
     */
    public ImagePickerLoader getImageLoader() throws Exception {
        if (imageLoader == null) {
            throw new Exception("imageLoader is null");
        }
        return imageLoader;
    }
}
