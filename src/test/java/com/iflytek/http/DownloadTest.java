package com.iflytek.http;

import static com.iflytek.AppTestSupport.fetch;
import static com.iflytek.AppTestSupport.idleUntil;
import static com.iflytek.AppTestSupport.mountStorage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** Ring downloads (DownloadTask) and splash image downloads (DownloadManager) from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    StandInServer server;
    Application app;
    String origin;
    File dir;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        origin = "http://127.0.0.1:" + server.port() + "/";
        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getCacheDir(), "rings");
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs a task as the ring screens do; the callbacks come on the download thread. */
    class Ring implements DownloadTask.DownloadCallback {
        final WebMusicItem item = new WebMusicItem();
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        final CountDownLatch ended = new CountDownLatch(1);
        File takeName;

        Ring(String name, String url) {
            item.setFileName(name);
            item.setFileDownloadUrl(url);
        }

        Ring run() throws Exception {
            DownloadTask task = new DownloadTask(item, app, dir.getPath() + "/", false);
            task.setListener(this);
            task.enqueue();
            assertTrue(ended.await(30, TimeUnit.SECONDS));
            return this;
        }

        @Override
        public void onDownloadStarted(WebMusicItem item) {
            events.add("started");
            if (takeName != null) {
                try {
                    // the name is taken after the task found it free
                    assertTrue(takeName.createNewFile());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }

        @Override
        public void onProgressMax() {
            events.add("max");
        }

        @Override
        public void onProgress(WebMusicItem item) {
            events.add("progress");
        }

        @Override
        public void onDownloadCompleted() {
            events.add("completed");
            ended.countDown();
        }

        @Override
        public void onError(boolean speedError) {
            events.add("error");
            ended.countDown();
        }

        @Override
        public void onSdcardInvalid() {
            events.add("sdcard");
            ended.countDown();
        }

        @Override
        public void onSdcardSpaceError() {
            events.add("space");
        }
    }

    @Test
    public void downloadsARingWithProgressUnderANumberedNameWhenItsNameIsTaken() throws Exception {
        mountStorage();
        String url = origin + "res/tone/523/10000.wav";
        Ring ring = new Ring("ring.wav", url);
        ring.takeName = new File(dir, "ring.wav");
        ring.run();

        assertEquals(Arrays.asList("started", "max"), ring.events.subList(0, 2));
        assertTrue(ring.events.toString(), ring.events.contains("progress"));
        assertEquals("completed", ring.events.get(ring.events.size() - 1));
        File saved = new File(dir, "ring(1).wav");
        assertEquals("ring(1).wav", ring.item.getFileName());
        assertArrayEquals(fetch(url), Files.readAllBytes(saved.toPath()));
        assertEquals(0, ring.takeName.length());
        assertFalse(new File(dir, "ring.wav.temp").exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
    }

    @Test
    public void aRingAlreadyThereIsNotFetchedAndOneTheServerLacksFailsLeavingNoFile() throws Exception {
        mountStorage();
        Files.write(new File(dir, "old.wav").toPath(), new byte[] { 7 });
        Ring there = new Ring("old.wav", origin + "res/tone/440/1000.wav").run();
        assertEquals(Arrays.asList("completed"), there.events);
        assertEquals(1, new File(dir, "old.wav").length());

        Ring lacking = new Ring("none.wav", origin + "res/none.wav").run();
        assertEquals(Arrays.asList("started", "error"), lacking.events);
        assertFalse(new File(dir, "none.wav").exists());
        assertFalse(new File(dir, "none.wav.temp").exists());
    }

    @Test
    public void downloadsSplashImagesAndAnnouncesTheFirstOnceInPlace() throws Exception {
        List<String> announced = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String path = intent.getStringExtra("file_path");
                announced.add(new File(path).length() > 0 ? path : "missing " + path);
            }
        }, new IntentFilter("splash_downloaded"), Context.RECEIVER_NOT_EXPORTED);
        File first = new File(app.getCacheDir(), "splash1.png");
        File second = new File(app.getCacheDir(), "splash2.png");
        File lacking = new File(app.getCacheDir(), "splash3.png");
        String url = origin + "res/img/3366cc/72x128.png";
        DownloadManager manager = new DownloadManager(app);
        manager.addItems(Arrays.asList(new DownloadManager.DownloadItem(url, first.getPath()),
                new DownloadManager.DownloadItem(origin + "res/img/cc3333/72x128.png", second.getPath()),
                new DownloadManager.DownloadItem(origin + "res/none.png", lacking.getPath())));
        boolean[] finished = { false };
        manager.setListener(m -> finished[0] = true);
        manager.start();
        idleUntil(2000, () -> finished[0]);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(finished[0]);
        assertArrayEquals(fetch(url), Files.readAllBytes(first.toPath()));
        assertTrue(second.length() > 0);
        assertFalse(lacking.exists());
        assertFalse(new File(lacking.getPath() + ".tmp").exists());
        assertEquals(Arrays.asList(first.getPath()), announced);

        // a batch whose files are all in place finishes at once
        DownloadManager again = new DownloadManager(app);
        again.addItems(Arrays.asList(new DownloadManager.DownloadItem(url, first.getPath()),
                new DownloadManager.DownloadItem(origin + "res/img/cc3333/72x128.png", second.getPath())));
        boolean[] finishedAgain = { false };
        again.setListener(m -> finishedAgain[0] = true);
        again.start();
        assertTrue(finishedAgain[0]);
    }
}
