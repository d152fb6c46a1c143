package app.chat.listener;

import com.dornezo.yunyutong.doctor.ui.ChatFragment;

import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;

import app.chat.model.ChatMessage;
import app.util.DisplayUtils;
import d.j.a.a.session.UserSession;

/**
 * Holds the fragment for the callback interface it implements: a finished recording becomes a
 * voice message (type 2) that is shown at once and then uploaded.
 */
public class FragmentHolderBridge implements RecordResultListener {
    public final ChatFragment fragment;

    public FragmentHolderBridge(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(final File result) {
        final long duration = System.currentTimeMillis() - fragment.recordStartTime;
        // A recording dragged away or shorter than one second is not sent; the touch handler
        // shows the "too short" toast.
        if (fragment.recordCancelled || duration < 1000) return;
        fragment.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ChatMessage message = new ChatMessage();
                message.messageType = 2;
                message.avatarUrl = (DisplayUtils.isEmpty(fragment.doctorIcon) ? UserSession.getInstance().userIcon : fragment.doctorIcon);
                message.outgoing = true;
                message.state = 1;
                message.audioPath = result.getAbsolutePath();
                message.durationMillis = duration;
                message.createdTime = System.currentTimeMillis();
                long lastTime = fragment.chatAdapter.getItemCount() > 0 ? ((ChatMessage) fragment.chatAdapter.getItem(0)).createdTime : 0;
                message.showTime = message.createdTime - lastTime > 10 * 60 * 1000;
                fragment.chatAdapter.addItem(0, message);
                fragment.historyList.scrollToPosition(0);
                ChatFragment.uploadMessage(fragment, message, 2);
            }
        });
    }
}
