/*
 * Runs the whole app under Robolectric as a driven session rather than a check. main starts a
 * StandInServer, runs the run method through JUnitCore, and exits with 0 or 1. run wires
 * PlayerService for binding, launches the launcher activity, and calls settle after each step.
 * settle advances the main looper in real time, grants permission requests, hands started services
 * to startService, and follows new activities through start. Activities are kept in started, with
 * the last one as the top screen, services are kept in services by class name, and show dumps each
 * screen's texts and PNGs under a running number.
 */
package com.iflytek.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.AppTestSupport;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.player.PlayerService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * The README's start command: Robolectric as the app's Android host, not a test. It starts the
 * server stand-in, launches the app as the launcher does (the real Application, the MAIN/LAUNCHER
 * activity), grants the permissions it asks for as a user would, runs the main looper in real time,
 * follows each activity the app starts and runs each service it starts (created once, each start
 * delivered to it). For each screen it prints the visible texts and writes a PNG to target/screens/.
 * Arguments are view id names to tap, in order, each after the screen has settled.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppTestSupport.SilentFileObserver.class)
public class AppRun {
    /**
     * Each settle runs at least this long. The window restarts whenever a new activity opens, so a
     * chain of screens keeps being followed.
     */
    private static final long SETTLE_MS = 6000;

    public static void main(String[] args) throws Exception {
        // The test runs in Robolectric's own class loader: the taps reach it as a property.
        System.setProperty("app.taps", String.join(" ", args));
        StandInServer server;
        try {
            // The fixed port is tried first. If it is taken, any free port is used, and its base
            // URL is passed on through a system property.
            server = StandInServer.start(StandInServer.DEFAULT_PORT);
        } catch (java.net.BindException e) {
            server = StandInServer.start(0);
            System.setProperty(ConfigInfo.SERVER_URL_PROPERTY, server.baseUrl());
        }
        System.out.println("server stand-in at " + server.baseUrl());
        // The JUnitCore run is synchronous. Its failures' stack traces are printed before the
        // server stops.
        Result result = new JUnitCore().run(AppRun.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Incremented before each startCommand, so start ids run 1, 2, 3 and so on across all
     * services.
     */
    private int startId;
    /**
     * Running screen number, used as the two-digit prefix of each dump's name.
     */
    private int screen;
    /**
     * The permission request already answered. getLastRequestedPermission keeps returning the same
     * object, and without this check every pass of settle would grant and deliver it again.
     */
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.mountStorage();
        // Binding the player: Robolectric hands the binder of a service it builds, as Android would.
        ServiceController<PlayerService> player = Robolectric.buildService(PlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService.class), player.get().onBind(new Intent()));
        services.put(PlayerService.class.getName(), player);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        settle();
        // With no arguments the property is empty, and splitting it yields one empty element,
        // which is skipped below.
        for (String tap : System.getProperty("app.taps", "").trim().split("\\s+")) {
            if (tap.isEmpty()) {
                continue;
            }
            // getIdentifier returns 0 for an unknown name, which leaves view null.
            int id = app.getResources().getIdentifier(tap, "id", app.getPackageName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A showing dialog that contains the id takes precedence over the top activity, so
            // taps land on an open dialog.
            View view = id == 0 ? null
                    : dialog != null && dialog.isShowing() && dialog.findViewById(id) != null
                    ? dialog.findViewById(id) : top().findViewById(id);
            System.out.println("== tap " + tap + (view == null ? ": no such view on this screen" : ""));
            // As a finger's tap does, it reaches the nearest view that takes clicks.
            while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (view != null) {
                view.performClick();
                settle();
            }
        }
    }

    private void start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== start " + cls.getSimpleName());
        // setup drives the activity through create, start and resume as a launch would. Appending
        // the controller makes it the one top returns.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
    }

    /** As Android does: the service is created on its first start, and each start is delivered to it. */
    private void startService(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        // Looked up by class name, so the player registered in run is reused rather than rebuilt.
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
            service = Robolectric.buildService(cls, intent).create();
            services.put(name, service);
        }
        System.out.println("== start service " + intent.getComponent().getShortClassName() + " "
                + (intent.getAction() != null ? intent.getAction() : intent.getExtras()));
        // withIntent hands this start's intent to the existing instance before startCommand runs
        // with flags 0.
        service.withIntent(intent).startCommand(0, ++startId);
    }

    private Activity top() {
        // Returns the most recently started activity, even one that is finishing.
        return started.get(started.size() - 1).get();
    }

    /**
     * Runs the main looper in real time, answering permission requests, following new activities and
     * running started services.
     */
    private void settle() throws Exception {
        // Each pass sleeps 50 ms of real time and then runs 50 ms of looper time, so work from
        // other threads has real time to arrive between looper steps.
        long end = System.currentTimeMillis() + SETTLE_MS;
        Application app = RuntimeEnvironment.getApplication();
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Activity top = top();
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            // Identity comparison, because the same request object comes back until a new request
            // is made.
            if (request != null && request != answered) {
                answered = request;
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                System.out.println("== user grants " + String.join(", ", request.requestedPermissions));
                // Granting through the shadow does not notify the activity, so the callback is
                // delivered by hand with every permission granted.
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            // Drains every service started since the last pass.
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                // Robolectric lists binds among the started services: the player's bind names no action.
                if (service.getAction() != null
                        || !PlayerService.class.getName().equals(service.getComponent().getClassName())) {
                    startService(service);
                }
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The screen being left is dumped before the new activity starts, so each screen
                // gets its own output.
                show(top);
                start(next);
                // A new activity restarts the settle window.
                end = System.currentTimeMillis() + SETTLE_MS;
            } else if (next != null) {
                // An intent with no component leads outside the app, so it is only printed.
                System.out.println("== start outside the app: " + next.toUri(0));
            }
        }
        // The final screen is dumped once a full window passes without a new activity.
        show(top());
    }

    /** Prints the screen's visible texts and writes it, with a showing dialog, as a PNG. */
    private void show(Activity activity) throws Exception {
        List<String> texts = new ArrayList<>();
        View decor = activity.getWindow().getDecorView();
        collect(decor, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogView != null) {
            texts.add("[dialog]");
            collect(dialogView, texts);
        }
        // A two-digit sequence number plus the class name, for example 03-Foo for the third screen
        // of an activity class Foo.
        String name = String.format("%02d-%s", ++screen, activity.getClass().getSimpleName());
        System.out.println("== screen " + name + (activity.isFinishing() ? " (finishing)" : ""));
        for (String text : texts) {
            System.out.println("   " + text);
        }
        // Relative to the working directory. mkdirs makes any missing directories.
        File dir = new File("target/screens");
        dir.mkdirs();
        write(decor, new File(dir, name + ".png"));
        if (dialogView != null) {
            write(dialogView, new File(dir, name + "-dialog.png"));
        }
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE skips its whole subtree. Texts are collected depth-first in
        // child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void write(View view, File file) throws Exception {
        // Width and height are clamped to at least 1 so a view that was never laid out still gets
        // a bitmap.
        int w = Math.max(1, view.getWidth()), h = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
