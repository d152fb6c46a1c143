package app.chat.listener;

import com.dornezo.yunyutong.doctor.ui.ChatFragment;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

/**
 * On load-more it loads the next template page with an empty query. The two flags are passed as false, true,
 * the reverse of the send button.
 */
public class SendResultCallback implements OnLoadMoreListener {
    public final ChatFragment fragment;

    public SendResultCallback(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        ChatFragment.loadTemplates(fragment, "", false, true);
    }
}
