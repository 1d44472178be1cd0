package com.iflytek.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iflytek.ui.fragment.BaseFragment;

/**
 * 搜索: the home screen's search tab. A plain page for now; its keyword labels come with a later
 * issue.
 */
public class TextSearchLabelFragment extends BaseFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(mActivity);
    }
}
