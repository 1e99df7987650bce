/*
 * Shows the signed-in user's invitation records as a paged list that can be searched. initBaseUi
 * wires the views and issues the first load. The search key, pull-to-refresh and load-more all go
 * through loadInvitations, which posts keyword, page and a page size of 10, then fills the adapter
 * when the reply arrives. Every path shares the page counter and the request counter: page is
 * reset to 1 before a fresh list and advanced after each accepted reply, and only the newest
 * request's reply may touch the list.
 */
package com.lanvora.app.activity;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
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
import com.lanvora.app.entity.InvitationBean;

import java.util.List;

public class UserInvitationActivity extends ActionBarFragment {
    private RecyclerView recyclerView;
    private InvitationAdapter adapter;
    private EasyRefreshLayout refreshLayout;
    private EditText searchInput;
    private String keyword ;
    /**
     * Next page to ask for, starting at 1. A reply for page 1 replaces the list; a reply for any
     * later page is appended to it.
     */
    private int page = 1;
    /**
     * Counts the requests: only the reply to the latest one is shown, since a search or a refresh
     * overtakes a load-more still in flight.
     */
    private int latestRequest = 0;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_user_invitation;
    }

    @Override
    protected void initBaseUi() {
        super.initBaseUi();

        // Without a session the screen opens login and closes itself, so nothing below is wired up
        // and the view fields stay null.
        if (!MyApplication.isLoggedIn()) {
            UserSession.gotoLogin();
            finish();
        } else {
            searchInput = findViewById(R.id.et_search);
            refreshLayout = findViewById(R.id.easylayout);
            recyclerView = findViewById(R.id.recyclerView);
            // A span count of 1 makes the grid a single-column list.
            GridLayoutManager layoutManager = new GridLayoutManager(this,1);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new InvitationAdapter(this);
            recyclerView.setAdapter(adapter);
            initRefresh();
            loadInvitations(true);
            updateTitle("我的邀请");

            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        keyword = searchInput.getText().toString().trim();
                        // Resetting page before loading makes the reply replace the current rows
                        // instead of being appended to them.
                        page = 1;
                        loadInvitations(true);
                    }
                    // Returning false leaves the action unconsumed, so default handling still runs
                    // as well.
                    return false;
                }
            });
        }
    }

    private void loadInvitations(boolean isShowDialog) {
        // The keyword is reread from the box on every call, so a load-more also sends whatever
        // text is typed now, even if search was never pressed.
        keyword = searchInput.getText().toString().trim();
        String url = ApiUrls.inviteListUrl;
        RequestParams params = new RequestParams();
        params.put("keyword",keyword);
        params.put("page",""+page);
        params.put("pageSize","10");
        // Each call takes a new number. For example, a load-more takes 2, then a search takes 3
        // before reply 2 arrives; reply 2 then sees 2 != 3 and is ignored.
        final int request = ++latestRequest;
        HttpClient.request(url, params,new HttpCallback(isShowDialog){
            @Override
            public void onSuccess(HttpResponse response) {
                if (request != latestRequest) return;
                InvitationBean invitationBean = response.getDataToBean(InvitationBean.class);
                List<InvitationBean.ListDataBean> listData = invitationBean.getListData();

                // page is read when the reply arrives. Older replies are dropped first, so page
                // still equals the value this request sent.
                if(page==1){
                    adapter.setNewData(listData);
                    if (listData.size() == 0) ToastUtils.showToast("没有相关记录");
                    // A fresh first page turns load-more back on, in case an earlier empty page
                    // had switched it off.
                    refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                }else{
                    adapter.getData().addAll(listData);
                }
                adapter.notifyDataSetChanged();
                // Both finish calls run whichever gesture started the load, so no spinner is left
                // running.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                // An empty page, first or later, turns load-more off. For example, 10 rows on page
                // 3 and then 0 rows on page 4 ends further load-mores until the next first page.
                if (listData.size() == 0) refreshLayout.setLoadMoreModel(LoadModel.NONE);
                // page advances even after an empty reply; the next fresh list resets it to 1.
                page ++;
            }

            @Override
            public void onError(Exception e, String content) {
                // Errors leave page and the rows unchanged, so the next load-more asks for the
                // same page again.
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
                loadInvitations(false);
            }

            @Override
            public void onRefresh() {
                // Clearing the box makes this refresh, and the load-mores after it, fetch the
                // unfiltered list, because loadInvitations reads the box.
                searchInput.setText("");
                page = 1;
                loadInvitations(false);
            }
        });
    }

    /**
     * The raw BaseQuickAdapter holds Objects, so every item must be an InvitationBean.ListDataBean
     * or the cast in convert fails.
     */
    class InvitationAdapter extends BaseQuickAdapter{
        Context context;
        public InvitationAdapter(Context context) {
            super(R.layout.item_invitation);
            this.context = context;
        }
        protected void bindItem(BaseViewHolder holder, InvitationBean.ListDataBean item) {
            holder.setText(R.id.tv_name, item.getUserName())
                    .setText(R.id.tv_phone, item.getTelephone())
                    .setText(R.id.tv_des, item.getIdentityName())
                    .setText(R.id.tv_num1, item.getCustomerNum())
                    .setText(R.id.tv_num2, item.getDealNum())
                    .setText(R.id.tv_num3, item.getInviteNum());
        }
        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (InvitationBean.ListDataBean) item);
        }
    }
}
