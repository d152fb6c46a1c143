/*
 * Item decoration that adds a 10dp gap below each item of the activity's list by setting only the
 * bottom offset.
 */
package d.j.a.a.g.guard;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtils;
import com.dornezo.yunyutong.doctor.ui.guard.GuardManagerActivity;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public final GuardManagerActivity activity;

    public ItemSpacingDecoration(GuardManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // All items, the last one included, get the same offset.
        super.getItemOffsets(outRect, view, parent, state);
        // The super call resets outRect to zero first, so the other three sides stay 0. The pixel
        // value is recomputed through dp2px on every call.
        outRect.bottom = DisplayUtils.dp2px(activity, 10.0F);
    }
}
