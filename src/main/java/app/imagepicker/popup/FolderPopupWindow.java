/*
 * Builds a popup whose content is a white vertical list of the folders backed by FolderAdapter,
 * sized to the full width of its anchor area.
 */
package app.imagepicker.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.imagepicker.activity.ImagePickerActivity;

import app.imagepicker.adapter.FolderAdapter;
import app.imagepicker.model.ImageFolder;

import java.util.List;

/**
 * Drop-down list of the picture folders, the first one selected; it takes up to 60% of the
 * screen height.
 */
public class FolderPopupWindow extends PopupWindow {
    public FolderAdapter adapter;
    public RecyclerView recyclerView;

    public FolderPopupWindow(ImagePickerActivity activity, List<ImageFolder> folders) {
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setBackgroundColor(Color.WHITE);
        adapter = new FolderAdapter(activity, folders, 0);
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height follows the display, not the list: a 2000-pixel-tall display gives 1200
        // pixels, with the cast dropping any fraction.
        setHeight((int) (activity.getResources().getDisplayMetrics().heightPixels * 0.6f));
        // A non-null background, together with focusable and outside-touchable, lets a tap outside
        // the list or the back key dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
