/*
 * Shows one housing project's detail page, fetched by the projectId extra. initBaseUi binds the
 * views, adds a scroll listener that restyles the header, and calls loadProjectDetail. That
 * request's callback fills the texts, tags, banner, picture row and house-type row. It also stores
 * telephone, address, coordinates, name and articleId in fields. onClick reads those fields to
 * open the map, article, dialer and recommend screens, so until the response arrives they still
 * hold their initial values. toggleFavorite flips the favorite icon after a successful request,
 * starting from the state set by isCollect in the detail response.
 */
package com.lanvora.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.net.http.HttpCallback;
import com.net.http.HttpClient;
import com.net.http.RequestParams;
import com.lanvora.app.R;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.config.RequestSigner;
import com.lanvora.app.activity.base.BaseActivity;
import com.lanvora.app.entity.HouseDetailBean;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.entity.NewPictureDataBean;
import com.lanvora.app.ui.BigImageDialog;
import com.lanvora.app.ui.FontManager;
import com.lanvora.app.ui.LabelView;
import com.lanvora.app.ui.MyScrollView;
import com.lanvora.app.ui.banner.Banner;
import com.lanvora.app.ui.banner.BannerConfig;
import com.lanvora.app.ui.banner.listener.OnBannerClickListener;
import com.lanvora.app.ui.banner.loader.OnBannerImageLoader;
import com.lanvora.app.util.ImageLoaderHelper;
import com.lanvora.app.util.PhoneDialer;
import com.lanvora.app.util.ToastUtils;
import com.lanvora.app.util.UiUtil;

import java.util.List;

public class ProjectDetailActivity extends BaseActivity {

    /**
     * Filled only by the loadProjectDetail callback and read by the click handlers; null until
     * that response has been handled.
     */
    String latitude, longitude, telephone, address;
    TextView commissionView;
    LinearLayout picContainer, houseTypeContainer, otherInfoContainer, houseInfoContainer;

    TextView nameView, descView, priceView, locationView, newsView, newsMoreView, openTimeView, propertyTypeView
            , familyNumView, parkingView, trafficView, schoolView, marketView, hospitalView;
    LabelView topTagsView, tagsView;

    ImageLoaderHelper imageLoader;

    Banner banner;
    FrameLayout descMoreLayout;

    /**
     * projectId comes from the launching intent and keys every request and child screen. articleId
     * starts empty and is replaced by the article id from the detail response.
     */
    String projectId, projectName, articleId = "";
    /**
     * 是否收藏
     **/
    ImageView favoriteIcon;

    @Override
    protected void initBaseUi() {
        super.initBaseUi();
        setStatusBarTransparent(true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("projectId")) {
            // Appending "" turns an extra of any type into a string; an extra stored as null
            // becomes the text "null". With no projectId extra at all, the field stays null.
            projectId = bundle.get("projectId") + "";
        }

        nameView = findViewById(R.id.tv_name);
        descView = findViewById(R.id.tv_des);
        descMoreLayout = findView(R.id.layout_des_more, true);
        commissionView = findView(R.id.tv_commission_des, true);
        priceView = findViewById(R.id.tv_price);
        locationView = findView(R.id.tv_location, true);
        banner = findViewById(R.id.banner);

        openTimeView = findViewById(R.id.tv_time);
        propertyTypeView = findViewById(R.id.tv_type);
        familyNumView = findViewById(R.id.tv_number);
        parkingView = findViewById(R.id.tv_parking);
        trafficView = findViewById(R.id.tv_traffic);

        schoolView = findViewById(R.id.tv_school);
        marketView = findViewById(R.id.tv_market);
        hospitalView = findViewById(R.id.tv_hospital);

        houseTypeContainer = findView(R.id.layout_house_type, true);
        picContainer = findViewById(R.id.layout_pic);
        houseInfoContainer = findView(R.id.layout_house_info, true);
        otherInfoContainer = findViewById(R.id.layout_other_info);

        topTagsView = findViewById(R.id.layout_top_tags);
        tagsView = findViewById(R.id.layout_tags);

        newsView = findViewById(R.id.tv_news);
        newsMoreView = findView(R.id.tv_news_more, true);


        findView(R.id.tv_info_more, true);
        findView(R.id.tv_pic_more, true);
        findView(R.id.tv_house_type_more, true);
        findView(R.id.tv_other_info_more, true);
        findView(R.id.iv_phone, true);
        favoriteIcon = findView(R.id.iv_favorite, true);
        ImageButton btnBack = findView(R.id.btn_back, true);
        findView(R.id.tv_recommend, true);

        imageLoader = new ImageLoaderHelper(this);

        final RelativeLayout headerLayout = findViewById(R.id.layout_title);
        MyScrollView scrollView = findViewById(R.id.scrollView);
        scrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int l, int scrollY, int oldl, int oldt) {
                // Within the first 50 px of scrolling the header is transparent and uses
                // btn_title_back. Past that it turns white, switches to icon_back and passes true
                // to setLightStatusBar, so the icons stay readable on each background.
                if (scrollY > 50) {
                    headerLayout.setBackgroundColor(Color.WHITE);
                    btnBack.setImageResource(R.mipmap.icon_back);
                    setLightStatusBar(true);
                } else {
                    headerLayout.setBackgroundColor(Color.TRANSPARENT);
                    btnBack.setImageResource(R.mipmap.btn_title_back);
                    setLightStatusBar(false);
                }
            }
        });

        // Started last, after every view it fills in the callback has been looked up.
        loadProjectDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_house_detail;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.layout_des_more:
                // A cap of 1000 lines effectively removes the three-line limit set by
                // updateDescription; hiding the expand control makes this a one-way expansion.
                descView.setMaxLines(1000);
                descMoreLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_location:
                // Coordinates are set only by the detail response, so tapping the address before
                // it loads, or for a project without coordinates, just shows a toast.
                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                    ToastUtils.showToast("无法获取定位坐标");
                } else {
                    Intent intent = new Intent(this, LocationActivity.class);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("projectName", projectName);
                    intent.putExtra("address", address);
                    startActivity(intent);
                }
                break;
            case R.id.tv_news_more:
                Intent intent = new Intent(this, WebActivity.class);
                RequestParams params = new RequestParams();
                params.put("articleId", articleId);
                // The article page URL is built from articleInfoUrl and articleId by
                // RequestSigner.buildUrl and then opened in WebActivity.
                String url = RequestSigner.buildUrl(ApiUrls.articleInfoUrl, params);
                intent.putExtra("url", url);
                startActivity(intent);

                break;

            case R.id.tv_info_more:
                // Toggles the extra project info between shown and gone on each tap.
                houseInfoContainer.setVisibility(houseInfoContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (view.getVisibility() == View.VISIBLE) {
                }
                break;
            case R.id.tv_pic_more:
                intent = new Intent(this, ProjectPicturesActivity.class);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;
            case R.id.tv_house_type_more:
                intent = new Intent(this, ProjectTypeActivity.class);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;
            case R.id.tv_other_info_more:
                // Toggles the other-info section the same way as the house info above.
                otherInfoContainer.setVisibility(otherInfoContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.iv_favorite:
                toggleFavorite();
                break;
            case R.id.iv_phone:
                // Uses the telephone from the detail response, which is still null if the response
                // has not arrived.
                PhoneDialer.dial(this, telephone);
                break;
            case R.id.tv_recommend:
                intent = new Intent(this, RecommendActivity.class);
                // Project extras are added only when an id was passed in; projectName may still be
                // null here if the detail has not loaded.
                if (projectId != null) {
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("projectName", projectName);
                }
                startActivity(intent);
                break;
        }

    }

    /**
     * Must run after descView has its text: the text is collapsed to three lines with the expand
     * control shown only when it spans more than three lines; otherwise the control is hidden.
     */
    private void updateDescription() {
        if (descView.getLineCount() > 3) {
            descView.setMaxLines(3);
            descMoreLayout.setVisibility(View.VISIBLE);
        } else {
            descMoreLayout.setVisibility(View.GONE);
        }
    }

    private void loadProjectDetail() {
        String url = ApiUrls.projectInfoUrl;
        RequestParams params = new RequestParams();
        params.put("projectId", projectId);
        HttpClient.request(url, params, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Every view update below runs in this single success callback; nothing here
                // handles a failed request.
                HouseDetailBean houseDetailBean = response.getDataToBean(HouseDetailBean.class);
                HouseDetailBean.ProjectDataBean projectDataBean = houseDetailBean.getProjectData();
                HouseDetailBean.ProjectDataBean.ArticleDataBean articleDataBean = houseDetailBean.getProjectData().getArticleData();
                final List<HouseDetailBean.ProjectDataBean.HouseDataBean> houseDataList = projectDataBean.getHouseData();
                final List<String> bannerPaths = projectDataBean.getBannerPathData();
                final List<NewPictureDataBean> newPictureDataBeanList = projectDataBean.getNewPictureData();
                telephone = projectDataBean.getTelephone();
                address = projectDataBean.getAddress();

                // Appending "" before comparing lets isCollect be a number or a string; only 1
                // marks the project as already collected.
                if ("1".equals(projectDataBean.getIsCollect() + "")) {
                    favoriteIcon.setSelected(true);
                } else {
                    favoriteIcon.setSelected(false);
                }
                articleId = articleDataBean.getArticleId() + "";
                // With no article description, the "more" link is made INVISIBLE rather than GONE,
                // so it keeps its space in the layout, and newsView keeps its layout text.
                if (articleDataBean.getDescription() != null) {

                    newsView.setText(articleDataBean.getDescription());
                } else {
                    newsMoreView.setVisibility(View.INVISIBLE);
                }
                latitude = projectDataBean.getLatitude();
                longitude = projectDataBean.getLongitude();
                nameView.setText(projectDataBean.getTitle());
                projectName = projectDataBean.getTitle();
                descView.setText(projectDataBean.getDescription());
                updateDescription();
                priceView.setText(projectDataBean.getNewAveragePrice());
                // The commission line is shown only when the rules text is non-empty, and it is
                // hidden again if it is empty.
                if (TextUtils.isEmpty(projectDataBean.getCommissionRules())) {
                    commissionView.setVisibility(View.GONE);
                } else {
                    commissionView.setText(projectDataBean.getCommissionRules());
                    commissionView.setVisibility(View.VISIBLE);
                }

                locationView.setText(projectDataBean.getAddress());
                openTimeView.setText(projectDataBean.getOpenTime());

                propertyTypeView.setText(projectDataBean.getPropertyType());
                familyNumView.setText(projectDataBean.getFamilyNum());
                parkingView.setText(projectDataBean.getParkingSpaceNum());
                trafficView.setText(projectDataBean.getTraffic());

                schoolView.setText(projectDataBean.getSchool());
                marketView.setText(projectDataBean.getMarket());
                hospitalView.setText(projectDataBean.getHospital());

                // The top labels use 14 sp bold, and the regular tags use 12 sp regular text in 60
                // % opaque black (alpha 0x99 on black).
                topTagsView.setTextSize(14);
                topTagsView.setTypeFace(FontManager.getBoldTypeface());
                topTagsView.setLabels(projectDataBean.getAllPeopleMarketingList(), true);
                tagsView.setColor(0x99000000);
                tagsView.setTextSize(12);
                tagsView.setTypeFace(FontManager.getRegularTypeface());
                tagsView.setLabels(projectDataBean.getTagsList(), true);

                // The banner changes slides every 4000 ms. Tapping a slide opens BigImageDialog on
                // the full path list at the tapped index, and each path object is turned into a
                // string before loading.
                banner.setBannerStyle(1).setImages(bannerPaths).setBannerAnimation(BannerConfig.DEFAULT).setDelayTime(4000).setOnBannerClickListener(new OnBannerClickListener() {
                    @Override
                    public void onBannerClick(int i) {
                        new BigImageDialog(activity, bannerPaths, i).show();
                    }
                }).setImageLoader(new OnBannerImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        imageLoader.displayImage(imageView, path.toString());
                    }
                }).start();

                // One dp in pixels. With 3 px per dp on a 1080 px screen, the width below is
                // (1080 - 96 - 30) / 2 = 477 px.
                int oneDp = UiUtil.dpToPx(activity, 1);

                // 每行两项：减去左右边距和中间间隔
                int width = (UiUtil.getScreenWidth() - oneDp * 16 * 2 - oneDp * 10) / 2;
                // One LayoutParams instance is shared by every item in both the picture row and
                // the house-type row, so all items get the same width and a 10 dp right margin,
                // which is 30 px at 3 px per dp.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, 0, oneDp * 10, 0);

                // A thumbnail is added for each picture. The row is made visible inside the loop,
                // so with an empty list it keeps whatever visibility the layout gives it.
                for (int i = 0; i < newPictureDataBeanList.size(); i++) {
                    LinearLayout item = (LinearLayout) View.inflate(activity, R.layout.item_pic, null);
                    picContainer.addView(item);
                    item.setLayoutParams(layoutParams);
                    ImageView iv = item.findViewById(R.id.iv_pic);
                    String imageUrl = newPictureDataBeanList.get(i).getSmallPath();
                    imageLoader.displayImage(iv, imageUrl);
                    // The loop index is copied to a final local so each click listener opens the
                    // dialog at its own picture.
                    final int index = i;
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new BigImageDialog(activity, newPictureDataBeanList, index).show();
                        }
                    });
                    picContainer.setVisibility(View.VISIBLE);
                }

                // A card is added for each house type, showing its title, area text and image; as
                // with the pictures, the row becomes visible only if at least one card is added.
                for (int i = 0; i < houseDataList.size(); i++) {
                    final HouseDetailBean.ProjectDataBean.HouseDataBean bean = houseDataList.get(i);
                    LinearLayout item = (LinearLayout) View.inflate(activity, R.layout.item_house_type, null);
                    houseTypeContainer.addView(item);
                    item.setLayoutParams(layoutParams);
                    TextView titleView = item.findViewById(R.id.tv_title);
                    TextView desView = item.findViewById(R.id.tv_des);
                    ImageView iv = item.findViewById(R.id.iv_image);
                    titleView.setText(bean.getTitle());
                    desView.setText(bean.getAcreageTxt());
                    imageLoader.displayImage(iv, bean.getPicPath());

                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, ProjectTypeDetailActivity.class);
                            // The house id is sent as a string by appending "" to it.
                            intent.putExtra("houseId", bean.getHouseId() + "");
                            startActivity(intent);
                        }
                    });
                    houseTypeContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sends the project id as targetId; the icon is flipped only after a successful reply, so a
     * failed request leaves it as it was.
     */
    private void toggleFavorite() {
        String url = ApiUrls.collectOperateUrl;
        RequestParams params = new RequestParams();
        params.put("targetId", projectId);
        HttpClient.request(url, true, params, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // The new state is computed locally by inverting the current icon state, not read
                // from the response.
                favoriteIcon.setSelected(!favoriteIcon.isSelected());
            }
        });
    }

}
