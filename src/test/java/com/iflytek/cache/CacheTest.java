package com.iflytek.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.http.protocol.querydymlist.AccountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    @Before
    public void init() {
        CacheStore.init(RuntimeEnvironment.getApplication());
    }

    private static void drainCacheThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        CacheForEverHelper.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void keepsAValueUntilItExpires() throws Exception {
        assertTrue(CacheForEverHelper.saveToDisk("k1", "value", 1, false));
        assertEquals("value", CacheForEverHelper.getValue("k1"));
        Thread.sleep(1100);
        assertNull(CacheForEverHelper.getValue("k1"));
    }

    @Test
    public void keepsTheActivityTimesOfASerialLikeTheirResults() throws Exception {
        CacheForEverHelper.saveUserMakeTime("a1", "20260101");
        CacheForEverHelper.saveUserLoveRingTime("a1", "20260102");
        drainCacheThread();
        Thread.sleep(5100);
        assertEquals("20260101", CacheForEverHelper.getUserMakeTime("a1"));
        assertEquals("20260102", CacheForEverHelper.getUserLoveRingTime("a1"));
    }

    @Test
    public void keepsTheRingAndDiyStatusOfTheAccount() throws Exception {
        AccountInfo account = new AccountInfo();
        account.mAccount = "13800000000";
        account.mAccType = "1";
        account.setUserRingStatus2("1", true);
        account.setUserDIYRingStatus2("0", true, null);
        drainCacheThread();

        assertTrue(AudioInfoCache.isRingEnabled("13800000000"));
        assertFalse(AudioInfoCache.isDyEnabled("13800000000"));
    }
}
