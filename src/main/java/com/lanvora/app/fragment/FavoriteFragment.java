package com.lanvora.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.lanvora.app.activity.ProjectDetailActivity;
import com.lanvora.app.entity.FavoriteBean;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.ui.LabelView;
import com.lanvora.app.util.ImageLoaderHelper;
import com.lanvora.app.util.PhoneDialer;
import com.lanvora.app.util.ToastUtils;

import java.util.List;

/**
 * Paged list of favorites with pull-to-refresh and load-more, 10 items per page.
 */
public class FavoriteFragment extends BaseFragment {

    private FavoriteAdapter adapter;

    private EasyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Next page to request, starting at 1. It is reset to 1 for a full reload.
     */
    private int page = 1;
    /**
     * Blocks overlapping load-more requests. Both success and error clear it, so the next load can
     * proceed.
     */
    private boolean loading = false;
    /**
     * Counts the requests, so a reply to one that a reload from page 1 overtook is dropped.
     */
    private int latestRequest = 0;

    /**
     * Requests the current page. Page 1 replaces the list and later pages append. A load-more call
     * is ignored while another request is in flight; a reload from page 1 goes ahead.
     */
    private void loadFavorites(boolean showLoading) {

        if (loading && page != 1) return;

        loading = true;
        final int request = ++latestRequest;
        String url = ApiUrls.collectListUrl;

        RequestParams params = new RequestParams();
        params.put("page", page + "");
        params.put("pageSize", "10");

        HttpClient.request(url, true, params, new HttpCallback(showLoading) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (request != latestRequest) return;
                FavoriteBean data = response.getDataToBean(FavoriteBean.class);
                List<FavoriteBean.ListDataBean> favorites = data.getListData();
                // The first page replaces the data and re-enables load-more, which an earlier
                // empty page may have switched off.
                if (page == 1) {
                    adapter.setNewData(favorites);
                    refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                    if (favorites.size() == 0) {
                        ToastUtils.showToast("您还没有任何收藏！");
                    }
                } else {
                    adapter.getData().addAll(favorites);
                }
                adapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // An empty page means there is no more data, so load-more is turned off.
                if (favorites.size() == 0) {
                    refreshLayout.setLoadMoreModel(LoadModel.NONE);
                }
                // The page advances only on success, so after an error the same page is requested
                // again.
                page++;
                loading = false;
            }

            @Override
            public void onError(Exception e, String strInfo) {
                // Clears loading here too, or every later load would be ignored.
                super.onError(e, strInfo);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                loading = false;
            }

        });
    }

    /**
     * onLoadMore() continues with the next page; onRefresh() restarts from page 1.
     */
    private void setupRefreshLayout() {
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                loadFavorites(false);
            }

            @Override
            public void onRefresh() {
                page = 1;
                loadFavorites(false);
            }
        });
    }

    @Override
    public View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Assigned before any findView call, since findView returns null while rootView is null.
        rootView = inflater.inflate(R.layout.fragment_favorite, null);

        refreshLayout = findView(R.id.easylayout);
        recyclerView = findView(R.id.recyclerView);
        adapter = new FavoriteAdapter(getActivity());
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        setupRefreshLayout();
        loadFavorites(true);

        return rootView;
    }

    /**
     * Binds favorites to the house item layout. Tapping the phone field dials that number, and
     * tapping the row opens project details.
     */
    public class FavoriteAdapter extends BaseQuickAdapter<FavoriteBean.ListDataBean, BaseViewHolder> {

        Context context;
        ImageLoaderHelper imageLoader;

        public FavoriteAdapter(Context context) {
            super(R.layout.item_index_houses);

            this.context = context;
            this.imageLoader = new ImageLoaderHelper(context);

            setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.tv_tel:
                            // No header views are added to this adapter, so position indexes
                            // getData() directly.
                            FavoriteBean.ListDataBean house = getData().get(position);
                            PhoneDialer.dial(context, house.getTelephone());
                            break;
                        default:
                            break;
                    }
                }
            });

            setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(context, ProjectDetailActivity.class);
                    FavoriteBean.ListDataBean bean = getData().get(position);
                    // projectId is passed as a string extra.
                    intent.putExtra("projectId", bean.getProjectId() + "");
                    context.startActivity(intent);
                }
            });
        }

        protected void bindFavorite(BaseViewHolder helper, FavoriteBean.ListDataBean item) {

            // tv_tel is registered for the child click listener set up in the constructor.
            helper.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_des, item.getDescription())
                    .setText(R.id.tv_tel, item.getTelephone())
                    .setText(R.id.tv_price, item.getNewAveragePrice())
                    .addOnClickListener(R.id.tv_tel);

            TextView telView = helper.getView(R.id.tv_tel);

            // With no number the phone field is hidden, so it cannot be tapped to dial an empty
            // value.
            if (TextUtils.isEmpty(item.getTelephone())) {
                telView.setVisibility(View.GONE);
            } else {
                telView.setVisibility(View.VISIBLE);
            }

            ImageView imageView = helper.getView(R.id.iv_image);

            String url = item.getIconPath();

            this.imageLoader.displayImage(imageView, url);

            LabelView bottomTagsView = helper.getView(R.id.layout_bottom_tags);
            // The second argument is false for the bottom tag row and true for the top marketing
            // row.
            bottomTagsView.setLabels(item.getTagsList(), false);
            LabelView topTagsView = helper.getView(R.id.layout_top_tags);
            topTagsView.setLabels(item.getAllPeopleMarketingList(), true);
        }

        @Override
        protected void convert(BaseViewHolder helper, FavoriteBean.ListDataBean item) {
            bindFavorite(helper, item);
        }
    }


    /**
     * Each time the fragment is shown again, the list reloads from page 1 without the loading
     * indicator.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            page = 1;
            loadFavorites(false);
        }
    }
}
