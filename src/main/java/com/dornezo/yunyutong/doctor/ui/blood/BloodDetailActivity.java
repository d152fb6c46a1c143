/*
 * Shows a two-page blood detail screen for one order, a statistics fragment and a diet fragment,
 * switched by a radio tab group above a ViewPager. start puts the order id in the intent; onCreate
 * requests the server time, builds both fragments and hands tab and swipe changes to listeners
 * given this activity. loadBloodRecords posts a start and end time together with that order id and
 * passes the reply to BloodRecordCallback.
 */
package com.dornezo.yunyutong.doctor.ui.blood;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.chat.dialog.BloodBackClickListener;
import app.chat.dialog.BloodDataCallback;
import app.chat.dialog.BloodPageChangeListener;
import app.chat.dialog.BloodRecordCallback;
import app.chat.dialog.BloodStatisticsFragment;
import app.chat.dialog.BloodTabListener;
import app.chat.dialog.DietFragment;
import app.http.HttpUtils;
import app.http.RequestParam;
import app.http.RequestParams;
import app.chat.model.BloodRecord;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class BloodDetailActivity extends BaseActivity {
    public ArrayList<BloodRecord> records;
    public ViewPager viewPager;
    public RadioGroup tabGroup;
    public BloodStatisticsFragment sugarTabFragment;
    public DietFragment dietTabFragment;
    public List<BaseFragment> fragments;
    public TabAdapter pagerAdapter;

    /**
     * The order id is stored under intent_order_id; loadBloodRecords reads it back from the intent
     * as subject_id.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent();
        intent.putExtra("intent_order_id", orderId);
        BaseActivity.launchThrottled(context, intent, BloodDetailActivity.class, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The server-time request is sent before the layout is set; its reply goes to
        // BloodDataCallback, which receives this activity.
        HttpUtils.get("https://api.service.example/service-web/common/getServerTime.do", new BloodDataCallback(this));
        setContentView(R.layout.activity_blood_detail);
        ((TitleBar) findViewById(R.id.title_bar)).setLeftClickListener(new BloodBackClickListener(this));
        this.viewPager = findViewById(R.id.vpFragment);
        this.tabGroup = findViewById(R.id.rgTopMenu);
        this.sugarTabFragment = new BloodStatisticsFragment();
        this.dietTabFragment = new DietFragment();
        this.fragments = new ArrayList<>();
        // List order is page order: position 0 is the statistics fragment and position 1 the diet
        // fragment.
        this.fragments.add(this.sugarTabFragment);
        this.fragments.add(this.dietTabFragment);
        this.pagerAdapter = new TabAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabGroup.setOnCheckedChangeListener(new BloodTabListener(this));
        this.viewPager.addOnPageChangeListener(new BloodPageChangeListener(this));
    }

    /**
     * Serves pages straight from the fragments list; with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
     * only the visible page reaches the resumed state.
     */
    public class TabAdapter extends FragmentPagerAdapter {
        public TabAdapter(FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return BloodDetailActivity.this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return BloodDetailActivity.this.fragments.get(position);
        }
    }

    /**
     * Static so callers holding the activity can reload records for another time range; the
     * subject is always the order id the activity was started with.
     */
    public static void loadBloodRecords(BloodDetailActivity activity, String startTime, String endTime) {
        HttpUtils.postWithOptionalAuth("https://api.service.example/service-web/doctor/specialdisease/order/queryUserBloodSugarRecord.do",
                new BloodRecordCallback(activity),
                new RequestParams(new RequestParam("end_time", endTime), new RequestParam("start_time", startTime),
                        new RequestParam("subject_id", activity.getIntent().getStringExtra("intent_order_id"))).toString(), true);
    }
}
