/*
 * Displays a range of daily blood glucose readings in two ways. One is a line chart with one
 * coloured series per meal slot, plus a colour key list; the other is a horizontal list of per-day
 * cells bound by BloodRecordAdapter. The records list and the days count are the shared state:
 * records is assigned from outside, and refreshCharts rebuilds both views from its first days
 * entries. That happens when onViewCreated finds records set and when RecordRangeListener changes
 * days. ToggleChartListener flips which of chartLayout and statisticsLayout is visible.
 */
package app.chat.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.AutoLineLayoutManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.chat.model.BloodRecord;
import app.chat.model.GlucoseRecord;
import app.chat.model.NameCount;
import app.ui.base.BaseFragment;

public class BloodStatisticsFragment extends BaseFragment {

    public LineChart chart;
    /**
     * Key list with one NameCount per series, coloured from the same colour resources as the chart
     * lines and shown in place of the chart's own legend.
     */
    public RecyclerView markList;
    public MarkAdapter markAdapter;
    public LinearLayout chartLayout;
    public ConstraintLayout statisticsLayout;
    public RecyclerView recordList;
    public BloodRecordAdapter recordAdapter;
    public RadioGroup dayGroup;
    public TextView switchText;
    /**
     * Expected newest first, since refreshCharts reverses its first days entries into date order,
     * so records.get(0) lands at the right edge of the chart. It must hold at least days entries.
     */
    public ArrayList<BloodRecord> records;
    public boolean loaded;
    /**
     * 7 or 14 after a radio change. It sets how many records are shown, the x label count and the
     * index range the x axis formatter accepts.
     */
    public int days = 7;
    /**
     * The day-of-month label for each x index, rebuilt on every refresh and read by the x axis
     * formatter at draw time.
     */
    public List<String> dateLabels;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    // 任何显示在页面上的东西，都来自于 View，View 为一个视图，我们所见到的东西都是被放在视图容器里的，视图容器会决定显示的方式和行为。
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view kept from an earlier call is returned as it is, so listeners, adapters and key
        // items are set up only once per fragment instance.
        if (this.rootView != null) return this.rootView;
        // 设置xml
        this.rootView = inflater.inflate(R.layout.fragment_blood_statistics, container, false);

        this.switchText = this.rootView.findViewById(R.id.tvSwitch);
        this.chart = this.rootView.findViewById(R.id.chartBlood);
        this.markList = this.rootView.findViewById(R.id.rvMark);
        this.chartLayout = this.rootView.findViewById(R.id.layoutChart);
        this.statisticsLayout = this.rootView.findViewById(R.id.layoutStatistics);
        this.recordList = this.rootView.findViewById(R.id.rvBloodRecord);
        this.dayGroup = this.rootView.findViewById(R.id.rgDays);
        // Checking the 7-day button before the listener is attached matches the default days of 7
        // and triggers no refresh.
        this.dayGroup.check(R.id.rbLast7);
        this.dayGroup.setOnCheckedChangeListener(new RecordRangeListener(this));
        this.switchText.setOnClickListener(new ToggleChartListener(this));
        this.markAdapter = new MarkAdapter(this.getContext());
        this.markList.setAdapter(this.markAdapter);
        AutoLineLayoutManager autoLineLayoutManager = new AutoLineLayoutManager();
        autoLineLayoutManager.setAutoMeasureEnabled(true);
        this.markList.setLayoutManager(autoLineLayoutManager);
        ArrayList<NameCount> markData = new ArrayList<>();
        Resources r = this.getResources();
        markData.add(new NameCount(GlucoseRecord.mealLabels[0], r.getColor(R.color.line_fasting)));
        markData.add(new NameCount(GlucoseRecord.mealLabels[1], r.getColor(R.color.line_after_breakfast)));
        markData.add(new NameCount(GlucoseRecord.mealLabels[4], r.getColor(R.color.line_before_lunch)));
        markData.add(new NameCount(GlucoseRecord.mealLabels[2], r.getColor(R.color.line_after_lunch)));
        markData.add(new NameCount(GlucoseRecord.mealLabels[5], r.getColor(R.color.line_before_dinner)));
        markData.add(new NameCount(GlucoseRecord.mealLabels[3], r.getColor(R.color.line_after_dinner)));
        markData.add(new NameCount(GlucoseRecord.mealLabels[6], r.getColor(R.color.line_before_sleep)));
        markData.add(new NameCount(GlucoseRecord.mealLabels[7], r.getColor(R.color.line_before_dawn)));
        // Appending at the current size keeps any existing items in front. With the early return
        // above this runs once, so the eight marks are not duplicated.
        this.markAdapter.addItems(this.markAdapter.items.size(), markData);
        this.markList.addItemDecoration(new RecordSpacingDecoration(this));

        // 图表框架设置
        this.chart.setDrawGridBackground(false);
        this.chart.getDescription().setEnabled(false);
        this.chart.setDrawBorders(false);
        // 坐标轴
        this.chart.getAxisLeft().setEnabled(true);
        this.chart.getAxisRight().setEnabled(false);
        this.chart.getXAxis().setDrawAxisLine(false);
        this.chart.getXAxis().setDrawGridLines(true);
        this.chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        this.chart.getXAxis().setTextSize(13.0F);
        this.chart.getXAxis().setTextColor(this.getResources().getColor(R.color.chart_label_color));
        this.chart.getXAxis().setAxisLineColor(this.getResources().getColor(R.color.monitor_hori_thin_line));
        this.chart.getAxisLeft().setDrawGridLines(false);
        this.chart.getAxisLeft().setDrawZeroLine(true);
        // A fixed range of 0 to 9 with 10 forced labels puts one label on each whole number 0, 1,
        // ..., 9.
        this.chart.getAxisLeft().setAxisMinimum(0.0F);
        this.chart.getAxisLeft().setAxisMaximum(9.0F);
        this.chart.getAxisLeft().setLabelCount(10, true);
        this.chart.getAxisLeft().setXOffset(16.0F);
        this.chart.getAxisLeft().setTextSize(13.0F);
        this.chart.getAxisLeft().setTextColor(this.getResources().getColor(R.color.chart_label_color));
        this.chart.getAxisLeft().setZeroLineColor(this.getResources().getColor(R.color.monitor_hori_thin_line));
        // 设置操作
        this.chart.setTouchEnabled(false);
        this.chart.setDragEnabled(false);
        this.chart.setScaleEnabled(false);
        this.chart.setPinchZoom(false);
        // 图例
        this.chart.getLegend().setEnabled(false);
        Legend legend = this.chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(true);

        // 初始化adapter
        this.recordAdapter = new BloodRecordAdapter(this.getContext());
        this.recordList.setAdapter(this.recordAdapter);
        this.recordList.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));

        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // This runs even when onCreateView returned a kept view, so records assigned before the
        // view came back are drawn again here.
        this.loaded = true;
        if (this.records != null) {
            this.refreshCharts();
        }

    }

    /**
     * Rebuilds the record list, the eight meal series, the placeholder series and both axis
     * formatters from records and days, replacing all earlier chart data each time.
     */
    public final void refreshCharts() {
        // Forcing days labels over an x range of 0 to days - 1 spaces them one unit apart; for 7
        // days they fall on 0 through 6.
        this.chart.getXAxis().setLabelCount(this.days, true);
        this.recordAdapter.clearItems();
        // subList needs at least days records; the adapter receives them in the order records
        // holds them.
        this.recordAdapter.addItems(this.records.subList(0, this.days));
        // 按日期正序排列的记录
        ArrayList<BloodRecord> tempRecords = new ArrayList<>();
        // Walking from days - 1 down to 0 reverses the order: with days 7, tempRecords gets
        // records 6, 5, ..., 0, so x = 0 is the oldest day and x = 6 is records.get(0).
        for (int i = this.days - 1; i >= 0; --i) {
            tempRecords.add(this.records.get(i));
        }

        this.dateLabels = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        ArrayList<Entry> fastingEntries = new ArrayList<>();
        ArrayList<Entry> afterBreakfastEntries = new ArrayList<>();
        ArrayList<Entry> beforeLunchEntries = new ArrayList<>();
        ArrayList<Entry> afterLunchEntries = new ArrayList<>();
        ArrayList<Entry> beforeDinnerEntries = new ArrayList<>();
        ArrayList<Entry> afterDinnerEntries = new ArrayList<>();
        ArrayList<Entry> beforeSleepEntries = new ArrayList<>();
        ArrayList<Entry> beforeDawnEntries = new ArrayList<>();
        ArrayList<Entry> positiveEntries = new ArrayList<>();

        // A reading of -1.0F adds no entry, so that series has no point at that x. The date label
        // and the placeholder entry are still added for every day.
        for (int i = 0; i < this.days; ++i) {
            BloodRecord record = tempRecords.get(i);
            this.dateLabels.add(b.b.k.SharedHelpers.formatTime(record.date, "dd"));
            // Gets a point at y = -1 for every day, below the left axis minimum of 0. Because it
            // covers x = 0 to days - 1, the x range spans all days even when the meal series are
            // empty or miss the first or last day.
            positiveEntries.add(new Entry((float) i, -1.0F));
            if (record.fasting != -1.0F) {
                fastingEntries.add(new Entry((float) i, record.fasting));
            }
            if (record.afterBreakfast != -1.0F) {
                afterBreakfastEntries.add(new Entry((float) i, record.afterBreakfast));
            }
            if (record.beforeLunch != -1.0F) {
                beforeLunchEntries.add(new Entry((float) i, record.beforeLunch));
            }
            if (record.afterLunch != -1.0F) {
                afterLunchEntries.add(new Entry((float) i, record.afterLunch));
            }
            if (record.beforeDinner != -1.0F) {
                beforeDinnerEntries.add(new Entry((float) i, record.beforeDinner));
            }
            if (record.afterDinner != -1.0F) {
                afterDinnerEntries.add(new Entry((float) i, record.afterDinner));
            }
            if (record.beforeSleep != -1.0F) {
                beforeSleepEntries.add(new Entry((float) i, record.beforeSleep));
            }
            if (record.beforeDawn != -1.0F) {
                beforeDawnEntries.add(new Entry((float) i, record.beforeDawn));
            }
        }


        // Each series is styled first and then given its line and circle colour, the same resource
        // as its key mark. dataSets follows the mark order, and labels are empty because the
        // built-in legend is off.
        LineDataSet fastingSet = new LineDataSet(fastingEntries, "");
        this.styleDataSet(fastingSet);
        fastingSet.setColor(this.getResources().getColor(R.color.line_fasting));
        fastingSet.setCircleColor(this.getResources().getColor(R.color.line_fasting));
        dataSets.add(fastingSet);
        LineDataSet afterBreakfastSet = new LineDataSet(afterBreakfastEntries, "");
        this.styleDataSet(afterBreakfastSet);
        afterBreakfastSet.setColor(this.getResources().getColor(R.color.line_after_breakfast));
        afterBreakfastSet.setCircleColor(this.getResources().getColor(R.color.line_after_breakfast));
        dataSets.add(afterBreakfastSet);
        LineDataSet beforeLunchSet = new LineDataSet(beforeLunchEntries, "");
        this.styleDataSet(beforeLunchSet);
        beforeLunchSet.setColor(this.getResources().getColor(R.color.line_before_lunch));
        beforeLunchSet.setCircleColor(this.getResources().getColor(R.color.line_before_lunch));
        dataSets.add(beforeLunchSet);
        LineDataSet afterLunchSet = new LineDataSet(afterLunchEntries, "");
        this.styleDataSet(afterLunchSet);
        afterLunchSet.setColor(this.getResources().getColor(R.color.line_after_lunch));
        afterLunchSet.setCircleColor(this.getResources().getColor(R.color.line_after_lunch));
        dataSets.add(afterLunchSet);
        LineDataSet beforeDinnerSet = new LineDataSet(beforeDinnerEntries, "");
        this.styleDataSet(beforeDinnerSet);
        beforeDinnerSet.setColor(this.getResources().getColor(R.color.line_before_dinner));
        beforeDinnerSet.setCircleColor(this.getResources().getColor(R.color.line_before_dinner));
        dataSets.add(beforeDinnerSet);
        LineDataSet afterDinnerSet = new LineDataSet(afterDinnerEntries, "");
        this.styleDataSet(afterDinnerSet);
        afterDinnerSet.setColor(this.getResources().getColor(R.color.line_after_dinner));
        afterDinnerSet.setCircleColor(this.getResources().getColor(R.color.line_after_dinner));
        dataSets.add(afterDinnerSet);
        LineDataSet beforeSleepSet = new LineDataSet(beforeSleepEntries, "");
        this.styleDataSet(beforeSleepSet);
        beforeSleepSet.setColor(this.getResources().getColor(R.color.line_before_sleep));
        beforeSleepSet.setCircleColor(this.getResources().getColor(R.color.line_before_sleep));
        dataSets.add(beforeSleepSet);
        LineDataSet beforeDawnSet = new LineDataSet(beforeDawnEntries, "");
        this.styleDataSet(beforeDawnSet);
        beforeDawnSet.setColor(this.getResources().getColor(R.color.line_before_dawn));
        beforeDawnSet.setCircleColor(this.getResources().getColor(R.color.line_before_dawn));
        dataSets.add(beforeDawnSet);
        // The placeholder series is added last, with no styling or colour call.
        dataSets.add(new LineDataSet(positiveEntries, ""));

        LineData lineData = new LineData(dataSets);
        this.chart.resetTracking();
        this.chart.setData(lineData);
        // A new formatter is installed on each refresh; it reads days and dateLabels from the
        // fragment when the axis is drawn.
        this.chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Any x at or past days gets an empty label. Otherwise the value is truncated to
                // an index, so 3.0 gives dateLabels.get(3), the day of month of the fourth oldest
                // record.
                return value >= (float) BloodStatisticsFragment.this.days ? "" : (String) BloodStatisticsFragment.this.dateLabels.get((int) value);
            }
        });
        this.chart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Each left axis label is rounded to one decimal place, so 3.0000002 prints as
                // "3.0".
                return String.valueOf((new BigDecimal((double) value)).setScale(1, 4).floatValue());
            }
        });

        this.chart.invalidate();
    }


    // 折点属性     折线属性
    public final void styleDataSet(LineDataSet dataSet) {

        // Shared style for the eight meal series: horizontal bezier curves 1.5 wide with filled
        // circles of radius 3. Colours are left to the caller, which sets them after this call.
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dataSet.setLineWidth(1.5F);
        dataSet.setCircleRadius(3.0F);
        dataSet.setDrawCircleHole(false);
        dataSet.setValueTextSize(11.0F);

    }
}
