/*
 * Serves a fixed list of views as ViewPager pages, using each view itself as the page key so
 * isViewFromObject is a plain identity check. getCount reads the list size on every call, so
 * changes to the list need notifyDataSetChanged.
 */
package com.lanvora.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    // 界面列表
    private ArrayList<View> views;

    public ViewPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    // 获得当前界面数
    @Override
    public int getCount() {
        return views.size();
    }

    // 初始化position位置的界面
    @Override
    public Object instantiateItem(View view, int position) {
        ((ViewPager)view).addView(views.get(position));
        // Overwrites the page's view id with its index, so page 2 ends up with id 2 and any id it
        // had before is lost.
        views.get(position).setId(position);

        return views.get(position);
    }

    // 判断是否由对象生成界面
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    // 销毁position位置的界面
    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager)view).removeView(views.get(position));
    }
}
