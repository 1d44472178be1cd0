/*
 * Static helpers for Robolectric tests of the app. They start a StandInServer and set the system
 * property that ConfigInfo uses for the server address, and register a PlayerService instance so
 * the app's bind reaches it. They also open activities into a caller-held list and close them,
 * fake mounted storage, drive the sign-in dialog and touch input, and wait for conditions by
 * running the main looper. await, waitFor and idleUntil all share run, differing only in step
 * count, deadline and whether the looper clock advances.
 */
package com.iflytek;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What the app's tests share: the server stand-in pointed at, the player bound as the app binds it,
 * the activities opened and closed, and waits that run the main looper.
 */
public final class AppTestSupport {
    /**
     * No instances are made; every member is static.
     */
    private AppTestSupport() {
    }

    /**
     * KuRingManagerService watches a device's folders (/sdcard/...), missing on this host: as on a
     * device, where a watch on a missing folder stays silent, the watch does nothing here.
     */
    @Implements(FileObserver.class)
    public static class SilentFileObserver {
        /**
         * The shadow takes effect only where a test's Robolectric config lists it as a shadow.
         */
        @Implementation
        protected void startWatching() {
        }

        @Implementation
        protected void stopWatching() {
        }
    }

    /** Starts the server stand-in in-process on a free port and points the app at it. */
    public static StandInServer startServer() throws IOException {
        // Port 0 lets the operating system choose a free port; baseUrl then carries the chosen
        // one.
        StandInServer server = StandInServer.start(0);
        // A system property is process-wide, so it applies to all code in this JVM until
        // stopServer clears it.
        System.setProperty(ConfigInfo.SERVER_URL_PROPERTY, server.baseUrl());
        return server;
    }

    /** Points the app back at its own setting and stops the server stand-in. */
    public static void stopServer(StandInServer server) {
        // Cleared before the server stops, so the property never names a stopped server.
        System.clearProperty(ConfigInfo.SERVER_URL_PROPERTY);
        server.stop();
    }

    /** Binds the player as the app does, Robolectric being told which service answers; returns that service. */
    public static PlayerService bindPlayer() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PlayerService.class);
        // create() runs the service's onCreate before onBind is called on it.
        PlayerService player = Robolectric.buildService(PlayerService.class, intent).create().get();
        // From here on, bindService calls for this component receive player's binder through the
        // shadow.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                player.onBind(intent));
        // Runs after the registration above, so any bind it makes to PlayerService gets that
        // binder.
        MyApplication.getInstance().initServices();
        return player;
    }

    /** The player goes with the test's application: its connections are told so. */
    public static void unbindPlayer() {
        Application app = RuntimeEnvironment.getApplication();
        // Each recorded connection gets onServiceDisconnected with PlayerService's component name;
        // the shadow's list itself is not cleared here.
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceDisconnected(new ComponentName(app, PlayerService.class));
        }
    }

    /** Starts the activity as Android would, kept among those to close after the test. */
    public static <T extends Activity> ActivityController<T> start(List<ActivityController<?>> opened,
            Class<T> activity, Intent intent) {
        // setup() takes the activity through create, start, post-create and resume, and makes it
        // visible.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        opened.add(controller);
        return controller;
    }

    /** Closes the activities in the order given. */
    public static void close(List<ActivityController<?>> opened) {
        for (ActivityController<?> controller : opened) {
            // Each activity is paused, stopped and destroyed in turn, first opened first; the list
            // itself is left unchanged.
            controller.pause().stop().destroy();
        }
    }

    /** External storage mounted, with room on it. */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks as the total, free and available count for the storage root, so
        // free-space checks pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    /** Answers the sign-in prompt with a phone number, and waits until signed in. */
    public static void signIn(String phone) throws InterruptedException {
        // Takes the most recent AlertDialog. It must be the sign-in prompt, with an EditText as
        // its view, or the cast fails.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(phone);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returns only once ConfigInfo reports a login, and fails after await's step limit.
        await("signed in", () -> AppContext.getInstance().getConfigInfo().isLogin());
    }

    /** A finger drawn up over the view. */
    public static void pullUp(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The down, move and up events share one timestamp and an x at mid-width, drawing the
        // finger from y 300 to 100, which is 200 pixels up.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 100, 0));
    }

    public static byte[] fetch(String url) throws IOException {
        // try-with-resources closes the stream; the whole body is read into memory.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Waits, running what is posted to the main thread meanwhile, its clock moving 10 ms a step (1500 at most). */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        // 1500 steps of 10 ms advance the looper clock by up to 15 s, with no wall-clock deadline.
        assertTrue(what, run(1500, Long.MAX_VALUE, Duration.ofMillis(10), done));
    }

    /** Runs what is due on the main looper, its clock standing, until the condition holds (30 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        try {
            // There is no step limit; the wall-clock deadline of 30000 ms ends the wait. An
            // interruption is rethrown as AssertionError, since this method declares no checked
            // exception.
            assertTrue("timed out waiting", run(Integer.MAX_VALUE, System.currentTimeMillis() + 30000, null, condition));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs what is due on the main looper, its clock standing, every 10 ms until the condition holds,
     * at most this many times; says whether it holds.
     */
    public static boolean idleUntil(int times, BooleanSupplier done) throws InterruptedException {
        return run(times, Long.MAX_VALUE, null, done);
    }

    /** Each step runs the main looper (its clock moved by the tick, or standing without one) and sleeps 10 ms. */
    private static boolean run(int times, long until, Duration tick, BooleanSupplier done) throws InterruptedException {
        // The condition is tested before each step, so a condition that is already true means the
        // looper does not run at all.
        for (int i = 0; i < times && !done.getAsBoolean() && System.currentTimeMillis() < until; i++) {
            if (tick == null) {
                // idle() runs only tasks already due; idleFor moves the clock by the tick and runs
                // whatever falls due.
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(tick);
            }
            // The real sleep gives other threads, such as the server or background work, time to
            // progress between steps.
            Thread.sleep(10);
        }
        // Checked once more, so a condition met by the last step still counts.
        return done.getAsBoolean();
    }
}
