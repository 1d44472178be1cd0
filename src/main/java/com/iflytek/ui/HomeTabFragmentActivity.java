/*
 * Runs the home screen: a bottom bar of up to seven tabs, each backed by a fragment in one shared
 * container, where a tab click hides the current fragment and shows the chosen one with a slide
 * animation and recolors the tab icons and labels. onCreate picks the tab source, either a fixed
 * default set or MyApplication.tabConfigs capped at seven, and that choice (useDefaultTabs,
 * tabCount) steers every later method. initViews must run before initFragments, because
 * initFragments calls refreshTabUi, which writes to those views. After setup the activity posts
 * itself as a Runnable to load search keywords and sync login state, while a weakly held handler
 * delivers delayed refresh messages and a receiver reacts to login broadcasts. Two back presses
 * within three seconds stop services and finish the activity, and onDestroy then kills the
 * process.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.config.TabConfig;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.diytransform7.R;
import com.iflytek.http.VolleyHelper;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestFactory;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsProtocol;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.player.PlayerService;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.push.PushHelper;
import com.iflytek.ui.create.LocalMusicEditFragment;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.CategoryFragment;
import com.iflytek.ui.fragment.GoodAppFragment;
import com.iflytek.ui.fragment.MineTabFragment;
import com.iflytek.ui.fragment.RankTopFragment;
import com.iflytek.ui.fragment.TaoRingTabFragment;
import com.iflytek.ui.helper.AppLogic;
import com.iflytek.ui.helper.HomeActivityHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.ui.search.TextSearchLabelFragment;
import com.iflytek.utility.BackgroundRequestPool;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class HomeTabFragmentActivity extends AnimationActivity implements View.OnClickListener, HttpResponseListener,
BaseFragment.OnFragmentSwitchListener, Runnable, BackgroundRequestPool.OnRequestListener {

    /**
     * Message code that makes the handler call dispatchTabRefresh; initFragments sends it 500 ms
     * after the first tab is shown.
     */
    private static final int MP_HANDLE_REFRESH = 0x4;
    /**
     * Message code that makes the handler call startPushService.
     */
    private static final int MP_HANDLE_PUSH_TAGS = 0x1;
    /**
     * Index of the visible tab; stays -1 until initFragments sets it to 0, which is why onPause
     * and onResume check the bounds first.
     */
    private int currentIndex = -1;
    /**
     * One fragment per tab slot; with configured tabs, a slot at or past tabCount, or one whose
     * key creates no fragment, stays null.
     */
    private BaseFragment[] fragments = new BaseFragment[7];
    /**
     * Tab shown before the last switch; onSwitchEnd reads it to pause the outgoing fragment.
     */
    private int previousIndex;
    /**
     * Time of the press that opened the current exit window; -1 puts the first press outside any
     * window.
     */
    private long lastBackPressTime = -1;
    private TextView titleView;
    private TextView subtitleView;
    private ActivityHandler handler = new ActivityHandler(this);
    private FragmentManager fragmentManager;
    /**
     * tabViews, tabIcons and tabLabels are parallel arrays indexed by tab position and filled in
     * initViews.
     */
    private View[] tabViews = new View[7];
    private ImageView[] tabIcons = new ImageView[7];
    private TextView[] tabLabels = new TextView[7];
    /**
     * Tabs in use: 7 in default mode, otherwise the size of tabConfigs capped at 7.
     */
    private int tabCount;
    /**
     * True when no tab configuration exists; then fragments, icons and titles come from fixed
     * resources instead of tabConfigs.
     */
    private boolean useDefaultTabs = true;
    private View searchLayout;
    /**
     * Lets unregisterLoginReceiver skip a receiver that was never registered.
     */
    private boolean receiverRegistered = false;
    /**
     * Set through setPendingRefresh and handed to refreshCurrentTab on every resume.
     */
    private boolean pendingRefresh;
    /**
     * Holds the direct keyword request, set only when no background pool exists, so onDestroy can
     * cancel it.
     */
    private BaseHttpRequest pendingRequest;
    public static boolean sFirstLaunch;
    /**
     * Set to true in onCreate and onResume; this class never sets it back to false.
     */
    public static boolean sActive;
    private BroadcastReceiver loginReceiver;
    /**
     * Cached tab label colors, where 0 means not loaded yet; refreshTabUi fills them on first use.
     */
    private int normalTextColor;
    private int selectedTextColor;
    /**
     * Holds the activity through a WeakReference so delayed messages do not keep a finished
     * activity alive; a message that arrives after collection is dropped.
     */
    private static class ActivityHandler extends Handler {

        WeakReference<HomeTabFragmentActivity> activityRef;

        public ActivityHandler(HomeTabFragmentActivity activity) {
            this.activityRef = new WeakReference<HomeTabFragmentActivity>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeTabFragmentActivity activity = activityRef.get();
            if (activity != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MP_HANDLE_REFRESH:
                        activity.dispatchTabRefresh();
                        break;
                    case MP_HANDLE_PUSH_TAGS:
                        activity.startPushService();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public HomeTabFragmentActivity() {
        // On a login broadcast, queries status through the manager service and calls the
        // onLoggedIn hook; a logout broadcast is matched but triggers nothing.
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("broadcast_login".equals(action)) {
                    KuRingManagerService.queryBliStatus(HomeTabFragmentActivity.this);
                    onLoggedIn();
                } else if ("broadcast_logout".equals(action)) {
                }
            }
        };
    }

    /**
     * Adds every tab fragment to the same container in one transaction and hides all but the
     * first, so later switches only toggle visibility. Default mode builds seven fixed fragments
     * tagged "0" to "6". Configured mode builds one fragment per config key, tagged with that key.
     * Afterwards tab 0 is selected and reported, a refresh is scheduled 500 ms later, and this
     * activity becomes the switch listener of every slot below tabCount.
     */
    private void initFragments() {
        if (useDefaultTabs) {
            fragments[3] = new MineTabFragment();
            fragments[0] = new TaoRingTabFragment();
            fragments[1] = new LocalMusicEditFragment();
            fragments[2] = new GoodAppFragment();
            fragments[4] = new RankTopFragment();
            fragments[5] = new CategoryFragment();
            fragments[6] = new TextSearchLabelFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, fragments[0], String.valueOf(0));
            transaction.add(R.id.fragment_container, fragments[1], String.valueOf(1));
            transaction.add(R.id.fragment_container, fragments[2], String.valueOf(2));
            transaction.add(R.id.fragment_container, fragments[3], String.valueOf(3));
            transaction.add(R.id.fragment_container, fragments[4], String.valueOf(4));
            transaction.add(R.id.fragment_container, fragments[5], String.valueOf(5));
            transaction.add(R.id.fragment_container, fragments[6], String.valueOf(6));
            // Fragment 0 is the only default fragment left visible.
            transaction.hide(fragments[1]).hide(fragments[2]).hide(fragments[3]).hide(fragments[4]).hide(fragments[5]).hide(fragments[6]);
            transaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < tabCount; i++) {
                Fragment fragment = TabConfig.createFragment(MyApplication.tabConfigs.get(i).key);
                if (fragment != null) {
                    fragments[i] = (BaseFragment) fragment;
                    transaction.add(R.id.fragment_container, fragments[i], MyApplication.tabConfigs.get(i).key);
                    transaction.hide(fragments[i]);
                }
            }
            // Every configured fragment was hidden in the loop, so fragment 0 is shown explicitly;
            // this assumes the first config key creates a fragment.
            transaction.show(fragments[0]);
            transaction.commitAllowingStateLoss();
        }
        currentIndex = 0;
        refreshTabUi(currentIndex);
        reportTabClick(currentIndex, "1");
        handler.sendEmptyMessageDelayed(MP_HANDLE_REFRESH, 500);
        // The loop runs up to tabCount, so every slot below tabCount is expected to hold a
        // fragment.
        for (int i = 0; i < tabCount; i++) {
            fragments[i].setFragmentSwitchListener(this);
        }
    }

    /**
     * Binds the title bar, search box and seven tab slots, and tints the title background with the
     * theme color. In configured mode all seven tabs are hidden, then the first tabCount are shown
     * with configured titles; default mode keeps the layout labels.
     */
    private void initViews() {
        findViewById(R.id.mp_title_layout).setBackgroundColor(MyApplication.themeColor);
        titleView = (TextView) findViewById(R.id.mp_title);
        subtitleView = (TextView) findViewById(R.id.mp_title2);
        searchLayout = findViewById(R.id.search1_layout);
        searchLayout.setOnClickListener(this);

        tabViews[0] = findViewById(R.id.tab_1_view);
        tabViews[1] = findViewById(R.id.tab_2_view);
        tabViews[2] = findViewById(R.id.tab_3_view);
        tabViews[3] = findViewById(R.id.tab_4_view);
        tabViews[4] = findViewById(R.id.tab_5_view);
        tabViews[5] = findViewById(R.id.tab_6_view);
        tabViews[6] = findViewById(R.id.tab_7_view);
        tabIcons[0] = (ImageView) findViewById(R.id.tab_1_iv);
        tabIcons[1] = (ImageView) findViewById(R.id.tab_2_iv);
        tabIcons[2] = (ImageView) findViewById(R.id.tab_3_iv);
        tabIcons[3] = (ImageView) findViewById(R.id.tab_4_iv);
        tabIcons[4] = (ImageView) findViewById(R.id.tab_5_iv);
        tabIcons[5] = (ImageView) findViewById(R.id.tab_6_iv);
        tabIcons[6] = (ImageView) findViewById(R.id.tab_7_iv);
        tabLabels[0] = (TextView) findViewById(R.id.tab_1_tx);
        tabLabels[1] = (TextView) findViewById(R.id.tab_2_tx);
        tabLabels[2] = (TextView) findViewById(R.id.tab_3_tx);
        tabLabels[3] = (TextView) findViewById(R.id.tab_4_tx);
        tabLabels[4] = (TextView) findViewById(R.id.tab_5_tx);
        tabLabels[5] = (TextView) findViewById(R.id.tab_6_tx);
        tabLabels[6] = (TextView) findViewById(R.id.tab_7_tx);
        if (!useDefaultTabs) {
            for (int i = 0; i < 7; i++) {
                tabViews[i].setVisibility(View.GONE);
            }
            for (int i = 0; i < tabCount; i++) {
                tabViews[i].setVisibility(View.VISIBLE);
                tabLabels[i].setText(MyApplication.tabConfigs.get(i).title);
            }
        }

        // Listeners go on all seven slots, including hidden ones, and only visible tabs can
        // deliver clicks.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setOnClickListener(this);
        }
    }

    /**
     * Maps the clicked view to a tab index and passes switchTab's result (true when the index
     * differs from the current one) to that tab's refresh hook; the search box opens the search
     * screen.
     */
    @Override
    public void onClick(View v) {
        if (v == tabViews[0]) {
            if (switchTab(0))
                refreshFourthTab();
        } else if (v == tabViews[1]) {
            refreshFirstTab(switchTab(1));
        } else if (v == tabViews[2]) {
            refreshSecondTab(switchTab(2));
        } else if (v == tabViews[3]) {
            refreshThirdTab(switchTab(3));
        } else if (v == tabViews[4]) {
            refreshThirdTab(switchTab(4));
        } else if (v == tabViews[5]) {
            refreshThirdTab(switchTab(5));
        } else if (v == tabViews[6]) {
            refreshThirdTab(switchTab(6));
        } else if (v == searchLayout) {
            openSearch();
        }
    }

    private void refreshFirstTab(boolean refresh) {

    }

    private void refreshSecondTab(boolean refresh) {

    }

    private void refreshThirdTab(boolean refresh) {

    }

    private void refreshFourthTab() {

    }

    /**
     * Opens text search through the base activity's three-argument startActivity, using fade-in
     * and fade-out animations.
     */
    private void openSearch() {
        Intent intent = new Intent(this, TextSearchActivity.class);
        startActivity(intent, R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * Returns true whenever which differs from currentIndex, even when the switch waits on a
     * confirmation dialog or the user cancels it. Leaving the creation tab (index 1 in default
     * mode, or a key TabConfig.isCreateTab flags) while it has unsaved data asks for confirmation
     * first. OK resets the data and switches, Cancel keeps the current tab. Any other tab switches
     * right away.
     */
    private boolean switchTab(final int which) {
        boolean change = false;
        if (currentIndex != which) {
            if (useDefaultTabs) {
                if (currentIndex == 1) {
                    if (fragments[1] != null) {
                        // In default mode slot 1 always holds a LocalMusicEditFragment, so this
                        // cast holds.
                        final LocalMusicEditFragment fragment = (LocalMusicEditFragment) fragments[1];
                        if (fragment.needSaveData()) {
                            AskDialog dialog = new AskDialog(
                                    this,
                                    getString(R.string.create_work_exit_tip),
                                    null, "确定",
                                    null, false);
                            dialog.setListener(new AskDialog.OnAskDialogListener() {

                                @Override
                                public void onClickOk() {
                                    fragment.resetData();
                                    // previousIndex must be updated before currentIndex so
                                    // switchFragment and onSwitchEnd still see the outgoing tab.
                                    previousIndex = currentIndex;
                                    currentIndex = which;
                                    switchFragment(previousIndex, currentIndex, true);
                                    refreshTabUi(which);
                                    reportTabClick(which, "1");
                                }

                                @Override
                                public void onClickCancel() {

                                }
                            });
                            // The dialog was created just above, so this check only matters if
                            // show was already triggered elsewhere.
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        } else {
                            // Data is reset even when nothing needed saving, so returning to the
                            // tab starts fresh.
                            fragment.resetData();
                            previousIndex = currentIndex;
                            currentIndex = which;
                            switchFragment(previousIndex, currentIndex, true);
                            refreshTabUi(which);
                            reportTabClick(which, "1");
                        }
                    }
                } else {
                    // Switching away from a tab that is not the creation tab needs no
                    // confirmation.
                    previousIndex = currentIndex;
                    currentIndex = which;
                    switchFragment(previousIndex, currentIndex, true);
                    refreshTabUi(which);
                    reportTabClick(which, "1");
                    }
                change = true;
            } else {
                // In configured mode the creation tab is found by key, and the cast below assumes
                // that key produced a LocalMusicEditFragment.
                if (TabConfig.isCreateTab(MyApplication.tabConfigs.get(currentIndex).key)) {
                    if (fragments[currentIndex] != null) {
                        final LocalMusicEditFragment fragment = (LocalMusicEditFragment) fragments[currentIndex];
                        if (fragment.needSaveData()) {
                            AskDialog dialog = new AskDialog(
                                    this,
                                    getString(R.string.create_work_exit_tip),
                                    null, "确定",
                                    null, false);
                            dialog.setListener(new AskDialog.OnAskDialogListener() {

                                @Override
                                public void onClickOk() {
                                    fragment.resetData();
                                    previousIndex = currentIndex;
                                    currentIndex = which;
                                    switchFragment(previousIndex, currentIndex, true);
                                    refreshTabUi(which);
                                    reportTabClick(which, "1");
                                }

                                @Override
                                public void onClickCancel() {

                                }
                            });
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        } else {
                            fragment.resetData();
                            previousIndex = currentIndex;
                            currentIndex = which;
                            switchFragment(previousIndex, currentIndex, true);
                            refreshTabUi(which);
                            reportTabClick(which, "1");
                        }
                    }
                } else {
                    previousIndex = currentIndex;
                    currentIndex = which;
                    switchFragment(previousIndex, currentIndex, true);
                    refreshTabUi(which);
                    reportTabClick(which, "1");
                }
                change = true;
            }
        }
        return change;
    }

    /**
     * Hides the outgoing fragment and shows the incoming one in a single transaction, so only one
     * is visible. The slide direction follows the index order: going from 0 to 3 uses push_left,
     * going from 3 to 0 uses push_right. A fragment not yet added is added here instead of shown.
     * commitAllowingStateLoss lets the switch commit after state is saved, but it may then be lost
     * on restore.
     */
    private void switchFragment(int fromIndex, int toIndex, boolean animation) {
        BaseFragment from = fragments[fromIndex];
        BaseFragment to = fragments[toIndex];
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animation) {
            if (fromIndex < toIndex) {
                transaction.setCustomAnimations(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                transaction.setCustomAnimations(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        }
        if (!to.isAdded()) {
            transaction.hide(from).add(R.id.fragment_container, to)
            .commitAllowingStateLoss();
        } else {
            transaction.hide(from).show(to).commitAllowingStateLoss();
        }
    }


    /**
     * Gives the tab at position its selected icon and the theme color, and every other tab the
     * normal icon and color, then updates the title bar. Icon arrays hold seven entries in default
     * mode or tabCount in configured mode, and the loop follows that length.
     */
    private void refreshTabUi(int position) {
        int[] normalDrawableIcons = null;
        int[] selectedDrawableIcons = null;
        // 0 stands for unset, so the theme color is read on the first call and cached.
        if (selectedTextColor == 0) {
            selectedTextColor = MyApplication.themeColor;
        }
        if (useDefaultTabs) {
            normalDrawableIcons = new int[]{R.drawable.tab_1, R.drawable.tab_2, R.drawable.tab_3,
                    R.drawable.tab_4,
                    R.drawable.tab_5, R.drawable.tab_6, R.drawable.tab_7};
            selectedDrawableIcons = new int[]{R.drawable.tab_1_select, R.drawable.tab_2_select,
                    R.drawable.tab_3_select, R.drawable.tab_4_select, R.drawable.tab_5_select,
                    R.drawable.tab_6_select, R.drawable.tab_7_select};
        } else {
            normalDrawableIcons = new int[tabCount];
            selectedDrawableIcons = new int[tabCount];
            for (int i = 0; i < tabCount; i++) {
                normalDrawableIcons[i] = TabConfig.getTabIcon(false, MyApplication.tabConfigs.get(i).key);
                selectedDrawableIcons[i] = TabConfig.getTabIcon(true, MyApplication.tabConfigs.get(i).key);
            }
        }
        if (normalTextColor == 0) {
            normalTextColor = getResources().getColor(R.color.bottom_tab_textcolor_normal);
        }
        int total = normalDrawableIcons.length;
        for (int i = 0; i < total; i++) {
            if (position == i) {
                tabIcons[i].setImageResource(selectedDrawableIcons[i]);
                tabLabels[i].setTextColor(selectedTextColor);
            } else {
                tabIcons[i].setImageResource(normalDrawableIcons[i]);
                tabLabels[i].setTextColor(normalTextColor);
            }
        }
        if (useDefaultTabs) {
            // In default mode tab 0 takes its title from tab_search, while reportTabClick uses
            // tab_1 for the same index.
            int[] res = new int[]{R.string.tab_search, R.string.tab_2, R.string.tab_3,
                    R.string.tab_4, R.string.tab_5, R.string.tab_6, R.string.tab_7};
            // Only tab 0 shows the search box with the main title; every other default tab shows
            // its name in the subtitle and hides the search box.
            if (position == 0) {
                titleView.setText(res[position]);
                searchLayout.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setText(res[position]);
                subtitleView.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
            }
        } else {
            String[] titles = new String[tabCount];
            for (int i = 0; i < tabCount; i++) {
                titles[i] = MyApplication.tabConfigs.get(i).title;
            }
            // In configured mode TabConfig.showsSearchBar decides by key whether the search box or
            // the subtitle is shown.
            if (TabConfig.showsSearchBar(MyApplication.tabConfigs.get(position).key)) {
                titleView.setText(titles[position]);
                searchLayout.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setText(titles[position]);
                subtitleView.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports the click to StatHelper using the default tab name string for index, in both modes,
     * so index must lie from 0 to 6. The from value is passed through unchanged; every caller here
     * passes "1".
     */
    private void reportTabClick(int index, String from) {
        int[] res = new int[]{R.string.tab_1, R.string.tab_2, R.string.tab_3, R.string.tab_4,
                R.string.tab_5, R.string.tab_6, R.string.tab_7};
        String[] resAll = new String[]{getResources().getString(res[0]),
                getResources().getString(res[1]), getResources().getString(res[2]),
                getResources().getString(res[3]), getResources().getString(res[4]),
                getResources().getString(res[5]),
                getResources().getString(res[6])};
        StatHelper.getInstance().reportClick(resAll[index], "", resAll[index], "", resAll[index], "", from,
                index, null);
    }

    /**
     * A press more than 3000 ms after the recorded one restarts the window and shows a toast; a
     * press within it exits. Example: a press at 10000 ms shows the toast, and another at 12500 ms
     * gives 2500, not over 3000, so the app exits. A second press at 14000 ms gives 4000 and only
     * restarts the window.
     */
    protected void handleBackPress() {
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime > 3000) {
            lastBackPressTime = now;
            toast(R.string.press_back_exit);
        } else {
            exitApp();
        }
    }

    /**
     * Stops downloads, then playback and foreground state, reports the exit to statistics,
     * releases AppLogic, removes the playback notification and finishes, which leads to onDestroy.
     */
    private void exitApp() {
        KuRingManagerService.stopDownloadTask(this);
        PlayerService service = MyApplication.getPlayerService();
        if (service != null) {
            service.stopPlaybackAndForeground();
        }
        StatHelper.getInstance().onAppExit();
        AppLogic.getInstance().release();
        PlayNotificationManager.cancelNotification();
        this.finish();
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, int requestCode) {
        if (result == null) {
            this.onHttpRequestError(-1, requestCode, null);
            return;
        }
        if (requestCode == 159) {
            if (result != null && result.requestSuccess()) {
                QueryKeywordsResult queryKeywordsResult = (QueryKeywordsResult) result;
                CacheForEverHelper.saveKeywords(queryKeywordsResult);
            }
        } else if (requestCode == 172) {
            if (!result.requestSuccess()) {
                KuRingManagerService.updateBaiduPushAccount(this);
            } else {
                ConfigInfo config = AppContext.getInstance().getConfigInfo();
                if (config != null && config.isLogin()) {
                    PushHelper.setUserTag(this, config.getUserId());
                }
            }
        }
    }

    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result, int requestCode, String actionKey, Object tag) {
        // Pooled results go through the same handler as direct ones.
        onHttpRequestCompleted(result, requestCode);
    }

    @Override
    public void onBackgroundPoolRequestError(int errorCode, int requestCode, String actionKey, Object tag) {
        // The pool's actionKey goes into the error-text parameter.
        onHttpRequestError(errorCode, requestCode, actionKey);
    }

    /**
     * Only request code 172 reacts to an error, by requesting a push account update again; other
     * codes are ignored.
     */
    @Override
    public void onHttpRequestError(int errorCode, int requestCode, String error) {
        if (requestCode == 172) {
            KuRingManagerService.updateBaiduPushAccount(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The visible fragment handles the key first, so currentIndex must point at a non-null
        // fragment.
        boolean ret = fragments[currentIndex].onKeyDown(keyCode, event);
        if (!ret) {
            // An unconsumed back key always goes to the two-press exit and counts as handled;
            // other keys get default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                handleBackPress();
                ret = true;
            } else {
                ret = super.onKeyDown(keyCode, event);
            }
        }

        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The bounds and null checks cover currentIndex -1 before initFragments and empty
        // configured slots.
        if (currentIndex >= 0 && currentIndex < fragments.length
                && fragments[currentIndex] != null) {
            fragments[currentIndex].onPageEnd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sActive = true;
        if (currentIndex >= 0 && currentIndex < fragments.length
                && fragments[currentIndex] != null) {
            fragments[currentIndex].onPageStart();
        }
        // Passes the flag last stored by setPendingRefresh.
        refreshCurrentTab(pendingRefresh);
    }

    @Override
    public void onSwitchStart(BaseFragment fragment) {

    }

    @Override
    public void onSwitchEnd(BaseFragment fragment) {
        // Switch listener callback registered in initFragments. Only when the incoming fragment
        // reports the end does the lifecycle move: the previous fragment is paused and its page
        // ended, and the current one is initialized, resumed and its page started. A report from
        // any other fragment is ignored.
        final BaseFragment from = fragments[previousIndex];
        final BaseFragment to = fragments[currentIndex];
        if (fragment == to) {
            from.onPause();
            from.onPageEnd();
            to.handleInitLogic();
            to.onResume();
            to.onPageStart();
        }
    }

    /**
     * Asks for keywords with a page size of "1000". With a background pool the pool calls back
     * through onBackgroundPoolRequest*; otherwise a direct request is created and kept in
     * pendingRequest so onDestroy can cancel it.
     */
    private void loadQueryKeywords() {
        QueryKeywordsProtocol protocol = new QueryKeywordsProtocol();
        protocol.setPageSize("1000");
        BackgroundRequestPool pool = MyApplication.getInstance().getBackgroundPool();
        if (pool != null) {
            pool.addRequest(protocol, null, null, this);
        } else {
            protocol.setPageSize("1000");
            pendingRequest = HttpRequestFactory.createRequest(protocol, this,
                    protocol.getBody(), this);
        }
    }

    public void setPendingRefresh(boolean pending) {
        // Read on the next onResume.
        pendingRefresh = pending;
    }

    public void refreshCurrentTab(boolean pending) {

    }


    /**
     * Posted from onCreate, so it runs on the main thread after onCreate returns: the keyword
     * request, login sync and startup hook run after the first frame is set up.
     */
    @Override
    public void run() {
        loadQueryKeywords();
        syncLoginState();
        onStartupDone();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab mode must be fixed before views and fragments are built, because both read
        // useDefaultTabs and tabCount.
        if (MyApplication.tabConfigs != null && !MyApplication.tabConfigs.isEmpty()) {
            tabCount = MyApplication.tabConfigs.size();
            // Caps the count to the seven slots, so nine configs give tabCount 7 and the last two
            // are ignored.
            tabCount = tabCount <= 7 ? tabCount : 7;
            useDefaultTabs = false;
        } else {
            tabCount = 7;
            useDefaultTabs = true;
        }
        sActive = true;
        setContentView(R.layout.home_tab_activity_layout);
        initViews();
        // fragmentManager must be set before initFragments, which begins transactions on it.
        fragmentManager = getSupportFragmentManager();
        initFragments();
        handler.post(this);
        registerLoginReceiver();
        HomeActivityHelper.getInstance().bind(this);
    }

    /**
     * Stops the manager service, unregisters the receiver, cancels any direct request, unbinds the
     * helper, releases the background pool and shuts down Volley, then kills the app's own
     * process.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(new Intent(this, KuRingManagerService.class));
        unregisterLoginReceiver();
        cancelRequest();
        HomeActivityHelper.getInstance().unbind();
        MyApplication.getInstance().getBackgroundPool().release();
        VolleyHelper.shutdown();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void cancelRequest() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }

    /**
     * Registers for both the login and logout actions and records that fact for onDestroy.
     */
    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_login");
        filter.addAction("broadcast_logout");
        registerReceiver(loginReceiver, filter);
        receiverRegistered = true;
    }

    private void unregisterLoginReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(loginReceiver);
        }
    }

    /**
     * Does nothing unless config info exists and the user is logged in; otherwise starts the
     * business status query and the second status query.
     */
    private void syncLoginState() {
        ConfigInfo info = AppContext.getInstance().getConfigInfo();
        if (info == null || !info.isLogin()) {
            return;
        }
        KuRingManagerService.startQueryBusinessStatus(this);
        KuRingManagerService.queryBliStatus(this);
    }

    private void onLoggedIn() {

    }

    private void onStartupDone() {

    }

    /**
     * Requests a push account update only when PushHelper reports this device as not registered.
     */
    public void startPushService() {
        if (!PushHelper.isRegistered(this)) {
            KuRingManagerService.updateBaiduPushAccount(this);
        }
    }

    /**
     * Handler target for MP_HANDLE_REFRESH that calls the current tab's refresh hook with true:
     * index 0 calls refreshFirstTab, 1 calls refreshSecondTab, 2 calls refreshThirdTab and 3 calls
     * refreshFourthTab, while 4 to 6 do nothing.
     */
    public void dispatchTabRefresh() {
        switch (currentIndex) {
            case 0:
                refreshFirstTab(true);
                break;
            case 1:
                refreshSecondTab(true);
                break;
            case 2:
                refreshThirdTab(true);
                break;
            case 3:
                refreshFourthTab();
                break;
            default:
                break;
        }
    }
}
