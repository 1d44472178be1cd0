/*
 * Maps tab keys to titles, icons and page fragments through parallel arrays indexed by a key's
 * position in KEYS. parse turns the comma-separated setting into tab entries. The hosting screen
 * then asks for each tab's fragment and icons by key.
 */
package com.iflytek.config;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.iflytek.diytransform7.R;
import com.iflytek.ui.create.LocalMusicEditFragment;
import com.iflytek.ui.fragment.CategoryFragment;
import com.iflytek.ui.fragment.GoodAppFragment;
import com.iflytek.ui.fragment.MineTabFragment;
import com.iflytek.ui.fragment.RankTopFragment;
import com.iflytek.ui.fragment.TaoRingTabFragment;
import com.iflytek.ui.search.TextSearchLabelFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the home screen, by key. The keys are those of the seven built-in tabs, in their
 * default order; the app's "tabs" setting lists the keys of a configured tab bar.
 */
public class TabConfig {
    /**
     * All four arrays share one index per tab, so a new tab needs an entry at the same position in
     * each, plus a case in createFragment.
     */
    private static final String[] KEYS = {"taoring", "create", "goodapp", "mine", "rank", "category", "search"};
    private static final int[] TITLES = {R.string.tab_1, R.string.tab_2, R.string.tab_3, R.string.tab_4,
            R.string.tab_5, R.string.tab_6, R.string.tab_7};
    private static final int[] ICONS = {R.drawable.tab_1, R.drawable.tab_2, R.drawable.tab_3, R.drawable.tab_4,
            R.drawable.tab_5, R.drawable.tab_6, R.drawable.tab_7};
    private static final int[] SELECTED_ICONS = {R.drawable.tab_1_select, R.drawable.tab_2_select,
            R.drawable.tab_3_select, R.drawable.tab_4_select, R.drawable.tab_5_select, R.drawable.tab_6_select,
            R.drawable.tab_7_select};

    public final String key;
    public final String title;

    public TabConfig(String key, String title) {
        this.key = key;
        this.title = title;
    }

    /**
     * "rank,category" gives those two tabs with their built-in titles. Unknown keys are left out,
     * so every tab has a fragment.
     */
    public static List<TabConfig> parse(Context context, String keys) {
        List<TabConfig> tabs = new ArrayList<TabConfig>();
        // Spaces around keys are trimmed and a repeated key gives a repeated tab, so " rank, rank"
        // yields two rank tabs. An empty setting splits to one empty key and so gives an empty
        // list.
        for (String key : keys.split(",")) {
            int index = indexOf(key.trim());
            if (index >= 0) {
                // The title is read from resources at parse time, in the context's current
                // language.
                tabs.add(new TabConfig(KEYS[index], context.getString(TITLES[index])));
            }
        }
        return tabs;
    }

    private static int indexOf(String key) {
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i].equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /** The tab's page, or null for an unknown key. */
    public static Fragment createFragment(String key) {
        // The case numbers are positions in KEYS, so reordering KEYS changes which fragment each
        // key gets.
        switch (indexOf(key)) {
            case 0:
                return new TaoRingTabFragment();
            case 1:
                return new LocalMusicEditFragment();
            case 2:
                return new GoodAppFragment();
            case 3:
                return new MineTabFragment();
            case 4:
                return new RankTopFragment();
            case 5:
                return new CategoryFragment();
            case 6:
                return new TextSearchLabelFragment();
            default:
                return null;
        }
    }

    /** The drawable of the tab's icon, or 0 for an unknown key. */
    public static int getTabIcon(boolean selected, String key) {
        int index = indexOf(key);
        // selected picks the array and index picks the entry; an unknown key returns 0 before
        // either array is touched.
        return index < 0 ? 0 : (selected ? SELECTED_ICONS : ICONS)[index];
    }

    /** The create tab, whose unsaved work is offered for saving before the user leaves it. */
    public static boolean isCreateTab(String key) {
        // Compares against the KEYS entry rather than a literal, so it follows that array; a null
        // key gives false.
        return KEYS[1].equals(key);
    }

    /** As with the built-in tabs, only the first ("find rings") shows the search bar. */
    public static boolean showsSearchBar(String key) {
        // Position 0 is taoring, and a null or unknown key shows no search bar.
        return KEYS[0].equals(key);
    }
}
