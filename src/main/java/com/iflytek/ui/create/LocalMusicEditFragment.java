package com.iflytek.ui.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iflytek.ui.fragment.BaseFragment;

/**
 * 制作: the home screen's tab for making rings. A plain page for now; the editor comes with a
 * later issue, and until then there is never unsaved work.
 */
public class LocalMusicEditFragment extends BaseFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(mActivity);
    }

    /** Whether there is unsaved work that leaving the tab would lose. */
    public boolean needSaveData() {
        return false;
    }

    /** Drops the work in progress. */
    public void resetData() {
    }
}
