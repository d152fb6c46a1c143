/*
 * Lists recent diet records in a vertical RecyclerView through DietAdapter, showing the first days
 * entries of records, which is assigned from outside. The radio group switches days between 7 and
 * 14. refreshList rebuilds the list on each range change and in onViewCreated, whenever records is
 * already set.
 */
package app.chat.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;

import java.util.ArrayList;

import app.chat.model.BloodRecord;
import app.ui.base.BaseFragment;

/**
 * 控制近期饮食模块并做数据绑定
 **/
public class DietFragment extends BaseFragment {
    // 最近饮食列表布局
    public RecyclerView recordList;
    // 7-14天
    public RadioGroup dayGroup;
    // 列表适配器
    public DietAdapter adapter;
    // 记录数据
    public ArrayList<BloodRecord> records;

    public boolean loaded;

    public int days = 7;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    // 任何显示在页面上的东西，都来自于 View，View 为一个视图，我们所见到的东西都是被放在视图容器里的，视图容器会决定显示的方式和行为。
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A kept root view is returned as it is, so the listener and adapter are set up once per
        // instance.
        if (this.rootView != null) return this.rootView;

        // 设置页面xml
        this.rootView = inflater.inflate(R.layout.fragment_recent_diet, container, false);

        this.recordList = (RecyclerView) this.rootView.findViewById(R.id.rvRecentFood);
        this.dayGroup = (RadioGroup) this.rootView.findViewById(R.id.rgDays);
        this.dayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rbLast7 selects 14 days.
                if (checkedId == R.id.rbLast7) {

                    DietFragment.this.days = 7;

                } else {

                    DietFragment.this.days = 14;

                }

                // Without records, only days changes; the new range takes effect at the next
                // refresh.
                if (DietFragment.this.records != null) {

                    DietFragment.this.refreshList();

                }
            }
        });


        // 初始化adapter
        this.adapter = new DietAdapter(this.getContext());
        this.recordList.setAdapter(this.adapter);
        this.recordList.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));

        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        this.loaded = true;
        if (this.records != null) {
            this.refreshList();
        }

    }

    // 重置列表内容
    public final void refreshList() {

        this.adapter.clearItems();
        // Clearing first keeps the list at exactly days items; subList needs records to hold at
        // least that many.
        this.adapter.addItems(this.records.subList(0, this.days));

    }

}
