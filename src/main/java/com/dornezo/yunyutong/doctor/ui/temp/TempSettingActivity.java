/*
 * Lists interpretation templates in four swipeable pages, one per interpretation type, with
 * pull-to-refresh, paged loading, deletion and links to the edit screen. onCreate inflates each
 * page with its own TempAdapter and refresh layout, then points the shared fields adapter,
 * recyclerView, emptyView, addTempView and refreshLayout at page 0. loadTemplates and
 * deleteTemplate work only through those shared fields and the pageIndex counter. They therefore
 * act on whichever page the fields point at when the request is made and when its response
 * arrives. onActivityResult reloads the current type after a successful edit.
 */
package com.dornezo.yunyutong.doctor.ui.temp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.ExRecyclerView;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.chat.model.TempItem;
import app.http.HttpUtils;
import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.http.RequestParam;
import app.http.RequestParams;
import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;
import d.j.a.a.g.temp.AddTempClickListener;
import d.j.a.a.g.temp.BackClickListener;
import d.j.a.a.g.temp.DividerDecoration;
import d.j.a.a.g.temp.EditItemListener;
import d.j.a.a.g.temp.LoadMoreListener;
import d.j.a.a.g.temp.NewTempClickListener;
import d.j.a.a.g.temp.RefreshListener;
import d.j.a.a.g.temp.RemoveTempCallback;
import d.j.a.a.g.temp.TabCheckListener;
import d.j.a.a.g.temp.TabPageChangeListener;
import d.j.a.a.g.temp.TempAdapter;
import d.j.a.a.g.temp.TempDeleteBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TempSettingActivity extends BaseActivity {
    public ViewPager viewPager;
    public RadioGroup stateGroup;
    public TextView addTempView;
    public TextView emptyView;
    public ExRecyclerView recyclerView;
    public TempPagerAdapter pagerAdapter;
    public List<View> pageViews;
    public List<TempAdapter> adapters;
    public RefreshLayout refreshLayout;
    public TempAdapter adapter;
    public int currentState;
    /**
     * Starts false and is only ever set to true, on a successful edit result.
     */
    public boolean templatesChanged = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 is the one this screen expects for template edits. A successful edit
        // reloads the current state from page 1, and the flag records that the templates changed.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            templatesChanged = true;
            loadTemplates(currentState, true, false);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_setting);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new BackClickListener(this));
        stateGroup = findViewById(R.id.rgTempState);
        viewPager = findViewById(R.id.vpTemps);

        adapters = new ArrayList<>();
        pageViews = new ArrayList<>();
        // Four pages, one per interpretation type 0 to 3. The loop reuses the shared view fields
        // as scratch variables, so after it they hold page 3's views until they are reset below.
        for (int i = 0; i < 4; i++) {
            View pageView = LayoutInflater.from(this).inflate(R.layout.fragment_temp, null, false);
            TempAdapter adapter = new TempAdapter(this);
            adapter.itemClickListener = new EditItemListener(this, adapter);
            adapter.listener = new TempDeleteBridge(this);
            recyclerView = pageView.findViewById(R.id.rvTempList);
            addTempView = pageView.findViewById(R.id.tvAddTemp);
            refreshLayout = pageView.findViewById(R.id.refreshLayout);
            refreshLayout.setOnLoadMoreListener(new LoadMoreListener(this));
            refreshLayout.setOnRefreshListener(new RefreshListener(this));
            addTempView.setOnClickListener(new AddTempClickListener(this));
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(new DividerDecoration(this));
            adapters.add(adapter);
            pageViews.add(pageView);
        }
        // Resets the shared fields to page 0, the page selected at start. emptyView is looked up
        // only here, so onCreate only ever assigns page 0's empty view to it.
        adapter = adapters.get(0);
        recyclerView = pageViews.get(0).findViewById(R.id.rvTempList);
        emptyView = pageViews.get(0).findViewById(R.id.tvTempNull);
        addTempView = pageViews.get(0).findViewById(R.id.tvAddTemp);
        refreshLayout = pageViews.get(0).findViewById(R.id.refreshLayout);
        pagerAdapter = new TempPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
        stateGroup.setOnCheckedChangeListener(new TabCheckListener(this));

        // Loads type 0 before the radio button is checked; check fires the listener registered
        // just above when the checked id changes.
        loadTemplates(0, true, false);
        stateGroup.check(R.id.rbTempNormal);
        findViewById(R.id.tvAddTemp).setOnClickListener(new NewTempClickListener(this));
    }

    /**
     * pos indexes the current adapter's items, so it must be a valid position in whichever page
     * adapter the field holds; the progress dialog opens before the post.
     */
    public static void deleteTemplate(TempSettingActivity activity, int pos) {
        DialogUtils.showProgress(activity, R.string.waiting);
        String content = new RequestParams(((TempItem) activity.adapter.items.get(pos)).templateId, true).toString();
        HttpUtils.postWithOptionalAuth("https://doctor-api.example/app-web/doctor/app/fhm/interpret/deleteTemplate.do",
                new RemoveTempCallback(activity, pos), content, true);
    }

    /**
     * Fetches one page of templates for state. With loadMore false the counter restarts at 1 and
     * the result replaces the adapter's list; with loadMore true the next page's items are
     * appended. loading only decides whether a progress dialog appears, and both callbacks dismiss
     * it either way.
     */
    public final void loadTemplates(final int state, boolean loading, final boolean loadMore) {
        if (loading) {
            DialogUtils.showProgress(this, R.string.waiting);
        }
        if (!loadMore) {
            pageIndex = 1;
        }
        RequestParams params = new RequestParams(new RequestParam("interpret_type", state),
                new RequestParam("page", pageIndex),
                new RequestParam("pageSize", pageSize));
        HttpUtils.postWithOptionalAuth("https://doctor-api.example/app-web/doctor/app/fhm/interpret/queryTemplateList.do", new MainThreadResponseHandler() {
            @Override
            public void onFailure(Throwable t, String message) {
                // Dismissed unconditionally, which also covers calls made without a dialog open.
                DialogUtils.dismissProgress();
                DialogUtils.showToastMessageRes(TempSettingActivity.this, R.string.time_out, 0);
                // Both finish calls end any pull or load-more animation as failed; the null check
                // keeps a failure from crashing when the layout field is unset.
                if (refreshLayout == null) {
                    return;
                }
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onSuccess(String message) {
                try {
                    // When refreshLayout is null the whole response is skipped, and only the
                    // finally block runs to dismiss the progress dialog.
                    if (refreshLayout != null) {
                        JsonResponse response = new JsonResponse(message);
                        if (response.optBoolean("success")) {
                            JSONObject data = response.optJSONObject("data");
                            if (data != null) {
                                JSONArray array = data.optJSONArray("records");
                                List<TempItem> templates = new ArrayList<>();
                                // A data object lacking records (no templates of this type)
                                // gives an empty list.
                                for (int i = 0; array != null && i < array.length(); i++) {
                                    JSONObject itemObject = array.optJSONObject(i);
                                    TempItem template = new TempItem();
                                    template.templateId = itemObject.optString("template_id");
                                    template.title = itemObject.optString("title");
                                    template.content = itemObject.optString("content");
                                    template.interpretType = itemObject.optInt("interpret_type");
                                    template.isDefault = itemObject.optInt("is_default") == 0;
                                    templates.add(template);
                                }
                                if (loadMore) {
                                    adapter.addItems(adapter.items.size(), templates);
                                } else {
                                    adapter.replaceItems(templates);
                                }
                                // With pages 3, a fresh load requests page 1, allows more data and
                                // moves the counter to 2. Load-more then requests pages 2 and 3,
                                // and after page 3 the check 3 >= 3 marks no more data, leaving
                                // the counter at 4. A missing pages field reads as 0, so any page
                                // counts as the last.
                                if (pageIndex >= data.optInt("pages")) {
                                    refreshLayout.setNoMoreData(true);
                                } else {
                                    refreshLayout.setNoMoreData(false);
                                }
                                pageIndex += 1;
                            }
                            // Runs even when data is missing, so a success response without data
                            // still updates the empty state from the unchanged adapter. An empty
                            // list hides the list, shows the empty and add views and disables
                            // load-more.
                            if (adapter.getItemCount() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                addTempView.setVisibility(View.VISIBLE);
                                refreshLayout.setEnableLoadMore(false);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                addTempView.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadMore(true);
                            }
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        } else {
                            // A failure response shows the server's msg if present, else the
                            // timeout string.
                            if (!TextUtils.isEmpty(response.optString("msg"))) {
                                DialogUtils.postToast(TempSettingActivity.this, "", response.optString("msg"), 0);
                            } else {
                                DialogUtils.showToastMessageRes(TempSettingActivity.this, R.string.time_out, 0);
                            }
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                } catch (JSONException e) {
                    // Reached when the response can't be read as JSON; the layout is finished as
                    // failed, as with any other error.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    DialogUtils.showToastMessageRes(TempSettingActivity.this, R.string.time_out, 0);
                } finally {
                    DialogUtils.dismissProgress();
                }
            }
        }, params.toString(), true);
    }

    /**
     * Serves the four prebuilt page views rather than creating new ones. Each page's View is both
     * what is added to the container and the key object, so isViewFromObject compares identity.
     * destroyItem only detaches the view, keeping it for reuse.
     */
    public class TempPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }
    }
}
