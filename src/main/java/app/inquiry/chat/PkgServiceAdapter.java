/*
 * List adapter for the monthly packages. Each row shows a title and a price label, and has a
 * hidden price editor that opens when the title area is tapped. Binding fills the row from the
 * PkgItem at that position. PriceToggleListener switches the row between label and editor.
 * PriceTextWatcher writes every edit back into that PkgItem, so the adapter's items hold the
 * prices the user typed.
 */
package app.inquiry.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;

import app.ui.base.BaseListAdapter;

public class PkgServiceAdapter extends BaseListAdapter {

    public Context context;

    public PkgServiceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pkg_service, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The inherited items list is cast per row, so it must hold only PkgItem objects.
        PkgItem item = (PkgItem) items.get(position);
        viewHolder.titleView.setText(item.title);
        // The float is printed in Java's default form, so a price of 30 shows as "￥30.0".
        viewHolder.priceView.setText("￥" + item.currentPrice);
        // After a cleared field the item holds -1, so a later bind fills the editor with "-1.0".
        viewHolder.moneyEdit.setText("" + item.currentPrice);
        // setOnClickListener replaces the holder's earlier toggle listener, so each bind leaves
        // one toggle on the title area.
        viewHolder.layoutTitle.setOnClickListener(new PriceToggleListener(this, viewHolder));
        viewHolder.moneyEdit.addTextChangedListener(new PriceTextWatcher(this, item));
    }

    /**
     * Holds the row's title area, title and price labels, the price editor's container and the
     * amount field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout layoutTitle;
        public TextView titleView;
        public TextView priceView;
        public ConstraintLayout priceLayout;
        public EditText moneyEdit;

        public ViewHolder(View itemView) {
            super(itemView);
            layoutTitle = itemView.findViewById(R.id.layoutTitle);
            titleView = itemView.findViewById(R.id.tvTitle);
            priceView = itemView.findViewById(R.id.tvPrice);
            priceLayout = itemView.findViewById(R.id.layoutPrice);
            moneyEdit = itemView.findViewById(R.id.etMoney);
        }
    }
}
