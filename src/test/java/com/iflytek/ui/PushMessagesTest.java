/*
 * Checks the local push path with the app under Robolectric and a StandInServer. The configs
 * fetched at start arm an alarm through PlayerService. A message the server adds is fetched when
 * that alarm's intent is delivered and posted as a notification, and tapping it opens the
 * message's page. Services are not run automatically here, so tests pull started-service intents
 * from the shadow application and build each service by hand with that intent. Activities opened
 * through start are kept in opened and closed in tearDown, before the server stops.
 */
package com.iflytek.ui;

import static com.iflytek.AppTestSupport.close;
import static com.iflytek.AppTestSupport.start;
import static com.iflytek.AppTestSupport.startServer;
import static com.iflytek.AppTestSupport.stopServer;
import static com.iflytek.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.AppTestSupport;
import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.player.PlayerService;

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
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * System push messages: the local push alarm armed from the server configs fetched at start, the
 * messages fetched from the server stand-in when it goes off, shown as notifications, and the pages
 * they name opened when one is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.SilentFileObserver.class)
public class PushMessagesTest {
    private StandInServer server;
    private Application app;
    /**
     * Collects every activity the tests start so tearDown can close them all.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        close(opened);
        stopServer(server);
    }

    @Test
    public void fromTheLauncherTheAlarmIsSetForTheStandInsIntervalAndAMessageItFetchesOpensItsPage() throws Exception {
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The start-up command fetches the configs; their reply has the player arm the alarm.
        Intent command;
        // Skips earlier start-up commands until it reaches the one whose method extra is
        // query_server_configs.
        do {
            command = shadowOf(app).getNextStartedService();
        } while (!"query_server_configs".equals(command.getStringExtra("method")));
        ServiceController<KuRingManagerService> manager =
                Robolectric.buildService(KuRingManagerService.class, command).create().startCommand(0, 1);
        // Waits for the manager's reply handling to start the next service, which is the player,
        // before the manager is destroyed.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        manager.destroy();
        ServiceController<PlayerService> player = Robolectric.buildService(PlayerService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The 1000 ms tolerance covers the time between arming and this check. The expected
        // interval is 3600 × 1000 ms.
        assertEquals(3600 * 1000, alarm.getTriggerAtMs() - System.currentTimeMillis(), 1000);

        // A message starts (the stand-in stamps it to the second, after the alarm was set); the alarm goes off.
        Thread.sleep(1000);
        String page = server.baseUrl() + "goldcoin/earn.html";
        server.addPushMessage("{\"title\":\"金币活动\",\"description\":\"赚金币\",\"custom_content\":"
                + "{\"mt\":\"1\",\"id\":\"42\",\"mst\":\"4\",\"b\":{\"u\":\"" + page + "\"}}}");
        // Delivering the alarm's saved intent to the running player acts as the alarm going off,
        // without waiting an hour.
        player.withIntent(shadowOf(alarm.operation).getSavedIntent()).startCommand(0, 2);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("金币活动", shadowOf(notification).getContentTitle());
        assertEquals("赚金币", shadowOf(notification).getContentText());
        // After it fires, the alarm is armed again for a full interval.
        assertEquals(3600 * 1000, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis(), 1000);

        // Tapped: the app starts with the message and opens its page above the home screen.
        launch(shadowOf(notification.contentIntent).getSavedIntent());
        // The pushed page is started first and the home screen second. Both are read in that order
        // before the page is built by hand.
        Intent pushed = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeTabFragmentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        WebActivity web = start(opened, WebActivity.class, pushed).get();
        // The WebView is the first child of the content container.
        WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.ph20_content)).getChildAt(0);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void aConfigsReplyWithTheAlarmOffOrNoIntervalSetsNoAlarm() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
        BusinessStatusManager manager = new BusinessStatusManager(app, null, null, alarms);
        // With the alarm flag off, nothing is started. With the flag on but an interval of 0, the
        // player is started yet arms no alarm.
        manager.onHttpRequestCompleted(configs(false, 3600), 0);
        assertNull(shadowOf(app).getNextStartedService());
        manager.onHttpRequestCompleted(configs(true, 0), 0);
        Robolectric.buildService(PlayerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void aSingleRingMessageOpensTheRingItsWorkIdNames() {
        BaiduPushMessage message = new BaiduPushMessage(
                "{\"title\":\"新铃声\",\"custom_content\":{\"mt\":\"1\",\"id\":\"7\",\"mst\":\"9\",\"b\":{\"id\":\"1003\"}}}");
        Intent intent = message.getActivityIntent(app, null, null);
        RingDetailActivity detail = start(opened, RingDetailActivity.class, intent).get();
        TextView ring = (TextView) ((ViewGroup) detail.findViewById(R.id.ph20_content)).getChildAt(0);
        // The ring's title comes from the server, so the test waits for the text rather than
        // reading it once.
        waitFor(() -> "夏夜星河 - 林小雨".equals(ring.getText().toString()));
    }

    /** Started as Android starts it, the permissions it asks for granted, and set up half a second later. */
    private void launch(Intent intent) {
        // The permissions are granted before the activity starts, so its permission checks pass
        // without a request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE);
        start(opened, SplashActivity.class, intent);
        // Half a second of looper time lets the splash activity's posted start-up work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Builds a successful reply that carries only the push config, with the given alarm flag and
     * interval.
     */
    private static QueryConfigsResult configs(boolean alarm, int interval) {
        QueryConfigsResult result = new QueryConfigsResult();
        result.setStatus("success");
        result.mLocalPushConfig = new QueryConfigsResult.LocalPushConfig();
        result.mLocalPushConfig.isalarm = alarm;
        result.mLocalPushConfig.interval = interval;
        return result;
    }
}
