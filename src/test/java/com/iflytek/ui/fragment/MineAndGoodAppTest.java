/*
 * Drives the home screen's Mine tab, the nickname editor, the gold-coin page, the good-app tab and
 * the client upgrade download through Robolectric against a StandInServer that each test starts
 * fresh. setUp prepares the app singletons, mounts shadow external storage and opens
 * HomeTabFragmentActivity. follow turns the activity that home last started into a running
 * controller. Every controller goes into opened so that tearDown can close them all before the
 * server stops. The account is cleared in both setUp and tearDown so a sign-in never carries into
 * the next test, and replies from the network are waited for through await conditions.
 */
package com.iflytek.ui.fragment;

import static com.iflytek.AppTestSupport.await;
import static com.iflytek.AppTestSupport.close;
import static com.iflytek.AppTestSupport.fetch;
import static com.iflytek.AppTestSupport.signIn;
import static com.iflytek.AppTestSupport.startServer;
import static com.iflytek.AppTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.AppTestSupport;
import com.iflytek.cache.CacheStore;
import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.ModifyNickNameActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.act.GoldCoinActivity;
import com.iflytek.ui.helper.AppPathManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The Mine tab (nickname, gold-coin page) and the good-app tab of the home screen, and the client's
 * upgrade download, against the server stand-in in-process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.SilentFileObserver.class)
public class MineAndGoodAppTest {
    /**
     * Started anew in setUp and stopped in tearDown. Its baseUrl and the per-user records it
     * answers (nickname, appDownloads) are what the assertions compare against.
     */
    StandInServer server;
    Application app;
    ActivityController<HomeTabFragmentActivity> home;
    /**
     * Holds every activity controller a test opens, including those built by follow, so that
     * tearDown closes all of them in one call.
     */
    final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Stays null unless a test builds the download service, and tearDown destroys it only in that
     * case.
     */
    ServiceController<KuRingManagerService> service;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        app = RuntimeEnvironment.getApplication();
        MyApplication.getInstance().prepare();
        CacheStore.init(app);
        // Clears any account an earlier test in this process left in the singleton, so the Mine
        // tab starts signed out, as signInOnMineTab asserts.
        AppContext.getInstance().getConfigInfo().setAccountInfo(null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AppPathManager keeps the folders of the process's first test; the storage stays there, as
        // it does on a device.
        String download = AppPathManager.getInstance().getDownloadDir();
        // The storage root is the download path cut at its /Android/ segment. For example, a
        // download dir of R/Android/data/p/download gives R, so the shadow storage sits above the
        // folders AppPathManager already holds.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(download.substring(0, download.indexOf("/Android/"))));
        // Reports 100000 blocks as total, free and available for the storage root, so any StatFs
        // check sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // The directories are created only after the storage state and root are set, so they are
        // made under that root.
        AppPathManager.getInstance().prepareDirs();
        // setup runs create, start, postCreate, resume and visible, so the tab views are in place
        // and clickable.
        home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup();
        opened.add(home);
    }

    @After
    public void tearDown() {
        // The activities and the service are shut down before the server stops, and the account is
        // cleared again for the next test.
        close(opened);
        if (service != null) {
            service.destroy();
        }
        AppContext.getInstance().getConfigInfo().setAccountInfo(null);
        stopServer(server);
    }

    /**
     * Reads a TextView of the home activity by id. If the view is not a TextView, the cast throws.
     */
    String text(int id) {
        return ((TextView) home.get().findViewById(id)).getText().toString();
    }

    /** Opens the Mine tab and signs in there with a phone number, as the user would. */
    String signInOnMineTab(String phone) throws InterruptedException {
        home.get().findViewById(R.id.tab_4_view).performClick();
        // Runs the main looper's posted work so the tab switch has taken effect before its views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Precondition: the nickname field shows the sign-in label, which is what a signed-out
        // Mine tab displays.
        assertEquals(app.getString(R.string.mine_login), text(R.id.mine_nickname));
        home.get().findViewById(R.id.mine_nickname).performClick();
        signIn(phone);
        // Returns the user id the server gave at sign-in. Callers build the default nickname from
        // it.
        return AppContext.getInstance().getConfigInfo().getUserId();
    }

    <T extends Activity> ActivityController<T> follow(Class<T> cls) {
        // getNextStartedActivity consumes the intent, so each started activity can be followed
        // once. Home is paused and stopped, as on a real launch, before the target is built from
        // that same intent.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        home.pause().stop();
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller;
    }

    @Test
    public void changesTheNicknameRefusingTooLongUnchangedAndBlankNames() throws Exception {
        String userId = signInOnMineTab("13800000001");
        // A new account's nickname is the literal prefix followed by its user id, and its coin
        // count is 0.
        assertEquals("用户" + userId, text(R.id.mine_nickname));
        assertEquals(app.getString(R.string.mine_account, "13800000001"), text(R.id.mine_account));
        assertEquals(app.getString(R.string.mine_coins, "0"), text(R.id.mine_coins));

        home.get().findViewById(R.id.mine_modify_nickname).performClick();
        ActivityController<ModifyNickNameActivity> modify = follow(ModifyNickNameActivity.class);
        EditText input = (EditText) modify.get().findViewById(R.id.edit_user_nickname);
        View save = modify.get().findViewById(R.id.right_btn);
        assertEquals("用户" + userId, input.getText().toString());

        // Saving the unchanged name is refused with a prompt to enter a new one.
        save.performClick();
        assertEquals("请输入新昵称", ShadowToast.getTextOfLatestToast());
        // Seven Chinese characters are cut to six while the tip reports a limit of 12, so each of
        // these characters counts as two and six of them fill the limit.
        input.setText("一二三四五六七");
        assertEquals("一二三四五六", input.getText().toString());
        assertEquals(String.format(app.getString(R.string.max_input_tip), 12), ShadowToast.getTextOfLatestToast());
        // A name of only spaces counts as blank and gets a different toast from the unchanged
        // case.
        input.setText("   ");
        save.performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        input.setText("小明");
        save.performClick();
        // The save goes over the network, so the test waits for the editor to finish and then
        // checks both its result code and the server's stored nickname.
        await("saved", () -> modify.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(modify.get()).getResultCode());
        assertEquals("小明", server.nickname(userId));
        // restart then resume makes home show the account again, now with the saved name.
        home.restart().resume();
        assertEquals("小明", text(R.id.mine_nickname));
    }

    @Test
    public void aNameOverTwelveBytesFromTheServerIsRefusedAndAFailedSaveClosesTheSpinner() throws Exception {
        signInOnMineTab("13800000001");
        // Puts an over-limit nickname straight into the cached account, as if the server had sent
        // it. Saving it unchanged then gives the out-of-rename toast instead of the input prompt.
        AppContext.getInstance().getConfigInfo().getAccountInfo().mNickName = "一二三四五六七";
        home.get().findViewById(R.id.mine_modify_nickname).performClick();
        ActivityController<ModifyNickNameActivity> modify = follow(ModifyNickNameActivity.class);
        View save = modify.get().findViewById(R.id.right_btn);
        save.performClick();
        assertEquals(app.getString(R.string.outof_rename_num), ShadowToast.getTextOfLatestToast());

        ((EditText) modify.get().findViewById(R.id.edit_user_nickname)).setText("小明");
        // With the server stopped, the save shows the loading dialog, which closes when the
        // request fails. A network toast follows and the editor stays open.
        server.stop();
        save.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await("failed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.network_exception_retry_later), ShadowToast.getTextOfLatestToast());
        assertFalse(modify.get().isFinishing());
    }

    @Test
    public void aSpinnerDueAtResumeAndThenCancelledShowsNoMoreOnLaterResumes() throws Exception {
        signInOnMineTab("13800000001");
        home.get().findViewById(R.id.mine_modify_nickname).performClick();
        ActivityController<ModifyNickNameActivity> modify = follow(ModifyNickNameActivity.class);
        ((EditText) modify.get().findViewById(R.id.edit_user_nickname)).setText("小明");
        // A server that takes the connection and never answers.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Points the client at the silent socket through ConfigInfo.SERVER_URL_PROPERTY.
            System.setProperty(ConfigInfo.SERVER_URL_PROPERTY,
                    "http://127.0.0.1:" + silent.getLocalPort() + "/DiyRing31ClientProxyService/");
            // The save is pressed while the editor is paused, so the spinner is due at the next
            // resume rather than shown at once.
            modify.pause();
            modify.get().findViewById(R.id.right_btn).performClick();
            modify.resume();
            Dialog spinner = ShadowDialog.getLatestDialog();
            assertTrue(spinner.isShowing());
            // After the user cancels the spinner, a further pause and resume must not bring the
            // same dialog back.
            spinner.cancel();
            modify.pause().resume();
            assertFalse(spinner.isShowing());
        }
    }

    @Test
    public void opensTheGoldCoinPageAndSwitchesItsTwoTabs() throws Exception {
        signInOnMineTab("13800000001");
        home.get().findViewById(R.id.mine_goldcoin).performClick();
        GoldCoinActivity coins = follow(GoldCoinActivity.class).get();
        assertEquals("我的金币", ((TextView) coins.findViewById(R.id.ph20_title)).getText().toString());
        ViewPager pager = (ViewPager) coins.findViewById(R.id.seekring_pager);
        String[] pages = { "goldcoin/earn.html", "goldcoin/market.html" };
        String[] titles = { "赚金币", "金币商城" };
        // Both pages of the pager are WebViews that exist at once. Each has loaded its page from
        // the server base URL, and fetching that URL directly shows it carries the expected tab
        // title.
        for (int i = 0; i < 2; i++) {
            String url = shadowOf((WebView) ((ViewGroup) pager).getChildAt(i)).getLastLoadedUrl();
            assertEquals(server.baseUrl() + pages[i], url);
            assertTrue(new String(fetch(url), StandardCharsets.UTF_8).contains(titles[i]));
        }
        TextView earn = (TextView) coins.findViewById(R.id.seek_ring_tabt_tv1);
        TextView market = (TextView) coins.findViewById(R.id.seek_ring_tabt_tv2);
        // The first tab's text has the selected colour when the page opens.
        int selected = app.getResources().getColor(R.color.seekringtab_sel);
        assertEquals(selected, earn.getCurrentTextColor());

        // Tapping a tab moves the pager to that page and moves the selected colour onto its text,
        // taking it off the other tab.
        coins.findViewById(R.id.seek_ring_tab2).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(selected, market.getCurrentTextColor());
        assertFalse(selected == earn.getCurrentTextColor());
        coins.findViewById(R.id.seek_ring_tab1).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(selected, earn.getCurrentTextColor());
    }

    @Test
    public void theGoodAppTabListsTheStandInsAppsAndTappingOneDownloadsIt() throws Exception {
        home.get().findViewById(R.id.tab_3_view).performClick();
        // The fragment tagged 2 belongs to the tab just opened, and its root view is the app grid.
        GridView grid = (GridView) ((BaseFragment) home.get().getSupportFragmentManager().findFragmentByTag("2")).getView();
        // The three apps arrive from the server asynchronously, so the adapter may be null at
        // first.
        await("apps", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("铃声助手", ((TextView) first.findViewById(R.id.app_name)).getText().toString());
        assertEquals("管理来电、短信和闹钟铃声", ((TextView) first.findViewById(R.id.app_desc)).getText().toString());

        // The click may start several services. The loop skips each one until it reaches an intent
        // whose method extra is add_downloadtask, and it throws if none arrives, because
        // getNextStartedService then returns null.
        first.performClick();
        Intent command;
        do {
            command = shadowOf(app).getNextStartedService();
        } while (!"add_downloadtask".equals(command.getStringExtra("method")));
        // Robolectric does not run a started service by itself, so the test builds it with the
        // captured intent and delivers that intent with start id 1.
        service = Robolectric.buildService(KuRingManagerService.class, command).create().startCommand(0, 1);
        // The package is saved in the download folder as the app id plus .apk. Its bytes must
        // equal those the server serves under res/app.
        File apk = new File(AppPathManager.getInstance().getDownloadDir(), "1.apk");
        await("downloaded", apk::exists);
        assertEquals(new String(fetch(server.baseUrl().replace("DiyRing31ClientProxyService/", "res/app/1.apk")),
                StandardCharsets.UTF_8), new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // After the file is complete, the client reports the download once to the server and then
        // starts an installer with the package-archive MIME type.
        await("reported", () -> server.appDownloads("1") == 1);
        await("installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }

    @Test
    public void aSecondUpgradeFromAnotherAddressInstallsTheSecondPackage() throws Exception {
        // A single service instance takes both upgrades, so the second one, from another URL, must
        // install its own package rather than the first.
        service = Robolectric.buildService(KuRingManagerService.class).create();
        for (String id : new String[] { "1", "2" }) {
            String url = server.baseUrl().replace("DiyRing31ClientProxyService/", "res/app/" + id + ".apk");
            // Clearing started services makes getNextStartedService return the intent from this
            // upgradeApp call. The start id follows the app id, 1 then 2.
            shadowOf(app).clearStartedServices();
            KuRingManagerService.upgradeApp(app, url);
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, Integer.parseInt(id));
            await("installer", () -> shadowOf(app).peekNextStartedActivity() != null);
            // The installer intent carries a content URI. Reading it through the content resolver
            // and comparing with the server's bytes shows which package was handed over.
            try (InputStream in = app.getContentResolver().openInputStream(shadowOf(app).getNextStartedActivity().getData())) {
                assertEquals(new String(fetch(url), StandardCharsets.UTF_8), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }
}
