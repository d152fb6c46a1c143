/*
 * Binds inquiry records to list rows. onCreateViewHolder inflates item_inquiry and keeps its six
 * child views in an InquiryViewHolder, and onBindViewHolder fills them from the InquiryModel at
 * that position in the inherited items list. Each bind loads the user icon through Fresco at a
 * reduced size and turns the numeric type and status into labels and colors. It also attaches a
 * listener that opens the chat for that item, using this adapter's context.
 */
package app.inquiry.chat;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BaseListAdapter;
import app.util.DisplayUtils;
import app.ui.inquiry.InquiryModel;
import app.util.text.TextHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dornezo.yunyutong.doctor.R;

public class InquiryListAdapter extends BaseListAdapter {
    /**
     * Used to inflate rows, read resources and convert dp, and read by
     * InquiryChatOpenClickListener to start the chat activity.
     */
    public Context context;

    public InquiryListAdapter(Context context) {
        this.context = context;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InquiryViewHolder viewHolder = (InquiryViewHolder) holder;
        InquiryModel item = (InquiryModel) items.get(position);
        // The request is resized to 25 dp square so a large avatar is decoded at the small view's
        // size, not at full size.
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.userIcon));
        ResizeOptions resizeOptions = new ResizeOptions(DisplayUtils.dpToPx(context, 25), DisplayUtils.dpToPx(context, 25));
        requestBuilder.setResizeOptions(resizeOptions);
        ImageRequest imageRequest = requestBuilder.build();
        AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(imageRequest);
        // A fresh controller on every bind replaces whatever image a recycled holder showed for
        // its previous row.
        AbstractDraweeController controller = builder.build();
        viewHolder.avatar.setController(controller);
        viewHolder.userName.setText(item.userName);

        // Visibility is set in both branches because holders are reused: a row with empty content
        // has to hide a view that an earlier row made visible.
        if (DisplayUtils.isEmpty(item.content)) {
            viewHolder.content.setVisibility(View.GONE);
        }
        else {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setText(item.content);
        }
        // Type 0 shows the picture label and 1 the call label; every other value, 2 or anything
        // else, shows the video label.
        if (item.inquiryType == 0) {
            viewHolder.style.setText(context.getString(R.string.pic_inquiry));
        }
        else if (item.inquiryType == 1){
            viewHolder.style.setText(context.getString(R.string.call_inquiry));
        }
        else {
            viewHolder.style.setText(context.getString(R.string.video_inquiry));
        }

        // The pattern puts two spaces between the date and the time, so the text is
        // year/month/day, two spaces, then 24-hour hours and minutes.
        viewHolder.time.setText(b.b.k.SharedHelpers.formatTime(item.updateTime, "yyyy/MM/dd" + "  " + "HH:mm"));
        // Status 0 is waiting (orange with a dot), 1 and 3 both show answered with no icon, and 2
        // is follow-up (blue with a blue dot); any other value leaves the status view as it was.
        if (item.dealStatus == 0) {
            viewHolder.status.setText(context.getString(R.string.wait_answer_status));
            TextHelper.setTextColorRes(context, R.color.orange, viewHolder.status);
            viewHolder.status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_point_7dp, 0, 0, 0);
        }
        else if (item.dealStatus == 1 || item.dealStatus == 3) {
            viewHolder.status.setText(context.getString(R.string.answered));
            TextHelper.setTextColorRes(context, R.color.color_status_done, viewHolder.status);
            viewHolder.status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }else if (item.dealStatus == 2){
            viewHolder.status.setText(context.getString(R.string.follow_ask_status));
            TextHelper.setTextColorRes(context, R.color.color_text_blue, viewHolder.status);
            viewHolder.status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_point_7dp_blue, 0, 0, 0);
        }

        // A new listener on each bind ties the click to this position's current item, not to the
        // item a reused holder showed before.
        viewHolder.itemView.setOnClickListener(new InquiryChatOpenClickListener(this, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_inquiry, parent, false);
        return new InquiryViewHolder(view);
    }


    /**
     * Looks up each child view once when the holder is created, so binding only writes to these
     * fields.
     */
    public class InquiryViewHolder extends RecyclerView.ViewHolder {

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
