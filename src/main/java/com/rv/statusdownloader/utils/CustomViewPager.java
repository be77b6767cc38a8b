/*
 * A ViewPager that adds no behaviour of its own. Both constructors pass straight to ViewPager, and
 * layout inflation uses the two-argument one.
 */
package com.rv.statusdownloader.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The tab pages' pager, inflated from fragment_home1.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
