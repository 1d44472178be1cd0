/*
 * Stand-in for the pull-to-refresh library's list (see PullToRefreshBase), written from its
 * callers: a PullToRefreshBase around a ListView, built from the layout's attributes.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // A plain ListView; the library returns its own ListView subclass with id
        // android.R.id.list.
        return new ListView(context, attrs);
    }
}
