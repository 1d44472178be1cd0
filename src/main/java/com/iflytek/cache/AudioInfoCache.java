/*
 * Holds short-lived audio and ringtone state in its own DiskStore, opened under the package name,
 * behind static methods that share one lazily created instance. init must run first. It
 * initialises CacheForEverHelper, borrows that helper's single-thread executor and calls clear on
 * the new store. Writes go through saveValueWithTtl, which queues a CacheSaveTask on the shared
 * executor and returns at once. readValue and clearLocalAudio work on the store directly on the
 * calling thread. The typed getters cast what readValue returns and give null or false when the
 * value is missing or of another type.
 */
package com.iflytek.cache;

import android.content.Context;

import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.utility.AudioInfoData;

import diskstore.DiskStore;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;

public class AudioInfoCache
{
    private static final String KEY_AUDIO_ONLY_MP3 = "local_audio_only_mp3";

    private static final String KEY_AUDIO_ALL = "local_audio_all";

    private static final String KEY_RING_STATUS = "key_ring_status";

    private static final String KEY_DY_STATUS = "key_dy_status";

    /**
     * Set only by init. Until then getInstance throws.
     */
    private static AudioInfoCache instance;

    private final DiskStore cache;

    /**
     * Not created here. init copies CacheForEverHelper's executor into it, so work queued from
     * both classes runs one task at a time, in submission order.
     */
    private ExecutorService executor;

    private AudioInfoCache(Context context){
        this.cache = DiskStore.open(context, context.getPackageName());
    }

    /**
     * Never returns null. The NullPointerException it throws before init is the exception that
     * readValue, saveValueWithTtl and clearLocalAudio catch so they can fall back to null, false
     * or doing nothing.
     */
    private static final AudioInfoCache getInstance()
    {
        if (instance == null) {
            throw new NullPointerException("还没有调用初始化函数");
        }
        return instance;
    }

    /**
     * Only the first call does anything. clear runs after instance is assigned because clear is a
     * no-op while instance is null.
     */
    public static final void init(Context context)
    {
        if (instance == null) {
            CacheForEverHelper.init(context);
            instance = new AudioInfoCache(context);
            instance.executor = CacheForEverHelper.getInstance().executor;
            AudioInfoCache.clear();
        }
    }

    public static void saveDyStatus(final String value, final String caller)
    {
        // Each caller gets its own flag: caller "abc" gives the key "key_dy_statusabc".
        final String key = KEY_DY_STATUS + caller;
        if (value != null) {
            // A null value is dropped without a write. 3600 is passed as the lifetime. The write
            // is only queued, so an isDyEnabled call made straight afterwards may still read the
            // older value.
            saveValueWithTtl(key, value, 3600);
        }
    }

    /**
     * True only when the stored value is a String equal to "1", ignoring case. A missing value,
     * any other string or a non-String value gives false.
     */
    public static boolean isDyEnabled(final String caller)
    {
        final String key = KEY_DY_STATUS + caller;
        final Object object = AudioInfoCache.readValue(key);
        if (object == null) {
            return false;
        } else if (object instanceof String) {
            String temp = (String) object;
            return temp.equalsIgnoreCase("1");
        }
        return false;
    }

    public static void saveRingStatus(final String value, final String caller)
    {
        // Same scheme as saveDyStatus, but under the key_ring_status prefix, so the two flags for
        // one caller never share a key.
        final String key = KEY_RING_STATUS + caller;
        if (value != null) {
            saveValueWithTtl(key, value, 3600);
        }
    }

    public static boolean isRingEnabled(final String caller)
    {
        // Reads the key saveRingStatus builds for the same caller and applies the same "1" test as
        // isDyEnabled.
        final String key = KEY_RING_STATUS + caller;
        final Object object = AudioInfoCache.readValue(key);
        if (object == null) {
            return false;
        } else if (object instanceof String) {
            String temp = (String) object;
            return temp.equalsIgnoreCase("1");
        }
        return false;
    }

    /**
     * Runs on the calling thread and does nothing before init.
     */
    public static final void clear()
    {
        if (instance != null) {
            instance.cache.clear();
        }
    }

    /**
     * Only one item is kept per caller. mTaskId must be non-null but is not part of the key, so a
     * newer item for the same caller replaces the older one. It is stored with -1 as the lifetime.
     */
    public static final boolean saveTaskItem(final QueryTaskStatusResult.TaskItem value)
    {
        if (value == null || value.mTaskId == null || value.mCaller == null) {
            return false;
        }
        return AudioInfoCache.saveValue(value.mCaller, value);
    }

    public static final QueryTaskStatusResult.TaskItem readTaskItem(
            final String caller)
    {
        // The caller string is used as the key with no prefix, matching what saveTaskItem writes.
        final Object object = AudioInfoCache.readValue(caller);
        if (object == null) {
            return null;
        } else if (object instanceof QueryTaskStatusResult.TaskItem) {
            return (QueryTaskStatusResult.TaskItem) object;
        }

        return null;
    }

    /**
     * Null values and values whose hasData is false are rejected. isMp3 picks one of two fixed
     * slots, and each slot holds only the latest saved value.
     */
    public static boolean saveAudioInfo(final AudioInfoData value,
            final boolean isMp3)
    {
        if (value == null) {
            return false;
        }
        if (!value.hasData()) {
            return false;
        }

        if (isMp3) {
            return AudioInfoCache.saveValue(KEY_AUDIO_ONLY_MP3, value);
        }
        return AudioInfoCache.saveValue(KEY_AUDIO_ALL, value);
    }

    /**
     * Reads the same slot that saveAudioInfo chose for that isMp3 flag. A value of another type
     * gives null.
     */
    public static AudioInfoData getLocalAudioInfo(final boolean isMp3)
    {
        Object object = null;
        if (isMp3) {
            object = AudioInfoCache.readValue(KEY_AUDIO_ONLY_MP3);
        } else {
            object = AudioInfoCache.readValue(KEY_AUDIO_ALL);
        }
        if (object == null) {
            return null;
        } else if (object instanceof AudioInfoData) {
            return (AudioInfoData) object;
        }

        return null;
    }

    public DiskStore getCache()
    {
        return this.cache;
    }

    /**
     * Returns null before init instead of throwing.
     */
    public static final Object readValue(final String key)
    {
        AudioInfoCache audio = null;
        Object result = null;
        try {
            audio = getInstance();
            if (audio == null) {
                return result;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return result;
        }
        DiskStore cache = audio.getCache();
        if (cache != null) {
            result = cache.get(key);
        }
        return result;
    }

    public static final boolean saveValue(final String key,
            final Serializable value)
    {
        // Passes -1 as the lifetime for entries saved without one.
        return saveValueWithTtl(key, value, -1);
    }

    /**
     * @Description: 持久化本地数据到磁盘
     */
    public static final boolean saveValueWithTtl(final String key,
            final Serializable value, final int secs)
    {
        AudioInfoCache audio = null;
        try {
            audio = getInstance();
            if (audio == null) {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        DiskStore cache = audio.getCache();
        if (cache != null) {
            // true means the task carrying key, value, lifetime and store was queued, not that it
            // has run.
            CacheSaveTask task = new CacheSaveTask(key, value, secs, cache);
            audio.executor.execute(task);
            return true;
        }
        return false;
    }

    /**
     * Removal happens on the calling thread while saves are queued. A save still waiting on the
     * executor can therefore write the slot again after this returns.
     */
    public static final void clearLocalAudio(final boolean isMp3)
    {
        AudioInfoCache cache = null;
        try {
            cache = getInstance();
            if (cache == null) {
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        if (cache.cache != null) {
            if (isMp3) {
                cache.cache.remove(KEY_AUDIO_ONLY_MP3);
            } else {
                cache.cache.remove(KEY_AUDIO_ALL);
            }
        }
    }

}
