/*
 * Lists the keywords of the KeyWordHistory singleton in a ListView without dividers and keeps the
 * list current. createView fills a SearchLabelAdapter and then subscribes to changes,
 * onKeywordsChanged passes each new list through mHandler to the adapter, and onDestroyView
 * unsubscribes. Taps come back from the adapter through onClickKeyWord and open a text search
 * tagged as coming from the hot list.
 */
package com.iflytek.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.utility.KeyWordHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索: the keywords of KeyWordHistory (the hot keywords of the cached queryhotkeywords reply with
 * the words searched, sorted), renewed whenever it reports new ones, in SearchLabelAdapter's
 * two-column rows; a tap searches that word. It is the home screen's search tab and the
 * hot-keyword part of the search screen.
 */
public class TextSearchLabelFragment extends BaseFragment implements SearchLabelAdapter.OnSearchKeyWordsListener,
        KeyWordHistory.KeywordListener {
    private SearchLabelAdapter mAdapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(mActivity);
        list.setDivider(null);
        // getAllKeywords may return null, and the adapter then starts from an empty list instead.
        List<String> words = KeyWordHistory.getInstance().getAllKeywords();
        mAdapter = new SearchLabelAdapter(mActivity, words != null ? words : new ArrayList<String>(), this);
        list.setAdapter(mAdapter);
        // Subscribes only after mAdapter exists, because a change reported at once already calls
        // into it.
        KeyWordHistory.getInstance().addKeywordHandleListener(this);
        return list;
    }

    @Override
    public void onDestroyView() {
        // Undoes the subscription made in createView, so later keyword changes stop reaching this
        // fragment once its list is gone.
        KeyWordHistory.getInstance().removeKeywordHandleListener(this);
        super.onDestroyView();
    }

    /** Comes on the cache's thread. */
    @Override
    public void onKeywordsChanged(final List<String> newKeywordList) {
        // The adapter is changed only inside the posted Runnable, never on the calling thread.
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                mAdapter.replaceData(newKeywordList);
            }
        });
    }

    @Override
    public void onClickKeyWord(String keyWord) {
        TextSearchActivity.search(mActivity, new SearchKey(keyWord), SearchResultActivity.KEY_FROM_HOT);
    }
}
