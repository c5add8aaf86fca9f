// Stand-in for com.emoiluj.doubleviewpager.DoubleViewPager (DoubleViewPager library): a horizontal pager whose
// pages are the vertical pagers made by DoubleViewPagerAdapter. setOnPageChangeListener is ViewPager's own.
package com.emoiluj.doubleviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class DoubleViewPager extends ViewPager {

    public DoubleViewPager(Context context) {
        super(context);
    }

    public DoubleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Scrolls, animated, to the next horizontal page; stays put on the last one. */
    public void pageRight() {
        setCurrentItem(getCurrentItem() + 1, true);
    }
}
