/*
 * Shows a project's picture gallery in three columns, grouped under plan, effect and matching
 * headers that include counts. One response from loadPictures builds two lists together:
 * galleryList, with headers and thumbnails, goes to the adapter, and pictureUrls, with only the
 * large-image paths in the same order, is kept in a field. When a thumbnail is tapped, the adapter
 * finds its large path in pictureUrls and opens a full-screen viewer at that index.
 * Pull-to-refresh rebuilds both lists.
 */
package com.lanvora.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ajguan.library.EasyRefreshLayout;
import com.net.http.HttpClient;
import com.net.http.RequestParams;
import com.net.http.HttpCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.lanvora.app.R;
import com.lanvora.app.activity.base.ActionBarFragment;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.util.ImageLoaderHelper;
import com.lanvora.app.util.ToastUtils;
import com.lanvora.app.entity.HousePicturesBean;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.ui.BigImageDialog;

import java.util.ArrayList;
import java.util.List;

public class ProjectPicturesActivity extends ActionBarFragment {
    /**
     * Read from the starting intent's "projectId" extra; null if the intent has no extras.
     */
    private String projectId;
    private RecyclerView recyclerView;
    private EasyRefreshLayout refreshLayout;
    private PictureAdapter adapter;
    /**
     * Large-image paths for every picture, in display order with no header entries; BigImageDialog
     * pages through this list.
     */
    private List<String> pictureUrls = new ArrayList<>();

    @Override
    protected int getContentLayout() {
        return R.layout.activity_house_pictures;
    }

    @Override
    protected void initBaseUi() {
        super.initBaseUi();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            projectId = bundle.getString("projectId");
        }
        refreshLayout = findViewById(R.id.easylayout);
        recyclerView = findViewById(R.id.recyclerView);
        // The whole gallery comes in one response, so load-more is turned off.
        refreshLayout.setLoadMoreModel(com.ajguan.library.LoadModel.NONE);
        adapter = new PictureAdapter(this);
        // Three thumbnails per row. Headers are drawn from their own layout by the section
        // adapter.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        initRefresh();
        loadPictures(true);
        updateTitle("楼盘相册");
    }

    private void loadPictures(boolean isShowLoading) {
        String url = ApiUrls.projectPictureListUrl;
        RequestParams params = new RequestParams();
        params.put("projectId", projectId);
        HttpClient.request(url, params, new HttpCallback(isShowLoading) {
            @Override
            public void onSuccess(HttpResponse response) {
                HousePicturesBean picturesBean = response.getDataToBean(HousePicturesBean.class);
                HousePicturesBean.PictureDataBean pictures = picturesBean.getPictureData();
                // Raw lists; each element is cast to NewPlanDataBean below, even for the effect
                // and matching groups.
                List planImages = pictures.getNewPlanData();
                List effectImages = pictures.getNewEffectData();
                List matchingImages = pictures.getNewMatchingData();
                List<HousePicturesBean> galleryList = new ArrayList<>();
                // Cleared before rebuilding so a refresh does not append a second copy of the
                // paths.
                pictureUrls.clear();
                if (planImages != null && planImages.size() > 0) {
                    // A header is added only for a non-empty group, and its label includes the
                    // count; for example, 4 plan pictures give "规划(4)".
                    galleryList.add(new HousePicturesBean(true, "规划(" + planImages.size() + ")"));
                    for (int i = 0; i < planImages.size(); i++) {
                        galleryList.add(new HousePicturesBean(planImages.get(i)));
                        // Adds the large path in the same order as the thumbnail, which keeps
                        // pictureUrls in step with the non-header gallery entries.
                        pictureUrls.add(((HousePicturesBean.PictureDataBean.NewPlanDataBean) planImages.get(i)).getBigPath());
                    }
                }
                if (effectImages != null && effectImages.size() > 0) {
                    galleryList.add(new HousePicturesBean(true, "效果(" + effectImages.size() + ")"));
                    for (int i = 0; i < effectImages.size(); i++) {
                        galleryList.add(new HousePicturesBean(effectImages.get(i)));
                        pictureUrls.add(((HousePicturesBean.PictureDataBean.NewPlanDataBean) effectImages.get(i)).getBigPath());
                    }
                }
                if (matchingImages != null && matchingImages.size() > 0) {
                    galleryList.add(new HousePicturesBean(true, "配套(" + matchingImages.size() + ")"));
                    for (int i = 0; i < matchingImages.size(); i++) {
                        galleryList.add(new HousePicturesBean(matchingImages.get(i)));
                        pictureUrls.add(((HousePicturesBean.PictureDataBean.NewPlanDataBean) matchingImages.get(i)).getBigPath());
                    }
                }
                // All three groups empty or null; the adapter is still given the empty list, so
                // old pictures are cleared.
                if (galleryList.size() == 0) {
                    ToastUtils.showToast("没有相册数据！");
                }
                adapter.setNewData(galleryList);
                // Explicit redraw after the data swap.
                adapter.notifyDataSetChanged();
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
                loadPictures(false);
            }
        });
    }

    /**
     * Section adapter: header entries use the title layout and picture entries use the image
     * layout.
     */
    class PictureAdapter extends BaseSectionQuickAdapter {
        Context context;
        ImageLoaderHelper imageLoader;

        public PictureAdapter(Context context) {
            // Arguments are the picture item layout, the header layout and no starting data; data
            // arrives through setNewData.
            super(R.layout.item_house_pic, R.layout.item_house_pic_title, null);
            this.context = context;
            this.imageLoader = new ImageLoaderHelper(this.context);
            this.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.iv_image:
                            // Position of the tapped picture in the full list of large images
                            int index = 0;
                            // Adapter positions count headers, so the position cannot index
                            // pictureUrls directly. With 2 plan and 3 effect pictures, position 4
                            // is the first effect picture, and its path is found at index 2. The
                            // first equal path wins, and index stays 0 if none matches.
                            for (int i = 0; i < pictureUrls.size(); i++) {
                                // Equality on the path string: duplicate large paths always
                                // resolve to the first occurrence.
                                if (pictureUrls.get(i).equals(((HousePicturesBean.PictureDataBean.NewPlanDataBean) ((HousePicturesBean) getData().get(position)).t).getBigPath())) {
                                    index = i;
                                    break;
                                }
                            }
                            // Opens the viewer on the whole list, starting at the tapped picture.
                            new BigImageDialog(PictureAdapter.this.context, pictureUrls, index).show();
                            break;
                    }
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindImage(helper, (HousePicturesBean) item);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, SectionEntity item) {
            bindHeader(helper, (HousePicturesBean) item);
        }

        protected void bindHeader(BaseViewHolder helper, HousePicturesBean item) {
            // header holds the label built in loadPictures, such as "效果(3)".
            helper.setText(R.id.tv_title, item.header);
        }

        protected void bindImage(BaseViewHolder helper, HousePicturesBean item) {
            ImageView image = helper.getView(R.id.iv_image);
            HousePicturesBean.PictureDataBean.NewPlanDataBean newPlanDataBean = (HousePicturesBean.PictureDataBean.NewPlanDataBean) item.t;
            // The grid shows the small path; the large path is used only by the viewer.
            imageLoader.displayImage(image, newPlanDataBean.getSmallPath());
            // Registers the image as a clickable child so taps reach onItemChildClick with this
            // item's position.
            helper.addOnClickListener(R.id.iv_image);
        }
    }
}
