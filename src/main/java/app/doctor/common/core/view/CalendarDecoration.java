package app.doctor.common.core.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.widget.CalendarView;

/**
 * One-pixel gaps between the cells of the 7-column grid; the grid's background shows through as
 * the lines.
 */
public class CalendarDecoration extends RecyclerView.ItemDecoration {

    public final CalendarView calendarView;

    public CalendarDecoration(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 6 ends the first row, so it gets neither gap; position 7 starts row two with
        // only a 1px top gap and a right gap.
        int position = parent.getChildAdapterPosition(view);
        // No gap after the last column, and none above the first row.
        outRect.set(0, position >= 7 ? 1 : 0, position % 7 == 6 ? 0 : 1, 0);
    }
}
