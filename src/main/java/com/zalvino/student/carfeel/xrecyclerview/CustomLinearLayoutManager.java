/*
 * A vertical LinearLayoutManager that reports it cannot scroll vertically, so the list lays out
 * its rows but leaves scrolling to the enclosing list.
 */
package com.zalvino.student.carfeel.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 嵌套在列表行里的竖向列表：自身不滚动，由外层列表滚动
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
