/*
 * Opens the message template editor for one template row: it records the row position on the chat
 * fragment, then starts the editor with that row's template, the fragment's save URL and request
 * code 2505.
 */
package app.chat.dialog;

import android.view.View;

import app.chat.model.MessageTempModel;
import app.chat.listener.ChatAdapterListener;
import com.dornezo.yunyutong.doctor.ui.ChatFragment;
import com.dornezo.yunyutong.doctor.ui.blood.MessageTempActivity;

public class ItemOpenListener implements View.OnClickListener {
    public final int position;
    public final TempAdapter adapter;

    public ItemOpenListener(TempAdapter tempAdapter, int position) {
        this.adapter = tempAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        TempAdapter.TempCallback listener = adapter.listener;
        if (listener != null) {
            // The adapter's callback is cast to ChatAdapterListener; any other callback type
            // throws ClassCastException here.
            ChatAdapterListener chatListener = (ChatAdapterListener) listener;
            ChatFragment fragment = chatListener.fragment;
            fragment.pendingTempPosition = position;
            // The template comes from the fragment's tempAdapter items at the same position, not
            // from the adapter held by this listener.
            MessageTempActivity.startEdit(fragment.getActivity(),
                    (MessageTempModel) chatListener.fragment.tempAdapter.items.get(position),
                    chatListener.fragment.saveTemplateUrl, 2505);
        }
    }
}
