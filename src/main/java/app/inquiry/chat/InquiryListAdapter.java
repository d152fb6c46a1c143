package app.inquiry.chat;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BaseListAdapter;
import com.clinic.app.doctor.util.DisplayUtils;
import app.util.text.TextHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dornezo.yunyutong.doctor.R;

/**
 * Binds inquiry rows: avatar, name, optional content, inquiry type, time and status.
 */
public class InquiryListAdapter extends BaseListAdapter {
    public Context context;

    public InquiryListAdapter(Context context) {
        this.context = context;
    }
    @Override
    public void e(RecyclerView.d0 holder, int position) {
        InquiryViewHolder viewHolder = (InquiryViewHolder) holder;
        InquiryItem item = (InquiryItem) items.get(position);
        // Requests the avatar resized to 25dp square, so a full-size image is not decoded for a
        // small view.
        d.c.h.n.b_2 requestBuilder = d.c.h.n.b_2.b(Uri.parse(item.avatarUrl));
        d.c.h.d.d_2 resizeOptions = new d.c.h.d.d_2(DisplayUtils.dpToPx(context, 25), DisplayUtils.dpToPx(context, 25));
        requestBuilder.c = resizeOptions;
        d.c.h.n.a_2 imageInfo = requestBuilder.a();
        d.c.f.d.b_2 builder = d.c.f.b.a.b_2.b();
        builder.d_4 = imageInfo;
        d.c.f.d.a_2 abstractDraweeController = builder.a();
        // A new controller is set on every bind so recycled rows do not keep an old avatar.
        viewHolder.avatar.setController(abstractDraweeController);
        viewHolder.userName.setText(item.userName);

        // Content is hidden when empty and shown again otherwise, because recycled views keep
        // their previous visibility.
        if (DisplayUtils.isEmpty(item.content)) {
            viewHolder.content.setVisibility(View.GONE);
        }
        else {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setText(item.content);
        }
        // Style 0 is picture, 1 is call, and any other value falls back to video.
        if (item.style == 0) {
            viewHolder.style.setText(context.getString(R.string.pic_inquiry));
        }
        else if (item.style == 1){
            viewHolder.style.setText(context.getString(R.string.call_inquiry));
        }
        else {
            viewHolder.style.setText(context.getString(R.string.video_inquiry));
        }

        // Formats the time as "yyyy/MM/dd  HH:mm", e.g. "2020/01/05  14:30", with two spaces
        // between.
        viewHolder.time.setText(b.b.k.r.C2(item.time, "yyyy/MM/dd" + "  " + "HH:mm"));
        // Status 0 is waiting, 1 or 3 is answered, 2 is a follow-up; other values leave the
        // recycled view's last status text and color.
        if (item.status == 0) {
            viewHolder.status.setText(context.getString(R.string.wait_answer_status));
            TextHelper.setTextColorFromContext(context, R.color.orange, viewHolder.status);
            viewHolder.status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_point_7dp, 0, 0, 0);
        }
        else if (item.status == 1 || item.status == 3) {
            viewHolder.status.setText(context.getString(R.string.answered));
            TextHelper.setTextColorFromContext(context, R.color.color_status_done, viewHolder.status);
            viewHolder.status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }else if (item.status == 2){
            viewHolder.status.setText(context.getString(R.string.follow_ask_status));
            TextHelper.setTextColorFromContext(context, R.color.color_text_blue, viewHolder.status);
            viewHolder.status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_point_7dp_blue, 0, 0, 0);
        }

        // A new listener per bind keeps the tap tied to the item now shown.
        viewHolder.a.setOnClickListener(new InquiryChatOpenClickListener(this, item));
    }

    @Override
    public RecyclerView.d0 f(ViewGroup parent, int viewType) {
        // Inflated with the parent so layout params apply, but not attached; the RecyclerView does
        // that.
        View view = LayoutInflater.from(context).inflate(R.layout.item_inquiry, parent, false);
        InquiryViewHolder viewHolder = new InquiryViewHolder(view);
        return viewHolder;
    }


    /**
     * Caches the row's child views so binding does not look them up again.
     */
    public class InquiryViewHolder extends RecyclerView.d0 {

        public SimpleDraweeView avatar;
        public TextView userName;
        public TextView status;
        public TextView content;
        public TextView style;
        public TextView time;

        public InquiryViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.ivAvatar);
            userName = view.findViewById(R.id.tvUserName);
            status = view.findViewById(R.id.tvStatus);
            content = view.findViewById(R.id.tvContent);
            style = view.findViewById(R.id.tvStyle);
            time = view.findViewById(R.id.tvTime);
        }

    }
}
