// Stand-in for com.emoiluj.doubleviewpager.DoubleViewPagerAdapter (DoubleViewPager library): one horizontal page per
// given adapter, each page a VerticalViewPager showing that adapter's pages.
package com.emoiluj.doubleviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class DoubleViewPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<PagerAdapter> verticalAdapters;

    public DoubleViewPagerAdapter(Context context, ArrayList<PagerAdapter> verticalAdapters) {
        this.context = context;
        this.verticalAdapters = verticalAdapters;
    }

    @Override
    public int getCount() {
        return verticalAdapters.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        VerticalViewPager pager = new VerticalViewPager(context);
        pager.setAdapter(verticalAdapters.get(position));
        container.addView(pager);
        return pager;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        VerticalViewPager pager = (VerticalViewPager) object;
        pager.setAdapter(null); // lets the vertical adapter destroy its own pages
        container.removeView(pager);
    }
}
