/*
 * Lists diet records as rows showing each BloodRecord's date as month-day and its breakfast, lunch
 * and dinner text.
 */
package app.chat.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;

import app.chat.model.BloodRecord;
import app.ui.base.BaseListAdapter;
import app.util.DisplayUtils;

public class DietAdapter extends BaseListAdapter {

    public Context context;

    public DietAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DietViewHolder(LayoutInflater.from(context).inflate(R.layout.item_diet, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DietViewHolder dietViewHolder = (DietViewHolder) holder;
        BloodRecord bloodRecord = (BloodRecord) items.get(position);
        // Pattern MM-dd gives a two-digit month and day separated by a dash.
        dietViewHolder.dateText.setText(b.b.k.SharedHelpers.formatTime(bloodRecord.date, "MM-dd"));
        // Each meal is written only when DisplayUtils.isEmpty reports it non-empty; for an empty
        // meal setText is not called at all.
        if(!DisplayUtils.isEmpty(bloodRecord.breakfast)) {
            dietViewHolder.breakfastText.setText(bloodRecord.breakfast);
        }
        if(!DisplayUtils.isEmpty(bloodRecord.lunch)) {
            dietViewHolder.lunchText.setText(bloodRecord.lunch);
        }
        if(!DisplayUtils.isEmpty(bloodRecord.dinner)) {
            dietViewHolder.dinnerText.setText(bloodRecord.dinner);
        }
    }

    /**
     * Holds the four text views of item_diet, looked up once when the row view is created.
     */
    public class DietViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText;
        public TextView breakfastText;
        public TextView lunchText;
        public TextView dinnerText;

        public DietViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.tvDate);
            breakfastText = (TextView) itemView.findViewById(R.id.tvBreakfast);
            lunchText = (TextView) itemView.findViewById(R.id.tvLunch);
            dinnerText = (TextView) itemView.findViewById(R.id.tvDinner);
        }
    }
}
