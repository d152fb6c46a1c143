/*
 * Click handler for a package row's title area that opens or closes the price editor. Closing it
 * drops focus from the amount field, copies the typed text into the price label behind "￥" and
 * shows the up arrow. Opening it focuses the field, blanks the label and shows the down arrow.
 */
package app.inquiry.chat;

import android.view.View;

import com.dornezo.yunyutong.doctor.R;

public class PriceToggleListener implements View.OnClickListener{

    public final PkgServiceAdapter.ViewHolder holder;

    public PriceToggleListener(PkgServiceAdapter adapter, PkgServiceAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The editor container's current visibility decides which way the toggle goes.
        if (holder.priceLayout.getVisibility() == View.VISIBLE) {
            holder.priceLayout.setVisibility(View.GONE);
            holder.moneyEdit.clearFocus();
            // The label takes the raw field text, so typing "25" shows "￥25" even though the item
            // stores 25.0.
            holder.priceView.setText("￥" + holder.moneyEdit.getText());
            holder.priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.svg_arrow_up, 0);
        } else {
            holder.priceLayout.setVisibility(View.VISIBLE);
            holder.moneyEdit.requestFocus();
            holder.priceView.setText("");
            holder.priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.svg_arrow_bottom, 0);
        }
    }
}
