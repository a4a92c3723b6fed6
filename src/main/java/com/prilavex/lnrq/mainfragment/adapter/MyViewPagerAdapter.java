/*
 * Endless image carousel: any non-empty list reports Integer.MAX_VALUE pages and reuses the images
 * by position modulo size. With few images, nearby pages can need the same ImageView; with 2
 * images, pages 3, 4 and 5 map to 1, 0 and 1, and the latest page gets the shared view.
 */
package com.prilavex.lnrq.mainfragment.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 无限轮播图适配器: 页数取 Integer.MAX_VALUE, 第 position 页显示第 position % size 张图片
 */
public class MyViewPagerAdapter extends PagerAdapter {
    private List<ImageView> imageViews;

    public MyViewPagerAdapter(List<ImageView> imageViews) {
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        // An empty list gives zero pages, which also keeps the modulo below from dividing by zero.
        return imageViews.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Example: with 3 images, position 7 shows image 1.
        ImageView imageView = imageViews.get(position % imageViews.size());
        // 同一张图片可能还挂在别的页上, 先取下再加入
        ViewParent parent = imageView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(imageView);
        }
        container.addView(imageView);
        // Returning the image makes it the page key for isViewFromObject.
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // 图片会被后面的页复用, 在 instantiateItem 中取下
    }
}
