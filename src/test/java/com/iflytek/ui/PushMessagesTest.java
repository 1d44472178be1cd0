package com.iflytek.ui;

import static com.iflytek.AppTestSupport.close;
import static com.iflytek.AppTestSupport.start;
import static com.iflytek.AppTestSupport.startServer;
import static com.iflytek.AppTestSupport.stopServer;
import static com.iflytek.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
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

import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.helper.LocalPushHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * System push messages: fetched from the server stand-in when the local push alarm goes off, shown
 * as notifications, and the pages they name opened when one is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private StandInServer server;
    private Application app;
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
    public void aMessageTheAlarmFetchesShowsANotificationWhoseTapOpensItsPage() {
        String page = server.baseUrl() + "goldcoin/earn.html";
        server.addPushMessage("{\"title\":\"金币活动\",\"description\":\"赚金币\",\"custom_content\":"
                + "{\"mt\":\"1\",\"id\":\"42\",\"mst\":\"4\",\"b\":{\"u\":\"" + page + "\"}}}");

        // The alarm goes off: its intent starts the player service.
        new LocalPushHelper(app).startAlarm(0);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(PlayerService.class, alarm).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("金币活动", shadowOf(notification).getContentTitle());
        assertEquals("赚金币", shadowOf(notification).getContentText());

        // Tapped: the app starts with the message and opens its page above the home screen.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE);
        start(opened, SplashActivity.class, tap);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent pushed = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeTabFragmentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        WebActivity web = start(opened, WebActivity.class, pushed).get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.ph20_content)).getChildAt(0);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void aSingleRingMessageOpensTheRingItsWorkIdNames() {
        BaiduPushMessage message = new BaiduPushMessage(
                "{\"title\":\"新铃声\",\"custom_content\":{\"mt\":\"1\",\"id\":\"7\",\"mst\":\"9\",\"b\":{\"id\":\"1003\"}}}");
        Intent intent = message.getActivityIntent(app, null, null);
        RingDetailActivity detail = start(opened, RingDetailActivity.class, intent).get();
        TextView ring = (TextView) ((ViewGroup) detail.findViewById(R.id.ph20_content)).getChildAt(0);
        waitFor(() -> "夏夜星河 - 林小雨".equals(ring.getText().toString()));
    }
}
