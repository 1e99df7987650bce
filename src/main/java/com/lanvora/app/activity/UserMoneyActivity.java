/*
 * Shows the signed-in user's commission records, with three tabs that filter by commission state,
 * plus the amount for the selected state. The tab index becomes commisionState, and loadMoney
 * posts it with page and a page size of 20; the reply fills the list, the caption and the amount.
 * Tab changes, pull-to-refresh and load-more share page and the request counter, and only the
 * newest reply is applied. No call here loads data directly: the first request comes through the
 * tab listener or a refresh.
 */
package com.lanvora.app.activity;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.lanvora.app.util.PhoneDialer;
import com.lanvora.app.util.UserSession;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.entity.MoneyBean;
import com.lanvora.app.ui.TabLayout;

import java.util.List;

public class UserMoneyActivity extends ActionBarFragment {
    private RecyclerView recyclerView;
    private MoneyAdapter adapter;
    private EasyRefreshLayout refreshLayout;
    TextView moneyText;
    TextView moneyLabel;
    private TabLayout tabLayout;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_user_money;
    }

    @Override
    protected void initBaseUi() {
        super.initBaseUi();

        // Without a session the screen opens login and closes itself, leaving every view field
        // null.
        if (!MyApplication.isLoggedIn()) {
            UserSession.gotoLogin();
            finish();
        } else {
            updateTitle("我的佣金");
            moneyText = findViewById(R.id.tv_money);
            moneyLabel = findViewById(R.id.tv_money_label);
            refreshLayout = findViewById(R.id.easylayout);
            recyclerView = findViewById(R.id.recyclerView);
            // A span count of 1 makes the grid a single-column list.
            GridLayoutManager layoutManager = new GridLayoutManager(this,1);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new MoneyAdapter(this);
            recyclerView.setAdapter(adapter);
            initRefresh();

            tabLayout = findViewById(R.id.layout_tab);
            tabLayout.setTabSelectListener(new TabLayout.OnTabSelectListener() {
                @Override
                public void onTabSelected(int index) {
                    // Tab index 0, 1 or 2 becomes the state string "0", "1" or "2"; for example,
                    // the third tab sends commisionState=2.
                    commisionState = index+"";
                    // Resetting page makes the reply replace the previous tab's rows rather than
                    // append to them.
                    page = 1;
                    loadMoney(true);
                }
            });
            tabLayout.setTabs(new String[]{"总佣金","发放中","已提佣"},true);
        }
    }

    /**
     * State sent with each request. It starts as "0", the first tab's index.
     */
    String commisionState = "0";
    /**
     * Next page to request. Page 1 replaces the list; later pages append to it.
     */
    int page = 1;
    // Counts the requests: only the reply to the latest one is shown, since a tab or a refresh
    // overtakes a request still in flight.
    int latestRequest = 0;

    private void loadMoney(boolean isShowDialog) {
        // Copied now because commisionState may change before the reply arrives, so the caption is
        // chosen from the state this request actually sent.
        final String state = commisionState;
        String url = ApiUrls.commissionListUrl;
        RequestParams params = new RequestParams();
        params.put("commisionState",commisionState);
        params.put("page",""+page);
        params.put("pageSize","20");
        // For example, a tab switch made while page 2 of another tab is loading takes a higher
        // number. The older reply is then dropped and cannot append the wrong tab's rows.
        final int request = ++latestRequest;
        HttpClient.request(url, params,new HttpCallback(isShowDialog){
            @Override
            public void onSuccess(HttpResponse response) {
                if (request != latestRequest) return;
                MoneyBean bean = response.getDataToBean(MoneyBean.class);
                List<MoneyBean.ListDataBean> listData = bean.getListData();
                if(page==1){
                    adapter.setNewData(listData);
                    if (listData.size() == 0) {
                    }
                    // A fresh first page re-enables load-more, which an earlier empty page may
                    // have switched off.
                    refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                }else{
                    // Appended rows stay in the adapter's own list; notifyDataSetChanged below
                    // then redraws every row.
                    adapter.getData().addAll(listData);
                }
                adapter.notifyDataSetChanged();
                // State "1" and "2" pick the second and third tab's captions; anything else,
                // including "0", shows the first caption.
                if("1".equals(state)){
                    moneyLabel.setText("发放中");
                }else if("2".equals(state)){
                    moneyLabel.setText("已提佣");
                }else{
                    moneyLabel.setText("总佣金");
                }
                // The amount is taken from every accepted reply, so a load-more also rewrites it
                // with the value that page carries.
                moneyText.setText(bean.getCommisionAmount());
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                // Any empty page turns load-more off until the next first page turns it back on.
                if (listData.size() == 0) refreshLayout.setLoadMoreModel(LoadModel.NONE);
                // Advanced only on an accepted reply. Errors leave it unchanged, so the next
                // load-more retries the same page.
                page ++;
            }

            @Override
            public void onError(Exception e, String content) {
                super.onError(e, content);
                // On error or failure the spinners are stopped, and the rows, page and caption
                // stay as they were.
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
                loadMoney(false);
            }

            @Override
            public void onRefresh() {
                // Refresh keeps the current tab's state and reloads it from page 1.
                page = 1;
                loadMoney(false);
            }
        });
    }

    /**
     * Items must be MoneyBean.ListDataBean for the cast in convert to succeed. Tapping a row's
     * phone cell dials that row's number.
     */
    class MoneyAdapter extends BaseQuickAdapter{
        Context context;
        public MoneyAdapter(Context context) {
            super(R.layout.item_money);
            this.context = context;
            setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.tv_phone:
                            // position indexes the adapter's data list, which holds the same rows
                            // the list shows.
                            String phone = ((MoneyBean.ListDataBean) getData().get(position)).getTelephone();
                            PhoneDialer.dial(MoneyAdapter.this.context, phone);
                            break;
                    }
                }
            });
        }
        protected void bindItem(BaseViewHolder holder, MoneyBean.ListDataBean item) {
            holder.setText(R.id.tv_project_name, item.getProjectTxt())
                    .setText(R.id.tv_name, item.getUserName())
                    .setText(R.id.tv_phone, item.getTelephone())
                    .setText(R.id.tv_date, item.getLastUpDate())
                    .setText(R.id.tv_state, item.getCommisionStateTxt())
                    .addOnClickListener(R.id.tv_phone);
            TextView view = holder.getView(R.id.tv_state);
            // State 1 gets one background; every other value gets the other.
            if(item.getCommisionState() == 1) {
                view.setBackgroundResource(R.drawable.full_31a752_r2);
            } else {
                view.setBackgroundResource(R.drawable.full_4c4c4c_r2);
            }
        }
        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (MoneyBean.ListDataBean) item);
        }
    }
}
