package app.imagepicker.config;

import java.util.ArrayList;

/**
 * Paths chosen in the current picker session, in the order they were picked.
 */
public class SelectedImages {
    public volatile static SelectedImages instance;

    public ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Kept apart from PickerConfig.maxCount; addImagePath checks only this one.
     */
    public int maxCount = 1;

    public static SelectedImages getInstance() {
        if (instance == null) {
            synchronized (SelectedImages.class) {
                if (instance == null) {
                    instance = new SelectedImages();
                }
            }
        }
        return instance;
    }

    /**
     * Whether both paths are videos or both are images, judged by the file extension.
     */
    public static boolean isSameType(String path, String otherPath) {
        return isVideo(path) == isVideo(otherPath);
    }

    /**
     * Only these four extensions count as video, case ignored; anything else, including no
     * extension, counts as an image.
     */
    public static boolean isVideo(String path) {
        String name = path.toLowerCase();
        return name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".avi") || name.endsWith(".mkv");
    }

    /**
     * A picked path is dropped again, a new one is added while fewer than maxCount are picked;
     * false means the limit was reached.
     */
    public boolean addImagePath(String path) {
        // Picking a path that is already picked unpicks it.
        if (selectedPaths.contains(path)) {
            return selectedPaths.remove(path);
        }
        if (selectedPaths.size() < maxCount) {
            return selectedPaths.add(path);
        }
        return false;
    }
}
