/*
 * Shows one accompaniment appointment to a doctor and lets them act on it. onCreate binds the
 * views, wires the click listeners, shows a progress dialog and posts a detail query for the id
 * carried in the launching intent. refreshDetail then renders whatever is in the shared model
 * field. Each remaining static helper shows a progress dialog and posts one request, handing this
 * activity to a callback object. Those helpers read their ids from model, so they need it set
 * first. The date-picker bottom sheet is kept in the dialog field so a call made while it is
 * showing rebinds the same views.
 */
package com.dornezo.yunyutong.doctor.ui.accompany;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import b.b.k.SharedHelpers;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.CalendarView;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.http.HttpUtils;
import app.http.RequestParam;
import app.http.RequestParams;
import app.ui.base.BaseActivity;
import app.ui.base.BaseListAdapter;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.ViewBottomSheetDialog;
import app.ui.dialog.ViewDialog;
import app.accompany.AccompanyCopyOrderNoClickListener;
import app.accompany.AccompanyCopyPhoneClickListener;
import app.accompany.AccompanyChangeTimeClickListener;
import app.accompany.AccompanyDetailBackClickListener;
import app.accompany.AccompanyDetailCallback;
import app.accompany.AccompanyDetailItemDecoration;
import app.accompany.AccompanyDetailRequestCallback;
import app.accompany.AccompanyHideViewCallback;
import app.accompany.AccompanyInfoCallback;
import app.accompany.AccompanyConfirmListener;
import app.accompany.AccompanyOpenChatClickListener;
import app.accompany.AccompanyRecord;
import app.accompany.AccompanyRemarkDialogClickListener;
import app.accompany.AccompanySaveCallback;
import app.accompany.AccompanyStartServiceListener;
import app.accompany.AccompanyTimeSelectCallback;
import app.accompany.CalendarDayStatusListener;
import app.accompany.ConfirmAppointmentListener;
import app.accompany.DismissDialogListener;
import app.accompany.FinishServiceListener;
import app.accompany.NextMonthClickListener;
import app.accompany.PrevMonthClickListener;
import app.accompany.AppointmentScheduleCallback;
import app.accompany.FinishOrderListener;
import app.util.DisplayUtils;
import app.util.text.TextHelper;

import java.util.List;

/**
 * Views and state are public fields, and the actions are public static methods that take the
 * activity, so listener and callback objects built with this activity can reach them.
 */
public class AccompanyDetailActivity extends BaseActivity {
    public TitleBar titleBar;
    public TextView orderInfo;
    public TextView accompanyRemark;
    public TextView medicalInfo;
    public SimpleDraweeView image;
    public TextView title;
    public TextView price;
    public TextView originPrice;
    public TextView actuallyPrice;
    public TextView patientName;
    public TextView idCard;
    public TextView contactNum;
    public TextView lastMenstruation;
    public TextView hospitalName;
    public TextView accompanyDate;
    public TextView consultOnline;
    public TextView message;
    public LinearLayout summaryLayout;
    public RecyclerView summaryList;
    public TextView orderNum;
    public TextView copyButton;
    public TextView orderTime;
    public TextView orderComplete;
    public TextView serviceComplete;
    public TextView startService;
    public RelativeLayout bottomMenu;
    /**
     * No code here assigns this. refreshDetail and every request helper dereference it, so they
     * require it to be set first or they throw NullPointerException.
     */
    public AccompanyRecord model;
    /**
     * Created lazily by showDatePicker and reused while it is still showing.
     */
    public ViewBottomSheetDialog dialog;

    public RemarkAdapter remarkAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accompany_detail);
        orderInfo = findViewById(R.id.tvOrderInfo);
        accompanyRemark = findViewById(R.id.tvAccompanyRemark);
        medicalInfo = findViewById(R.id.tvMedicalInfo);
        titleBar = findViewById(R.id.title_bar);
        image = findViewById(R.id.ivImage);
        title = findViewById(R.id.tvTitle);
        price = findViewById(R.id.tvPrice);
        originPrice = findViewById(R.id.tvOriginPrice);
        actuallyPrice = findViewById(R.id.tvActuallyPrice);
        patientName = findViewById(R.id.tvPatientName);
        idCard = findViewById(R.id.tvIDCard);
        contactNum = findViewById(R.id.tvContactNum);
        lastMenstruation = findViewById(R.id.tvLastMenstruation);
        hospitalName = findViewById(R.id.tvAccompanyHospital);
        accompanyDate = findViewById(R.id.tvAccompanyDate);
        consultOnline = findViewById(R.id.tvConsultOnline);
        message = findViewById(R.id.tvMessage);
        summaryLayout = findViewById(R.id.layoutSummary);
        summaryList = findViewById(R.id.rvSummary);
        orderNum = findViewById(R.id.tvOrderNum);
        copyButton = findViewById(R.id.tvCopy);
        orderTime = findViewById(R.id.tvOrderTime);
        orderComplete = findViewById(R.id.tvOrderComplete);
        serviceComplete = findViewById(R.id.tvServiceComplete);
        startService = findViewById(R.id.tvStartService);
        bottomMenu = findViewById(R.id.layoutBottomMenu);

        // Fake bold draws these headings heavier through their Paint without needing a bold
        // typeface.
        title.getPaint().setFakeBoldText(true);
        orderInfo.getPaint().setFakeBoldText(true);
        accompanyRemark.getPaint().setFakeBoldText(true);
        medicalInfo.getPaint().setFakeBoldText(true);

        remarkAdapter = new RemarkAdapter();

        summaryList.setAdapter(remarkAdapter);
        // Vertical and not reversed, so remark records are listed top to bottom in list order.
        TextHelper.setLinearLayoutManager(LinearLayout.VERTICAL, false, summaryList);
        summaryList.addItemDecoration(new AccompanyDetailItemDecoration(this));

        titleBar.setLeftClickListener(new AccompanyDetailBackClickListener(this));
        titleBar.setRightClickListener(new AccompanyRemarkDialogClickListener(this));

        consultOnline.setOnClickListener(new AccompanyOpenChatClickListener(this));
        startService.setOnClickListener(new AccompanyStartServiceListener(this));
        serviceComplete.setOnClickListener(new FinishServiceListener(this));
        orderComplete.setOnClickListener(new FinishOrderListener(this));

        // If the extra is absent, getIntExtra returns the default 0, so a launch that bypasses
        // start() queries id 0.
        DialogUtils.showProgress(this, R.string.waiting);
        HttpUtils.post("https://api.example/web/doctor/accompany/appoint/queryAppointDetail.do", new AccompanyDetailCallback(this),
                new RequestParams(getIntent().getIntExtra("intent_accompany_id", 0), true).toString());
    }

    /**
     * The confirm button is routed to AccompanyConfirmListener and the cancel button to
     * DismissDialogListener, both bound to this activity.
     */
    public static void showConfirmDialog(AccompanyDetailActivity activity, String text) {
        DialogUtils.showTipsDialog(activity, text, activity.getString(R.string.confirm), new AccompanyConfirmListener(activity),
                activity.getString(R.string.cancel), new DismissDialogListener(activity));
    }

    /**
     * Copies every model field into the views and sets which actions are available from status. It
     * touches views, so it must run on the main thread.
     */
    public static void refreshDetail(AccompanyDetailActivity activity) {
        Uri imageUri = Uri.parse(activity.model.imageUrl);
        // The image is decoded downsized to 75 by 56.25 dp, a 4:3 box (75 / 56.25 = 1.333),
        // converted to pixels for the current screen density.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dpToPx(activity, 75.0f), DisplayUtils.dpToPx(activity, 56.25f))).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .build();
        activity.image.setController(controller);

        activity.title.setText(activity.model.title);
        // The headline price has no currency prefix, while the original and paid prices below are
        // prefixed with the yen/yuan sign.
        activity.price.setText(TextHelper.newBuilder("").append(activity.model.currentPrice).toString());
        activity.originPrice.setText(TextHelper.newBuilder("￥").append(activity.model.originalPrice).toString());
        activity.actuallyPrice.setText(TextHelper.newBuilder("￥").append(activity.model.currentPrice).toString());
        activity.patientName.setText(activity.model.userName);
        activity.idCard.setText(activity.model.idCard);

        // Wrapping the phone number in a SpannableString lets colorClickable tint it pink and
        // attach the copy-phone click action to the text itself.
        SpannableString contact = new SpannableString(activity.model.userPhone);
        SharedHelpers.colorClickable(contact, activity.getResources().getColor(R.color.pink), activity.getResources().getColor(R.color.pink),
                new AccompanyCopyPhoneClickListener(activity));

        activity.contactNum.setText(contact);
        // Without LinkMovementMethod the TextView would not deliver taps to the clickable span set
        // above.
        activity.contactNum.setMovementMethod(LinkMovementMethod.getInstance());

        activity.lastMenstruation.setText(SharedHelpers.formatTime(activity.model.lastMenstruationTime, "yyyy-MM-dd"));
        activity.hospitalName.setText(activity.model.hospitalName);
        // Period 0 appends the morning label and any other value the afternoon label, the same
        // test showDatePicker uses to preselect its radio button.
        activity.accompanyDate.setText(SharedHelpers.formatTime(activity.model.accompanyTime, "yyyy-MM-dd") + " " + (activity.model.period == 0 ? "上午" : "下午"));

        // An empty message shows the placeholder string resource instead of a blank line.
        if (DisplayUtils.isEmpty(activity.model.message)) {
            activity.message.setText(R.string.user_message_null_tips);
        } else {
            activity.message.setText(activity.model.message);
        }
        activity.orderNum.setText(activity.model.orderNo);
        activity.orderTime.setText(SharedHelpers.formatTime(activity.model.createTime, "yyyy-MM-dd HH:mm:ss"));

        // Null and empty record lists are treated alike: the summary section is hidden and the
        // adapter is not touched.
        if (activity.model.records != null && !activity.model.records.isEmpty()) {
            activity.summaryLayout.setVisibility(View.VISIBLE);
            activity.remarkAdapter.addItems(activity.model.records);
        } else {
            activity.summaryLayout.setVisibility(View.GONE);
        }

        activity.copyButton.setOnClickListener(new AccompanyCopyOrderNoClickListener(activity));

        // The date can only be changed while the status is 0 or 1
        if (activity.model.status == 0 || activity.model.status == 1) {
            activity.accompanyDate.setOnClickListener(new AccompanyChangeTimeClickListener(activity));
        } else {
            // Passing 0 for all four sides removes the compound drawables, so the date no longer
            // looks editable for statuses other than 0 and 1.
            activity.accompanyDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Status 0 offers only the start-service action. Status 1 offers finish-service and
        // finish-order. Any other status hides the whole bottom menu.
        if (activity.model.status == 0) {
            activity.bottomMenu.setVisibility(View.VISIBLE);
            activity.startService.setVisibility(View.VISIBLE);
            activity.serviceComplete.setVisibility(View.GONE);
            activity.orderComplete.setVisibility(View.GONE);
        } else if (activity.model.status == 1) {
            activity.bottomMenu.setVisibility(View.VISIBLE);
            activity.startService.setVisibility(View.GONE);
            activity.serviceComplete.setVisibility(View.VISIBLE);
            activity.orderComplete.setVisibility(View.VISIBLE);
        } else {
            activity.bottomMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Keyed by orderId, like finishOrder, while finishService and the remark and date requests use
     * the appointment id.
     */
    public static void queryFinishOrderMessage(AccompanyDetailActivity activity) {
        DialogUtils.showProgress(activity, R.string.waiting);
        HttpUtils.post("https://api.example/web/doctor/accompany/appoint/getFinishOrderMessage.do", new AccompanyInfoCallback(activity),
                new RequestParams(activity.model.orderId, true).toString());
    }

    /**
     * Sends the appointment id, not the order id, and reports back through
     * AccompanyDetailRequestCallback.
     */
    public static void finishService(AccompanyDetailActivity activity) {
        DialogUtils.showProgress(activity, R.string.waiting);
        HttpUtils.post("https://api.example/web/doctor/accompany/appoint/finishService.do", new AccompanyDetailRequestCallback(activity),
                new RequestParams(activity.model.id, true).toString());
    }

    /**
     * Sends the order id; the outcome is handled by AccompanyHideViewCallback.
     */
    public static void finishOrder(AccompanyDetailActivity activity) {
        DialogUtils.showProgress(activity, R.string.waiting);
        HttpUtils.post("https://api.example/web/doctor/accompany/appoint/finishOrder.do", new AccompanyHideViewCallback(activity),
                new RequestParams(activity.model.orderId, true).toString());
    }

    /**
     * The remark is sent with the appointment id. The text and the dialog it was typed in are also
     * handed to the callback.
     */
    public static void createRemark(AccompanyDetailActivity activity, String text, ViewDialog dialog) {
        DialogUtils.showProgress(activity, R.string.waiting);
        RequestParam[] params = new RequestParam[]{
                new RequestParam("appoint_id", activity.model.id),
                new RequestParam("remark", text)};
        HttpUtils.post("https://api.example/web/doctor/accompany/appoint/createAccompanyRemark.do",
                new AccompanySaveCallback(activity, text, dialog), new RequestParams(params).toString());
    }

    /**
     * date and timeType go both into the request and into the callback, so the callback has the
     * submitted values.
     */
    public static void modifyAppointDate(AccompanyDetailActivity activity, long date, int timeType) {
        DialogUtils.showProgress(activity, R.string.waiting);
        HttpUtils.post("https://api.example/web/doctor/accompany/appoint/modifyAppointDate.do",
                new AccompanyTimeSelectCallback(activity, date, timeType),
                new RequestParams(new RequestParam("appoint_id", activity.model.id),
                        new RequestParam("treat_date", date),
                        new RequestParam("treat_time_type", timeType)).toString());
    }

    /**
     * The month is sent as a yyyyMM string, so a timestamp in the third month of a year becomes
     * the four-digit year followed by 03. Only the year and month of date are used.
     */
    public static void queryScheduleInfo(AccompanyDetailActivity activity, long date, boolean monthOnly) {
        DialogUtils.showProgress(activity, R.string.waiting);
        RequestParam[] params = new RequestParam[]{
                new RequestParam("hospital_id", activity.model.hospitalId),
                new RequestParam("month", SharedHelpers.formatTime(date, "yyyyMM"))};
        HttpUtils.post("https://api.example/web/wechat/queryScheduleInfo.do", new AppointmentScheduleCallback(activity, date, monthOnly),
                new RequestParams(params).toString());
    }

    /**
     * Fills the date-picker sheet with the given schedule records and shows it. When the sheet is
     * already open, its window's decor view is searched instead of inflating a new layout, so
     * month navigation refreshes the open sheet in place.
     */
    public static void showDatePicker(AccompanyDetailActivity activity, List records, long date, boolean monthOnly) {
        Dialog dialog = activity.dialog;
        View contentView;
        // Reuse the content view of a dialog that is already showing
        if (dialog != null && dialog.isShowing()) {
            contentView = activity.dialog.getWindow().getDecorView();
        } else {
            // Inflated without a parent; the new bottom sheet takes ownership of the view.
            contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_modify_date, null, false);
            activity.dialog = new ViewBottomSheetDialog(activity, contentView);
        }
        RadioGroup group = contentView.findViewById(R.id.rgTimeType);
        RadioButton afternoonRadio = contentView.findViewById(R.id.rbAfternoon);
        RadioButton morningRadio = contentView.findViewById(R.id.rbMorning);
        // The half-day radio starts on the booking's current period: 0 selects morning, anything
        // else selects afternoon.
        if (activity.model.period == 0) {
            group.check(R.id.rbMorning);
        } else {
            group.check(R.id.rbAfternoon);
        }
        TextView monthView = contentView.findViewById(R.id.tvCurMonth);

        monthView.setText(SharedHelpers.formatTime(date, "yyyy-MM"));

        CalendarView calendar = contentView.findViewById(R.id.calenderView);
        // Listeners are set again on every call, replacing the ones from the previous month.
        calendar.setOnDateSelectedListener(new CalendarDayStatusListener(activity, afternoonRadio, morningRadio, group));
        calendar.setShowCheckablePoint(true);
        // records is a raw List passed straight to the calendar together with the reference date
        // and the monthOnly flag.
        calendar.setDaysFromTime(records, date, monthOnly);
        TextView commitButton = contentView.findViewById(R.id.tvComplete);
        commitButton.setOnClickListener(new ConfirmAppointmentListener(activity, calendar, group));
        View lastMonthView = contentView.findViewById(R.id.ivLastMonth);
        lastMonthView.setOnClickListener(new PrevMonthClickListener(activity, calendar));
        View nextMonthView = contentView.findViewById(R.id.ivNextMonth);
        nextMonthView.setOnClickListener(new NextMonthClickListener(activity, calendar));
        // show() is also called when the sheet is already visible.
        activity.dialog.show();
    }

    /**
     * The extra key must match the one onCreate reads, or the screen would query id 0. requestCode
     * lets the caller match the result when this screen returns.
     */
    public static void start(Activity activity, int accompanyId, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("intent_accompany_id", accompanyId);
        launchForResultThrottled(activity, intent, AccompanyDetailActivity.class, requestCode, true);
    }

    /**
     * Caches the three views of a remark row so binding does not search the layout again.
     */
    public class RemarkViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView contentView;
        public View dividerView;

        public RemarkViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tvTime);
            contentView = itemView.findViewById(R.id.tvContent);
            dividerView = itemView.findViewById(R.id.viewDivider);
        }
    }

    /**
     * Every element in items must be an AccompanyRecord.ServiceRecord; onBindViewHolder casts
     * without checking.
     */
    public class RemarkAdapter extends BaseListAdapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RemarkViewHolder viewHolder = (RemarkViewHolder) holder;
            AccompanyRecord.ServiceRecord record = (AccompanyRecord.ServiceRecord) items.get(position);
            viewHolder.timeView.setText(SharedHelpers.formatTime(record.time, "yyyy/MM/dd"));
            viewHolder.contentView.setText(record.content);
            // The last row hides its divider, so with 3 items positions 0 and 1 show one and
            // position 2 does not. VISIBLE is set explicitly because a recycled holder may still
            // carry GONE from an earlier last row.
            if (position == getItemCount() - 1) {
                viewHolder.dividerView.setVisibility(View.GONE);
            } else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false gives the row correct layout params while
            // leaving attaching to RecyclerView.
            return new RemarkViewHolder(LayoutInflater.from(AccompanyDetailActivity.this).inflate(R.layout.item_remark, parent, false));
        }
    }
}
