/*
 * Bound by ChatAdapter only to the status icon of outgoing messages in state 2. All resend work
 * goes through the chat fragment reached via the adapter's ChatFragmentHost, and each path
 * receives the original message object.
 */
package app.chat.dialog;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.ChatFragment;
import com.dornezo.yunyutong.doctor.ui.ChatFragmentHost;

import app.chat.listener.MessageDispatchTask;
import app.chat.model.ChatMessage;
import app.http.RequestParam;
import app.util.TaskRunner;

import java.util.ArrayList;

/**
 * Resends a failed message: swaps the failure icon for a spinning loader, then re-dispatches by
 * the type stored in messageType.
 */
public class ResendClickListener implements View.OnClickListener {

    public final ChatAdapter adapter;
    public final ChatAdapter.DialogViewHolder holder;
    public final ChatMessage message;

    public ResendClickListener(ChatAdapter adapter, ChatAdapter.DialogViewHolder holder, ChatMessage message) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        // The spinner matches the bind-time sending state, one linear turn per 1000 ms repeating
        // forever. It keeps running until a later bind of this row clears it.
        holder.sendStatus.setVisibility(View.VISIBLE);
        holder.sendStatus.setImageResource(R.mipmap.ic_sending_load);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 359,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        holder.sendStatus.startAnimation(rotateAnimation);
        // Resend the message according to its type: 0 text, 1 images, 2 voice, 3 guide
        ChatFragmentHost chatFragmentHost = (ChatFragmentHost) adapter.listener;
        int messageType = message.messageType;
        // Text goes out with its content; guide (3) resends a fixed string resource
        // instead.
        if (messageType == 0) {
            // A new list copies the fragment's shared sendParams before message_type and content
            // are added, so the fragment's base list is not modified by this send.
            ArrayList<RequestParam> params = new ArrayList<>();
            params.addAll(chatFragmentHost.fragment.sendParams);
            params.add(new RequestParam("message_type", Integer.valueOf(message.messageType)));
            params.add(new RequestParam("content", message.content));
            ChatFragment.sendMessageList(chatFragmentHost.fragment, params, message);
        } else if (messageType == 1) {
            // Images are dispatched on TaskRunner's executor rather than the click thread, after
            // the history list is scrolled to position 0.
            chatFragmentHost.fragment.historyList.scrollToPosition(0);
            MessageDispatchTask dispatchTask = new MessageDispatchTask(chatFragmentHost, message);
            TaskRunner.executor.execute(dispatchTask);
        } else if (messageType == 2) {
            chatFragmentHost.fragment.historyList.scrollToPosition(0);
            // Voice goes through the fragment's upload path with type 2, after the same scroll to
            // position 0.
            ChatFragment.uploadMessage(chatFragmentHost.fragment, message, 2);
        } else if (messageType == 3) {
            ArrayList<RequestParam> params = new ArrayList<>();
            params.addAll(chatFragmentHost.fragment.sendParams);
            params.add(new RequestParam("message_type", Integer.valueOf(message.messageType)));
            params.add(new RequestParam("content", chatFragmentHost.fragment.getString(R.string.nutrition_guide_content)));
            ChatFragment.sendMessageList(chatFragmentHost.fragment, params, message);
        }
    }
}
