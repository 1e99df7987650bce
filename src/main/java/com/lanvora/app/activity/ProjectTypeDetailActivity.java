/*
 * Shows one house type's details, loaded with the "houseId" extra: two images, a title with the
 * area, HTML-formatted description, area, prices and tags. The request runs once from initBaseUi,
 * shows the loading indicator, and sets the screen title to the house name when it returns. A
 * "more" panel (layout_more) is opened by tv_more and closed by iv_close or by the back key before
 * the back key can leave the screen.
 */
package com.lanvora.app.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.http.HttpClient;
import com.net.http.RequestParams;
import com.net.http.HttpCallback;
import com.lanvora.app.R;
import com.lanvora.app.activity.base.ActionBarFragment;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.util.ImageLoaderHelper;
import com.lanvora.app.entity.HouseTypeDetailBean;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.ui.LabelView;

public class ProjectTypeDetailActivity extends ActionBarFragment {
    String houseId;
    ImageView picImage, contentImage;
    TextView houseTitleView, moreView, nameView, descriptionView, areaView, totalPriceView, unitPriceView;
    ImageLoaderHelper imageLoader;
    LabelView tagsView;
    LinearLayout moreLayout;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_house_type_detail;
    }

    @Override
    protected void initBaseUi() {
        super.initBaseUi();
        // houseId stays null when the intent has no extras.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            houseId = bundle.getString("houseId");
        }
        imageLoader = new ImageLoaderHelper(this);
        picImage = findViewById(R.id.iv_image);
        contentImage = findViewById(R.id.iv_image2);
        houseTitleView = findViewById(R.id.tv_title);
        // The views passed through findView with true are the ones whose ids onClick handles.
        moreView = findView(R.id.tv_more, true);
        findView(R.id.iv_close, true);
        nameView = findViewById(R.id.tv_name);
        descriptionView = findViewById(R.id.tv_des);
        tagsView = findViewById(R.id.layout_tags);
        areaView = findViewById(R.id.tv1);
        totalPriceView = findViewById(R.id.tv2);
        unitPriceView = findViewById(R.id.tv3);
        moreLayout = findViewById(R.id.layout_more);
        loadDetail();
    }

    private void loadDetail() {
        String url = ApiUrls.projectHouseInfoUrl;
        RequestParams params = new RequestParams();
        params.put("houseId", houseId);
        HttpClient.request(url, params, new HttpCallback(true) {
            @Override
            public void onSuccess(HttpResponse response) {
                HouseTypeDetailBean house = response.getDataToBean(HouseTypeDetailBean.class);
                HouseTypeDetailBean.HouseDataBean houseBean = house.getHouseData();
                // Main picture and content picture come from separate paths.
                imageLoader.displayImage(picImage, houseBean.getPicPath());
                imageLoader.displayImage(contentImage, houseBean.getContentPicPath());
                // For example, title "A户型" with acreage "89" shows "A户型(89㎡)".
                houseTitleView.setText(houseBean.getTitle() + "(" + houseBean.getAcreage() + "㎡)");
                nameView.setText(houseBean.getTitle());
                // The description comes from the server as HTML and is rendered as styled text.
                descriptionView.setText(Html.fromHtml(houseBean.getContent()));
                areaView.setText(houseBean.getAcreage());
                totalPriceView.setText(houseBean.getTotalPrice());
                unitPriceView.setText(houseBean.getUnitPrice());
                tagsView.setLabels(houseBean.getTagsList(), false);
                // The title is replaced only after a successful load.
                updateTitle(houseBean.getTitle());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open "more" panel and leaves the activity only when the panel is
        // already hidden.
        if (moreLayout.getVisibility() == View.VISIBLE) {
            moreLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_more:
                // Opens the detail panel; iv_close or the back key hides it again.
                moreLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_close:
                moreLayout.setVisibility(View.GONE);
                break;
        }
    }
}
