/*
 * List adapter for order rows. Each row shows the user's avatar loaded through Fresco, the name, a
 * status tag, the last chat line and its time, an unread dot and a divider. The tag is chosen by
 * order status first and by reply status second, and the divider is hidden under the last row. A
 * row click reaches the adapter's item click listener, with the position, through
 * ItemClickListener.
 */
package app.chat.dialog;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dornezo.yunyutong.doctor.R;

import app.chat.model.OrderModel;
import app.ui.base.BaseListAdapter;
import app.util.DisplayUtils;
import app.util.text.TextHelper;

public class OrderAdapter extends BaseListAdapter{
    public Context context;

    public OrderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_blood_order, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        OrderViewHolder holder = (OrderViewHolder) viewHolder;
        OrderModel order = (OrderModel) items.get(i);
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(order.userIcon));
        // Resizing to 40dp square in pixels lets Fresco decode a small bitmap instead of the
        // full-size image.
        requestBuilder.setResizeOptions(new ResizeOptions(DisplayUtils.dpToPx(context, 40.0f), DisplayUtils.dpToPx(context, 40.0f)));
        ImageRequest imageRequest = requestBuilder.build();
        DraweeController draweeController = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).build();
        holder.avatar.setController(draweeController);
        holder.userName.setText(order.name);
        // Order status 2 wins over reply status: an expired order shows the pink expired tag
        // whatever its reply status is.
        if (order.orderStatus == 2) {
            holder.userTag.setVisibility(View.VISIBLE);
            holder.userTag.setText(R.string.expired);
            TextHelper.setTextColorRes(context, R.color.pink, holder.userTag);
            holder.userTag.setBackgroundResource(R.drawable.shape_pink_tran10_corner);
        } else if (order.replyStatus == 0) {
            holder.userTag.setVisibility(View.VISIBLE);
            holder.userTag.setText(R.string.first_visit);
            TextHelper.setTextColorRes(context, R.color.color_text_blue, holder.userTag);
            holder.userTag.setBackgroundResource(R.drawable.shape_blue_corner);
        } else if (order.replyStatus == 1) {
            holder.userTag.setVisibility(View.VISIBLE);
            holder.userTag.setText(R.string.follow_ask);
            TextHelper.setTextColorRes(context, R.color.color_text_orange, holder.userTag);
            holder.userTag.setBackgroundResource(R.drawable.shape_orange_corner);
        } else {
            holder.userTag.setVisibility(View.GONE);
        }
        // An empty last-chat record shows a dash, so the line is never blank; DisplayUtils.isEmpty
        // decides what counts as empty.
        if (!DisplayUtils.isEmpty(order.lastChatRecord)) {
            holder.lastChat.setText(order.lastChatRecord);
        } else {
            holder.lastChat.setText("-");
        }
        holder.time.setText(order.lastChatTimeText);
        // The dot shows for any positive newAsk count; zero or a negative count hides it.
        if (order.newAsk > 0) {
            holder.unreadPoint.setVisibility(View.VISIBLE);
        } else {
            holder.unreadPoint.setVisibility(View.GONE);
        }
        // With 5 items only position 4 hides its divider; every other row shows it.
        if (i == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // A new listener is set on each bind so the captured position matches the row now shown.
        holder.itemView.setOnClickListener(new ItemClickListener(this, i));
    }

    /**
     * Holds the row's views, looked up once per inflated row so binding does not search the view
     * tree again.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        public ImageView unreadPoint;
        public TextView userName;
        public TextView userTag;
        public TextView lastChat;
        public TextView time;
        public SimpleDraweeView avatar;
        public View divider;

        public OrderViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.ivAvatar);
            userName = view.findViewById(R.id.tvUserName);
            userTag = view.findViewById(R.id.tvUserTag);
            lastChat = view.findViewById(R.id.tvLastChat);
            divider = view.findViewById(R.id.viewDivider);
            time = view.findViewById(R.id.tvTime);
            unreadPoint = view.findViewById(R.id.ivUnreadPoint);
        }
    }
}
