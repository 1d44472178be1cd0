/*
 * Tests that drive the search screen, the search tab of the home screen and the search results
 * under Robolectric, against an HTTP server that runs in-process. setUp starts a new server for
 * each test and tearDown stops it. Every activity opened through start is recorded in opened, so
 * tearDown can close them in reverse order. startNext follows the app's own navigation: it takes
 * the intent the app fired, checks its target and its from-type extra, and only then starts it.
 * Results arrive asynchronously, so each check waits through await, which takes a label and a
 * condition; texts, labels and singers read what the lists show.
 */
package com.iflytek.ui.search;

import static com.iflytek.AppTestSupport.await;
import static com.iflytek.AppTestSupport.close;
import static com.iflytek.AppTestSupport.pullUp;
import static com.iflytek.AppTestSupport.startServer;
import static com.iflytek.AppTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.AppTestSupport;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.KeyWordHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

/**
 * The search screen, the hot-keyword tab and the search results, opened as the app opens them,
 * against the server stand-in in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Not final: the failed-search test replaces it with a new server on the same port, and
     * tearDown stops whichever server is current then.
     */
    StandInServer server;
    Application app;
    /**
     * Controllers of every activity the test started, in start order; tearDown reverses this list
     * in place before closing.
     */
    final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = startServer();
        app = RuntimeEnvironment.getApplication();
        MyApplication.getInstance().prepare();
    }

    @After
    public void tearDown() {
        // newest first: the home screen goes last, as it takes the request queue with it
        Collections.reverse(opened);
        close(opened);
        stopServer(server);
    }

    <T extends Activity> T start(Class<T> activity, Intent intent) {
        // The shared helper adds the new controller to opened, and get() hands back the activity
        // itself.
        return AppTestSupport.start(opened, activity, intent).get();
    }

    /** The activity the app asked to start, started. */
    Activity startNext(Class<? extends Activity> expected, int fromType) {
        // Robolectric pops the oldest intent not yet read, so each call consumes one launch; if
        // the app launched nothing this is null and the next line fails the test.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The -1 default makes a missing from-type extra fail the check instead of passing by
        // accident.
        assertEquals(fromType, intent.getIntExtra(SearchResultActivity.KEY_FROM_TYPE, -1));
        return start(expected, intent);
    }

    static List<String> texts(ListAdapter adapter) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // String.valueOf turns a null item into "null" instead of throwing.
            texts.add(String.valueOf(adapter.getItem(i)));
        }
        return texts;
    }

    /** The words of the label rows, as they show. */
    static List<String> labels(ListView rows) {
        List<String> words = new ArrayList<>();
        // rows() gives 0 while no adapter is set, so this can be polled before the first response;
        // each row holds up to two words, and a slot that is not VISIBLE is skipped.
        for (int i = 0; i < rows(rows); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            for (int id : new int[] { R.id.keyword1, R.id.keyword2 }) {
                if (row.findViewById(id).getVisibility() == View.VISIBLE) {
                    words.add(((TextView) row.findViewById(id)).getText().toString());
                }
            }
        }
        return words;
    }

    static ListView results(Activity activity) {
        // The list inside search_result_list carries the platform's list id, so this is the inner
        // ListView that rows are counted on.
        return (ListView) activity.findViewById(R.id.search_result_list).findViewById(android.R.id.list);
    }

    static List<String> singers(ListView list) {
        List<String> singers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The cast holds only for the result list, whose adapter items are RingResItem.
            singers.add(((RingResItem) list.getAdapter().getItem(i)).mSingerName);
        }
        return singers;
    }

    static int rows(ListView list) {
        // Zero until an adapter is set, so waits can start before any page has loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void typedWordShowsAssociateWordsAndItsSearchListsPagesAndTellsWhenNothingIsFound() throws Exception {
        // With two rows a page, the word's three matches come as a page of 2 and then a page of 1,
        // which makes the pull-up load visible.
        server.limitPageSize(2);
        TextSearchActivity search = start(TextSearchActivity.class, new Intent(app, TextSearchActivity.class));
        ((EditText) search.findViewById(R.id.text_search_edit)).setText("陈");
        ListView words = (ListView) search.findViewById(R.id.text_search_list);
        await("associate words", () -> texts(words.getAdapter()).contains("陈默"));
        // While a word is typed the list shows associate words, and the label block stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.text_search_labels).getVisibility());

        int row = texts(words.getAdapter()).indexOf("陈默");
        // Position and id are both the row index; the click must go through the adapter's view for
        // the listener to take it.
        words.performItemClick(words.getAdapter().getView(row, null, words), row, row);
        Activity result = startNext(SearchResultActivity.class, SearchResultActivity.KEY_FROM_ASSOCIATE);
        ListView list = results(result);
        await("first page", () -> rows(list) == 2);
        pullUp(result.findViewById(R.id.search_result_list));
        // 2 rows, then one pull up brings the third, so the second page held the single remaining
        // match.
        await("second page", () -> rows(list) == 3);
        assertEquals(Collections.nCopies(3, "陈默"), singers(list));

        ((EditText) search.findViewById(R.id.text_search_edit)).setText("没有这首歌");
        // A typed word searched with the button gives the input from-type, unlike the associate
        // click above.
        search.findViewById(R.id.text_search_btn).performClick();
        Activity none = startNext(SearchResultActivity.class, SearchResultActivity.KEY_FROM_INPUT);
        // Waits until the empty tip view exists, then checks its text and that the result list is
        // hidden.
        await("empty tip", () -> none.findViewById(R.id.empty_image) != null);
        assertEquals(app.getString(R.string.no_resource_try_click_again),
                ((TextView) none.findViewById(R.id.empty_image)).getText().toString());
        assertEquals(View.GONE, none.findViewById(R.id.search_result_list).getVisibility());
    }

    @Test
    public void tappingAHotKeywordOnTheSearchTabOpensItsResults() throws Exception {
        HomeTabFragmentActivity home = start(HomeTabFragmentActivity.class,
                new Intent(app, HomeTabFragmentActivity.class));
        // The seventh tab opens the search tab, whose fragment is registered under tag "6"; that
        // fragment's root view is the label list.
        home.findViewById(R.id.tab_7_view).performClick();
        ListView labels = (ListView) home.getSupportFragmentManager().findFragmentByTag("6").getView();
        List<String> hot = List.of("林小雨", "晨光序曲", "钢琴", "鼓点乐队", "自然之声", "星空漫步", "苏晴", "节日欢歌");
        // two a row, among the words searched before
        await("hot keywords", () -> labels(labels).containsAll(hot));
        // The row is at / 2 and the slot is at % 2: for at = 5 that is row 2, keyword2. This holds
        // only while every earlier row shows both of its words.
        int at = labels(labels).indexOf("苏晴");
        labels.getAdapter().getView(at / 2, null, labels).findViewById(at % 2 == 0 ? R.id.keyword1 : R.id.keyword2)
                .performClick();

        Activity result = startNext(SearchResultActivity.class, SearchResultActivity.KEY_FROM_HOT);
        // The tapped word travels as a serializable SearchKey extra, not as plain text.
        assertEquals("苏晴", ((SearchKey) result.getIntent()
                .getSerializableExtra(SearchResultActivity.KEY_SEARCHKEY)).keyword);
        ListView list = results(result);
        await("results", () -> rows(list) == 4);
        assertEquals(Collections.nCopies(4, "苏晴"), singers(list));
    }

    @Test
    public void historyKeepsTheSearchedWordsNewestFirstWithoutRepeats() throws Exception {
        TextSearchActivity search = start(TextSearchActivity.class, new Intent(app, TextSearchActivity.class));
        EditText box = (EditText) search.findViewById(R.id.text_search_edit);
        // The first word is searched twice, so its second search must move it to the front instead
        // of adding it again.
        for (String word : new String[] { "晨光", "苏晴", "晨光" }) {
            box.setText(word);
            search.findViewById(R.id.text_search_btn).performClick();
        }
        // With the box emptied, the same list shows the history instead of associate words, and
        // the labels show again.
        box.setText("");
        ListView words = (ListView) search.findViewById(R.id.text_search_list);
        List<String> history = texts(words.getAdapter());
        assertEquals(List.of("晨光", "苏晴"), history.subList(0, 2));
        assertEquals(1, Collections.frequency(history, "晨光"));
        // The shown history equals the cached copy, so every search is saved to the cache at once.
        assertEquals(history, CacheForEverHelper.getKeywordHistory());
        assertEquals(View.VISIBLE, search.findViewById(R.id.text_search_labels).getVisibility());
    }

    @Test
    public void aWordSearchedBeforeTheSavedHistoryIsLoadedJoinsIt() throws Exception {
        // a new start: the history a former run saved, not loaded yet
        CacheForEverHelper.saveKeywordHistory(new ArrayList<>(List.of("晨光", "苏晴")));
        // Clearing the KeyWordHistory singleton by reflection makes the next use build it anew, so
        // it must read the saved words from the cache.
        Field instance = KeyWordHistory.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        TextSearchActivity search = start(TextSearchActivity.class, new Intent(app, TextSearchActivity.class));
        ((EditText) search.findViewById(R.id.text_search_edit)).setText("林小雨");
        search.findViewById(R.id.text_search_btn).performClick();
        // The new word goes ahead of the two saved ones instead of replacing them.
        assertEquals(List.of("林小雨", "晨光", "苏晴"), CacheForEverHelper.getKeywordHistory());
    }

    @Test
    public void aFailedSearchShowsTheNetworkTipAndATapOnItSearchesAgain() throws Exception {
        // The port is kept so that the restarted server answers at the address the app already
        // uses.
        int port = server.port();
        // With the server down, the first request fails and the network tip shows instead of the
        // no-result tip.
        server.stop();
        Intent intent = new Intent(app, SearchResultActivity.class);
        intent.putExtra(SearchResultActivity.KEY_SEARCHKEY, new SearchKey("苏晴"));
        Activity result = start(SearchResultActivity.class, intent);
        await("network tip", () -> result.findViewById(R.id.empty_image) != null);
        TextView tip = (TextView) result.findViewById(R.id.empty_image);
        assertEquals(app.getString(R.string.net_fail_tip), tip.getText().toString());

        server = StandInServer.start(port);
        // A tap on the empty layout sends the search again; on success the layout is hidden and
        // the four results show.
        result.findViewById(R.id.empty_layout).performClick();
        ListView list = results(result);
        await("results", () -> rows(list) == 4);
        assertEquals(View.GONE, result.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void aLinkCarryingAKeywordAloneOpensItsResults() throws Exception {
        Intent intent = new Intent(app, SearchResultActivity.class);
        // The link gives the keyword only through its key query parameter; the intent carries no
        // SearchKey extra.
        intent.setData(Uri.parse("app://search?key=苏晴"));
        ListView list = results(start(SearchResultActivity.class, intent));
        await("results", () -> rows(list) == 4);
        assertEquals(Collections.nCopies(4, "苏晴"), singers(list));
    }

    @Test
    public void associateWordsAreNamedByKeywordOrElseBySingerAndSongWithTheTypedOneFirst() {
        String tip = app.getString(R.string.search_associate_tip);
        // A keyword, when present, names the word on its own, even when singer and song are given
        // too.
        assertEquals("晨光", new SearchKey("晨", JSONObject.parseObject("{keyword:'晨光',singer:'林小雨',song:'晨光序曲'}")).mFmtedName);
        // A singer without a song gives the singer alone.
        assertEquals("林小雨", new SearchKey("林", JSONObject.parseObject("{singer:'林小雨'}")).mFmtedName);
        // Singer and song fill the tip, and the field that starts with the typed text comes first:
        // a typed character that opens the song puts the song first.
        assertEquals(String.format(tip, "晨光序曲", "林小雨"),
                new SearchKey("晨", JSONObject.parseObject("{singer:'林小雨',song:'晨光序曲'}")).mFmtedName);
        // A typed character that opens the singer's name keeps the singer first.
        assertEquals(String.format(tip, "林小雨", "晨光序曲"),
                new SearchKey("林", JSONObject.parseObject("{singer:'林小雨',song:'晨光序曲'}")).mFmtedName);
        // With no typed text, the singer comes first.
        assertEquals(String.format(tip, "林小雨", "晨光序曲"), new SearchKey(null, "林小雨", "晨光序曲").mFmtedName);
    }
}
