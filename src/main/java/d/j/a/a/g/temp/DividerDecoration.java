/*
 * Adds half a dp of space below every row of the template list, converted to pixels with the
 * activity's display metrics; it only reserves space and draws nothing.
 */
package d.j.a.a.g.temp;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtils;

import com.dornezo.yunyutong.doctor.ui.temp.TempSettingActivity;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    public final TempSettingActivity activity;

    public DividerDecoration(TempSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes all four offsets, so only bottom ends up non-zero.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = DisplayUtils.dpToPx(activity, 0.5f);
    }
}
