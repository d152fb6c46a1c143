/*
 * Opens a screen with today's guide for one order. The order id travels in the intent, the title
 * shows today's date, and the id is handed to the GuideTodayFragment declared in the layout.
 */
package com.dornezo.yunyutong.doctor.ui.blood;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import b.b.k.SharedHelpers;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.ui.base.BaseActivity;
import app.chat.dialog.BackClickListener;

public class GuideTodayActivity extends BaseActivity {

  public GuideTodayFragment guideTodayFragment;
  public String orderId;

  public static void startWithOrderId(Context context, String orderId) {
    Intent intent = new Intent();
    intent.putExtra("intent_order_id", orderId);
    launchThrottled(context, intent, GuideTodayActivity.class, true);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    orderId = getIntent().getStringExtra("intent_order_id");
    setContentView(R.layout.activity_guide_today);
    TitleBar titleBar = findViewById(R.id.title_bar);
    // The title is the today_guide string, a space, and the current month and day without zero
    // padding, followed by the 月 and 日 markers.
    titleBar.setTitleText(
        getString(R.string.today_guide) + ' ' + SharedHelpers.formatTime(System.currentTimeMillis(), "M月d日"));
    titleBar.setLeftClickListener(new BackClickListener(this));
    guideTodayFragment =
        (GuideTodayFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    // The fragment can only be looked up after setContentView inflates it, so its orderId is set
    // here, at the end of onCreate.
    guideTodayFragment.orderId = orderId;
  }
}
