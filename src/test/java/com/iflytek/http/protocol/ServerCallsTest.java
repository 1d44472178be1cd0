/*
 * Drives the app's request classes end to end against a StandInServer that is started before each
 * test and stopped after it. There are two paths: send goes through HttpRequestFactory with a
 * listener, and dispatch goes through RequestDispatcher with a callback. Both park the reply in an
 * AtomicReference and hand it to await. A failed call becomes an empty BaseResult, so it shows up
 * as requestSuccess being false rather than as a timeout. The tests chain login, profile edit and
 * config reads, then check category paging, rank paging and platform tokens.
 */
package com.iflytek.http.protocol;

import static com.iflytek.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.iflytek.AppTestSupport;
import com.iflytek.http.loginplatform.LoginPlatformRequest;
import com.iflytek.http.loginplatform.LoginPlatformResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.LoadConfigRequest;
import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoRequest;
import com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoResult;
import com.iflytek.http.protocol.querycategory.QueryCategoryRequest;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.rank.RankTopRequest;
import com.iflytek.http.protocol.rank.RankTopResResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/** The app's requests, sent the way the app sends them, answered by the server stand-in in-process. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    /**
     * Each test gets the server that startServer returned for it, and stopServer must receive that
     * same instance.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() {
        AppTestSupport.stopServer(server);
    }

    /** Waits for a reply, running what the app posts to the main thread meanwhile. */
    private static <T> T await(AtomicReference<T> reply) throws InterruptedException {
        // The result of idleUntil is ignored here. The assertNotNull below is what fails the call
        // once the 1000 ms limit passes, with the message "no reply".
        idleUntil(1000, () -> reply.get() != null);
        assertNotNull("no reply", reply.get());
        return reply.get();
    }

    /** Sends through HttpRequestFactory (an .aspx URL, an XML reply). */
    private static BaseResult send(BaseProtocol protocol) throws InterruptedException {
        final AtomicReference<BaseResult> reply = new AtomicReference<>();
        HttpRequestFactory.createRequest(protocol, new HttpResponseListener() {
            @Override
            public void onHttpRequestCompleted(BaseResult result, int protocolCode) {
                reply.set(result);
            }

            @Override
            public void onHttpRequestError(int errorType, int protocolCode, String error) {
                // An error becomes a bare BaseResult rather than staying null, so await returns at
                // once. Callers that cast it to a specific result type will get a
                // ClassCastException, and callers that only read requestSuccess see false.
                reply.set(new BaseResult());
            }
        }, protocol.getBody(), RuntimeEnvironment.getApplication());
        return await(reply);
    }

    /** Sends through RequestDispatcher (Volley, a v5 or module URL, a JSON reply). */
    private static BaseResult dispatch(RequestProtocol protocol) throws InterruptedException {
        final AtomicReference<BaseResult> reply = new AtomicReference<>();
        RequestDispatcher.dispatch(protocol, new RequestDispatcher.ResponseCallback() {
            @Override
            public void onVolleyResponse(BaseResult result, int requestCode, boolean error) {
                // An error flag and a null result both collapse into an empty BaseResult, for the
                // same reason as in send.
                reply.set(error || result == null ? new BaseResult() : result);
            }
        }).submit();
        return await(reply);
    }

    @Test
    public void changedNicknameIsKeptForTheUser() throws Exception {
        LoginRequest login = new LoginRequest();
        login.setAccount("13800001111");
        login.setAccType("1");
        // The login's account id is carried into every later request, so the modify and config
        // calls act on the user this login created or found.
        LoginResult user = (LoginResult) send(login);
        assertTrue(user.requestSuccess());
        String userId = user.mAccountInfo.mId;

        ModifyUserInfoRequest modify = new ModifyUserInfoRequest();
        modify.setUserId(userId);
        // The angle brackets check that markup characters in a nickname survive the XML request
        // and the XML reply unchanged.
        modify.setNickname("小<雨>");
        ModifyUserInfoResult modified = (ModifyUserInfoResult) send(modify);
        assertTrue(modified.requestSuccess());
        assertEquals("小<雨>", modified.getAccountInfo().mNickName);

        LoadConfigRequest config = new LoadConfigRequest();
        config.setUserId(userId);
        // The account is read back through a separate request, so the change must have been stored
        // and not only echoed in the modify reply. The caller is the account number used at login.
        ConfigInfo info = (ConfigInfo) send(config);
        assertEquals("小<雨>", info.getAccountInfo().mNickName);
        assertEquals("13800001111", info.getCaller());

        // A request that names no nickname leaves the nickname as it is.
        ModifyUserInfoRequest noNickname = new ModifyUserInfoRequest();
        noNickname.setUserId(userId);
        send(noNickname);
        assertEquals("小<雨>", ((ConfigInfo) send(config)).getAccountInfo().mNickName);

        // Reusing the same request with an unknown user id must fail, so the earlier success
        // depends on the id naming a real user.
        modify.setUserId("no-such-user");
        assertFalse(send(modify).requestSuccess());
    }

    @Test
    public void aCategoryPageStartsAtTheIndexItIsGiven() {
        QueryCategoryRequest request = new QueryCategoryRequest();
        // Only the built XML body is checked and nothing is sent. The body itself is the failure
        // message.
        request.setIndex(20);
        assertTrue(request.getBody(), request.getBody().contains("<start>20</start>"));
    }

    @Test
    public void rankListRingsComeAPageAtATimeInLikeOrder() throws Exception {
        RankTopRequest request = new RankTopRequest("2");
        request.setPage(1);
        // With page 1 of size 4, the reply must report page index 1, say more follow, and hold
        // exactly four items.
        request.setPageSize("4");
        RankTopResResult page = (RankTopResResult) dispatch(request);

        assertTrue(page.requestSuccess());
        assertEquals(1, page.getPageIndex());
        assertTrue(page.hasMore());
        assertEquals(4, page.mResItems.size());
        // Starting at 1 compares each item with the one before it, so the first item needs no
        // special case. Equal like counts are allowed.
        for (int i = 1; i < page.mResItems.size(); i++) {
            RingResItem before = page.mResItems.get(i - 1);
            assertTrue(before.getLikeCount() >= page.mResItems.get(i).getLikeCount());
        }
    }

    @Test
    public void platformTokenIsMadeOncePerPhone() throws Exception {
        // The same number asked for twice must give the same token, so the token is kept per
        // number. The short number 12345 must be refused.
        LoginPlatformResult first = (LoginPlatformResult) dispatch(new LoginPlatformRequest("13900002222", "1"));
        assertTrue(first.requestSuccess());
        assertNotNull(first.mPlatformToken);
        LoginPlatformResult again = (LoginPlatformResult) dispatch(new LoginPlatformRequest("13900002222", "1"));
        assertEquals(first.mPlatformToken, again.mPlatformToken);
        assertFalse(dispatch(new LoginPlatformRequest("12345", "1")).requestSuccess());
    }
}
