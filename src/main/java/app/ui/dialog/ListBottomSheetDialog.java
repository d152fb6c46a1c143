/*
 * Bottom sheet that lists strings in a RecyclerView and reports a single chosen index. Tapping a
 * row only records its position in selectedIndex. Pressing finish delivers that index to
 * OnItemSelectListener and then dismisses the sheet, while cancel dismisses it with no callback.
 * The sheet is forced fully open each time it starts.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dornezo.yunyutong.doctor.R;

import app.ui.base.BaseListAdapter;
import app.util.DisplayUtils;
import app.util.text.TextHelper;
import d.j.a.a.g.temp.SelectAdapter;

import java.util.List;

public class ListBottomSheetDialog extends BottomSheetDialog {

    public RecyclerView recyclerView;
    public TextView cancelView;
    public TextView titleView;
    public TextView finishView;
    public SelectAdapter adapter;
    public OnItemSelectListener listener;
    /**
     * Tracks the last tapped row; it starts at the selected argument, so finish with no tap reports
     * the preselected row.
     */
    public int selectedIndex = 0;

    public ListBottomSheetDialog(@NonNull Context context, String title, OnItemSelectListener listener, List<String> items, int selected) {
        // A theme of 0 lets BottomSheetDialog fall back to its default bottom sheet theme.
        super(context, 0);
        this.listener = listener;
        setContentView(R.layout.dialog_bottom_list);
        cancelView = findViewById(R.id.cancel);
        titleView = findViewById(R.id.title);
        finishView = findViewById(R.id.finish);
        recyclerView = findViewById(R.id.rvData);

        titleView.setText(title);
        adapter = new SelectAdapter(context);
        // Items are added after any the adapter already holds; a new adapter holds none, so they
        // start at position 0.
        adapter.addItems(adapter.items.size(),items);
        recyclerView.setAdapter(adapter);
        // The initial selection goes to both the adapter and the field. It is not range-checked,
        // so the caller must pass a valid position.
        adapter.selectedIndex = selectedIndex = selected;
        adapter.notifyDataSetChanged();
        TextHelper.setLinearLayoutManager(RecyclerView.VERTICAL,false,recyclerView);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a gap of half a dp, converted to pixels, above every row.
                outRect.top = DisplayUtils.dpToPx(context,1f / 2);
            }
        });

        adapter.itemClickListener = new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only records the tap; nothing is reported until finish is pressed.
                selectedIndex = position;
            }
        };

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the constructor must receive a
                // non-null one.
                ListBottomSheetDialog.this.listener.onItemSelected(selectedIndex);
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // expand the bottom sheet
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Receives the chosen row position, counted from 0 in the item list passed to the constructor.
     */
    public interface OnItemSelectListener{
        void onItemSelected(int index);
    }

}
