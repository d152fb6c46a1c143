/*
 * On a long press of an outgoing text bubble, stores the message text as the fragment's
 * pendingText and shows a floating save-tag image centred above that bubble in the window's decor
 * view. The image is created and added only once and kept in fragment.floatingImage; later long
 * presses only move it. Tapping the image runs RemoveViewClickListener with the decor view.
 */
package app.chat.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.ChatFragment;
import com.dornezo.yunyutong.doctor.ui.ChatFragmentHost;

import app.chat.listener.RemoveViewClickListener;
import app.chat.model.ChatMessage;

public class SaveTagLongClickListener implements View.OnLongClickListener {

    public final ChatAdapter adapter;
    public final ChatAdapter.DialogViewHolder holder;
    public final ChatMessage message;

    public SaveTagLongClickListener(ChatAdapter adapter, ChatAdapter.DialogViewHolder holder, ChatMessage message) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        // Without a listener nothing is placed, since the fragment is reached only through it.
        if(adapter.listener != null) {
            View bubbleView = holder.bubbleLayout;
            String tag = message.content;
            ChatFragmentHost chatFragmentHost = (ChatFragmentHost) adapter.listener;
            int[] bubbleLocation = new int[2];
            int[] decorLocation = new int[2];
            // Both locations are window coordinates, so subtracting the decor view's origin turns
            // the bubble position into margins inside the decor view.
            bubbleView.getLocationInWindow(bubbleLocation);
            ViewGroup decorView = (ViewGroup) chatFragmentHost.fragment.getActivity().getWindow().getDecorView();
            decorView.getLocationInWindow(decorLocation);
            ChatFragment fragment = chatFragmentHost.fragment;
            fragment.pendingText = tag;
            ImageView saveTagView = fragment.floatingImage;
            // Place the save-tag button centered above the long-pressed bubble
            if (saveTagView == null) {
                fragment.floatingImage = new ImageView(chatFragmentHost.fragment.getContext());
                // -2 is WRAP_CONTENT for both width and height.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
                chatFragmentHost.fragment.floatingImage.setImageResource(R.mipmap.iv_save_temp_tag);
                // measure(0, 0) passes unspecified specs, so the image reports its natural size
                // before it has been laid out, which the centring below needs.
                chatFragmentHost.fragment.floatingImage.measure(0, 0);
                int offsetX = bubbleLocation[0] - decorLocation[0];
                // Example: a bubble at x 300 with the decor at 0, a bubble width of 200 and an
                // image width of 80 give left (200 - 80) / 2 + 300 = 360. A bubble at y 900 with
                // an image height of 60 gives top 840, so the image sits just above the bubble.
                int left = (bubbleView.getWidth() - chatFragmentHost.fragment.floatingImage.getMeasuredWidth()) / 2 + offsetX;
                int top = bubbleLocation[1] - decorLocation[1] - chatFragmentHost.fragment.floatingImage.getMeasuredHeight();
                params.leftMargin = left;
                params.topMargin = top;
                chatFragmentHost.fragment.floatingImage.setLayoutParams(params);
                decorView.addView(chatFragmentHost.fragment.floatingImage);
                chatFragmentHost.fragment.floatingImage.setOnClickListener(new RemoveViewClickListener(chatFragmentHost, decorView));
            } else {
                // The reuse path relies on the size kept from the earlier measurement or layout
                // and only updates the margins.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) saveTagView.getLayoutParams();
                int offsetX = bubbleLocation[0] - decorLocation[0];
                int left = (bubbleView.getWidth() - chatFragmentHost.fragment.floatingImage.getMeasuredWidth()) / 2 + offsetX;
                int top = bubbleLocation[1] - decorLocation[1] - chatFragmentHost.fragment.floatingImage.getMeasuredHeight();
                layoutParams.leftMargin = left;
                layoutParams.topMargin = top;
                chatFragmentHost.fragment.floatingImage.setLayoutParams(layoutParams);
            }
        }
        // Returns false, so the long press is reported as not consumed.
        return false;
    }
}
