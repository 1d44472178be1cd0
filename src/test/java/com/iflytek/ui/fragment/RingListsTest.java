/*
 * Opens the column list, a column's ring list and a chart's ring list the way the app does, by
 * intent with the extras their activities read, and runs them against StandInServer with a
 * PlayerService bound. open waits for the first server page and returns the BaseBLIVFragment that
 * holds the list. adapter, ring, row, shown and tap all read and press rows through the list
 * field, which each open replaces, so they always act on the screen opened last. The tests cover
 * paging and refresh, cover loading, playback, likes with sign-in, downloads, setting a ringtone,
 * ordering the music package and a cached list that arrives late.
 */
package com.iflytek.ui.fragment;

import static com.iflytek.AppTestSupport.await;
import static com.iflytek.AppTestSupport.bindPlayer;
import static com.iflytek.AppTestSupport.close;
import static com.iflytek.AppTestSupport.fetch;
import static com.iflytek.AppTestSupport.idleUntil;
import static com.iflytek.AppTestSupport.mountStorage;
import static com.iflytek.AppTestSupport.pullUp;
import static com.iflytek.AppTestSupport.start;
import static com.iflytek.AppTestSupport.startServer;
import static com.iflytek.AppTestSupport.stopServer;
import static com.iflytek.AppTestSupport.unbindPlayer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.AppTestSupport;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheStore;
import com.iflytek.control.LoadingDialog;
import com.iflytek.control.dialog.ColorRingDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestDispatcher;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.http.protocol.rank.RankTopRequest;
import com.iflytek.http.protocol.rank.RankTopResResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.BizCordovaActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.act.ColumnDetailActivity;
import com.iflytek.ui.act.ColumnListActivity;
import com.iflytek.ui.act.RankTopDetailActivity;
import com.iflytek.ui.helper.AppPathManager;
import com.iflytek.ui.search.SearchRingListAdapter;
import com.iflytek.ui.viewentity.adapter.ColumnGridAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/**
 * The column list and the ring lists of a column and of a chart, opened as their callers open
 * them, against the server stand-in in-process; the player is bound as the app binds it.
 */
@RunWith(RobolectricTestRunner.class)
public class RingListsTest {
    /**
     * Started in setUp and stopped in tearDown. Tests also query it directly for counts and served
     * files.
     */
    StandInServer server;
    Application app;
    /**
     * The list of the screen opened last. open sets it, as do tests that host a list themselves,
     * and every row helper reads it.
     */
    ListView list;
    /**
     * Controllers started through start, closed together in tearDown.
     */
    final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = startServer();
        app = RuntimeEnvironment.getApplication();
        MyApplication.getInstance().prepare();
        AppContext.getInstance().getConfigInfo().setAccountInfo(null);
        mountStorage();
        AppPathManager.getInstance().prepareDirs();
        // Every media source reports a 5000 ms duration and no preparation delay, so the shadow
        // player can prepare and play any ring URL.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Binds the player as the app does, then waits until the application's getter returns that
        // same instance, so playback tests drive the bound service.
        PlayerService player = bindPlayer();
        await("player bound", () -> MyApplication.getPlayerService() == player);
    }

    @After
    public void tearDown() {
        close(opened);
        // The player is unbound after the activities close and before the server stops.
        unbindPlayer();
        stopServer(server);
    }

    BaseBLIVFragment openColumn(String id, String name) throws InterruptedException {
        Intent intent = new Intent(app, ColumnDetailActivity.class);
        // The column is built from JSON that holds only an id and a name.
        intent.putExtra("category", new Column(JSONObject.parseObject("{\"id\":\"" + id + "\",\"name\":\"" + name + "\"}")));
        intent.putExtra("from_pid", "11");
        return open(start(opened, ColumnDetailActivity.class, intent));
    }

    BaseBLIVFragment openChart(String id, String name) throws InterruptedException {
        Intent intent = new Intent(app, RankTopDetailActivity.class);
        intent.putExtra("ranktop", new RankTop(JSONObject.parseObject("{\"id\":\"" + id + "\",\"name\":\"" + name + "\"}")));
        intent.putExtra("tag_loc", "rank");
        return open(start(opened, RankTopDetailActivity.class, intent));
    }

    private BaseBLIVFragment open(ActivityController<?> controller) throws InterruptedException {
        // The list is taken before waiting, because rows reads this field.
        list = (ListView) controller.get().findViewById(android.R.id.list);
        // the reply, not only the list an earlier test cached, shown: its wait dialog is gone
        await("first page", () -> rows() > 0
                && !(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing()));
        // Both detail screens keep their fragment in android.R.id.content, so one cast serves
        // column and chart.
        return (BaseBLIVFragment) ((android.support.v4.app.FragmentActivity) controller.get())
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    SearchRingListAdapter adapter() {
        return (SearchRingListAdapter) list.getAdapter();
    }

    int rows() {
        // Returns 0 while no adapter is set yet, so awaits can poll before the first reply
        // arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    RingResItem ring(int row) {
        return (RingResItem) adapter().getItem(row);
    }

    /** The row as the list draws it now. */
    View row(int row) {
        // A null convertView makes the adapter build a fresh row from its current state, even if
        // the list has not redrawn yet.
        return adapter().getView(row, null, list);
    }

    /** The row as the list shows it on screen. */
    View shown(int row) {
        // getChildAt counts from the first visible position, so that position is subtracted. The
        // result is null when the row is off screen.
        return list.getChildAt(row - list.getFirstVisiblePosition());
    }

    void tap(int row, int id) {
        // The click lands on a freshly built row, so it works whether or not the row is on screen.
        row(row).findViewById(id).performClick();
    }

    /** Answers the sign-in prompt with a phone number. */
    void signIn(String phone) throws InterruptedException {
        // Precondition: the app has put up its sign-in alert. The assertion fails if the alert is
        // missing or already closed.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AppTestSupport.signIn(phone);
    }

    /** The ring's like count as the server now gives it in chart 2. */
    int serverLikes(String ringId) {
        // Asks the server through the app's RequestDispatcher for chart 2 with a page size of 50,
        // so the count comes from the server, not from the list's local item. A ring outside those
        // 50 fails with an AssertionError.
        AtomicReference<BaseResult> reply = new AtomicReference<>();
        RankTopRequest request = new RankTopRequest("2");
        request.setPageSize("50");
        RequestDispatcher.dispatch(request, (result, code, error) -> reply.set(result)).submit();
        try {
            await("chart", () -> reply.get() != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        for (RingResItem ring : ((RankTopResResult) reply.get()).mResItems) {
            if (ring.getId().equals(ringId)) {
                return ring.getLikeCount();
            }
        }
        throw new AssertionError("ring " + ringId + " not listed");
    }

    @Test
    public void moreOnACategoryOpensItsColumnListWhichPagesRefreshesAndOpensAColumn() throws Exception {
        AnimationActivity home = start(opened, AnimationActivity.class, new Intent(app, AnimationActivity.class)).get();
        // commitNow adds CategoryFragment to a bare AnimationActivity synchronously, so its list
        // exists on the next line.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CategoryFragment()).commitNow();
        list = (ListView) home.findViewById(android.R.id.list);
        await("categories", () -> rows() == 4);
        // Tapping the title of the fourth category row starts its column list.
        list.getAdapter().getView(3, null, list).findViewById(R.id.title_layout).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ColumnListActivity.class.getName(), intent.getComponent().getClassName());
        // Set before the column list starts, so pages hold three columns: the eight columns come
        // as 3, 3 and 2, which the counts 3, 6 and 8 below trace.
        server.limitPageSize(3);
        ColumnListActivity activity = start(opened, ColumnListActivity.class, intent).get();
        PullToRefreshGridView grid = (PullToRefreshGridView) activity.findViewById(R.id.gridview);
        GridView columns = grid.getRefreshableView();
        await("first page", () -> columns.getAdapter() != null && columns.getAdapter().getCount() == 3);
        assertEquals("电子", ((TextView) activity.findViewById(R.id.menu_act_title)).getText().toString());

        // pulled up at the end of the grid, the next pages come
        pullUp(grid);
        await("second page", () -> columns.getAdapter().getCount() == 6);
        pullUp(grid);
        await("last page", () -> columns.getAdapter().getCount() == 8);

        // pull to refresh: the first page again, the header shown until it is in
        grid.setRefreshing();
        // The header is the grid's first child. It stays visible while the refresh is in flight
        // and is gone once the first page, three columns again, has replaced the eight.
        View header = grid.getChildAt(0);
        assertEquals(View.VISIBLE, header.getVisibility());
        await("refreshed", () -> header.getVisibility() == View.GONE && columns.getAdapter().getCount() == 3);

        // Cell 1 of the refreshed first page is column 402, and its cover passes that column on as
        // the category extra.
        View cover = columns.getAdapter().getView(1, null, columns).findViewById(R.id.icon_cover);
        cover.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ColumnDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("402", ((Column) started.getSerializableExtra("category")).id);
    }

    @Test
    public void aGridCellReboundToAColumnWithoutACoverKeepsThePlaceholderAndLoadsTheFirstCoverWhenBoundBack() throws Exception {
        AnimationActivity host = start(opened, AnimationActivity.class, new Intent(app, AnimationActivity.class)).get();
        String cover = server.baseUrl().replace("DiyRing31ClientProxyService/", "res/img/123456/60x60.png");
        ArrayList<Column> cols = new ArrayList<>();
        cols.add(new Column(JSONObject.parseObject("{\"id\":\"1\",\"name\":\"甲\",\"covimg\":\"" + cover + "\"}")));
        // The second column has an empty cover URL.
        cols.add(new Column(JSONObject.parseObject("{\"id\":\"2\",\"name\":\"乙\",\"covimg\":\"\"}")));
        ColumnGridAdapter adapter = new ColumnGridAdapter(host, null, cols, null, false);
        GridView grid = new GridView(host);
        // Cell 0 starts with the placeholder. Its ConstantState is kept to tell the placeholder
        // from a loaded cover.
        View cell = adapter.getView(0, null, grid);
        ImageView icon = (ImageView) cell.findViewById(R.id.icon);
        Drawable.ConstantState placeholder = icon.getDrawable().getConstantState();
        // Rebinding the same cell to the coverless column must keep the placeholder. assertFalse
        // checks that the change never happened during idleUntil's wait.
        adapter.getView(1, cell, grid);
        assertFalse(idleUntil(200, () -> icon.getDrawable().getConstantState() != placeholder));
        // Bound back to column 0, the cell must still load that cover and replace the placeholder.
        adapter.getView(0, cell, grid);
        await("cover", () -> icon.getDrawable().getConstantState() != placeholder);
        adapter.release();
    }

    @Test
    public void aColumnsAndAChartsRingListsOpenAndPageDown() throws Exception {
        BaseBLIVFragment column = openColumn("402", "铃声大全");
        // A column page holds 20 rows.
        assertEquals(20, rows());
        assertEquals("晨光序曲", ring(0).getTitle());
        ((ColumnDetailFragment) column).onPullUpToRefresh(null);
        await("second page", () -> rows() == 25);
        assertEquals("1025", ring(24).getId());

        BaseBLIVFragment chart = openChart("1", "热播榜");
        assertEquals(20, rows());
        ((RankTopDetailFragment) chart).onPullUpToRefresh(null);
        await("second page", () -> rows() == 30);
        // the chart is ordered by listens, the first page's first ring the most listened
        assertTrue(Integer.parseInt(ring(0).mPlayCount) >= Integer.parseInt(ring(29).mPlayCount));
    }

    @Test
    public void playsAndStopsARingShowingItsRowAsPlaying() throws Exception {
        openChart("1", "热播榜");
        PlayerService player = MyApplication.getPlayerService();
        // Tapping play on row 2 starts the bound player, and only that row's button turns to the
        // stop label.
        tap(2, R.id.ring_play);
        await("playing", () -> player.getState() == PlayState.PLAYING);
        assertEquals(app.getString(R.string.ring_stop), ((Button) row(2).findViewById(R.id.ring_play)).getText());
        assertEquals(app.getString(R.string.ring_play), ((Button) row(0).findViewById(R.id.ring_play)).getText());

        // a second later, when the list's delayed refresh after the start has run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second tap stops playback. The check reads the row on screen and waits, so it passes
        // only once the list itself has redrawn, not just the adapter.
        tap(2, R.id.ring_play);
        await("shown as stopped", () -> app.getString(R.string.ring_play).equals(
                ((Button) shown(2).findViewById(R.id.ring_play)).getText().toString()));
    }

    @Test
    public void likesAndUnlikesAfterSigningInOnceEach() throws Exception {
        List<String> broadcasts = new ArrayList<>();
        // Records every broadcast_login action. The flag keeps the receiver to broadcasts from
        // within the app.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("broadcast_login"), Context.RECEIVER_NOT_EXPORTED);
        openChart("2", "人气榜");
        RingResItem first = ring(0);
        int likes = first.getLikeCount();

        // While signed out, a like raises the sign-in prompt. After signing in, the ring object is
        // liked and its count is one higher.
        tap(0, R.id.ring_like);
        signIn("13800000001");
        assertTrue(first.isLike());
        assertEquals(likes + 1, first.getLikeCount());
        // Sign-in has written the config file named FILE_NAME into the app's files directory.
        assertTrue(new File(app.getFilesDir(), ConfigInfo.FILE_NAME).exists());
        await("login broadcast", () -> broadcasts.contains("broadcast_login"));
        // the like resumed after sign-in is sent once, not liked and unliked again
        await("liked on the server", () -> serverLikes(first.getId()) == likes + 1);

        // Now signed in, a second tap unlikes at once with no new prompt, and the count returns to
        // its start.
        tap(0, R.id.ring_like);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(likes, first.getLikeCount());
        await("unliked on the server", () -> serverLikes(first.getId()) == likes);
    }

    @Test
    public void downloadsARingIntoTheDownloadFolder() throws Exception {
        openColumn("401", "电音派对");
        RingResItem ring = ring(0);
        // The row's actions are opened before download is pressed.
        tap(0, R.id.ring_open);
        tap(0, R.id.ring_download);
        // The ring is saved as its title plus .wav in the download folder.
        File saved = new File(AppPathManager.getInstance().getDownloadDir(), ring.getTitle() + ".wav");
        await("downloaded", () -> saved.exists());
        // Waiting for download state 0 as well as for the file keeps the comparison away from a
        // file still being written.
        await("done", () -> adapter().getDownloadState() == 0);
        assertArrayEquals(fetch(ring.getAudioUrl()), Files.readAllBytes(saved.toPath()));
        assertEquals(app.getString(R.string.download_complete_tip, AppPathManager.getInstance().getDownloadDir()),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setsADownloadedRingAsThePhonesRingtone() throws Exception {
        openColumn("401", "电音派对");
        RingResItem ring = ring(1);
        tap(1, R.id.ring_open);
        // Set-local is pressed on row 1 after opening its actions. The set dialog shows once the
        // ring is on disk.
        tap(1, R.id.ring_set_local);
        await("set dialog", () -> ShadowDialog.getLatestDialog() instanceof SetLocalRingDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.set_as_ring).performClick();

        assertFalse(dialog.isShowing());
        // The default ringtone URI must resolve to content equal, byte for byte, to the downloaded
        // file.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        File saved = new File(AppPathManager.getInstance().getDownloadDir(), ring.getTitle() + ".wav");
        try (InputStream in = app.getContentResolver().openInputStream(ringtone)) {
            assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
        }
        assertEquals(app.getString(R.string.set_local_ring_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A colour ring for a user whose ring service is not open: the music package's order page opens
     * (its token from the server, the page from the order-page setting), and the page has answered
     * when this returns.
     */
    BizCordovaActivity orderMusicPackage(boolean payOnThePage) throws Exception {
        // Must run before the chart opens, since the status is read from CacheStore.
        CacheStore.init(app); // where the splash screen keeps the service status
        openChart("1", "热播榜");
        tap(0, R.id.ring_open);
        // Setting a colour ring asks for sign-in. The account signed in here has no open ring
        // service, so the colour-ring dialog follows.
        tap(0, R.id.ring_set_colorring);
        signIn("13800000002");
        await("colour ring dialog", () -> ShadowDialog.getLatestDialog() instanceof ColorRingDialog);
        // Pressing OK on the dialog starts the order page instead of setting the ring.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        await("order page started", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent order = shadowOf(app).getNextStartedActivity();
        assertEquals(BizCordovaActivity.class.getName(), order.getComponent().getClassName());
        // The charge id musicpack selects the music package.
        assertEquals("musicpack", order.getStringExtra("com.iflytek.charge_id"));
        BizCordovaActivity biz = start(opened, BizCordovaActivity.class, order).get();
        // The page's WebView is the first child of the activity's content view.
        WebView page = (WebView) ((android.view.ViewGroup) biz.findViewById(android.R.id.content)).getChildAt(0);
        await("page loaded", () -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.baseUrl() + "openbiz/order.html?webtype=cdv&token="));
        // Marking the user paid before the page is fetched changes the answer the server writes
        // into the page.
        if (payOnThePage) {
            server.markPaid(AppContext.getInstance().getConfigInfo().getUserId());
        }
        // What the page's script does in a browser: hands its answer to the app's bridge.
        String html = new String(fetch(shadowOf(page).getLastLoadedUrl()), StandardCharsets.UTF_8);
        // Captures the single-quoted argument of the first onOpenBizResult call in the served
        // HTML. The lazy group stops at the first quote that is followed by a closing bracket.
        Matcher answer = Pattern.compile("OpenBizBridge\\.onOpenBizResult\\('(.*?)'\\)").matcher(html);
        assertTrue(html, answer.find());
        Object bridge = shadowOf(page).getJavascriptInterface("OpenBizBridge");
        Method call = bridge.getClass().getMethod("onOpenBizResult", String.class);
        // setAccessible lets invoke reach the method even when the bridge class is not public.
        call.setAccessible(true);
        call.invoke(bridge, answer.group(1));
        // The activity finishes once it has handled the answer, and the callers then check the
        // toast, the result code and the account's ring-service flag.
        await("answered", biz::isFinishing);
        return biz;
    }

    @Test
    public void aColourRingWithoutTheRingServiceOpensTheOrderPageWhoseUnpaidAnswerFails() throws Exception {
        BizCordovaActivity biz = orderMusicPackage(false);
        // An unpaid answer ends with the failure toast and RESULT_CANCELED, and the account still
        // has no ring service.
        assertEquals(app.getString(R.string.open_pay_monthly_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(biz).getResultCode());
        assertFalse(AppContext.getInstance().getConfigInfo().getAccountInfo().isRingUser2());
    }

    @Test
    public void anOrderPaidOnThePageOpensTheRingService() throws Exception {
        BizCordovaActivity biz = orderMusicPackage(true);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(biz).getResultCode());
        assertTrue(AppContext.getInstance().getConfigInfo().getAccountInfo().isRingUser2());
    }

    @Test
    public void aLikeTheServerDoesNotTakeIsTakenBack() throws Exception {
        openColumn("401", "电音派对");
        // An account set directly makes the like go out with no sign-in prompt.
        AccountInfo account = new AccountInfo();
        account.mId = "10001";
        AppContext.getInstance().getConfigInfo().setAccountInfo(account);
        // Starting a server and stopping it at once gives a base URL on a port nothing listens on,
        // so every request fails to connect.
        StandInServer gone = StandInServer.start(0);
        gone.stop();
        System.setProperty(ConfigInfo.SERVER_URL_PROPERTY, gone.baseUrl());
        RingResItem ring = ring(0);
        int likes = ring.getLikeCount();

        tap(0, R.id.ring_like);
        // The count rises at once, before any reply. When the request fails, the count drops back,
        // the like flag clears and a toast names the ring.
        assertEquals(likes + 1, ring.getLikeCount());
        await("taken back", () -> ring.getLikeCount() == likes && !ring.isLike());
        assertEquals("由于网络原因，喜欢\"" + ring.getTitle() + "\"失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCachedListArrivingAfterTheFirstPageDoesNotReplaceIt() throws Exception {
        QueryColumnResResult old = new QueryColumnResResult();
        old.setStatus("success");
        old.mResItems = new ArrayList<>();
        old.mResItems.add(new RingResItem(JSONObject.parseObject("{\"workid\":\"9\",\"resname\":\"旧\"}")));
        // A one-ring cached list for column 401 is written before the screen opens.
        CacheForEverHelper.saveColumnRes("401", old);
        Intent intent = new Intent(app, ColumnDetailActivity.class);
        intent.putExtra("category", new Column(JSONObject.parseObject("{\"id\":\"401\",\"name\":\"电音派对\"}")));
        ActivityController<ColumnDetailActivity> controller = start(opened, ColumnDetailActivity.class, intent);
        list = (ListView) controller.get().findViewById(android.R.id.list);
        // the clock stands still, so the cached list, posted 10 ms ahead, waits behind the reply
        idleUntil(1000, () -> rows() == 4);
        // Four rows are the server's reply, since the cache holds only one.
        assertEquals(4, rows());
        // Advances the main looper 50 ms at a time, ten times, with real sleeps so background
        // threads can post. Any cached list still pending would have run by then, and the count
        // must stay at four.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(4, rows());
    }
}
