package com.lanvora.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.lanvora.app.R;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.activity.CityListActivity;
import com.lanvora.app.activity.MyApplication;
import com.lanvora.app.activity.ProjectDetailActivity;
import com.lanvora.app.activity.base.BaseActivity;
import com.lanvora.app.adapter.HouseAdapter;
import com.lanvora.app.entity.City;
import com.lanvora.app.entity.HomeBean;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.ui.MarqueeView;
import com.lanvora.app.ui.TabLayout;
import com.lanvora.app.ui.banner.Banner;
import com.lanvora.app.ui.banner.BannerConfig;
import com.lanvora.app.ui.banner.listener.OnBannerClickListener;
import com.lanvora.app.ui.banner.loader.OnBannerImageLoader;
import com.lanvora.app.util.ImageLoaderHelper;
import com.lanvora.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen with a banner, a deal marquee and a paged house list filtered by city and tab. The
 * tab menu pins to the top while scrolling.
 */
public class HomeFragment extends BaseFragment {

    public static int loadingId = 10009;

    private TextView locationView;
    private TextView locationTopView;
    private View emptyTopView;
    private RecyclerView recyclerView;
    private HouseAdapter houseAdapter;
    private List<HomeBean.ListDataBean> houses;
    private ImageLoaderHelper imageLoader;
    private EasyRefreshLayout refreshLayout;

    private Banner banner;
    private MarqueeView marqueeView;

    private View topMenu;
    private View stickyMenu;
    private TabLayout topTabs, stickyTabs;

    /**
     * Defaults only; createContentView replaces them with the current city before the views are
     * set up.
     */
    private String cityId = "231";
    private String cityName = "广州";
    private int page = 1;
    /**
     * Counts the requests: only the reply to the latest one is shown, since a refresh, a tab or a
     * city overtakes a load-more still in flight.
     */
    private int latestRequest = 0;

    /**
     * Sent as isMarketingProject. It is the selected tab index as a string: "0" for the first tab,
     * "1" for the second.
     */
    private String marketingFilter = "0";

    /**
     * 轮播图
     */
    private void setupBanner(List<HomeBean.BannerListBean> banners) {
        // Slides change every 4000 ms. A click passes that banner's action to the host activity.
        banner.setBannerStyle(1)
                .setImages(banners)
                .setBannerAnimation(BannerConfig.DEFAULT)
                .setDelayTime(4000)
                .setOnBannerClickListener(new OnBannerClickListener() {

                    @Override
                    public void onBannerClick(int position) {
                        sendToActivity(banners.get(position).getAction());
                    }
                })
                .setImageLoader(new OnBannerImageLoader() {

                     @Override
                     public void displayImage(Context context, Object path, ImageView imageView) {
                         // The image list given to setImages holds BannerListBean items, so each
                         // path is one of those.
                         HomeBean.BannerListBean item = (HomeBean.BannerListBean) path;
                         imageLoader.displayImage(imageView, item.getPicPath());
                     }
                 }
                )
                .start();
    }



    /**
     * Pinned shows the fixed menu copy and the spacer and sets a light status bar. INVISIBLE
     * rather than GONE keeps their layout space, so unpinning causes no jump.
     */
    private void setMenuSticky(boolean sticky) {
        if (sticky) {
            topMenu.setVisibility(View.VISIBLE);
            emptyTopView.setVisibility(View.VISIBLE);
            BaseActivity activity = (BaseActivity) getActivity();
            activity.setLightStatusBar(true);
        } else {
            topMenu.setVisibility(View.INVISIBLE);
            emptyTopView.setVisibility(View.INVISIBLE);
            BaseActivity activity = (BaseActivity) getActivity();
            activity.setLightStatusBar(false);
        }
    }

    private void initViews() {

        imageLoader = new ImageLoaderHelper(getActivity());

        houses = new ArrayList<>();

        refreshLayout = findView(R.id.easylayout);
        recyclerView = findView(R.id.recyclerView);

        emptyTopView = findView(R.id.tv_top_empty);

        topMenu = findView(R.id.layout_menu);
        topTabs = findView(R.id.layout_tab);
        locationTopView = findClickableView(R.id.tv_location, true);
        locationTopView.setText(cityName);
        locationTopView.setOnClickListener(this);

        houseAdapter = new HouseAdapter(getActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(houseAdapter);

        View headerBanner = View.inflate(getActivity(), R.layout.item_index_banner, null);
        View headerMenu = View.inflate(getActivity(), R.layout.item_index_menu, null);

        // The menu exists twice. This copy scrolls as a list header, while topMenu stays fixed and
        // is shown when pinned. The tab listeners below keep both copies in sync.
        stickyMenu = headerMenu.findViewById(R.id.layout_menu);
        stickyTabs = headerMenu.findViewById(R.id.layout_tab);

        // Header order is banner first, then the menu.
        houseAdapter.addHeaderView(headerBanner);
        houseAdapter.addHeaderView(headerMenu);

        locationView = headerMenu.findViewById(R.id.tv_location);
        banner = headerBanner.findViewById(R.id.banner);
        marqueeView = headerBanner.findViewById(R.id.marqueeView);
        marqueeView.setSelected(true);

        locationView.setText(cityName);
        locationView.setOnClickListener(this);

        setupRefresh();
        setMenuSticky(false);

        final int[] topMenuPos = new int[2];
        final int[] stickyMenuPos = new int[2];
        final int[] emptyLocation = new int[2];

        emptyTopView.getLocationOnScreen(emptyLocation);

        // If the spacer already sits below the top edge of the screen, its layout height is set to
        // 0.
        if (emptyLocation[1] > 0) {
            ViewGroup.LayoutParams lp = emptyTopView.getLayoutParams();
            lp.height = 0;
        }

        // When findFirstVisibleItemPosition() is 1 or more, the menu is pinned outright. Otherwise it
        // is pinned once the scrolling copy reaches or passes the fixed copy's screen position.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (layoutManager.findFirstVisibleItemPosition() >= 1) {
                    setMenuSticky(true);
                } else {
                    // The fixed menu's position is read once, on the first scroll where it is
                    // still zero, and then cached.
                    if (topMenuPos[1] == 0) {
                        topMenu.getLocationOnScreen(topMenuPos);
                    }
                    stickyMenu.getLocationOnScreen(stickyMenuPos);
                    if (stickyMenuPos[1] <= topMenuPos[1]) {
                        setMenuSticky(true);
                    } else {
                        setMenuSticky(false);
                    }
                }

            }
        });

        // Selecting a tab in either copy reloads page 1 with that filter and mirrors the selection
        // to the other copy.
        stickyTabs.setTabSelectListener(new TabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                page = 1;
                marketingFilter = position + "";
                loadHomeData(true);
                topTabs.setTab(position);
            }
        });
        topTabs.setTabSelectListener(new TabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                page = 1;
                marketingFilter = position + "";
                loadHomeData(true);
                stickyTabs.setTab(position);
            }
        });
        // Tab indexes 0 and 1 become marketingFilter "0" and "1".
        final String[] tabTitles = new String[]{"全民营销项目", "非全民营销项目"};
        topTabs.setTabs(tabTitles, false);
        stickyTabs.setTabs(tabTitles, true);

    }

    /**
     * Requests the current page of 10 houses for cityId and marketingFilter. Page 1 also rebuilds
     * the banner and marquee and replaces the list; later pages append.
     */
    private void loadHomeData(final boolean showLoading) {
        String url = ApiUrls.homeListUrl;
        RequestParams params = new RequestParams();
        params.put("cityId", cityId);
        params.put("isMarketingProject", marketingFilter);
        params.put("page", page + "");
        params.put("pageSize", "10");
        final int request = ++latestRequest;
        HttpClient.request(url, params, new HttpCallback(showLoading) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (request != latestRequest) return;
                HomeBean data = response.getDataToBean(HomeBean.class);
                List<HomeBean.BannerListBean> banners = data.getBannerList();
                // This local list shadows the houses field.
                List<HomeBean.ListDataBean> houses = data.getListData();
                List<String> dealList = data.getDealList();

                if (page == 1) {

                    setupBanner(banners);

                    if (dealList != null && dealList.size() > 0) {
                        // The label is inserted at index 0 of the list taken from the response.
                        dealList.add(0, "龙虎榜:");
                        marqueeView.setContent(dealList);
                        marqueeView.setVisibility(View.VISIBLE);
                    } else {
                        marqueeView.setVisibility(View.GONE);
                    }

                    houseAdapter.setNewData(houses);
                    if (houses.size() == 0) {
                        ToastUtils.showToast("没有找到楼盘");
                    }
                } else {
                    houseAdapter.getData().addAll(houses);
                }
                houseAdapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // An empty page ends paging.
                if (houses.size() == 0) {
                    refreshLayout.markNoMore();
                }
                // The page advances only on success. onError and onFailure leave page unchanged,
                // so the next load requests the same page.
                page++;
            }

            @Override
            public void onError(Exception e, String strInfo) {
                super.onError(e, strInfo);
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

    /**
     * Load-more is enabled from the start. onLoadMore() fetches the next page; onRefresh() restarts at page 1.
     */
    private void setupRefresh() {
        refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                loadHomeData(false);
            }

            @Override
            public void onRefresh() {
                page = 1;
                loadHomeData(false);
            }

        });
    }

    @Override
    public View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_home, null);
        // The current city overrides the defaults before initViews writes cityName into both
        // location views.
        City city = MyApplication.getCurrentCity();
        cityId = city.getCityId();
        cityName = city.getCityName();

        initViews();

        return rootView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // Request code 1 is the city picker started in onClick. Its result carries "city" and
            // "id" extras. They are stored in the "city" preferences, and the list reloads from
            // page 1.
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    cityName = extras.getString("city");
                    cityId = extras.getString("id");
                    locationView.setText(cityName);
                    locationTopView.setText(cityName);
                    SharedPreferences cityInfo = getActivity().getSharedPreferences("city", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = cityInfo.edit();
                    editor.putString("id", cityId);
                    editor.putString("name", cityName);
                    // commit() writes synchronously on the calling thread.
                    editor.commit();
                    page = 1;
                    loadHomeData(true);
                }
                break;
            }

            default:
                break;
        }

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tv_location: {
                Intent intent = new Intent(getActivity(), CityListActivity.class);
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.layout_houses: {
                // Starts project details without a projectId extra.
                Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
                startActivity(intent);
                break;
            }
            default:
                break;
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
