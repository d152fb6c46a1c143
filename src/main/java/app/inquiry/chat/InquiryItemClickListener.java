/*
 * Item click listener for the inquiry list adapter; on a click it reads the InquiryModel at the
 * tapped position from the adapter's items.
 */
package app.inquiry.chat;

import app.ui.inquiry.InquiryModel;
import app.ui.base.BaseListAdapter;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryActivity;

public class InquiryItemClickListener implements BaseListAdapter.OnItemClickListener {

    public final InquiryListAdapter adapter;

    public InquiryItemClickListener(InquiryActivity activity, InquiryListAdapter listAdapter) {
        this.adapter = listAdapter;
    }

    @Override
    public void onItemClick(final int position) {
        InquiryModel item = (InquiryModel) adapter.items.get(position);
    }
}
