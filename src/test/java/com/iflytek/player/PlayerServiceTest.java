/*
 * Binds PlayerService through the app's own binding path and plays each kind of item against a
 * StandInServer, checking the service's state and the broadcasts it sends. A local receiver
 * registered in setUp records every P-prefixed action, with the prefix stripped, into actions, and
 * it also keeps playbackerror intents in errors. ShadowMediaPlayer is set so every source lasts
 * SOURCE_MS, and every player it creates is collected in players. Playback time is moved forward
 * by hand with idleFor on the main looper. PCM items are checked through the bytes captured from
 * ShadowAudioTrack.
 */
package com.iflytek.player;

import static com.iflytek.AppTestSupport.bindPlayer;
import static com.iflytek.AppTestSupport.fetch;
import static com.iflytek.AppTestSupport.idleUntil;
import static com.iflytek.AppTestSupport.startServer;
import static com.iflytek.AppTestSupport.stopServer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.MultiFilePcmItem;
import com.iflytek.player.item.TtsItem;
import com.iflytek.player.item.UrlAudioItem;
import com.iflytek.ui.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * PlayerService bound the way the app binds it, playing each kind of item; the server stand-in
 * runs in-process and Robolectric's MediaPlayer plays every source for a second.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    /**
     * Prefix shared by every action the receiver listens for. It is stripped so the lists hold
     * short names such as playbackcomplete.
     */
    static final String P = "com.iflytek.ringdiy.";
    /** How long Robolectric's MediaPlayer plays each source. */
    static final int SOURCE_MS = 1000;

    StandInServer server;
    Application app;
    PlayerService service;
    /**
     * Filled by the receiver in arrival order. Both assertInOrder and the exact-list check depend
     * on that order.
     */
    final List<String> actions = new ArrayList<>();
    final List<Intent> errors = new ArrayList<>();
    /**
     * Every MediaPlayer created while the test runs, in creation order, so the last entry is
     * always the newest.
     */
    final List<MediaPlayer> players = new ArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The substring cannot fail, because the filter registers only P-prefixed actions.
            actions.add(intent.getAction().substring(P.length()));
            if (intent.getAction().equals(P + "playbackerror")) {
                errors.add(intent);
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        server = startServer();
        app = RuntimeEnvironment.getApplication();
        // Every data source reports a duration of SOURCE_MS, so a fresh playback shows duration
        // 1000 and position 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOURCE_MS, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] { "playitem_changed", "buffering", "playbackprepare", "playstatechanged",
                "playbackcomplete", "requesturl.start", "requesturl.end", "playbackerror", "streamdata_end" }) {
            filter.addAction(P + action);
        }
        // Only local broadcasts sent through LocalBroadcastManager reach this receiver.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        stopServer(server);
    }

    /** Binds the player as the app does, Robolectric being told which service answers. */
    void bind() throws InterruptedException {
        bindPlayer();
        // The service appears in MyApplication only once the binding connects through main-thread
        // work, so it is polled for rather than read straight after bindPlayer.
        await("bound", () -> MyApplication.getPlayerService() != null);
        service = MyApplication.getPlayerService();
    }

    /** Waits, running what is posted to the main thread meanwhile. */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        // Allows up to 2000 ms of looper time. The description passed in becomes the failure
        // message.
        assertTrue(what, idleUntil(2000, done));
    }

    String tone(int millis) {
        // Builds a URL on the in-process server at whatever port it bound, with the requested
        // length in milliseconds in the path.
        return "http://127.0.0.1:" + server.port() + "/res/tone/440/" + millis + ".wav";
    }

    /** The actions in this order, others allowed between them. */
    void assertInOrder(String... expected) {
        // Walks actions once and advances through expected only on a match, so the expected
        // actions must appear as a subsequence. For example, [a, x, b] with expected a, b passes,
        // but [b, a] stops at 1 and fails.
        int at = 0;
        for (String action : actions) {
            if (at < expected.length && action.equals(expected[at])) {
                at++;
            }
        }
        // The failure message prints the whole recorded list.
        assertEquals(actions.toString(), expected.length, at);
    }

    @Test
    public void playsALocalFileToItsEndBroadcastingEachStep() throws Exception {
        bind();
        // An empty temp file is enough here, because ShadowMediaPlayer supplies the duration for
        // any source.
        service.play(new LocalMusicItem(File.createTempFile("ring", ".mp3").getPath()));
        await("playing", () -> service.getState() == PlayState.PLAYING);
        assertEquals(SOURCE_MS, service.getDuration());
        assertEquals(0, service.getPosition());

        // One source length of looper time plays the file to its end. After that the exact list of
        // five broadcasts must match, with nothing extra between them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SOURCE_MS));
        assertEquals(Arrays.asList("playitem_changed", "buffering", "playbackprepare", "playstatechanged",
                "playbackcomplete"), actions);
        // After completion the service falls back to READY.
        assertEquals(PlayState.READY, service.getState());
    }

    @Test
    public void streamsAUrlFromTheServerUntilStopped() throws Exception {
        bind();
        service.play(new UrlAudioItem(tone(3000), app));
        await("playing", () -> service.getState() == PlayState.PLAYING);
        assertInOrder("playitem_changed", "playbackprepare", "playstatechanged");

        // Stopping must take effect at once, without running the looper: the state is READY and
        // the current item is cleared.
        service.stopPlaybackAndForeground();
        assertEquals(PlayState.READY, service.getState());
        assertNull(service.getCurrentItem());
        // Two source lengths of looper time pass after the stop, so any completion still queued
        // would have fired by now. None may.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * SOURCE_MS));
        assertFalse(actions.toString(), actions.contains("playbackcomplete"));
    }

    @Test
    public void aStreamPlayedToItsEndIsReportedComplete() throws Exception {
        bind();
        service.play(new UrlAudioItem(tone(1000), app));
        await("playing", () -> service.getState() == PlayState.PLAYING);
        // This time playback runs the full source length, so completion must be broadcast and the
        // state must return to READY.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SOURCE_MS));
        await("complete", () -> actions.contains("playbackcomplete"));
        assertEquals(PlayState.READY, service.getState());
    }

    @Test
    public void playsATtsTextThatTheServerSynthesises() throws Exception {
        bind();
        AtomicReference<String> synthesised = new AtomicReference<>();
        // The last argument receives the URL the server hands back for the synthesised text.
        service.play(new TtsItem("你好，欢迎使用", "3", null, null, null, synthesised::set));
        // streamdata_end marks that the synthesised stream has been fully received.
        await("streamed", () -> actions.contains("streamdata_end"));
        assertTrue(synthesised.get(), synthesised.get().startsWith("http://127.0.0.1:" + server.port() + "/res/tone/"));
        // The item now playing is the URL form, and its address is the one reported to the
        // callback.
        assertEquals(synthesised.get(), ((UrlPlayableItem) service.getCurrentItem()).getPlayUrl());
        // requesturl.start and requesturl.end frame the fetch of the speech address, between the
        // item change and the prepare.
        assertInOrder("playitem_changed", "requesturl.start", "requesturl.end", "playbackprepare", "playstatechanged");
        assertEquals(PlayState.PLAYING, service.getState());
    }

    @Test
    public void playsTheStartUpSoundOnceBound() throws Exception {
        // The pending flag must be set before binding, because the sound starts once the service
        // is bound.
        MyApplication.getInstance().setPlayStartAudioPending(true);
        bind();
        // The start-up sound is detected through the shadow players themselves rather than through
        // the service state.
        await("start-up sound playing", () -> players.stream().anyMatch(p -> shadowOf(p).isReallyPlaying()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SOURCE_MS));
        // played to its end, the start-up sound's player is released
        await("released", () -> {
            // Every player created must reach END. The earlier await guarantees at least one
            // exists, so this check cannot pass on an empty list.
            for (MediaPlayer player : players) {
                if (shadowOf(player).getState() != ShadowMediaPlayer.State.END) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void anInterruptionPausesPlaybackAndItsEndResumesIt() throws Exception {
        bind();
        service.play(new LocalMusicItem(File.createTempFile("ring", ".mp3").getPath()));
        await("playing", () -> service.getState() == PlayState.PLAYING);

        // beginInterrupt pauses at once. The resumeFromInterrupt call that follows must not undo
        // the pause while the interruption lasts.
        service.beginInterrupt();
        assertEquals(PlayState.PAUSED, service.getState());
        service.resumeFromInterrupt(); // not before the interruption ends
        assertEquals(PlayState.PAUSED, service.getState());
        service.endInterrupt();
        // Only endInterrupt restarts playback, and it does so without any looper time.
        assertEquals(PlayState.PLAYING, service.getState());
    }

    @Test
    public void anInterruptionBeforePlaybackStartsIsUndoneAtItsEnd() throws Exception {
        bind();
        // while the TTS address is asked for: paused as soon as it plays
        service.play(new TtsItem("晚安", "1", null, null, null, null));
        // The interruption begins while the speech address is still being fetched, so the pause
        // can only land when playback would start. Hence the await.
        service.beginInterrupt();
        await("paused on start", () -> service.getState() == PlayState.PAUSED);
        service.endInterrupt();
        assertEquals(PlayState.PLAYING, service.getState());

        // while a file opens: stopped, and played again
        PlayableItem file = new LocalMusicItem(File.createTempFile("ring", ".mp3").getPath());
        service.play(file);
        // The newest player is the one opening the file.
        MediaPlayer opening = players.get(players.size() - 1);
        // Polls with real sleeps for up to about 20 s (2000 × 10 ms) for PREPARING. The loop never
        // fails by itself; the assertion after it does.
        for (int i = 0; i < 2000 && shadowOf(opening).getState() != ShadowMediaPlayer.State.PREPARING; i++) {
            Thread.sleep(10); // the main thread is not run, so "prepared" waits
        }
        assertEquals(PlayState.OPENING, service.getState());
        service.beginInterrupt();
        // An interruption during OPENING stops playback rather than pausing it and drops to READY.
        // endInterrupt then plays the same item again, which is checked against the item passed
        // in.
        assertEquals(PlayState.READY, service.getState());
        service.endInterrupt();
        await("played again", () -> service.getState() == PlayState.PLAYING);
        assertEquals(file, service.getCurrentItem());
    }

    @Test
    public void failuresAreBroadcastAsPlaybackErrorsWithAMessage() throws Exception {
        bind();
        // A refusal from the server arrives as a broadcast with code 1 and the server's own text
        // as the description.
        service.play(new TtsItem("", "1", null, null, null, null)); // the server refuses an empty text
        await("refused", () -> errors.size() == 1);
        assertEquals(1, errors.get(0).getIntExtra("playerrorcode", 0));
        assertEquals("文本不能为空", errors.get(0).getStringExtra("playerrordesc"));

        // For an address the server does not have, the test expects code 8, with the description
        // PlayErrorMessages gives for that code, and the service back in READY.
        service.play(new UrlAudioItem("http://127.0.0.1:" + server.port() + "/res/none.wav", app));
        await("not found", () -> errors.size() == 2);
        assertEquals(8, errors.get(1).getIntExtra("playerrorcode", 0));
        assertEquals(PlayErrorMessages.getErrorMessage(app, 8), errors.get(1).getStringExtra("playerrordesc"));
        assertEquals(PlayState.READY, service.getState());
    }

    @Test
    public void cachesTheWholeStreamInTheItemsFile() throws Exception {
        bind();
        // The item caches into this file. Afterwards the file must hold, byte for byte, what
        // fetching the synthesised URL directly returns.
        File cache = new File(app.getCacheDir(), "tts.mp3.tmp");
        AtomicReference<String> synthesised = new AtomicReference<>();
        service.play(new TtsItem("生日快乐，天天开心", "2", null, null, cache.getPath(), synthesised::set));
        await("stream ended", () -> actions.contains("streamdata_end"));
        assertArrayEquals(fetch(synthesised.get()), Files.readAllBytes(cache.toPath()));
    }

    @Test
    public void playsPcmFilesWithTheEqualiserAndFades() throws Exception {
        bind();
        // a second of a 1 kHz tone, 8 kHz 16-bit mono
        ByteBuffer tone = ByteBuffer.allocate(16000).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 8000; i++) {
            tone.putShort((short) (8000 * Math.sin(2 * Math.PI * 1000 * i / 8000)));
        }
        File file = File.createTempFile("tone", ".pcm");
        Files.write(file.toPath(), tone.array());
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Every buffer the shadow AudioTrack receives is appended here. The lock guards against
        // writes arriving from a thread other than the one polling the size.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            synchronized (written) {
                written.write(data, 0, data.length);
            }
        });
        // The last three arguments match the tone's format: 8000 Hz, one channel, 16 bits.
        MultiFilePcmItem item = new MultiFilePcmItem(1, new String[] { file.getPath() }, 8000, 1, 16);
        item.setFadeInMs(100);
        item.setFadeOutMs(100);
        service.play(item);
        // 16000 bytes is one full second, which is all 8000 samples.
        await("written", () -> written.size() >= 16000);

        ShortBuffer out = ByteBuffer.wrap(written.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        // Samples 3000 to 5000 lie clear of both 100 ms fades (800 samples each at 8 kHz), so
        // their peak is the steady level. It must exceed 8000 × 1.3 = 10400.
        int steady = peak(out, 3000, 5000);
        assertTrue("the equaliser lifts 1 kHz: " + steady, steady > 8000 * 1.3);
        assertEquals(0, out.get(0));
        // The first and last 80 samples (10 ms) sit deep inside the 800-sample fades, so they must
        // stay under a fifth of the steady peak.
        assertTrue("fades in", peak(out, 0, 80) < steady / 5);
        assertTrue("fades out", peak(out, 7920, 8000) < steady / 5);
    }

    @Test
    public void aPcmItemStoppedInItsLastSecondLeavesTheNextOnePlaying() throws Exception {
        bind();
        // The second play replaces the first item, which is shorter than a second. After one
        // source length of looper time, no completion may appear and the 3000 ms item must still
        // be playing.
        service.play(new MultiFilePcmItem(1, new String[] { silence(500) }, 8000, 1, 16));
        service.play(new MultiFilePcmItem(2, new String[] { silence(3000) }, 8000, 1, 16));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SOURCE_MS));
        assertFalse(actions.toString(), actions.contains("playbackcomplete"));
        assertEquals(PlayState.PLAYING, service.getState());
    }

    /** A file of silence, 8 kHz 16-bit mono. */
    static String silence(int millis) throws Exception {
        File file = File.createTempFile("silence", ".pcm");
        // 16 bytes per millisecond is 8000 samples/s × 2 bytes / 1000. All zeros is silence in
        // signed 16-bit PCM.
        Files.write(file.toPath(), new byte[16 * millis]);
        return file.getPath();
    }

    static int peak(ShortBuffer samples, int from, int to) {
        // Returns the largest absolute sample over [from, to), or 0 for an empty range. Math.abs
        // of Short.MIN_VALUE widened to int is 32768, so it cannot overflow.
        int peak = 0;
        for (int i = from; i < to; i++) {
            peak = Math.max(peak, Math.abs(samples.get(i)));
        }
        return peak;
    }
}
