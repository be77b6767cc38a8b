package com.rv.statusdownloader.utils;

import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * Makes a horizontal list move one item at a time, like a pager.
 */
public class RecyclerDecorator extends PagerSnapHelper {
}
