/*
 * Shows visit reports under a header that counts handled reports. Items hold either VisitRecord
 * objects or the header's count. onCreateViewHolder and onBindViewHolder both test an item with
 * instanceof VisitRecord to choose between the report layout and the header layout. A report row
 * shows how long ago it ended, the note, the gestation text with a minute count, and the end time,
 * styled by stage. Tapping a row reaches the adapter's itemClickListener through
 * ReportClickListener.
 */
package app.home;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.model.VisitRecord;
import app.ui.base.BaseListAdapter;
import app.util.text.TextHelper;

import b.b.k.SharedHelpers;

import com.dornezo.yunyutong.doctor.R;

public class ReportAdapter extends BaseListAdapter<RecyclerView.ViewHolder> {

    /**
     * Used both to inflate rows and to resolve the strings and colors set during binding.
     */
    public Context context;
    /**
     * Holds the header count. It stays 0 until the header is first bound with a nonzero item.
     */
    public int handledCount = 0;

    public ReportAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is chosen by testing the item at index viewType. A VisitRecord there gets the
        // report row, and anything else gets the header.
        if (items.get(viewType) instanceof VisitRecord) {
            return new ReportViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_report, parent, false));
        } else {
            return new HeaderViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_report_header, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (items.get(position) instanceof VisitRecord) {
            ReportViewHolder reportViewHolder = (ReportViewHolder) holder;
            VisitRecord record = (VisitRecord) items.get(position);
            // The elapsed seconds since endTime are measured in whole units, and the largest
            // nonzero unit wins. A month counts as 30 days, and months are tested first, so 45
            // days shows "1个月". Another example: 90,000 s is day 1, which shows "昨天".
            long lastTimeSeconds = (System.currentTimeMillis() - record.endTime) / 1000;
            long lastTimeMonth = lastTimeSeconds / (60 * 60 * 24 * 30);
            long lastTimeDay = lastTimeSeconds / (60 * 60 * 24);
            String lastTimeText;
            if (lastTimeMonth != 0) {
                lastTimeText = lastTimeMonth + "个月";
            } else if (lastTimeDay != 0) {
                if (lastTimeDay == 1) {
                    lastTimeText = "昨天";
                } else {
                    lastTimeText = lastTimeDay + "天";
                }
            } else {
                // Applies only when less than one day has passed. Examples: 200 s shows "刚刚",
                // 1,800 s shows "30分钟" and 7,200 s shows "2小时".
                if (lastTimeSeconds < 60 * 5) {
                    lastTimeText = "刚刚";
                } else if (lastTimeSeconds >= 60 * 60) {
                    lastTimeText = (lastTimeSeconds / 3600) + "小时";
                } else {
                    lastTimeText = (lastTimeSeconds / 60) + "分钟";
                }
            }
            reportViewHolder.timeLast.setText(lastTimeText);
            reportViewHolder.userName.setText(record.note);
            // startTime is divided by 60,000 here, so 1,800,000 is shown as 30'.
            reportViewHolder.userDesc.setText(TextHelper.newBuilder("孕周 ").append(SharedHelpers.gestationText(record.score)).append("（").append(record.startTime / (1000 * 60)).append("'）").toString());
            reportViewHolder.reportTime.setText(SharedHelpers.formatTime(record.endTime, "MM/dd HH:mm"));
            // Stage 0 uses dark title colors on the normal background. Stages 1 to 3 share white
            // text and a half-transparent time, and differ only in icon and background.
            if (record.stage == 0) {
                reportViewHolder.statusIcon.setImageResource(R.drawable.svg_round_normal);
                reportViewHolder.background.setBackgroundResource(R.drawable.shape_report_normal_bg);
                TextHelper.setTextColorRes(context, R.color.colorFirstTitle, reportViewHolder.userName);
                TextHelper.setTextColorRes(context, R.color.colorFirstTitle, reportViewHolder.userDesc);
                TextHelper.setTextColorRes(context, R.color.colorFirstTitleTrans, reportViewHolder.reportTime);
            } else if (record.stage == 1) {
                reportViewHolder.statusIcon.setImageResource(R.drawable.svg_round_suspect);
                reportViewHolder.background.setBackgroundResource(R.drawable.shape_report_suspect_bg);
                TextHelper.setTextColorRes(context, R.color.white, reportViewHolder.userName);
                TextHelper.setTextColorRes(context, R.color.white, reportViewHolder.userDesc);
                TextHelper.setTextColorRes(context, R.color.white_trans_50, reportViewHolder.reportTime);
            } else if (record.stage == 2) {
                reportViewHolder.statusIcon.setImageResource(R.drawable.svg_round_exception);
                reportViewHolder.background.setBackgroundResource(R.drawable.shape_report_exception_bg);
                TextHelper.setTextColorRes(context, R.color.white, reportViewHolder.userName);
                TextHelper.setTextColorRes(context, R.color.white, reportViewHolder.userDesc);
                TextHelper.setTextColorRes(context, R.color.white_trans_50, reportViewHolder.reportTime);
            } else if (record.stage == 3) {
                reportViewHolder.statusIcon.setImageResource(R.drawable.svg_round_unable);
                reportViewHolder.background.setBackgroundResource(R.drawable.shape_report_unable_bg);
                TextHelper.setTextColorRes(context, R.color.white, reportViewHolder.userName);
                TextHelper.setTextColorRes(context, R.color.white, reportViewHolder.userDesc);
                TextHelper.setTextColorRes(context, R.color.white_trans_50, reportViewHolder.reportTime);
            }
            // A new listener is made on each bind and captures the position at that moment.
            reportViewHolder.background.setOnClickListener(new ReportClickListener(this, position));
        } else {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The count is read from the header item only while it is still 0. Once nonzero, later
            // changes to that item are not shown. The cast unboxes the item as an Integer.
            if (handledCount == 0) {
                handledCount = (int) items.get(position);
            }
            // The text is cleared and rebuilt on each bind, so appending never piles up on a
            // recycled view. Example: a count of 12 shows the handled label, then a pink "12",
            // then "条".
            headerViewHolder.handleCount.setText("");
            headerViewHolder.handleCount.append(context.getString(R.string.handled));
            // The number is wrapped in a SpannableString so it can be colored apart from the
            // surrounding text.
            SpannableString count = new SpannableString(TextHelper.appendIntAndString(new StringBuilder(), handledCount, ""));
            SharedHelpers.colorText(count, context.getResources().getColor(R.color.pink), 0);
            headerViewHolder.handleCount.append(count);
            headerViewHolder.handleCount.append("条");
        }
    }

    /**
     * Looks up a report row's views once, when the holder is created, so binding only sets their
     * values.
     */
    public class ReportViewHolder extends RecyclerView.ViewHolder {
        public TextView timeLast, userName, userDesc, reportTime;
        public ImageView statusIcon;
        public ConstraintLayout background;
        public ReportViewHolder(View itemView) {
            super(itemView);
            timeLast = itemView.findViewById(R.id.tvTimeLast);
            statusIcon = itemView.findViewById(R.id.ivRound);
            userName = itemView.findViewById(R.id.tvUserName);
            userDesc = itemView.findViewById(R.id.tvUserDesc);
            reportTime = itemView.findViewById(R.id.tvTime);
            background = itemView.findViewById(R.id.layoutBg);
        }
    }

    /**
     * Holds the header's count label, which is rebuilt on each bind.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView handleCount;
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            handleCount = itemView.findViewById(R.id.tvHandleCount);
        }
    }

}
