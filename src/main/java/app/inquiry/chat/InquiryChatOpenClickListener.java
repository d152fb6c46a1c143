/*
 * Opens the chat screen for one inquiry row when that row is tapped. The adapter supplies the
 * context, and the item is fixed when the listener is built for that row.
 */
package app.inquiry.chat;

import app.ui.inquiry.InquiryModel;
import android.view.View;

import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryChatActivity;

public class InquiryChatOpenClickListener implements View.OnClickListener {
    public final InquiryModel item;
    public final InquiryListAdapter adapter;

    public InquiryChatOpenClickListener(InquiryListAdapter adapter, InquiryModel item) {
        this.adapter = adapter;
        this.item = item;
    }
    @Override
    public void onClick(View v) {
        InquiryChatActivity.start(adapter.context, item, true);
    }
}
