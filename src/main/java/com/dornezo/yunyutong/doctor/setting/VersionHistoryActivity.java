package com.dornezo.yunyutong.doctor.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import d.g.a.b.d.a.f_2;
import app.common.core.base.BaseActivity;
import app.common.core.base.dialog.DialogUtil;
import app.common.core.base.http.HttpCallback;
import app.common.core.base.http.HttpClient;
import app.common.core.base.http.JsonParser;
import app.common.core.base.http.RequestParam;
import app.common.core.base.http.RequestParams;
import app.common.core.base.model.VersionModel;
import app.common.core.base.setting.HistoryBackListener;
import app.common.core.base.setting.LoadMoreListener;
import app.common.core.base.setting.RefreshListener;
import app.common.core.base.setting.VersionAdapter;
import app.common.core.base.setting.VersionItemClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionHistoryActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView recyclerView;

    public VersionAdapter versionAdapter;

    public f_2 refreshLayout;

    public static void startLoad(VersionHistoryActivity activity, boolean showLoading, boolean loadMore) {
        activity.loadVersions(showLoading, loadMore);
    }

    /**
     * 查询版本历史
     */
    public final void loadVersions(final boolean showLoading, boolean loadMore) {
        //展示加载框
        if (showLoading) {
            DialogUtil.showLoading(this, R.string.waiting);
        }
        //设置查询页码
        if (!loadMore) {
            page = 1;
        }
        RequestParams params = new RequestParams(
                new RequestParam("page", page),
                new RequestParam("pageSize", pageSize),
                new RequestParam("plat", 1),
                new RequestParam("product_type", 1));
        HttpClient.post("http://api.clinic.example/app-web/common/appQueryVersionRecord.do", new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    if (refreshLayout == null) {
                        return;
                    }
                    JsonParser jsonParser = new JsonParser(result);
                    if (jsonParser.optBoolean("success")) {
                        refreshLayout.d();
                        refreshLayout.b();

                        JSONObject data = jsonParser.optJSONObject("data");

                        ArrayList<VersionModel> list = new ArrayList<>();
                        if (data != null) {
                            JSONArray records = data.optJSONArray("records");
                            int count = records.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject jsonObject = records.optJSONObject(i);
                                if (jsonObject != null) {
                                    VersionModel versionModel = new VersionModel();
                                    versionModel.appVersion = jsonObject.optString("app_version");
                                    versionModel.updateTime = jsonObject.optLong("update_time");
                                    versionModel.updateDesc = jsonObject.optString("update_desc");
                                    list.add(versionModel);
                                }
                            }
                        }
                        //刷新列表
                        if (list.size() == 0) {
                            refreshLayout.g(false);
                        } else {
                            refreshLayout.g(true);
                        }
                        if (page >= data.optInt("pages")) {
                            refreshLayout.a(true);
                        } else {
                            refreshLayout.a(false);
                        }
                        page++;
                        if (loadMore) {
                            versionAdapter.addData(versionAdapter.dataList.size(), list);
                        } else {
                            versionAdapter.setData(list);
                        }
                    } else {
                        //请求失败
                        String message = jsonParser.optString("msg");
                        if (!TextUtils.isEmpty(message)) {
                            DialogUtil.showDialog(VersionHistoryActivity.this, "", jsonParser.optString("msg"), 0);
                        } else {
                            DialogUtil.showToast(VersionHistoryActivity.this, R.string.time_out, 0);
                        }
                        refreshLayout.e(false);
                        refreshLayout.c(false);
                    }
                } catch (JSONException e) {
                    DialogUtil.showToast(VersionHistoryActivity.this, R.string.time_out, 0);
                    refreshLayout.e(false);
                    refreshLayout.c(false);
                } finally {
                    DialogUtil.dismissLoading();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                DialogUtil.showToast(VersionHistoryActivity.this, R.string.time_out, 0);
                DialogUtil.dismissLoading();
                if (refreshLayout == null) {
                    return;
                }
                refreshLayout.e(false);
                refreshLayout.c(false);
            }
        }, params.toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_history);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new HistoryBackListener(this));
        recyclerView = findViewById(R.id.rvVersionHistory);
        refreshLayout = (f_2) findViewById(R.id.refreshLayout);
        refreshLayout.k(new RefreshListener(this));
        refreshLayout.l(new LoadMoreListener(this));
        versionAdapter = new VersionAdapter(this);
        versionAdapter.itemClickListener = new VersionItemClickListener(this);
        recyclerView.setAdapter(versionAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        loadVersions(true, false);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
