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
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.AutoLineLayoutManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.chat.model.BloodRecord;
import app.chat.model.GlucoseRecord;
import app.chat.model.NameCount;
import app.ui.base.BaseFragment;

/**
 * Blood glucose statistics page: a line chart of eight meal-time series plus a per-day record
 * table, over 7 or 14 days.
 */
public class BloodStatisticsFragment extends BaseFragment {

    public LineChart chart;
    public RecyclerView markList;
    public MarkAdapter markAdapter;
    public LinearLayout chartLayout;
    public ConstraintLayout statisticsLayout;
    public RecyclerView recordList;
    public BloodRecordAdapter recordAdapter;
    public RadioGroup dayGroup;
    public TextView switchText;
    public ArrayList<BloodRecord> records;
    public boolean loaded;
    public int days = 7;
    public List<String> dateLabels;
    // xml控件
    public View rootView5;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    // 任何显示在页面上的东西，都来自于 View，View 为一个视图，我们所见到的东西都是被放在视图容器里的，视图容器会决定显示的方式和行为。
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cached root view is returned as is, so setup below runs only once per fragment
        // instance.
        if (this.rootView5 != null) return this.rootView5;
        // 设置xml
        this.rootView5 = inflater.inflate(R.layout.fragment_blood_statistics, container, false);

        this.switchText = this.rootView5.findViewById(R.id.tvSwitch);
        this.chart = this.rootView5.findViewById(R.id.chartBlood);
        this.markList = this.rootView5.findViewById(R.id.rvMark);
        this.chartLayout = this.rootView5.findViewById(R.id.layoutChart);
        this.statisticsLayout = this.rootView5.findViewById(R.id.layoutStatistics);
        this.recordList = this.rootView5.findViewById(R.id.rvBloodRecord);
        this.dayGroup = this.rootView5.findViewById(R.id.rgDays);
        // Checked before the listener is attached, so the default 7-day selection does not trigger
        // a refresh.
        this.dayGroup.check(R.id.rbLast7);
        this.dayGroup.setOnCheckedChangeListener(new RecordRangeListener(this));
        this.switchText.setOnClickListener(new ToggleChartListener(this));
        this.markAdapter = new MarkAdapter(this.k());
        this.markList.setAdapter(this.markAdapter);
        AutoLineLayoutManager autoLineLayoutManager = new AutoLineLayoutManager();
        autoLineLayoutManager.j = true;
        this.markList.setLayoutManager(autoLineLayoutManager);
        ArrayList<NameCount> markData = new ArrayList<>();
        Resources r = this.getResources();
        // Legend order is fasting, after breakfast, before lunch, after lunch, before dinner,
        // after dinner, before sleep, before dawn; the mealLabels indices are not in that order,
        // so each index must stay paired with its colour.
        markData.add(new NameCount(GlucoseRecord.mealLabels[0], r.getColor(R.color.line_fasting)));
        markData.add(new NameCount(GlucoseRecord.mealLabels[1], r.getColor(R.color.line_after_breakfast)));
        markData.add(new NameCount(GlucoseRecord.mealLabels[4], r.getColor(R.color.line_before_lunch)));
        markData.add(new NameCount(GlucoseRecord.mealLabels[2], r.getColor(R.color.line_after_lunch)));
        markData.add(new NameCount(GlucoseRecord.mealLabels[5], r.getColor(R.color.line_before_dinner)));
        markData.add(new NameCount(GlucoseRecord.mealLabels[3], r.getColor(R.color.line_after_dinner)));
        markData.add(new NameCount(GlucoseRecord.mealLabels[6], r.getColor(R.color.line_before_sleep)));
        markData.add(new NameCount(GlucoseRecord.mealLabels[7], r.getColor(R.color.line_before_dawn)));
        this.markAdapter.addItems(this.markAdapter.items.size(), markData);
        this.markList.addItemDecoration(new RecordSpacingDecoration(this));

        // 图表框架设置
        this.chart.setDrawGridBackground(false);
        this.chart.getDescription().a = false;
        this.chart.setDrawBorders(false);
        // 坐标轴
        this.chart.getAxisLeft().a = true;
        this.chart.getAxisRight().a = false;
        this.chart.getXAxis().u = false;
        this.chart.getXAxis().t = true;
        this.chart.getXAxis().P = XAxis.XAxisPosition.BOTTOM;
        this.chart.getXAxis().a(13.0F);
        this.chart.getXAxis().f = this.getResources().getColor(R.color.chart_label_color);
        this.chart.getXAxis().j = this.getResources().getColor(R.color.monitor_hori_thin_line);
        this.chart.getAxisLeft().t = false;
        this.chart.getAxisLeft().M = true;
        this.chart.getAxisLeft().E = true;
        // The minimum and maximum are fixed at 0 and 9 so the scale does not change with the data.
        this.chart.getAxisLeft().H = 0.0F;
        // The range is recomputed after each bound change; with minimum 0 and maximum 9 it ends up
        // 9.
        this.chart.getAxisLeft().I = Math.abs(this.chart.getAxisLeft().G - this.chart.getAxisLeft().H);
        this.chart.getAxisLeft().F = true;
        this.chart.getAxisLeft().G = 9.0F;
        this.chart.getAxisLeft().I = Math.abs(this.chart.getAxisLeft().G - this.chart.getAxisLeft().H);
        // The value 10 is passed with the flag true, matching ten labels for 0 to 9 in steps of 1.
        this.chart.getAxisLeft().g(10, true);
        this.chart.getAxisLeft().b = Utils.d(16.0F);
        this.chart.getAxisLeft().a(13.0F);
        this.chart.getAxisLeft().f = this.getResources().getColor(R.color.chart_label_color);
        this.chart.getAxisLeft().N = this.getResources().getColor(R.color.monitor_hori_thin_line);
        // 设置操作
        this.chart.setTouchEnabled(false);
        this.chart.setDragEnabled(false);
        this.chart.setScaleEnabled(false);
        this.chart.setPinchZoom(false);
        // 图例
        this.chart.getLegend().a = false;
        Legend legend = this.chart.getLegend();
        legend.j = Legend.LegendVerticalAlignment.TOP;
        legend.i_2 = Legend.LegendHorizontalAlignment.RIGHT;
        legend.k = Legend.LegendOrientation.VERTICAL;
        legend.l = true;

        // 初始化adapter
        this.recordAdapter = new BloodRecordAdapter(this.k());
        this.recordList.setAdapter(this.recordAdapter);
        // Horizontal so each day's record is a column.
        this.recordList.setLayoutManager(new LinearLayoutManager(this.k(), LinearLayoutManager.HORIZONTAL, false));

        return this.rootView5;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Marks the view as ready; charts are drawn now only if records were set earlier.
        this.loaded = true;
        if (this.records != null) {
            this.refreshCharts();
        }

    }

    /**
     * Expects records newest first and at least days entries long; fewer throws from subList or
     * get.
     */
    public final void refreshCharts() {
        this.chart.getXAxis().g(this.days, true);
        this.recordAdapter.clearItems();
        this.recordAdapter.addItems(this.records.subList(0, this.days));
        // 按日期正序排列的记录
        ArrayList<BloodRecord> tempRecords = new ArrayList<>();
        // The chart x axis runs oldest to newest, so the first days records are reversed into date
        // order.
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

        // x is the day index 0..days-1; dateLabels.get(x) gives that day's two-digit day of month.
        for (int i = 0; i < this.days; ++i) {
            BloodRecord record = tempRecords.get(i);
            this.dateLabels.add(b.b.k.r.C2(record.date, "dd"));
            // One point at -1 for every day keeps every x position on the axis even when a day has
            // no readings.
            positiveEntries.add(new Entry((float) i, -1.0F));
            // Missing readings (-1) are skipped, leaving a gap in that series rather than a drop
            // to zero.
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


        // Each series gets the same colour as its legend chip, and its label is empty because the
        // chart legend is turned off.
        LineDataSet fastingSet = new LineDataSet(fastingEntries, "");
        this.styleDataSet(fastingSet);
        fastingSet.G0(this.getResources().getColor(R.color.line_fasting));
        fastingSet.K0(this.getResources().getColor(R.color.line_fasting));
        dataSets.add(fastingSet);
        LineDataSet afterBreakfastSet = new LineDataSet(afterBreakfastEntries, "");
        this.styleDataSet(afterBreakfastSet);
        afterBreakfastSet.G0(this.getResources().getColor(R.color.line_after_breakfast));
        afterBreakfastSet.K0(this.getResources().getColor(R.color.line_after_breakfast));
        dataSets.add(afterBreakfastSet);
        LineDataSet beforeLunchSet = new LineDataSet(beforeLunchEntries, "");
        this.styleDataSet(beforeLunchSet);
        beforeLunchSet.G0(this.getResources().getColor(R.color.line_before_lunch));
        beforeLunchSet.K0(this.getResources().getColor(R.color.line_before_lunch));
        dataSets.add(beforeLunchSet);
        LineDataSet afterLunchSet = new LineDataSet(afterLunchEntries, "");
        this.styleDataSet(afterLunchSet);
        afterLunchSet.G0(this.getResources().getColor(R.color.line_after_lunch));
        afterLunchSet.K0(this.getResources().getColor(R.color.line_after_lunch));
        dataSets.add(afterLunchSet);
        LineDataSet beforeDinnerSet = new LineDataSet(beforeDinnerEntries, "");
        this.styleDataSet(beforeDinnerSet);
        beforeDinnerSet.G0(this.getResources().getColor(R.color.line_before_dinner));
        beforeDinnerSet.K0(this.getResources().getColor(R.color.line_before_dinner));
        dataSets.add(beforeDinnerSet);
        LineDataSet afterDinnerSet = new LineDataSet(afterDinnerEntries, "");
        this.styleDataSet(afterDinnerSet);
        afterDinnerSet.G0(this.getResources().getColor(R.color.line_after_dinner));
        afterDinnerSet.K0(this.getResources().getColor(R.color.line_after_dinner));
        dataSets.add(afterDinnerSet);
        LineDataSet beforeSleepSet = new LineDataSet(beforeSleepEntries, "");
        this.styleDataSet(beforeSleepSet);
        beforeSleepSet.G0(this.getResources().getColor(R.color.line_before_sleep));
        beforeSleepSet.K0(this.getResources().getColor(R.color.line_before_sleep));
        dataSets.add(beforeSleepSet);
        LineDataSet beforeDawnSet = new LineDataSet(beforeDawnEntries, "");
        this.styleDataSet(beforeDawnSet);
        beforeDawnSet.G0(this.getResources().getColor(R.color.line_before_dawn));
        beforeDawnSet.K0(this.getResources().getColor(R.color.line_before_dawn));
        dataSets.add(beforeDawnSet);
        // The placeholder series is left unstyled.
        dataSets.add(new LineDataSet(positiveEntries, ""));

        LineData lineData = new LineData(dataSets);
        this.chart.i0 = 0L;
        this.chart.j0 = 0L;
        this.chart.setData(lineData);
        // X values at or past days get an empty label; the others show that day's date.
        this.chart.getXAxis().g = new d.d.a.a.f.d_2() {
            @Override
            public String a(float value, AxisBase axis) {
                return value >= (float) BloodStatisticsFragment.this.days ? "" : (String) BloodStatisticsFragment.this.dateLabels.get((int) value);
            }
        };
        this.chart.getAxisLeft().g = new d.d.a.a.f.d_2() {
            @Override
            public String a(float value, AxisBase axis) {
                // Rounds the label to one decimal with HALF_UP (mode 4), so 4.25 shows as 4.3.
                return String.valueOf((new BigDecimal((double) value)).setScale(1, 4).floatValue());
            }
        };

        // Redraw so the new data and formatters take effect.
        this.chart.invalidate();
    }


    // 折点属性     折线属性
    public final void styleDataSet(LineDataSet dataSet) {

        dataSet.F = LineDataSet.Mode.HORIZONTAL_BEZIER;
        dataSet.D = Utils.d(1.5F);
        dataSet.I = Utils.d(3.0F);
        dataSet.O = false;
        dataSet.p = Utils.d(11.0F);

    }
}
