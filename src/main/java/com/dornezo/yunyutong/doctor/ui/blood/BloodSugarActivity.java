/*
 * Inflates the activity_sugar_blood layout on creation and adds nothing beyond what BaseActivity
 * already does.
 */
package com.dornezo.yunyutong.doctor.ui.blood;

import android.os.Bundle;

import com.dornezo.yunyutong.doctor.R;

import app.ui.base.BaseActivity;

public class BloodSugarActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sugar_blood);
    }
}
