/*
 * Shows the user's recommendations as a paged list, filtered by a progress tab and a search
 * keyword. Four tabs set state and the search key reads the keyword. These, like pull-to-refresh
 * and load-more, go through loadRecommends, which posts keyword, page, a page size of 10 and
 * state. A reply for page 1 replaces the rows and later pages append, while a request counter
 * drops replies overtaken by newer requests. Tapping a row opens UserRecommendDetailActivity with
 * that row's recommendId.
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
import com.ajguan.library.LoadModel;
import com.net.http.HttpCallback;
import com.net.http.HttpClient;
import com.net.http.RequestParams;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvora.app.R;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.activity.base.ActionBarFragment;
import com.lanvora.app.util.ToastUtils;
import com.lanvora.app.util.UserSession;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.entity.RecommendBean;
import com.lanvora.app.ui.TabLayout;

import java.util.List;

public class UserRecommendActivity extends ActionBarFragment {
    private RecyclerView recyclerView;
    private RecommendAdapter adapter;
    private EasyRefreshLayout refreshLayout;
    private EditText searchInput;
    private String keyword ;
    private TabLayout tabLayout;
    /**
     * Next page to ask for. Page 1 replaces the list; later pages append to it.
     */
    private int page = 1;
    /**
     * Empty until a tab is picked; after that it is "0" to "3", one value per tab.
     */
    private String state = "";
    /**
     * Counts the requests: only the reply to the latest one is shown, since a tab, a search or a
     * refresh overtakes a request still in flight.
     */
    private int latestRequest = 0;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_user_recommend;
    }

    @Override
    protected void initBaseUi() {
        super.initBaseUi();

        // Without a session the screen opens login and closes itself, so no view field is
        // assigned.
        if (!MyApplication.isLoggedIn()) {
            UserSession.gotoLogin();
            finish();
        } else {
            updateTitle("我的推荐");
            searchInput = findViewById(R.id.et_search);
            tabLayout = findViewById(R.id.layout_tab);
            refreshLayout = findViewById(R.id.easylayout);
            recyclerView = findViewById(R.id.recyclerView);
            // A span count of 1 makes the grid a single-column list.
            GridLayoutManager layoutManager = new GridLayoutManager(this,1);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new RecommendAdapter(this);
            recyclerView.setAdapter(adapter);
            initRefresh();

            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        keyword = searchInput.getText().toString().trim();
                        // Resetting page makes the search result replace the rows instead of being
                        // appended.
                        page = 1;
                        loadRecommends(true);
                    }
                    // Returning false leaves the action unconsumed, so default handling still
                    // runs.
                    return false;
                }
            });

            tabLayout.setTabSelectListener(new TabLayout.OnTabSelectListener() {
                @Override
                public void onTabSelected(int index) {
                    // Tab index 0 to 3 becomes the state string; for example, the second tab sends
                    // state=1.
                    state = index+"";
                    // The box is not cleared here, so a tab switch still filters by any text in
                    // the search box.
                    page = 1;
                    loadRecommends(true);
                }
            });
            tabLayout.setTabs(new String[]{"推荐未到访","已到访","已认购","签约"},true);
        }
    }

    private void loadRecommends(boolean isShowDialog) {
        // Reread from the box each time, so load-more, refresh and tab switches all send the
        // current text, whether or not it was searched.
        keyword = searchInput.getText().toString().trim();
        String url = ApiUrls.recommendedListUrl;
        RequestParams params = new RequestParams();
        params.put("keyword",keyword);
        params.put("page",""+page);
        params.put("pageSize","10");
        // The empty state is sent as it is while no tab has been picked.
        params.put("state",state);
        // For example, a tab switch numbered 5 overtakes a load-more numbered 4; reply 4 then
        // fails the check below and is ignored.
        final int request = ++latestRequest;
        HttpClient.request(url, params,new HttpCallback(isShowDialog){
            @Override
            public void onSuccess(HttpResponse response) {
                if (request != latestRequest) return;
                RecommendBean recommendBean = response.getDataToBean(RecommendBean.class);
                List<RecommendBean.ListDataBean> listData = recommendBean.getListData();

                // page is read when the reply arrives. Stale replies are dropped first, so it
                // still equals the page this request sent.
                if(page==1){
                    adapter.setNewData(listData);
                    if (listData.size() == 0) ToastUtils.showToast("没有相关记录");
                    // A fresh first page re-enables load-more, which an empty page may have turned
                    // off.
                    refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                }else{
                    adapter.getData().addAll(listData);
                }
                adapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                // An empty page, first or later, turns load-more off; for example, page 2
                // returning 0 rows ends load-mores until the next first page.
                if (listData.size() == 0) refreshLayout.setLoadMoreModel(LoadModel.NONE);
                // page advances only after an accepted reply, even an empty one.
                page ++;
            }

            @Override
            public void onError(Exception e, String content) {
                // Errors leave page and the rows unchanged, so a later load-more asks for the same
                // page again.
                super.onError(e, content);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(HttpResponse response) {
                super.onFailure(response);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void initRefresh() {
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {

            @Override
            public void onLoadMore() {
                //加载更多
                loadRecommends(false);
            }

            @Override
            public void onRefresh() {
                // Unlike the invitation screen, refresh keeps both the box text and the tab, so it
                // reloads the same filtered list from page 1.
                page = 1;
                loadRecommends(false);
            }
        });
    }

    /**
     * Items must be RecommendBean.ListDataBean for the cast in convert to succeed. A row tap opens
     * that row's detail screen.
     */
    class RecommendAdapter extends BaseQuickAdapter{
        Context context;
        public RecommendAdapter(Context context) {
            super(R.layout.item_recommend);
            this.context = context;
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(RecommendAdapter.this.context,UserRecommendDetailActivity.class);
                    // position indexes the adapter's data, so the id comes from the tapped row and
                    // is passed under the key "recommendId".
                    intent.putExtra("recommendId",((RecommendBean.ListDataBean) getData().get(position)).getRecommendId());
                    // startActivity belongs to the enclosing activity and is reached through this
                    // inner class; the stored context only builds the Intent.
                    startActivity(intent);
                }
            });
        }
        protected void bindItem(final BaseViewHolder holder, RecommendBean.ListDataBean item) {
            holder.setText(R.id.tv_name, item.getUserName())
                    .setText(R.id.tv_state, item.getScheduleStateTxt())
                    .setText(R.id.tv_date, item.getLastUpDate())
                    .setText(R.id.tv_project_name, item.getProjectTxt())
                    .setText(R.id.tv_phone, item.getTelephone());
        }
        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (RecommendBean.ListDataBean) item);
        }
    }
}
