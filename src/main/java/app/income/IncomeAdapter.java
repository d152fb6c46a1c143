/*
 * Binds IncomeRecord rows into a list. Each row gets its title, a formatted time and a signed
 * amount, plus a remark for refunds or pending income. The divider is hidden on the last row. The
 * showIcon flag shows or hides the icon on every row as it is bound.
 */
package app.income;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BaseListAdapter;
import app.util.text.TextHelper;

import b.b.k.SharedHelpers;

import com.dornezo.yunyutong.doctor.R;

public class IncomeAdapter extends BaseListAdapter {

    public Context context;
    /**
     * Read on each bind, so a change reaches rows only when they are rebound.
     */
    public boolean showIcon = true;
    public class IncomeViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title, time, amount, remark;
        public View divider;

        public IncomeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivPrice);
            title = itemView.findViewById(R.id.tvTitle);
            time = itemView.findViewById(R.id.tvTime);
            remark = itemView.findViewById(R.id.tvRemark);
            amount = itemView.findViewById(R.id.tvPrice);
            divider = itemView.findViewById(R.id.viewDivider);
            // Set once per holder, since the bold paint stays with the view through recycling.
            title.getPaint().setFakeBoldText(true);
            amount.getPaint().setFakeBoldText(true);
        }
    }

    public IncomeAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IncomeViewHolder(LayoutInflater.from(context).inflate(
                R.layout.item_income_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IncomeViewHolder incomeViewHolder = (IncomeViewHolder) holder;
        // Every item must be an IncomeRecord, or this cast throws.
        IncomeRecord record = (IncomeRecord) items.get(position);
        if (showIcon) {
            incomeViewHolder.icon.setVisibility(View.VISIBLE);
        } else {
            incomeViewHolder.icon.setVisibility(View.GONE);
        }
        incomeViewHolder.title.setText(record.title);
        incomeViewHolder.time.setText(SharedHelpers.formatTime(record.time, "yyyy-MM-dd HH:mm"));
        // The last row has no divider below it. Every other row re-shows its divider, because a
        // recycled view may have had it hidden.
        if (position == getItemCount() - 1) {
            incomeViewHolder.divider.setVisibility(View.GONE);
        } else {
            incomeViewHolder.divider.setVisibility(View.VISIBLE);
        }
        // A negative amount already carries its minus sign, so it gets no prefix. Zero and
        // positive amounts get "+". For example 5 shows as "+5.0" and -3 as "-3.0".
        if (record.amount < 0) {
            incomeViewHolder.remark.setVisibility(View.VISIBLE);
            incomeViewHolder.remark.setText(context.getString(R.string.has_refund));
            incomeViewHolder.remark.setAlpha(1);
            incomeViewHolder.amount.setText(TextHelper.newBuilder("").append(record.amount).toString());
        } else {
            incomeViewHolder.remark.setVisibility(View.GONE);
            incomeViewHolder.amount.setText(TextHelper.newBuilder("+").append(record.amount).toString());
        }
        // This check runs after the refund check and can override it. An unsettled refund shows
        // the "incoming" remark at half alpha instead of the refund text, and its amount is drawn
        // in light gray.
        if (record.settled) {
            TextHelper.setTextColorRes(context, R.color.colorFirstTitle, incomeViewHolder.amount);
        } else {
            TextHelper.setTextColorRes(context, R.color.lite_gray, incomeViewHolder.amount);
            incomeViewHolder.remark.setVisibility(View.VISIBLE);
            incomeViewHolder.remark.setText(context.getString(R.string.incoming));
            incomeViewHolder.remark.setAlpha(0.5f);
        }
    }
}
