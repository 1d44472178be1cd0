/*
 * Drives the app from its launcher intent through the splash screen into the home screen, with an
 * in-process StandInServer answering its requests and the main looper's clock moving only through
 * idleFor. Each test gets a fresh server from startServer, and stopServer hands it back. The
 * helpers chain: launch grants the permissions, answerCopycatWarning dismisses the warning and
 * captures the intent the splash starts, and startHome builds the home activity from that very
 * intent. Assertions read started activities from shadowOf(app) and dialogs from ShadowDialog, and
 * find tab fragments by their index tags "0" to "6".
 */
package com.iflytek.ui;

import static com.iflytek.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.AppTestSupport;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.create.LocalMusicEditFragment;
import com.iflytek.ui.fragment.CategoryFragment;
import com.iflytek.ui.fragment.GoodAppFragment;
import com.iflytek.ui.fragment.MineTabFragment;
import com.iflytek.ui.fragment.RankTopFragment;
import com.iflytek.ui.fragment.TaoRingTabFragment;
import com.iflytek.ui.search.TextSearchLabelFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

import standin.StandInServer;

/**
 * The app started as the launcher starts it, against the server stand-in in-process: the splash
 * screen with its copycat warning (the app is unsigned here) and config request, then the home
 * screen's tabs. The main looper's clock moves only where a test says so.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAndHomeTest {
    /**
     * Replaced in every test by startServer and handed back in stopServer, so no server outlives
     * its test.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void splashGoesHomeOnceTheConfigReplyIsMergedAndSavedAndTheWarningAnswered() {
        SplashActivity splash = launch();
        // The config file appears only once the reply has been merged and saved, so its existence
        // marks the request as finished.
        waitFor(configFile()::exists);
        assertNull("home waits for the copycat warning", shadowOf(app).peekNextStartedActivity());
        // Loads the config again, so the checks below see it as the application would load it at
        // its next start.
        AppContext.getInstance().loadConfig(app);
        ConfigInfo saved = AppContext.getInstance().getConfigInfo();
        assertTrue(saved.requestSuccess());
        // Without setNeedUpdate the reply carries "0", so no update dialog stands between the
        // warning and home.
        assertEquals("0", saved.getNeedupdate());

        assertHome(answerCopycatWarning());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void configTimeoutGoesHomeWithTheCachedConfig() throws Exception {
        // The config an earlier start saved, read as the application reads it when it starts.
        ConfigInfo cached = new ConfigInfo();
        // Only the account id is set; it comes back as getUserId() at the end, which shows the
        // cached config outlived the timeout.
        AccountInfo account = new AccountInfo();
        account.mId = "10001";
        cached.setAccountInfo(account);
        ConfigInfo.save(app, cached);
        AppContext.getInstance().loadConfig(app);
        // A server that takes the connection and never answers.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // The app's server address comes from this system property, so the config request goes
            // to the silent socket and only the app's own timeout can end it.
            System.setProperty(ConfigInfo.SERVER_URL_PROPERTY,
                    "http://127.0.0.1:" + silent.getLocalPort() + "/DiyRing31ClientProxyService/");
            SplashActivity splash = launch();
            // Four and then five seconds of looper time pass with no activity started; whether or
            // not the request has timed out, the unanswered warning keeps home from starting.
            idleFor(4000);
            assertNull(shadowOf(app).peekNextStartedActivity());
            idleFor(1000);
            // Timed out while the warning shows: home waits for the answer.
            assertNull(shadowOf(app).peekNextStartedActivity());
            assertHome(answerCopycatWarning());
            assertTrue(splash.isFinishing());
        }
        // The socket is closed by now; the config still holds the cached account id, and
        // requestSuccess stays false because no reply was merged.
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        assertEquals("10001", config.getUserId());
        assertFalse("nothing merged", config.requestSuccess());
    }

    @Test
    public void forcedUpdateHoldsTheUserOnTheUpdateDialog() {
        // A needupdate of "2" makes the reply demand an update, and the splash then shows a dialog
        // whose cancel button reads update_exit.
        server.setNeedUpdate("2");
        SplashActivity splash = launch();
        waitFor(configFile()::exists);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.update_exit), text(update.findViewById(R.id.dialog_cancel)));

        // Neither back nor 30 s of looper time dismisses the dialog or lets the app go home.
        update.onBackPressed();
        idleFor(30000);
        assertTrue(update.isShowing());
        assertNull(shadowOf(app).peekNextStartedActivity());

        // The cancel button exits: the splash finishes and no activity is started.
        update.findViewById(R.id.dialog_cancel).performClick();
        idleFor(0);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void tappingEachTabShowsItsFragment() {
        HomeTabFragmentActivity home = startHome();
        int[] tabs = { R.id.tab_1_view, R.id.tab_2_view, R.id.tab_3_view, R.id.tab_4_view, R.id.tab_5_view,
                R.id.tab_6_view, R.id.tab_7_view };
        int[] labels = { R.string.tab_1, R.string.tab_2, R.string.tab_3, R.string.tab_4, R.string.tab_5,
                R.string.tab_6, R.string.tab_7 };
        Class<?>[] pages = { TaoRingTabFragment.class, LocalMusicEditFragment.class, GoodAppFragment.class,
                MineTabFragment.class, RankTopFragment.class, CategoryFragment.class, TextSearchLabelFragment.class };
        // Tab 0 comes last because the home screen opens on it, so every visit switches from some
        // other tab.
        for (int tab : new int[] { 1, 2, 3, 4, 5, 6, 0 }) {
            home.findViewById(tabs[tab]).performClick();
            idleFor(0);
            // Each index tag keeps the fragment class it was given, and only the tapped tab's
            // fragment is not hidden.
            for (int i = 0; i < tabs.length; i++) {
                Fragment page = tab(home, i);
                assertEquals(pages[i], page.getClass());
                assertEquals("tab " + tab + " shows page " + i, i == tab, !page.isHidden());
            }
            // The first tab shows the search bar instead of a title; every other tab puts its
            // label in mp_title2.
            boolean search = home.findViewById(R.id.search1_layout).getVisibility() == View.VISIBLE;
            assertEquals(tab == 0, search);
            if (!search) {
                assertEquals(app.getString(labels[tab]), text(home.findViewById(R.id.mp_title2)));
            }
        }
    }

    @Test
    public void backPressedTwiceExits() {
        HomeTabFragmentActivity home = startHome();
        // The first back only warns with a toast; the second finishes the activity.
        pressBack(home);
        assertEquals(app.getString(R.string.press_back_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        pressBack(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void rankAndCategoryTabsListTheFirstPageAndPullUpAddsTheNext() {
        // With a page size of 1 each page adds exactly one row, so the row count equals the number
        // of pages fetched.
        server.limitPageSize(1);
        // Lists an earlier test left in the process-wide cache would be shown instead of fetched.
        CacheForEverHelper.init(app);
        CacheForEverHelper.clearRankTop();
        CacheForEverHelper.clearCategoryResult();
        HomeTabFragmentActivity home = startHome();

        home.findViewById(R.id.tab_5_view).performClick();
        // Tag "4" is the fifth tab; its list can be looked up only after the click has created the
        // fragment's view.
        PullToRefreshListView ranks = (PullToRefreshListView) tab(home, 4).getView().findViewById(R.id.rank_top_lv);
        waitFor(() -> rows(ranks) == 1);
        // The placeholder shows until the cover the reply names has been fetched.
        Drawable.ConstantState placeholder = app.getDrawable(R.drawable.app_default_img).getConstantState();
        ImageView cover = (ImageView) ranks.getRefreshableView().getChildAt(0).findViewById(R.id.icon);
        waitFor(() -> cover.getDrawable().getConstantState() != placeholder);
        // Each pull up loads the next page; ids 1, 2 and 3 in that order show that pages are
        // appended, not replaced.
        pullUp(ranks);
        waitFor(() -> rows(ranks) == 2);
        pullUp(ranks);
        waitFor(() -> rows(ranks) == 3);
        ListAdapter tops = ranks.getRefreshableView().getAdapter();
        assertEquals("1", ((RankTop) tops.getItem(0)).id);
        assertEquals("2", ((RankTop) tops.getItem(1)).id);
        assertEquals("3", ((RankTop) tops.getItem(2)).id);

        home.findViewById(R.id.tab_6_view).performClick();
        // Tag "5", the category tab, pages the same way under its own list id.
        PullToRefreshListView cats = (PullToRefreshListView) tab(home, 5).getView().findViewById(R.id.listview);
        waitFor(() -> rows(cats) == 1);
        pullUp(cats);
        waitFor(() -> rows(cats) == 2);
        assertEquals("流行", text(cats.getRefreshableView().getChildAt(0).findViewById(R.id.category_title)));
        assertEquals("纯音乐", text(cats.getRefreshableView().getChildAt(1).findViewById(R.id.category_title)));
    }

    @Test
    public void theRankAndCreateTabsCloseWithTheirScreenBeforeTheirViewsAreMade() {
        // A bare FragmentActivity hosts both fragments, so this test needs neither the server nor
        // the home screen.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).create();
        RankTopFragment ranks = new RankTopFragment();
        LocalMusicEditFragment create = new LocalMusicEditFragment();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, ranks)
                .add(android.R.id.content, create).commitNow();
        // The screen is only created, never started, and is destroyed at once; both fragments must
        // get through teardown and end with no view.
        screen.destroy();
        assertNull(ranks.getView());
        assertNull(create.getView());
    }

    @Test
    public void homeOpensOnTheRecommendedRingsWhichPageOnAPullUpAndPlay() throws Exception {
        // The process-wide cache is cleared so the first tab fetches from the server instead of
        // showing a list an earlier test left.
        CacheForEverHelper.init(app);
        CacheForEverHelper.clearKuringTab();
        HomeTabFragmentActivity home = startHome();
        PullToRefreshListView rings = taoRings(home);
        // count reads the adapter rather than the laid-out rows, so 20 means the whole first page
        // arrived; the pull up raises it to 24.
        waitFor(() -> count(rings) == 20);
        assertEquals("微笑的你", ((RingResItem) rings.getRefreshableView().getAdapter().getItem(0)).getTitle());
        pullUp(rings);
        waitFor(() -> count(rings) == 24);

        // Every source reports a 5000 ms duration, so the player can reach PLAYING on it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        PlayerService player = AppTestSupport.bindPlayer();
        // The app sees the player only once MyApplication holds the same instance bindPlayer
        // returned.
        AppTestSupport.await("player bound", () -> MyApplication.getPlayerService() == player);
        ListView list = rings.getRefreshableView();
        // The adapter builds row 1 afresh, and clicking that row's play button starts its ring.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ring_play).performClick();
        AppTestSupport.await("playing", () -> player.getState() == PlayState.PLAYING);
        // A freshly built view of the same row shows ring_stop, so the adapter reflects the
        // playing state.
        assertEquals(app.getString(R.string.ring_stop), text(list.getAdapter().getView(1, null, list).findViewById(R.id.ring_play)));
        AppTestSupport.unbindPlayer();
    }

    @Test
    public void withoutTheServerTheRecommendedRingsComeFromTheCacheLessThoseExpiredElseTheNetworkTip() throws Exception {
        CacheForEverHelper.init(app);
        CacheForEverHelper.clearKuringTab();
        // A first home screen, with the server up, fills the cache: first the list, then the saved
        // home result.
        waitFor(() -> count(taoRings(Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get())) == 20);
        waitFor(() -> CacheForEverHelper.getHomeRes() != null);
        // Starting and stopping a server on port 0 leaves an address where nothing listens, so
        // requests fail at once instead of hanging.
        StandInServer gone = StandInServer.start(0);
        gone.stop();
        System.setProperty(ConfigInfo.SERVER_URL_PROPERTY, gone.baseUrl());

        // From the cache alone the list still holds all 20.
        PullToRefreshListView cached = taoRings(Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get());
        assertEquals(20, count(cached));

        QueryHomeResResult saved = CacheForEverHelper.getHomeRes();
        // Item "1" gets an end time that has already passed, so the next screen leaves it out: 19
        // rows, with a different first title.
        saved.getItem("1").mEndTime = "2021-01-01 00:00:00";
        CacheForEverHelper.saveHomeRes(saved);
        // The test waits until a read returns the new end time, so the next screen sees the
        // changed entry.
        waitFor(() -> CacheForEverHelper.getHomeRes().getItem("1").mEndTime.startsWith("2021"));
        PullToRefreshListView pruned = taoRings(Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get());
        waitFor(() -> count(pruned) == 19);
        assertEquals("春天的约定", ((RingResItem) pruned.getRefreshableView().getAdapter().getItem(0)).getTitle());

        // With the cache empty and no server, the first tab shows the net_fail_tip text in its
        // empty_image view.
        CacheForEverHelper.clearKuringTab();
        View page = tab(Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get(), 0).getView();
        waitFor(() -> page.findViewById(R.id.empty_image) != null);
        assertEquals(app.getString(R.string.net_fail_tip), text(page.findViewById(R.id.empty_image)));
    }

    /** Launches the app from its launcher intent and grants what the splash asks, as a user would. */
    private SplashActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must name SplashActivity, so the tests enter through the manifest's
        // entry point.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash asks for permissions during setup; the grant is recorded on the shadow and
        // then reported back as the system would report it.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        shadowOf(app).getNextStartedActivity(); // the permission prompt
        // The app is set up and the config request sent half a second later.
        idleFor(500);
        return splash;
    }

    /** Launches the app, answers the warning once the config is in, and opens the home screen it starts. */
    private HomeTabFragmentActivity startHome() {
        launch();
        // The home intent exists only after the config is saved and the warning is answered, so
        // both steps come before it is read.
        waitFor(configFile()::exists);
        Intent home = answerCopycatWarning();
        assertHome(home);
        // Built from the captured intent, the activity receives whatever the splash put into it.
        HomeTabFragmentActivity activity = Robolectric.buildActivity(HomeTabFragmentActivity.class, home).setup().get();
        idleFor(0);
        return activity;
    }

    /** Answers the copycat warning as a user would; returns the activity the app starts then, if any. */
    private Intent answerCopycatWarning() {
        // Every AskDialog still showing is dismissed through its cancel button; dialogs already
        // closed are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AskDialog && dialog.isShowing()) {
                dialog.findViewById(R.id.dialog_cancel).performClick();
            }
        }
        idleFor(0);
        // getNextStartedActivity consumes the intent, so a later call returns the next one or
        // null.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertHome(Intent started) {
        assertNotNull("no activity started", started);
        assertEquals(HomeTabFragmentActivity.class.getName(), started.getComponent().getClassName());
    }

    private File configFile() {
        return new File(app.getFilesDir(), ConfigInfo.FILE_NAME);
    }

    private static Fragment tab(HomeTabFragmentActivity home, int index) {
        // Fragments are tagged with their tab index as a string, "0" being the first tab.
        return home.getSupportFragmentManager().findFragmentByTag(String.valueOf(index));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The home screen's first tab, the recommended rings. */
    private static PullToRefreshListView taoRings(HomeTabFragmentActivity home) {
        return (PullToRefreshListView) tab(home, 0).getView().findViewById(R.id.search_result_list);
    }

    /** The rows the list holds. */
    private static int count(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // Before the first reply the list may have no adapter, which counts as no rows.
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The rows laid out on screen. */
    private static int rows(PullToRefreshListView list) {
        // Counts only the rows laid out on screen, so this stays below count when the list is
        // longer than the view.
        return list.getRefreshableView().getChildCount();
    }

    private static void pressBack(HomeTabFragmentActivity home) {
        // Sends both the down and the up of one press, as the system delivers a key.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idleFor(0);
    }

    /** A finger drawn up across the list, half its height, from near its bottom. */
    private static void pullUp(View list) {
        // Example: for a list 800 high the finger moves from y 720 through 520 to 320, at half the
        // width.
        float x = list.getWidth() / 2f, from = list.getHeight() * 0.9f, to = list.getHeight() * 0.4f;
        long down = SystemClock.uptimeMillis();
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        float[] ys = { from, (from + to) / 2, to, to };
        for (int i = 0; i < actions.length; i++) {
            // Event times step 20 ms apart from one down time; the UP repeats the last y, so it
            // lands where the move ended.
            MotionEvent event = MotionEvent.obtain(down, down + i * 20, actions[i], x, ys[i], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        idleFor(0);
    }

    /** Runs the main looper for this long of its own clock. */
    private static void idleFor(long ms) {
        // Advances the looper's own clock and runs every message due by then; 0 runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
