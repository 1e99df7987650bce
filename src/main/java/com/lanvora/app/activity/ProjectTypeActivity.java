/*
 * Lists a project's house types (户型) in one column, each with title, area text, total price, image
 * and tags. The project id comes from the starting intent and is sent by loadHouseTypes. The
 * initial load and pull-to-refresh both go through that method, and each success replaces the
 * whole list. Tapping a row opens ProjectTypeDetailActivity for that house type's id.
 */
package com.lanvora.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ajguan.library.EasyRefreshLayout;
import com.net.http.HttpClient;
import com.net.http.RequestParams;
import com.net.http.HttpCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvora.app.R;
import com.lanvora.app.activity.base.ActionBarFragment;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.util.ImageLoaderHelper;
import com.lanvora.app.entity.HouseTypeBean;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.ui.LabelView;

import java.util.List;

public class ProjectTypeActivity extends ActionBarFragment {
    private String projectId;
    private RecyclerView recyclerView;
    private EasyRefreshLayout refreshLayout;
    private HouseTypeAdapter adapter;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_house_type;
    }

    @Override
    protected void initBaseUi() {
        super.initBaseUi();
        // The id stays null when the intent carries no extras, and the request then sends a null
        // projectId.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            projectId = bundle.getString("projectId");
        }
        refreshLayout = findViewById(R.id.easylayout);
        recyclerView = findViewById(R.id.recyclerView);
        // All house types arrive in one response, so load-more is turned off.
        refreshLayout.setLoadMoreModel(com.ajguan.library.LoadModel.NONE);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HouseTypeAdapter(this);
        recyclerView.setAdapter(adapter);
        initRefresh();
        loadHouseTypes(true);
        updateTitle("户型介绍");
    }

    private void loadHouseTypes(boolean isShowLoading) {
        String url = ApiUrls.projectHouseListUrl;
        RequestParams params = new RequestParams();
        params.put("projectId", projectId);
        HttpClient.request(url, params, new HttpCallback(isShowLoading) {
            @Override
            public void onSuccess(HttpResponse response) {
                HouseTypeBean houseTypeBean = response.getDataToBean(HouseTypeBean.class);
                // The full list replaces the previous one; there is no paging.
                List<HouseTypeBean.HouseDataBean> houses = houseTypeBean.getHouseData();
                adapter.setNewData(houses);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void initRefresh() {
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
                loadHouseTypes(false);
            }
        });
    }

    class HouseTypeAdapter extends BaseQuickAdapter {
        Context context;
        ImageLoaderHelper imageLoader;

        public HouseTypeAdapter(Context context) {
            // Uses the item_house_type2 row layout.
            super(R.layout.item_house_type2);
            this.context = context;
            this.imageLoader = new ImageLoaderHelper(this.context);
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(context, ProjectTypeDetailActivity.class);
                    // The id is passed as a string with "" + concatenation, under the key
                    // ProjectTypeDetailActivity reads ("houseId").
                    intent.putExtra("houseId", "" + ((HouseTypeBean.HouseDataBean) getData().get(position)).getHouseId());
                    startActivity(intent);
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (HouseTypeBean.HouseDataBean) item);
        }

        protected void bindItem(BaseViewHolder helper, HouseTypeBean.HouseDataBean item) {
            // The price is shown as given; an empty price leaves the field blank.
            helper.setText(R.id.tv_title, item.getTitle()).setText(R.id.tv_des, item.getAcreageTxt())
                    .setText(R.id.tv_price, item.getTotalPrice());
            // The unit label is hidden when there is no price, so no unit appears next to blank
            // text; GONE also drops its space.
            if (TextUtils.isEmpty(item.getTotalPrice())) {
                helper.getView(R.id.tv_unit).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_unit).setVisibility(View.VISIBLE);
            }
            ImageView imageView = helper.getView(R.id.iv_image);
            imageLoader.displayImage(imageView, item.getPicPath());
            LabelView tagsView = helper.getView(R.id.layout_tags);
            // false is passed as LabelView's second setLabels argument, and the detail screen does
            // the same.
            tagsView.setLabels(item.getTagsList(), false);
        }
    }
}
