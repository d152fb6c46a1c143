/*
 * Lets a doctor switch the package service on or off and set a price for each package, then saves
 * this as JSON. startForResult passes the switch and a parcelable list of PkgItem. onCreate shows
 * the list only while the switch is on and fills PkgServiceAdapter with the same items.
 * updatePackageService reads each item's currentPrice, builds the request and posts it, with
 * PkgServiceCallback handling the response. Backing out with the switch off returns RESULT_OK
 * carrying only the switch value.
 */
package com.dornezo.yunyutong.doctor.ui.inquiry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.http.HttpUtils;
import app.http.RequestParams;
import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;
import app.inquiry.chat.BackPressListener;
import app.inquiry.chat.DividerDecoration;
import app.inquiry.chat.PkgEnableClickListener;
import app.inquiry.chat.PkgItem;
import app.inquiry.chat.PkgServiceAdapter;
import app.inquiry.chat.PkgServiceCallback;
import app.inquiry.chat.PkgSwitchListener;
import app.util.text.TextHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PkgServiceSettingActivity extends BaseActivity {
    public CheckBox serviceCheckBox;
    public RecyclerView packageList;
    public TextView confirmButton;

    /**
     * These are the same objects given to the adapter, and updatePackageService reads currentPrice
     * from them, so the request reflects whatever those objects hold at save time.
     */
    public ArrayList<PkgItem> packages;
    public PkgServiceAdapter adapter;

    public static void updatePackageService(PkgServiceSettingActivity activity, boolean online) {
        JSONObject json = new JSONObject();
        try {
            if (online) {
                JSONArray array = new JSONArray();
                for (PkgItem model : activity.packages) {
                    // One item priced at 0 or less, for example one with currentPrice 0, aborts
                    // the whole save with a toast naming that item's title. In that case nothing
                    // is posted and no progress dialog appears. Valid items go into pkg_info in
                    // list order.
                    if (model.currentPrice <= 0) {
                        DialogUtils.postToast(activity, "", activity.getString(
                                R.string.enter_correct_price, model.title), 0);
                        return;
                    }
                    JSONObject object = new JSONObject();
                    object.put("pkg_id", model.id);
                    object.put("price", model.currentPrice);
                    array.put(object);
                }
                json.put("pkg_info", array);
            }
            // the server expects 0 for "enabled" and 1 for "disabled"
            json.put("month_service_switch", online ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for both switch states; when disabling, the body carries only
        // month_service_switch and no pkg_info.
        DialogUtils.showProgress(activity, R.string.waiting);
        HttpUtils.post("https://service.example/app-web/doctor/my/updateDoctorMonthInquiryInfo.do",
                new PkgServiceCallback(activity, online),
                new RequestParams(json, true).toString());
    }

    public static void startForResult(Activity source, boolean online, ArrayList<PkgItem> models, int requestCode) {
        Intent intent = new Intent();
        // These literal keys must match exactly the ones repeated in onCreate and onBackPressed.
        intent.putExtra("intent_pkg_switch", online);
        intent.putParcelableArrayListExtra("intent_pkg_service_model", models);
        BaseActivity.launchForResultThrottled(source, intent, PkgServiceSettingActivity.class, requestCode, true);
    }

    @Override
    public void onBackPressed() {
        // With the switch on, no result is set here, so no package list is sent back to the caller
        // on this path.
        if (!serviceCheckBox.isChecked()) {
            Intent intent = new Intent();
            intent.putExtra("intent_pkg_switch", false);
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_pkg_service_setting);

        ((TitleBar) findViewById(R.id.title_bar)).setLeftClickListener(new BackPressListener(this));
        serviceCheckBox = findViewById(R.id.cbPkgService);
        packageList = findViewById(R.id.rvPkgInfo);
        confirmButton = findViewById(R.id.tvConfirm);

        // Restored before PkgSwitchListener is attached below, so the initial state fires no
        // change event.
        serviceCheckBox.setChecked(getIntent().getBooleanExtra("intent_pkg_switch", false));
        packages = getIntent().getParcelableArrayListExtra("intent_pkg_service_model");
        if (serviceCheckBox.isChecked()) packageList.setVisibility(View.VISIBLE);
        else packageList.setVisibility(View.GONE);

        // The adapter is filled whether or not the list is visible.
        adapter = new PkgServiceAdapter(this);
        adapter.addItems(packages);
        packageList.setAdapter(adapter);
        TextHelper.setLinearLayoutManager(LinearLayoutManager.VERTICAL, false, packageList);
        packageList.addItemDecoration(new DividerDecoration(this));

        serviceCheckBox.setOnCheckedChangeListener(new PkgSwitchListener(this));
        confirmButton.setOnClickListener(new PkgEnableClickListener(this));
    }
}
