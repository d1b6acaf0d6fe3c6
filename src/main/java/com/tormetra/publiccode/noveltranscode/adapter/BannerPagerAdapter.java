/*
 * Pages a ViewPager through drawable ids, one centre-cropped ImageView per page; each view is
 * added to the container when created and removed when destroyed, and the view itself serves as
 * the page's key object.
 */
package com.tormetra.publiccode.noveltranscode.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The guide pictures of the reader, one page per drawable id.
 */
public class BannerPagerAdapter extends PagerAdapter {
    private List<Integer> images;
    private final Context context;

    public BannerPagerAdapter(List<Integer> images, Context context) {
        this.images = images;
        this.context = context;
    }

    /**
     * Replaces the list and has the pager reload its count; the list must not be null, since
     * getCount reads its size.
     */
    public void setData(List<Integer> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(images.get(position));
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
