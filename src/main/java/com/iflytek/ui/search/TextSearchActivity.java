/*
 * The list under the box is driven by afterTextChanged. It rebuilds the list at once from local
 * words and, for non-empty text, sends one associate request whose reply may extend it. mKeys
 * mirrors the adapter row by row, so a tapped row maps back to its SearchKey. mInputCount marks
 * where the local part ends, which decides the from type passed on. onResume reruns the same path,
 * and every search goes through search so the word enters the history first.
 */
package com.iflytek.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestDispatcher;
import com.iflytek.http.protocol.querysearchmatchword.SearchAssociateProtocol;
import com.iflytek.http.protocol.querysearchmatchword.SearchAssociateResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.KeyWordHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The text search screen, opened from the home screen's search bar. With the box empty it lists
 * the words searched before, newest first, above the hot keywords (TextSearchLabelFragment). As
 * the user types, it lists the known keywords (KeyWordHistory: searched and hot words) that hold
 * the text, then the associate words the server suggests for it. A search keeps its word in the
 * history and opens SearchResultActivity.
 */
public class TextSearchActivity extends AnimationActivity implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    /** Extra (a Bundle) of a search started to pick a ring to set. */
    public static final String SETRINGTONE_SEARCHKEY = "setringtone_searchkey";

    private EditText mEditText;
    private View mLabelsView;
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;
    /** The listed keys, in the list's order; the first mInputCount came from the box or the history. */
    private final List<SearchKey> mKeys = new ArrayList<SearchKey>();
    private int mInputCount;

    /** Keeps the key's word in the history and opens its results. */
    public static void search(Activity activity, SearchKey key, int fromType) {
        // Added before the results open, so the word is already in the history when this screen
        // resumes.
        KeyWordHistory.getInstance().addKeyWord(key.mFmtedName);
        Intent intent = new Intent(activity, SearchResultActivity.class);
        intent.putExtra(SearchResultActivity.KEY_SEARCHKEY, key);
        intent.putExtra(SearchResultActivity.KEY_FROM_TYPE, fromType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_search_layout);
        findViewById(R.id.text_search_title).setBackgroundColor(MyApplication.themeColor);
        findViewById(R.id.text_search_back).setOnClickListener(this);
        findViewById(R.id.text_search_btn).setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.text_search_edit);
        mEditText.addTextChangedListener(this);
        mEditText.setOnEditorActionListener(this);
        mLabelsView = findViewById(R.id.text_search_labels);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        mListView = (ListView) findViewById(R.id.text_search_list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // On recreation the fragment manager restores the label fragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.text_search_labels, new TextSearchLabelFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The history may have grown while the results were open.
        afterTextChanged(mEditText.getText());
    }

    private String input() {
        // Trimmed, so a box holding only spaces counts as empty.
        return mEditText.getText().toString().trim();
    }

    private void setList(List<SearchKey> keys, int inputCount) {
        // mKeys and the adapter are rebuilt together so their positions stay equal.
        mKeys.clear();
        mKeys.addAll(keys);
        mInputCount = inputCount;
        mAdapter.clear();
        for (SearchKey key : mKeys) {
            mAdapter.add(key.mFmtedName);
        }
        // An empty list is hidden rather than shown blank.
        mListView.setVisibility(mKeys.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
        final String text = input();
        List<SearchKey> keys = new ArrayList<SearchKey>();
        mLabelsView.setVisibility(text.length() == 0 ? View.VISIBLE : View.GONE);
        if (text.length() == 0) {
            // With the box empty, the list comes from the history saved in the cache, and every
            // entry counts as input for the from type.
            List<String> history = CacheForEverHelper.getKeywordHistory();
            if (history != null) {
                for (String word : history) {
                    keys.add(new SearchKey(word));
                }
            }
            setList(keys, keys.size());
            return;
        }
        List<String> known = KeyWordHistory.getInstance().getAllKeywords();
        if (known != null) {
            for (String word : known) {
                // A case-sensitive substring test: with text "love", "love song" and "my love"
                // match, but "Love" does not.
                if (word.contains(text)) {
                    keys.add(new SearchKey(word));
                }
            }
        }
        // The local matches show before the request is sent, so the list never waits on the
        // network.
        setList(keys, keys.size());
        RequestDispatcher.dispatch(new SearchAssociateProtocol(text), new RequestDispatcher.ResponseCallback() {
            @Override
            public void onVolleyResponse(BaseResult result, int requestCode, boolean error) {
                // A reply for a text since changed is dropped.
                if (error || !(result instanceof SearchAssociateResult) || !text.equals(input())) {
                    return;
                }
                // Only the first mInputCount keys, the local part, are kept; any earlier associate
                // words are replaced.
                List<SearchKey> keys = new ArrayList<SearchKey>(mKeys.subList(0, mInputCount));
                for (SearchKey key : ((SearchAssociateResult) result).mKeys) {
                    // Words the list already shows, and keys without a name, are skipped, so a
                    // local match is never listed twice.
                    if (key.mFmtedName != null && mAdapter.getPosition(key.mFmtedName) < 0) {
                        keys.add(key);
                    }
                }
                // The count passed is unchanged, so the server words fall after mInputCount and
                // report as associate searches.
                setList(keys, mInputCount);
            }
        }).submit();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With three local rows, positions 0 to 2 search as input and position 3 onward as
        // associate.
        search(this, mKeys.get(position), position < mInputCount ? SearchResultActivity.KEY_FROM_INPUT
                : SearchResultActivity.KEY_FROM_ASSOCIATE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action, including Enter, behaves like the search button; returning true tells
        // the editor the action is handled.
        onClick(findViewById(R.id.text_search_btn));
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_search_back) {
            finish();
        } else if (input().length() > 0) {
            // The typed text, trimmed, becomes a new key that is searched as input.
            search(this, new SearchKey(input()), SearchResultActivity.KEY_FROM_INPUT);
        }
    }
}
