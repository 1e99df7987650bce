/*
 * Shows a paged list of projects (楼盘) for one city and returns the one the user taps to the
 * calling screen. Setup takes the app's current city into a local copy, wires the views and makes
 * the first request. After that, searching, choosing a city, pull-to-refresh and the previous/next
 * arrows change the shared page, city or search text and then call loadData. Each success replaces
 * the adapter data and redraws the "page/total" indicator and the arrows from the page and
 * pageCount fields.
 */
package com.lanvora.app.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.net.http.HttpClient;
import com.net.http.RequestParams;
import com.net.http.HttpCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvora.app.R;
import com.lanvora.app.activity.base.ActionBarFragment;
import com.lanvora.app.entity.City;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.entity.ProjectBean;
import com.lanvora.app.util.ToastUtils;
import com.lanvora.app.config.ApiUrls;

import java.util.List;

public class ProjectListActivity extends ActionBarFragment {
    private RecyclerView recyclerView;
    private EasyRefreshLayout refreshLayout;
    private TextView cityTextView, prePageView, nextPageView, pageIndexView;
    private EditText searchEditText;
    private ProjectListAdapter adapter;
    /**
     * Search term sent as the "keyword" parameter; loadData re-reads it from the search box on
     * each request, so it always matches the box text at send time.
     */
    private String keyword;
    /**
     * Own City instance, so picking a city on this screen changes only this copy.
     */
    private City city = new City();
    /**
     * 1-based page number sent to the server; kept within 1..pageCount by the arrow handlers.
     */
    private int page = 1;
    /**
     * Total pages from the last successful response; starts at 1, so the next arrow does nothing
     * before the first load.
     */
    private int pageCount = 1;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_project_list;
    }

    @Override
    protected void initBaseUi() {
        super.initBaseUi();
        cityTextView = findView(R.id.tv_city, true);
        prePageView = findView(R.id.tv_page_pre, true);
        nextPageView = findView(R.id.tv_page_next, true);
        pageIndexView = findView(R.id.tv_page_index, true);
        searchEditText = findViewById(R.id.et_search);
        refreshLayout = findViewById(R.id.easylayout);
        recyclerView = findViewById(R.id.recyclerView);
        // Paging uses the arrow buttons, so the layout's load-more mode is set to NONE.
        refreshLayout.setLoadMoreModel(com.ajguan.library.LoadModel.NONE);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ProjectListAdapter(this);
        recyclerView.setAdapter(adapter);
        // Copies the id and name as values instead of keeping the app's City object.
        city.setCityId(MyApplication.getCurrentCity().getCityId());
        city.setCityName(MyApplication.getCurrentCity().getCityName());
        cityTextView.setText(city.getCityName());
        initRefresh();
        // The first load shows the loading indicator; the refresh gestures below pass false
        // because the refresh layout shows its own progress.
        loadData(true);
        updateTitle("选择楼盘");
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a search; any other editor action is
                // passed through with no effect.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Hides the soft keyboard so the results are not covered. getCurrentFocus()
                    // must be non-null here.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    keyword = searchEditText.getText().toString().trim();
                    // A new search starts again from the first page, because the old page number
                    // may be past the new result's total.
                    page = 1;
                    loadData(true);
                }
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is the city picker started from onClick; its result carries the
            // extras "id" and "city".
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    city.setCityId(data.getStringExtra("id"));
                    city.setCityName(data.getStringExtra("city"));
                    cityTextView.setText(city.getCityName());
                    page = 1;
                    // Clears the search so the new city is listed without the old keyword, since
                    // loadData reads the box.
                    searchEditText.setText("");
                    loadData(true);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_city:
                // Opens the city picker; its result arrives in onActivityResult under request code
                // 1.
                startActivityForResult(new Intent(this, CityListActivity.class), 1);
                break;
            case R.id.tv_page_pre:
                // Stays on page 1 when already there, so the page never drops below 1.
                if (page > 1) {
                    page--;
                    loadData(true);
                }
                break;
            case R.id.tv_page_next:
                // Moves forward only while pages remain; pageCount comes from the last response.
                if (page < pageCount) {
                    page++;
                    loadData(true);
                }
                break;
        }
    }

    private void loadData(boolean isShowLoading) {
        this.keyword = searchEditText.getText().toString().trim();
        String url = ApiUrls.recommendProjectListUrl;
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("cityId", city.getCityId());
        // The page number goes out as a string; 20 results are requested per page.
        params.put("page", page + "");
        params.put("pageSize", "20");
        HttpClient.request(url, params, new HttpCallback(isShowLoading) {
            @Override
            public void onSuccess(HttpResponse response) {
                ProjectBean projectBean = response.getDataToBean(ProjectBean.class);
                List<ProjectBean.ListDataBean> listData = projectBean.getListData();
                ProjectBean.PageDataBean pageDataBean = projectBean.getPageData();
                // The server sends the page total as a string; for example "3" gives pageCount 3.
                pageCount = Integer.valueOf(pageDataBean.getPageTotal());
                // An empty page still replaces the list below, so the old results are cleared and
                // a toast is shown.
                if (listData.size() == 0) {
                    ToastUtils.showToast("没有找到楼盘！");
                }
                adapter.setNewData(listData);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // For example, page 2 with pageCount 3 shows "2/3". Both arrows are then visible.
                pageIndexView.setText(page + "/" + pageCount);
                if (page == 1) {
                    // INVISIBLE, not GONE, so the arrow keeps its space and the indicator stays in
                    // place.
                    prePageView.setVisibility(View.INVISIBLE);
                } else {
                    prePageView.setVisibility(View.VISIBLE);
                }
                // On the last page, such as 3 of 3, the next arrow is hidden. A single page hides
                // both arrows.
                if (page < pageCount) {
                    nextPageView.setVisibility(View.VISIBLE);
                } else {
                    nextPageView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(Exception e, String errorMessage) {
                super.onError(e, errorMessage);
                // Stops the refresh animation on error and on failure too, so the spinner does not
                // hang.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(HttpResponse httpResponse) {
                super.onFailure(httpResponse);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void initRefresh() {
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // Re-requests the current page without a loading indicator; it does not advance
                // the page.
                loadData(false);
            }

            @Override
            public void onRefresh() {
                // Pull-to-refresh resets to an unfiltered first page by clearing the search box
                // that loadData reads.
                searchEditText.setText("");
                page = 1;
                loadData(false);
            }
        });
    }

    /**
     * Single-column list of project titles; a tap returns that project to the caller.
     */
    class ProjectListAdapter extends BaseQuickAdapter {
        Context context;

        public ProjectListAdapter(Context context) {
            super(R.layout.item_project);
            this.context = context;
            this.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent();
                    // The "" + concatenation turns the id and title into strings; a null value
                    // becomes the text "null".
                    intent.putExtra("projectId", "" + ((ProjectBean.ListDataBean) getData().get(position)).getProjectId());
                    intent.putExtra("projectName", "" + ((ProjectBean.ListDataBean) getData().get(position)).getTitle());
                    // Hands the chosen project back to the starting activity as RESULT_OK and
                    // closes this screen.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindTitle(helper, (ProjectBean.ListDataBean) item);
        }

        protected void bindTitle(BaseViewHolder helper, ProjectBean.ListDataBean item) {
            helper.setText(R.id.tv_name, item.getTitle());
        }
    }

}
