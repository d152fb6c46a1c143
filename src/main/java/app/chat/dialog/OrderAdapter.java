package app.chat.dialog;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dornezo.yunyutong.doctor.R;

import app.chat.model.OrderModel;
import app.ui.base.BaseListAdapter;
import app.util.DisplayUtils;
import app.util.text.TextHelper;

/**
 * Order list adapter with avatar, status tag, last message, time and unread dot for each row.
 */
public class OrderAdapter extends BaseListAdapter{
    public Context context;

    public OrderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.d0 f(ViewGroup viewGroup, int i) {
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_blood_order, viewGroup, false));
    }

    @Override
    public void e(RecyclerView.d0 viewHolder, int i) {
        OrderViewHolder holder = (OrderViewHolder) viewHolder;
        OrderModel order = (OrderModel) items.get(i);
        d.c.h.n.b_2 requestBuilder = d.c.h.n.b_2.b(Uri.parse(order.avatarUrl));
        // The avatar is decoded at 40 dp square to match the view size.
        requestBuilder.c = new d.c.h.d.d_2(DisplayUtils.dpToPx(context, 40.0f), DisplayUtils.dpToPx(context, 40.0f));
        d.c.h.n.a_2 imageRequest = requestBuilder.a();
        d.c.f.d.b_2 controllerBuilder = d.c.f.b.a.b_2.b();
        controllerBuilder.d_4 = imageRequest;
        d.c.f.d.a_2 draweeController = controllerBuilder.a();
        holder.avatar.setController(draweeController);
        holder.userName.setText(order.userName);
        // Expired status (2) wins over tagType; tagType 0 is first visit, 1 is follow-up; any
        // other value hides the tag.
        if (order.status == 2) {
            holder.userTag.setVisibility(View.VISIBLE);
            holder.userTag.setText(R.string.expired);
            TextHelper.setTextColorFromContext(context, R.color.pink, holder.userTag);
            holder.userTag.setBackgroundResource(R.drawable.shape_pink_tran10_corner);
        } else if (order.tagType == 0) {
            holder.userTag.setVisibility(View.VISIBLE);
            holder.userTag.setText(R.string.first_visit);
            TextHelper.setTextColorFromContext(context, R.color.color_text_blue, holder.userTag);
            holder.userTag.setBackgroundResource(R.drawable.shape_blue_corner);
        } else if (order.tagType == 1) {
            holder.userTag.setVisibility(View.VISIBLE);
            holder.userTag.setText(R.string.follow_ask);
            TextHelper.setTextColorFromContext(context, R.color.color_text_orange, holder.userTag);
            holder.userTag.setBackgroundResource(R.drawable.shape_orange_corner);
        } else {
            holder.userTag.setVisibility(View.GONE);
        }
        if (!DisplayUtils.isEmpty(order.lastChat)) {
            holder.lastChat.setText(order.lastChat);
        } else {
            // An empty last message shows "-" so the row keeps its height.
            holder.lastChat.setText("-");
        }
        holder.time.setText(order.time);
        // Only the unread dot is shown, not the count.
        if (order.unreadCount > 0) {
            holder.unreadPoint.setVisibility(View.VISIBLE);
        } else {
            holder.unreadPoint.setVisibility(View.GONE);
        }
        // The last row hides its divider.
        if (i == a() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // A new listener is made per bind, so the position it holds always matches this binding.
        holder.a.setOnClickListener(new ItemClickListener(this, i));
    }

    public class OrderViewHolder extends RecyclerView.d0 {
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
