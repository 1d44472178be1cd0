/*
 * Exercises the home screen's create tab on songs that a MediaLibrary provider serves from an
 * in-memory SQLite table, with the player service bound and the in-process server handling saves
 * and synthesis. setUp prepares storage and caches, fills the table, registers the provider under
 * the authority "media", binds the player, then opens home and switches to the second tab, whose
 * fragment is tagged "1". tearDown waits for the song list and drains the cache executor before
 * destroying the screen, so no queued write lands after the caches are cleared.
 */
package com.iflytek.ui.create;

import static com.iflytek.AppTestSupport.await;
import static com.iflytek.AppTestSupport.bindPlayer;
import static com.iflytek.AppTestSupport.fetch;
import static com.iflytek.AppTestSupport.mountStorage;
import static com.iflytek.AppTestSupport.startServer;
import static com.iflytek.AppTestSupport.stopServer;
import static com.iflytek.AppTestSupport.unbindPlayer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.cache.AudioInfoCache;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheStore;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.diytransform7.R;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.UrlAudioItem;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.DataCache;
import com.iflytek.ui.helper.AppPathManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import standin.StandInServer;

/**
 * The create tab of the home screen, on local songs that a media library stand-in lists, with the
 * player bound as the app binds it and the server stand-in in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTabTest {
    /** The media library: its audio table, queried as the system's is. */
    public static class MediaLibrary extends ContentProvider {
        /**
         * Assigned by setUp right after registration; query reads it, so it must be set before the
         * tab lists songs.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Every uri reaches the one audio table, with the caller's columns, selection and
            // order passed on unchanged.
            return db.query("audio", columns, selection, args, null, null, order);
        }

        /**
         * The provider serves reads only; type, insert, delete and update answer null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    StandInServer server;
    Application app;
    SQLiteDatabase library;
    ActivityController<HomeTabFragmentActivity> home;
    /**
     * The create tab's fragment, found by tag "1" once tab_2_view has been clicked.
     */
    LocalMusicEditFragment tab;
    /**
     * Files of the two mp3 songs, kept so paths and bytes can be compared.
     */
    File spring, evening;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        app = RuntimeEnvironment.getApplication();
        MyApplication.getInstance().prepare();
        CacheStore.init(app);
        // the song list an earlier test queued for saving is written before it is cleared
        CacheForEverHelper.getInstance().executor.submit(() -> { }).get();
        AudioInfoCache.clearLocalAudio(true);
        AppContext.getInstance().getConfigInfo().setAccountInfo(null);
        mountStorage();
        AppPathManager.getInstance().prepareDirs();
        // Every source lasts 1000 ms, so previews and synthesised audio end on their own.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        // An in-memory database, gone when tearDown closes it.
        library = SQLiteDatabase.create(null);
        library.execSQL("CREATE TABLE audio (title TEXT, _data TEXT, artist TEXT)");
        evening = song("晚风", "mp3");
        // The upper-case MP3 is listed and the wav is not, which gives the count of 2; two titles
        // let the order be checked.
        spring = song("春天", "MP3");
        song("铃声", "wav");
        // Under the authority "media" the provider answers the queries the app makes of the media
        // store.
        Robolectric.setupContentProvider(MediaLibrary.class, "media").db = library;

        PlayerService player = bindPlayer();
        await("player bound", () -> MyApplication.getPlayerService() == player);

        home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup();
        tab(R.id.tab_2_view);
        tab = (LocalMusicEditFragment) home.get().getSupportFragmentManager().findFragmentByTag("1");
    }

    @After
    public void tearDown() throws Exception {
        // the tab's song list is saved before it is cleared
        ListView songs = (ListView) tab.getView().findViewById(R.id.create_music_list);
        // Waiting for the adapter makes sure the list, and the write it queues, exist before the
        // executor is drained.
        await("songs listed", () -> songs.getAdapter() != null);
        CacheForEverHelper.getInstance().executor.submit(() -> { }).get();
        // The order is screen first, then player, then the table and the audio cache.
        home.pause().stop().destroy();
        unbindPlayer();
        library.close();
        AudioInfoCache.clearLocalAudio(true);
        stopServer(server);
    }

    /** A file the media library lists under this title. */
    File song(String title, String extension) throws Exception {
        // Files go to external storage, which mountStorage made available, so the paths the table
        // holds point at real files.
        File file = new File(Environment.getExternalStorageDirectory(), title + "." + extension);
        // The content is a short text, so saved and fetched bytes can be compared exactly.
        Files.write(file.toPath(), ("audio of " + title).getBytes(StandardCharsets.UTF_8));
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.TITLE, title);
        row.put(MediaStore.Audio.Media.DATA, file.getPath());
        row.put(MediaStore.Audio.Media.ARTIST, "本机");
        library.insert("audio", null, row);
        return file;
    }

    void tab(int id) {
        home.get().findViewById(id).performClick();
        // Idling runs the work the click posted, so the chosen tab is shown when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tap(int id) {
        // No idling here: callers wait with await for results that arrive later.
        tab.getView().findViewById(id).performClick();
    }

    @Test
    public void picksAndPreviewsALocalSongAsksBeforeDroppingItAndSavesItOnTheServer() throws Exception {
        ListView songs = (ListView) tab.getView().findViewById(R.id.create_music_list);
        await("songs listed", () -> songs.getAdapter() != null);
        // the mp3 files only, in pinyin order
        assertEquals(2, songs.getAdapter().getCount());
        assertEquals("春天", ((com.iflytek.utility.AudioInfo) songs.getAdapter().getItem(0)).getTitle());

        PlayerService player = MyApplication.getPlayerService();
        // Position 0 is the file spring holds, as getPlayUrl confirms.
        songs.performItemClick(null, 0, 0);
        await("preview playing", () -> player.getState() == PlayState.PLAYING);
        assertEquals(spring.getPath(), ((LocalMusicItem) player.getCurrentItem()).getPlayUrl());
        assertTrue(tab.needSaveData());

        // leaving asks first; confirmed, the work is dropped and its preview stopped
        tab(R.id.tab_4_view);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof AskDialog && prompt.isShowing());
        assertEquals(app.getString(R.string.create_work_exit_tip),
                ((TextView) prompt.findViewById(R.id.dialog_title)).getText().toString());
        assertFalse(tab.isHidden());
        // dialog_ok confirms; the tab is hidden, the work dropped and the preview stopped once the
        // looper has run.
        prompt.findViewById(R.id.dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab.isHidden());
        assertFalse(tab.needSaveData());
        assertNotEquals(PlayState.PLAYING, player.getState());

        tab(R.id.tab_2_view);
        // Position 1 is the evening song, which the server then stores by name and URL.
        songs.performItemClick(null, 1, 1);
        tap(R.id.create_save);
        await("saved", () -> !tab.needSaveData());
        assertEquals(app.getString(R.string.create_work_saved), ShadowToast.getTextOfLatestToast());
        List<JSONObject> works = server.savedWorks();
        assertEquals(1, works.size());
        assertEquals("晚风", works.get(0).getString("wkname"));
        // The stored URL is fetched back, and its bytes must equal the local file.
        assertArrayEquals(Files.readAllBytes(evening.toPath()), fetch(works.get(0).getString("wkurl")));

        // the colour ring is a paid service
        tap(R.id.create_set_colorring);
        await("refused", () -> "彩铃业务尚未开通，请先订购".equals(ShadowToast.getTextOfLatestToast()));

        // saved, the tab is left without a question
        int dialogs = ShadowDialog.getShownDialogs().size();
        tab(R.id.tab_4_view);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(tab.isHidden());
    }

    @Test
    public void aTextIsSynthesisedOnceAndPlayedFromTheCacheTheSecondTime() throws Exception {
        Spinner voices = (Spinner) tab.getView().findViewById(R.id.create_tts_voice);
        // The spinner fills later, and three voices are expected.
        await("voices listed", () -> voices.getAdapter() != null && voices.getAdapter().getCount() == 3);
        ((EditText) tab.getView().findViewById(R.id.create_tts_text)).setText("新年快乐");
        // getCacheFilePath gives the file that voice "1" and this text synthesise into, so the
        // test can watch for it.
        String cache = new TTSController(home.get()).getCacheFilePath("1", "新年快乐");
        PlayerService player = MyApplication.getPlayerService();

        tap(R.id.create_tts_play);
        // A length above zero marks the file as written.
        await("synthesised and cached", () -> new File(cache).length() > 0);
        // DataCache holds the URL behind the cached file, and fetching that URL yields the same
        // bytes.
        String url = DataCache.getInstance().getUrl(cache);
        assertNotNull(url);
        assertArrayEquals(fetch(url), Files.readAllBytes(new File(cache).toPath()));
        // Each source lasts 1000 ms, so the first playback ends by itself before the second tap.
        await("played to its end", () -> player.getState() != PlayState.PLAYING);

        // The second tap plays the cached path itself rather than a URL.
        tap(R.id.create_tts_play);
        await("playing from the cache", () -> player.getState() == PlayState.PLAYING);
        assertEquals(cache, ((LocalMusicItem) player.getCurrentItem()).getPlayUrl());
    }

    @Test
    public void aVoiceSampleWithoutAnAnchorIdIsPlayedFromItsUrl() {
        String sample = server.baseUrl() + "res/sample/voice.mp3";
        // With an empty anchor id the controller plays the sample URL directly, as a UrlAudioItem.
        new TTSController(home.get()).playTTSSampleUrl("", "新年快乐", "新年快乐", null, sample);
        assertEquals(sample, ((UrlAudioItem) MyApplication.getPlayerService().getCurrentItem()).getPlayUrl());
        String voice = server.baseUrl() + "res/sample/anchor.mp3";
        // An anchor voice with an empty id is likewise played straight from its URL.
        new TTSController(home.get()).playAnchorVoice("", voice);
        assertEquals(voice, ((UrlAudioItem) MyApplication.getPlayerService().getCurrentItem()).getPlayUrl());
    }
}
