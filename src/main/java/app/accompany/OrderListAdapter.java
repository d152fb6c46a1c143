/*
 * RecyclerView adapter over AccompanyRecord items kept in the base class's items list. Each bind
 * fills one row from one record and wires its buttons. Start-service clicks go to
 * AccompanyStartServiceClickListener with the adapter, record, position and actionListener. Detail
 * and assisted-booking clicks go straight to actionListener, and a row click goes to the base
 * class's itemClickListener. actionListener must be set before those buttons are clicked, because
 * their handlers call it with no null check.
 */
package app.accompany;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;

import app.ui.base.BaseListAdapter;
import b.b.k.SharedHelpers;

/**
 * Accompany appointment rows: goods title, status, patient, hospital, date with half-day and the
 * appointments left, with buttons for the detail, assisted booking and starting the service.
 */
public class OrderListAdapter extends BaseListAdapter {
    /**
     * Used to inflate rows; StartServiceCallback also reads it for its toasts.
     */
    public Context context;
    /**
     * Its type extends OnServiceStartedListener, so the one object set by the screen also serves
     * as the service-started callback handed on at bind time.
     */
    public OnOrderActionListener actionListener;

    public OrderListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Told when a row's service was started, so the screen can update its list.
     */
    public interface OnServiceStartedListener {
        void onServiceStarted(int position);
    }

    public interface OnOrderActionListener extends OnServiceStartedListener {
        void onOrderDetailClick(int index);

        void onHelpReservationClick(AccompanyRecord model);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_accompany_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        OrderViewHolder holder = (OrderViewHolder) viewHolder;
        // The cast assumes every item is an AccompanyRecord; any other type throws
        // ClassCastException here.
        final AccompanyRecord record = (AccompanyRecord) items.get(position);
        holder.title.setText(record.title);
        // 0 to be started, 1 in service, anything else finished
        holder.status.setText(record.status == 0 ? "待服务" : record.status == 1 ? "服务中" : "已完成");
        holder.patientName.setText(record.userName);
        holder.hospitalName.setText(record.hospitalName);
        // Date only, then the half-day: for example, a record with period 1 reads as its
        // yyyy-MM-dd date followed by 下午.
        holder.accompanyDate.setText(SharedHelpers.formatTime(record.accompanyTime, "yyyy-MM-dd") + " " + (record.period == 0 ? "上午" : "下午"));
        holder.remainingCount.setText("剩余" + record.remainingCount + "次");
        // Only rows with status 0 get the start button, so a row rebound after a successful start
        // loses it.
        holder.startService.setVisibility(record.status == 0 ? View.VISIBLE : View.GONE);
        // A remainingCount of 0 or below hides assisted booking.
        holder.helpReservation.setVisibility(record.remainingCount > 0 ? View.VISIBLE : View.GONE);
        // The listener gets the position as of this bind; it stays fixed until the row is bound
        // again.
        holder.startService.setOnClickListener(new AccompanyStartServiceClickListener(this, record, position, actionListener));
        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record's id is passed, not its list position.
                actionListener.onOrderDetailClick(record.id);
            }
        });
        holder.helpReservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onHelpReservationClick(record);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemClickListener comes from BaseListAdapter and may be unset, hence the null
                // check.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Finds the row's views once when the holder is created, so each bind only sets text,
     * visibility and listeners.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView status;
        public TextView patientName;
        public TextView hospitalName;
        public TextView accompanyDate;
        public TextView remainingCount;
        public TextView detail;
        public TextView helpReservation;
        public TextView startService;

        public OrderViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvTitle);
            status = view.findViewById(R.id.tvStatus);
            patientName = view.findViewById(R.id.tvPatientName);
            hospitalName = view.findViewById(R.id.tvHospitalName);
            accompanyDate = view.findViewById(R.id.tvAccompanyDate);
            remainingCount = view.findViewById(R.id.tvRemainingCount);
            detail = view.findViewById(R.id.tvDetail);
            helpReservation = view.findViewById(R.id.tvHelpReservation);
            startService = view.findViewById(R.id.tvStartService);
        }
    }
}
