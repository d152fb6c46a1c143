/*
 * Shows one row per day of blood glucose readings in a RecyclerView. onCreateViewHolder inflates
 * item_blood_record into a BloodRecordHolder, and onBindViewHolder takes the BloodRecord at that
 * position, writes its date and passes each of the eight reading slots with its level to bindCell.
 * bindCell rewrites the colour, side icon, text and width of one cell on every bind.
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
import app.util.text.TextHelper;

/**
 * Items in the inherited items list must be BloodRecord objects, since onBindViewHolder casts each
 * one.
 */
public class BloodRecordAdapter extends BaseListAdapter {
    // 上下文
    public Context context;

    public BloodRecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BloodRecordHolder bloodRecordHolder = (BloodRecordHolder) holder;
        BloodRecord record = (BloodRecord) items.get(position);

        // Only month and day go into the cell, through the pattern MM-dd.
        bloodRecordHolder.dateText.setText(b.b.k.SharedHelpers.formatTime(record.date, "MM-dd"));
        BloodRecordAdapter.this.bindCell(bloodRecordHolder.fastingText, record.fasting, record.fastingLevel);
        BloodRecordAdapter.this.bindCell(bloodRecordHolder.afterBreakfastText, record.afterBreakfast, record.afterBreakfastLevel);
        BloodRecordAdapter.this.bindCell(bloodRecordHolder.beforeLunchText, record.beforeLunch, record.beforeLunchLevel);
        BloodRecordAdapter.this.bindCell(bloodRecordHolder.afterLunchText, record.afterLunch, record.afterLunchLevel);
        BloodRecordAdapter.this.bindCell(bloodRecordHolder.beforeDinnerText, record.beforeDinner, record.beforeDinnerLevel);
        BloodRecordAdapter.this.bindCell(bloodRecordHolder.afterDinnerText, record.afterDinner, record.afterDinnerLevel);
        BloodRecordAdapter.this.bindCell(bloodRecordHolder.beforeSleepText, record.beforeSleep, record.beforeSleepLevel);
        BloodRecordAdapter.this.bindCell(bloodRecordHolder.beforeDawnText, record.beforeDawn, record.beforeDawnLevel);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BloodRecordAdapter.BloodRecordHolder(LayoutInflater.from(this.context).inflate(R.layout.item_blood_record, parent, false));
    }

    /**
     * Every branch sets both the text colour and the right-hand drawable. This matters because
     * holders are recycled: without the else branch, a cell last bound at level 2 would stay pink
     * with the high icon. By the icons used, level 1 is low and 2 is high; any other level,
     * including 0 or a negative one, gets the plain style.
     */
    public final void bindCell(TextView cell, float value, int level) {
        if (level == 1) {
            TextHelper.setTextColorRes(this.context, R.color.color_text_blue, cell);
            cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_blood_low, 0);
        } else if (level == 2) {
            TextHelper.setTextColorRes(this.context, R.color.pink, cell);
            cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_blood_high, 0);
        } else {
            TextHelper.setTextColorRes(this.context, R.color.colorFirstTitle, cell);
            cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // -1.0F marks a slot with no reading, the same value BloodStatisticsFragment skips when
        // plotting. Such a cell shows "+" and stretches to full width (-1 is MATCH_PARENT), while
        // a real value wraps its text (-2 is WRAP_CONTENT).
        if (value == -1.0F) {
            cell.setText("+");
            cell.getLayoutParams().width = -1;
        } else {
            // String concatenation uses Float.toString, so 5.6f shows as "5.6" and 7.0f as "7.0";
            // no rounding or unit is applied.
            cell.setText("" + value);
            cell.getLayoutParams().width = -2;
        }

    }

    /**
     * Holds the nine TextViews of one row, looked up once per inflated view so binds don't search
     * the view tree again.
     */
    public class BloodRecordHolder extends RecyclerView.ViewHolder {
        // 日期
        public TextView dateText;
        // 空腹
        public TextView fastingText;
        // 早餐后
        public TextView afterBreakfastText;
        // 午餐前
        public TextView beforeLunchText;
        // 午餐后
        public TextView afterLunchText;
        // 晚餐前
        public TextView beforeDinnerText;
        // 晚餐后
        public TextView afterDinnerText;
        // 睡前
        public TextView beforeSleepText;
        // 凌晨
        public TextView beforeDawnText;

        public BloodRecordHolder(View itemView) {
            super(itemView);
            this.dateText = itemView.findViewById(R.id.tvDate);
            this.fastingText = itemView.findViewById(R.id.tvFasting);
            this.afterBreakfastText = itemView.findViewById(R.id.tvAfterBreakfast);
            this.beforeLunchText = itemView.findViewById(R.id.tvBeforeLunch);
            this.afterLunchText = itemView.findViewById(R.id.tvAfterLunch);
            this.beforeDinnerText = itemView.findViewById(R.id.tvBeforeDinner);
            this.afterDinnerText = itemView.findViewById(R.id.tvAfterDinner);
            this.beforeSleepText = itemView.findViewById(R.id.tvBeforeSleep);
            this.beforeDawnText = itemView.findViewById(R.id.tvBeforeDawn);

        }
    }

}
