/*
 * Shows a paged, tabbed list of articles with a tab strip at the head of the list, where a tab
 * switch or pull-to-refresh reloads page 1 and scrolling to the end appends the next page. Every
 * load goes through loadNews, which sends the type id, page number and a stored update time. Its
 * reply either replaces or extends the adapter data, advances page, and on page 1 stores the
 * server's new update time. A tip text returned with page 1 is shown, then hidden by a handler
 * counting down once a second. Tapping an article opens a web screen on a signed detail URL built
 * from its id.
 */
package com.lanvora.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.lanvora.app.config.RequestSigner;
import com.lanvora.app.activity.WebActivity;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.entity.NewsBean;
import com.lanvora.app.ui.TabLayout;
import com.lanvora.app.util.ImageLoaderHelper;

import java.util.List;

public class NewsFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private NewsAdapter adapter;
    private EasyRefreshLayout refreshLayout;
    /**
     * Next page to request: set to 1 by a refresh or tab switch and raised by one after each
     * accepted reply, so load-more asks for the page after the last one shown.
     */
    private int page =1;
    /**
     * Article type sent to the server: empty until a tab is chosen, then the tab's position plus
     * one.
     */
    private String typeId="";
    private TabLayout tabLayout;
    /**
     * Holds the update time read from preferences for page-1 and refresh requests, and null for
     * later pages, in which case null is what gets sent as renovateTime.
     */
    private String lastUpdateTime;
    private TextView newTipsView;
    /**
     * Seconds left before the tip view hides; reset to 4 each time a new tip is shown.
     */
    private int countdown=4;
    /**
     * Set by pull-to-refresh so the next load sends the stored update time; loadNews clears it
     * straight away.
     */
    private boolean refreshRequested=false;
    // Counts the requests: only the reply to the latest one is shown, since a tab switch or a
    // refresh overtakes a load-more still in flight.
    private int latestRequest=0;

    /**
     * Drives the tip countdown: each message 1 takes one off countdown and, while it is still
     * positive, posts itself again a second later; at zero the tip hides. Starting from 4 with the
     * first message after 1 s, the steps 4→3, 3→2 and 2→1 repost and 1→0 hides, so the tip stays
     * about 4 s.
     */
    private Handler countdownHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    countdown--;
                    if(countdown>0){
                        Message message=countdownHandler.obtainMessage(1);
                        countdownHandler.sendMessageDelayed(message,1000);
                    } else {
                        newTipsView.setVisibility(View.GONE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void loadNews(final boolean isShowDialog){
        // Only page-1 and refresh requests carry the last stored server update time; later pages
        // send none.
        if(refreshRequested||page==1){
            lastUpdateTime=getLastTime();
        } else {
            lastUpdateTime=null;
        }
        refreshRequested=false;
        String url= ApiUrls.articleListUrl;
        RequestParams params=new RequestParams();
        params.put("typeId",typeId);
        params.put("page",page+"");
        params.put("pageSize","20");
        params.put("renovateTime",lastUpdateTime);
        // Tags this request so its callback can tell whether a newer one has started since.
        final int request=++latestRequest;
        HttpClient.request(url, params, new HttpCallback(isShowDialog){
            @Override
            public void onSuccess(HttpResponse result) {
                // A reply to an overtaken request is dropped whole, so it neither changes the list
                // nor advances page.
                if(request!=latestRequest) return;
                NewsBean newsBean=result.getDataToBean(NewsBean.class);
                List<NewsBean.ListDataBean> listDataBeans=newsBean.getListData();
                // Page 1 replaces the list and turns load-more back on, since an earlier empty
                // page may have switched it off.
                if(page==1){
                    adapter.setNewData(listDataBeans);
                    refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);

                    if(!TextUtils.isEmpty(newsBean.getNewTips())){
                        newTipsView.setText(newsBean.getNewTips());
                        newTipsView.setVisibility(View.VISIBLE);
                        // Pending countdown messages are cleared first so two countdown chains
                        // never run at once when a new tip arrives before the old one has hidden.
                        countdownHandler.removeMessages(1);
                        countdown=4;
                        countdownHandler.sendEmptyMessageDelayed(1,1000);
                    } else {
                        newTipsView.setVisibility(View.GONE);
                    }
                    // The update time is stored only from page-1 replies and is read back by the
                    // next page-1 or refresh request.
                    saveLastTime(""+newsBean.getUpdateTime());
                } else {
                    // Later pages are appended to the adapter's own list; the single notify below
                    // then redraws it.
                    adapter.getData().addAll(listDataBeans);
                }
                adapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // An empty page switches load-more off until the next page-1 reply switches it
                // back on.
                if(listDataBeans.size()==0){
                    refreshLayout.setLoadMoreModel(LoadModel.NONE);
                }
                // page rises even when the reply held no items.
                page++;
            }

            @Override
            public void onError(Exception e, String message) {
                // Both spinners stop on failure too; page is left unchanged, so the next load-more
                // asks for the same page again.
                super.onError(e, message);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void setupRefresh() {
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                //加载更多
                loadNews(false);
            }

            @Override
            public void onRefresh() {
                //下拉刷新
                refreshRequested=true;
                page=1;
                loadNews(false);
            }
        });
    }

    private void saveLastTime(String time){
        // The time is kept under one key in a private preferences file, overwritten on every
        // page-1 reply; commit writes it synchronously.
        SharedPreferences sharedPreferences= getActivity().getSharedPreferences("newsLastTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("time",time);
        editor.commit();
    }

    private String getLastTime(){
        SharedPreferences sharedPreferences= getActivity().getSharedPreferences("newsLastTime", Context.MODE_PRIVATE);
        // Returns null until a page-1 reply has been stored.
        return sharedPreferences.getString("time",null);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news, null);
        refreshLayout=findView(R.id.easylayout);
        recyclerView = findView(R.id.recyclerView);
        adapter =new NewsAdapter(getActivity());
        LinearLayoutManager manager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        setupRefresh();

        View tabItem=View.inflate(getContext(),R.layout.item_news_tab,null);
        // The tab strip is added as an adapter header, so it scrolls together with the articles.
        adapter.addHeaderView(tabItem);

        newTipsView=findView(R.id.tv_newTips);

        tabLayout=tabItem.findViewById(R.id.layout_tab);
        tabLayout.setTabSelectListener(new TabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                page=1;
                // Tabs count from 0 but type ids from 1: the third tab sends "3".
                typeId=(position+1)+"";
                loadNews(true);
            }
        });
        String[] tabTitles={"走进云舟","楼盘资讯","公司动态"};
        // createContentView starts no load itself, so the first list is fetched only once
        // onTabSelected runs.
        tabLayout.setTabs(tabTitles,true);

        return rootView;
    }

    /**
     * Binds each article row to its title, description and picture, and on a tap opens the article
     * detail in WebActivity.
     */
    class NewsAdapter extends BaseQuickAdapter<NewsBean.ListDataBean, BaseViewHolder> {

        Context context;

        ImageLoaderHelper imageLoader;
        public NewsAdapter(Context context) {
            super(R.layout.item_news);
            this.context=context;
            imageLoader=new ImageLoaderHelper(context);

            this.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent=new Intent(context, WebActivity.class);
                    RequestParams params=new RequestParams();
                    // The tapped article's id is the only parameter; RequestSigner.buildUrl
                    // combines it with the detail endpoint into the URL passed under the "url"
                    // extra.
                    params.put("articleId",getData().get(position).getId());
                    intent.putExtra("url", RequestSigner.buildUrl(ApiUrls.articleInfoUrl,params));
                    context.startActivity(intent);
                }
            });

        }

        protected void bindItem(BaseViewHolder holder, NewsBean.ListDataBean dataBean) {
            holder.setText(R.id.tv_title,dataBean.getTitle())
                    .setText(R.id.tv_description,dataBean.getDescription());

            ImageView imageView=holder.getView(R.id.iv_image);

            imageLoader.displayImage(imageView,dataBean.getPicPath());
        }

        @Override
        protected void convert(BaseViewHolder helper, NewsBean.ListDataBean item) {
            // convert is the adapter's per-row hook; all binding is done in bindItem.
            bindItem(helper,item);
        }
    }
}
