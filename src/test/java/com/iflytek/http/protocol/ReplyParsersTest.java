package com.iflytek.http.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.iflytek.http.loginplatform.LoginPlatformParser;
import com.iflytek.http.loginplatform.LoginPlatformResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.ConfigParser;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.login.LoginResultParser;
import com.iflytek.http.protocol.queryapppromotion.QueryAppPromotionParser;
import com.iflytek.http.protocol.queryapppromotion.QueryAppPromotionResult;
import com.iflytek.http.protocol.querydymlist.ScriptItem;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsParser;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesParser;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityParser;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelParser;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.http.protocol.rank.RankTopResResult;
import com.iflytek.http.protocol.rank.RankTopResultParser;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitParser;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;

/** One sample reply of each layout the server sends, read by the app's own parsers. */
@RunWith(RobolectricTestRunner.class)
public class ReplyParsersTest {

    private static ByteArrayOutputStream body(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(text.getBytes(StandardCharsets.UTF_8));
        return out;
    }

    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?><result>";

    @Test
    public void xmlStatusReplies() throws Exception {
        BaseResult ok = new ResultParser().parse(body(HEAD
                + "<status>success</status><returncode>0000</returncode><returndesc>ok</returndesc>"
                + "<addmoney>5</addmoney></result><status>failure</status>"));
        assertTrue(ok.requestSuccess());
        assertEquals(5, ok.mAddMoney);

        BaseResult failed = new ResultParser().parse(body(HEAD
                + "<status>failure</status><returncode>3001</returncode><returndesc>昵称已存在</returndesc></result>"));
        assertTrue(failed.requestFailed());
        assertEquals("昵称已存在", failed.getReturnDesc());

        LoginResult login = (LoginResult) new LoginResultParser().parse(body(HEAD
                + "<status>success</status><returncode>0000</returncode><returndesc/>"
                + "<accountinfo><id>u7</id><account>13800000000</account><nickname>小明</nickname>"
                + "<money>30</money><bindinfo><id>b1</id><account>qq1</account><acctype>4</acctype></bindinfo>"
                + "</accountinfo></result>"));
        assertTrue(login.requestSuccess());
        assertEquals("u7", login.mAccountInfo.mId);
        assertEquals("小明", login.mAccountInfo.mNickName);
        assertEquals("30", login.mAccountInfo.mMoney);
        assertEquals("qq1", login.mAccountInfo.getBindList().get(0).mAccount);
    }

    @Test
    public void xmlPagedReplies() throws Exception {
        QueryUserActivityResult act = (QueryUserActivityResult) new QueryUserActivityParser().parse(body(HEAD
                + "<status>success</status><returncode>0000</returncode><pgid>p1</pgid><pgcount>3</pgcount>"
                + "<total>5</total><pgsize>2</pgsize><page>0</page><enjoycount>9</enjoycount>"
                + "<dym><workid>w1</workid><resname>晴天</resname></dym><dym><workid>w2</workid></dym></result>"));
        assertEquals(2, act.size());
        assertEquals("晴天", act.getItem(0).mResName);
        assertEquals(9, act.getEnjoyCount());
        assertTrue(act.hasMore());

        QueryKeywordsResult keys = (QueryKeywordsResult) new QueryKeywordsParser().parse(body(HEAD
                + "<status>success</status><returncode>0000</returncode><pgid>k</pgid><pgcount>1</pgcount>"
                + "<page>0</page><keyword>周杰伦</keyword><keyword>小苹果</keyword></result>"));
        assertEquals("小苹果", keys.getList().get(1));
        assertFalse(keys.hasMore());
    }

    @Test
    public void repliesStillSerializeOncePicturesAreSetOnThem() throws Exception {
        Bitmap picture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ConfigInfo config = (ConfigInfo) new ConfigParser().parse(body(HEAD + "<status>success</status>"
                + "<userinfo><baseuserinfo><nickname>小明</nickname></baseuserinfo></userinfo></result>"));
        config.getUserBusinessInfo().mBaseUserInfo.setUserIcon(picture);
        ConfigInfo.save(RuntimeEnvironment.getApplication(), config);

        QueryVoiceModelResult voices = (QueryVoiceModelResult) new QueryVoiceModelParser().parse(body(HEAD
                + "<status>success</status><voicerole><id>1</id><name>萝莉</name></voicerole></result>"));
        voices.getRoleList().get(0).setBitmap(picture);
        ScriptItem script = new ScriptItem();
        script.setItemBitmap(picture);
        ObjectOutputStream out = new ObjectOutputStream(new ByteArrayOutputStream());
        out.writeObject(voices);
        out.writeObject(script);
    }

    @Test
    public void aFreshAppWithARedDotShowsItBesideOnesAlreadyClicked() throws Exception {
        String app = "{\"id\":\"a1\",\"name\":\"铃声助手\",\"reddot\":\"1\"}";
        QueryAppPromotionResult cached = (QueryAppPromotionResult) new QueryAppPromotionParser().parse(body(
                "{\"result\":{\"status\":\"success\"},\"lproms\":[" + app + "]}"));
        cached.getListProms().get(0).hasClickedReddot = true;
        QueryAppPromotionResult fresh = (QueryAppPromotionResult) new QueryAppPromotionParser().parse(body(
                "{\"result\":{\"status\":\"success\"},\"lproms\":[" + app + ",{\"id\":\"a2\",\"reddot\":\"1\"}]}"));
        assertTrue(fresh.needShowReddot(cached));
    }

    @Test
    public void examplePagesHoldNoEmptyPageAndHaveNoSizeBeforeOneIsChosen() throws Exception {
        QueryRecordExamplesResult records = (QueryRecordExamplesResult) new QueryRecordExamplesParser().parse(body(
                HEAD + "<status>success</status><record><title>早安</title></record></result>"));
        assertEquals(0, records.getCurExplePageSize());

        QueryTextCategoryListResult texts = new QueryTextCategoryListResult();
        for (String text : new String[] {"祝福", "搞笑"}) {
            QueryTextCategoryListResult.TextCategoryItem item = new QueryTextCategoryListResult.TextCategoryItem();
            item.text = text;
            texts.addItem(item);
        }
        texts.doPage(1080, 1920, 2, new Paint());
        assertEquals(1, texts.getExplePageCount());
    }

    @Test
    public void jsonReplies() throws Exception {
        RankTopResResult page = (RankTopResResult) new RankTopResultParser().parse(body(
                "{\"result\":{\"status\":\"success\",\"returncode\":\"0000\",\"pgid\":\"t1\",\"pcount\":\"4\","
                + "\"page\":\"1\",\"total\":\"8\"},\"wks\":[{\"workid\":\"w3\",\"resname\":\"稻香\","
                + "\"singername\":\"周杰伦\"}]}"));
        assertTrue(page.requestSuccess());
        assertEquals("稻香", page.mResItems.get(0).mResName);
        assertEquals("t1", page.getPageId());
        assertEquals(1, page.getPageIndex());
        assertTrue(page.hasMore());

        LoginPlatformResult token = (LoginPlatformResult) new LoginPlatformParser().parse(body(
                "{\"retcode\":\"0000\",\"retdesc\":\"ok\",\"token\":\"tk-42\"}"));
        assertTrue(token.requestSuccess());
        assertEquals("tk-42", token.mPlatformToken);
        assertTrue(new LoginPlatformParser().parse(body("{\"retcode\":\"9001\"}")).requestFailed());
    }

    @Test
    public void searchReplyWithOrWithoutResultNode() throws Exception {
        SearchRingAndSuitResult nested = (SearchRingAndSuitResult) new SearchRingAndSuitParser().parse(body(
                "{\"result\":{\"status\":\"success\",\"returncode\":\"0000\",\"pcount\":\"2\",\"page\":\"0\"},"
                + "\"searchsid\":\"s9\",\"keyword\":\"晴\",\"ringinfos\":[{\"workid\":\"w1\",\"resname\":\"晴天\"}]}"));
        assertEquals("s9", nested.mSearchSid);
        assertEquals("晴天", nested.mRingList.get(0).mResName);
        assertTrue(nested.hasMore());

        SearchRingAndSuitResult flat = (SearchRingAndSuitResult) new SearchRingAndSuitParser().parse(body(
                "{\"status\":\"failure\",\"returncode\":\"4004\",\"returndesc\":\"无结果\",\"ringinfos\":[]}"));
        assertEquals("4004", flat.getReturnCode());
        assertEquals("无结果", flat.getReturnDesc());
        assertTrue(flat.mRingList.isEmpty());
    }
}
