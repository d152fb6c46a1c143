/*
 * Handles the start-service button on an order row. A click first shows a confirmation dialog.
 * Only the confirm button posts the start request for order.id, with a waiting progress dialog.
 * The reply goes to a StartServiceCallback that carries the adapter, the callback and the row
 * position. The cancel button just closes the dialog.
 */
package app.accompany;

import android.content.DialogInterface;
import android.view.View;

import app.http.HttpUtils;
import app.http.RequestParams;
import app.ui.dialog.DialogUtils;
import com.dornezo.yunyutong.doctor.R;

/**
 * 开始服务按钮点击事件
 */
public class AccompanyStartServiceClickListener implements View.OnClickListener{
    public final OrderListAdapter adapter;
    public final AccompanyRecord order;
    /**
     * The row position captured when this listener was created; it is passed to the reply handler
     * unchanged.
     */
    public final int position;
    public final OrderListAdapter.OnServiceStartedListener callback;

    public AccompanyStartServiceClickListener(OrderListAdapter adapter, AccompanyRecord order, int position, OrderListAdapter.OnServiceStartedListener callback) {
        this.adapter = adapter;
        this.order = order;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showTipsDialog(adapter.context,
                adapter.context.getString(R.string.start_service_tips), adapter.context.getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog appears before the post and is left open while the
                        // request runs.
                        DialogUtils.showProgress(adapter.context, R.string.waiting);
                        HttpUtils.post("https://api.example/service-web/doctor/accompany/appoint/startService.do",
                                new StartServiceCallback(adapter, callback, position), new RequestParams(order.id, true).toString());
                        // The confirmation dialog closes right after the request is sent, without
                        // waiting for the reply.
                        dialog.cancel();
                    }
                },
                adapter.context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
    }
}
