/*
 * Hosts the two-page home screen: a ViewPager over pageFragments, with HomeTabListener on the tab
 * group and MainPageListener on page changes. onCreate replays a notification's custom content
 * given under FirstActivity.customStringExtraKey and opens the screen its action_type names. It
 * then starts the update download check, the location permission request and push work. Activity
 * and permission results go first to currentFragment; result code 50, or RESULT_OK for request
 * 201, returns to the login screen. Download progress comes back through progressHandler, which
 * drives a ProgressDialog and installs the file when it is done.
 */
package com.dornezo.yunyutong.doctor.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyActivity;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyChatActivity;
import com.dornezo.yunyutong.doctor.ui.blood.ConsultActivity;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryChatActivity;
import com.dornezo.yunyutong.doctor.ui.login.LoginActivity;
import com.dornezo.yunyutong.doctor.ui.report.PlayReportActivity;

import app.session.ActivityHolder;
import app.chat.model.VisitRecord;
import app.chat.listener.HomeTabListener;
import app.chat.listener.MainPageListener;
import d.j.a.a.g.account.AccountFragment;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.ProgressDialog;
import app.home.HomeFragment;
import app.ui.inquiry.InquiryModel;
import app.common.core.base.update.AppUpdateUtil;
import app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    public RadioGroup mainMenuGroup;
    public ViewPager pageViewPager;
    public MainPagerAdapter pageAdapter;
    /**
     * Page list shared with MainPagerAdapter: index 0 is home, index 1 is account.
     */
    public List<BaseFragment> pageFragments;
    /**
     * Target for forwarded activity and permission results; it starts as page 0.
     */
    public BaseFragment currentFragment;
    public HomeFragment homeFragment;
    public AccountFragment accountFragment;
    /**
     * Time of the last back press that showed the quit toast; 0 means none yet.
     */
    public long lastBackPressTime = 0L;
    /**
     * Created on download start or on message 0, and set back to null after message 2.
     */
    public ProgressDialog progressDialog;
    /**
     * Written by onDownloadComplete just before message 2 is sent, which reads it to install.
     */
    public String downloadedFilePath;
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the login checks, so the current page sees every result, even one that
        // closes this screen.
        currentFragment.onActivityResult(requestCode, resultCode, data);
        
        // Either request 201 returning RESULT_OK or any request returning code 50 opens
        // LoginActivity and closes this screen.
        if (requestCode == 201 && Activity.RESULT_OK == resultCode) {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            launchThrottled(MainActivity.this, intent, LoginActivity.class, false);
            MainActivity.this.finish();
        }
        
        if (resultCode == 50) {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            launchThrottled(MainActivity.this, intent, LoginActivity.class, false);
            MainActivity.this.finish();
        }
    }
    
    @Override
    public void onBackPressed() {
        // A press more than 3000 ms after the last recorded one only records the time and toasts;
        // presses at 0 and 2000 ms quit, while presses at 0 and 5000 ms toast twice. Since the
        // field starts at 0, the first press always toasts.
        if (System.currentTimeMillis() - lastBackPressTime > 3000L) {
            lastBackPressTime = System.currentTimeMillis();
            DialogUtils.showToastMessageRes(MainActivity.this, R.string.back_again_to_quit, Toast.LENGTH_SHORT);
        } else {
            this.finish();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupStatusBar();
        setLightStatusBar(true);
        mainMenuGroup = this.findViewById(R.id.rgMainMenu);
        pageViewPager = this.findViewById(R.id.vpHost);
        pageAdapter = new MainPagerAdapter(this.getSupportFragmentManager());
        homeFragment = new HomeFragment();
        accountFragment = new AccountFragment();
        pageFragments = new ArrayList<>();
        pageFragments.add(homeFragment);
        pageFragments.add(accountFragment);
        pageViewPager.setAdapter(pageAdapter);
        if (pageFragments.size() > 0) {
            currentFragment = pageFragments.get(0);
        }
        // Home is checked before the listener is attached, so this initial check fires no listener
        // callback.
        this.mainMenuGroup.check(R.id.rbHome);
        mainMenuGroup.setOnCheckedChangeListener(new HomeTabListener(this));
        pageViewPager.addOnPageChangeListener(new MainPageListener(this));
        
        // Same action_type dispatch as PushReceiver's click handling, but launched from this
        // activity with false as the last flag. A missing action_type gives 0 and opens nothing.
        String customString = getIntent().getStringExtra(FirstActivity.customStringExtraKey);
        if (!DisplayUtils.isEmpty(customString)) {
            try {
                JSONObject customJson = new JSONObject(customString);
                int actionType = customJson.optInt("action_type");
                if (actionType == 24) {//陪护
                    int orderId = customJson.optInt("action_id");
                    // Type 24 here goes through startChatWithOption rather than start.
                    AccompanyChatActivity.startChatWithOption(MainActivity.this, orderId, false);
                } else if (actionType == 16) {//血压血糖信息
                    String orderId = customJson.optString("action_id");
                    ConsultActivity.startWithClinicOrderId(MainActivity.this, orderId, false);
                } else if (actionType == 10) {//云报告
                    VisitRecord visitRecord = new VisitRecord();
                    visitRecord.hospital = customJson.optString("action_id");
                    PlayReportActivity.launchWithParams(MainActivity.this, visitRecord, true, false);
                } else if (actionType == 21) {//续问
                    InquiryModel inquiry = new InquiryModel();
                    inquiry.id = customJson.optString("action_id");
                    InquiryChatActivity.start(MainActivity.this, inquiry, false);
                } else if (actionType == 25) {
                    // Type 25 reuses the AccompanyActivity held by ActivityHolder by moving it to
                    // page 1, and only launches a new one otherwise.
                    if (ActivityHolder.instance.getActivity() instanceof AccompanyActivity) {
                        ((AccompanyActivity) ActivityHolder.instance.getActivity()).viewPager.setCurrentItem(1);
                    } else {
                        AccompanyActivity.start(MainActivity.this, 1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The download check, the location request and push work run on every creation of this
        // screen; push starts here, once logged in, since its binding report needs the token.
        downloadFile();
        useLocation();
        startPush();
    }

    /** Push work with the API key the manifest's meta-data gives; the bind result reaches PushReceiver. */
    private void startPush() {
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            // When the manifest gives no meta-data, startWork receives a null key.
            PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY,
                    metaData == null ? null : metaData.getString("api_key"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    private void downloadFile() {
        AppUpdateUtil.downloadFile(MainActivity.this, new AppUpdateUtil.ProgressCallback() {
            @Override
            public void onDownloadStart(long id) {
                // The dialog is built directly here, while progress values go through
                // progressHandler and are applied in its dispatchMessage.
                progressDialog = new ProgressDialog(MainActivity.this,
                        MainActivity.this.getString(R.string.downloading));
            }
    
            @Override
            public void onProgress(long id, int progress) {
                Message message = progressHandler.obtainMessage();
                message.what = 1;
                // Progress is boxed as an Integer in obj and unboxed in dispatchMessage.
                message.obj = progress;
                progressHandler.sendMessage(message);
            }
    
            @Override
            public void onDownloadCancelled(long id) {
                progressDialog.dialog.dismiss();
            }
    
            @Override
            public void onDownloadComplete(long id, String filePath) {
                // The path is kept for message 2, which closes the dialog and installs it.
                downloadedFilePath = filePath;
                // Message 2 tells the handler to close the dialog and install from
                // downloadedFilePath.
                progressHandler.sendEmptyMessage(2);
            }
    
            @Override
            public void onDownloadError(long id, String errorMessage) {
                progressDialog.dialog.dismiss();
                DialogUtils.showToastText(MainActivity.this, errorMessage, Toast.LENGTH_SHORT);
            }
        }, false);
    }
    
    @SuppressLint("HandlerLeak")
    public Handler progressHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                if (progressDialog != null) {
                    // The value is stored on the dialog and pushed to its bar; a progress message
                    // arriving while no dialog exists is dropped.
                    int progress = progressDialog.progress = (Integer) msg.obj;
                    progressDialog.progressBar.setProgress(progress);
                }
            } else if (msg.what == 0) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(MainActivity.this,
                            MainActivity.this.getString(R.string.downloading));
                    progressDialog.progressBar.setMax(100);
                }
            } else if (msg.what == 2) {
                if (progressDialog != null) {
                    progressDialog.dialog.dismiss();
                    // Clearing the field lets a later message 0 build a fresh dialog.
                    progressDialog = null;
                }
                AppUpdateUtil.installApk(MainActivity.this, downloadedFilePath, 41);
            }
            
        }
    };
    
    private void useLocation() {
        // When the helper returns true, location starts now; request code 42 ties the later answer
        // to onRequestPermissionsResult.
        boolean permissionGranted = DisplayUtils.requestPermissions(MainActivity.this, new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        }, 42);
        if (permissionGranted) {
            DisplayUtils.initLocation(MainActivity.this);
        }
    }
    
    /**
     * 系统请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = currentFragment;
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // For code 42, location is started without reading grantResults.
        if (requestCode == 42) {
            DisplayUtils.initLocation(MainActivity.this);
        }
    }
    
    public static void startMainWithCustomString(Context context, String customString) {
        Intent intent = new Intent();
        // Uses the key onCreate reads, so the launched screen dispatches this custom content.
        intent.putExtra(FirstActivity.customStringExtraKey, customString);
        launchThrottled(context, intent, MainActivity.class, false);
    }
    
    /**
     * 主页
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {
        
        public MainPagerAdapter(FragmentManager fm) {
            // Only the current page is resumed; the adapter's pages are the shared page
            // list.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }
        
        @Override
        public Fragment getItem(int position) {
            // Returns the shared instances; FragmentPagerAdapter asks only when no fragment is
            // attached for the position.
            return pageFragments.get(position);
        }
        
        @Override
        public int getCount() {
            return pageFragments.size();
        }
        
    }
}
