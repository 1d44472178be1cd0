/*
 * Keeps app data across runs in a DiskStore named after the package plus ".forever", with a
 * 10-entry LruCache in front of it and a single-thread executor for writes. init must run first.
 * Before that, getInstance throws, and the static methods catch this and return null or false, or
 * do nothing. Typed save and get pairs build keys from constants by concatenation or
 * String.format. Saves go through one of three paths: saveValue or saveInternal, which can also
 * keep the value in memory and queue the write; saveWithDays, which converts days to seconds; and
 * saveToDisk, which writes synchronously. Reads go through getValue, memory first and then the
 * store, and each typed getter returns null for a value of another type. The executor is shared
 * with AudioInfoCache and is also exposed through execute.
 */
package com.iflytek.cache;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.queryapplist.QueryAppListResult;
import com.iflytek.http.protocol.queryapppromotion.QueryAppPromotionResult;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.querycolumnlist.QueryColumnListResult;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResResult;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.http.protocol.rank.RankTopResResult;
import com.iflytek.http.protocol.rank.RankTopResult;
import com.iflytek.http.protocol.revbs.QueryRevbsResult;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.push.BaiduUserInfo;
import com.iflytek.ui.create.VoiceChangeAdapter;
import com.iflytek.ui.helper.AnalyseEventManager;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.PhoneNoDisturb;
import com.iflytek.utility.Logger;
import com.iflytek.utility.FileNameUtil;
import com.iflytek.utility.IntParser;
import com.iflytek.utility.StringUtils;

import diskstore.DiskStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 持久化存储
 * <pre>
 * 包含内容：<br>
 * 1、服务器下发的一些参数配置<br>
 * 2、搜索历史<br>
 * 3、分享内容的模板
 * </pre>
 */
public class CacheForEverHelper
{

    /**
     * Single-threaded, so queued writes and any Runnable passed to execute run one at a time in
     * submission order. AudioInfoCache.init takes this same instance.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    private static final String KEY_APPS_REF = "apps_ref";

    private static final String KEY_APP_PROMS_REF = "app_proms_ref";

    /** 所有应用列表 */
    private static final String KEY_APP_LIST = "apps";

    /** 应用推广 */
    private static final String KEY_APP_PROMOTION = "app_proms";

    /** 配置信息 */
    private static final String KEY_SERVER_CONFIGS = "server_configs";

    /** 制作鉴赏频道铃声时间 */
    private static final String KEY_USER_MAKE_TIME = "key_user_make_time_%s";

    /** 制作鉴赏频道铃声列表 */
    private static final String KEY_USER_MAKE_RESULT = "key_user_make_result_%s";

    /** 喜爱列表 */
    private static final String KEY_USER_LOVE_RING_RESULT = "key_user_love_ring_result_%s";

    /** 喜爱列表时间 */
    private static final String KEY_USER_LOVE_RING_TIME = "key_user_love_ring_time_%s";

    private static final String KEY_KEYWORDS = "key_word";

    private static final String KEY_KURING_TAB = "key_kuring_tab";

    private static final String KEY_COLUMNLIST = "key_columnlist";

    private static final String KEY_PHONE_WHITE_LIST = "key_phone_white_list";

    private static final String KEY_CANCEL_REC_TIMES = "key_cancel_rec_times";

    private static final String KEY_DOWNLOAD_TIMES = "key_download_times";

    public static final String KEY_REVBS = "key_revbs";

    /**
     * Prefix only. The type is appended directly, so type "hot" gives "category_resource_hot".
     */
    private static final String KEY_CATEGORY_RESOURCE = "category_resource_";

    private static final String KEY_CATEGORY = "category";

    private static final String KEY_RECORD_EXAMPLES = "record_examples";

    private static final String KEY_CATEGORY_RESOURCE_RECOMMEND = "category_resource_recommend_ringres";

    private static final String KEY_VOICE_MODEL = "voice_model";

    private static final String KEY_PRAISE_WORK = "praise_work";

    private static final String KEY_TASK_PARAMS = "task_params";

    private static final String KEY_BAIDU_ACCOUNT = "key_baidu_account";

    /**
     * Filled by String.format with the serial: "a1" gives "search_ring_result_a1".
     */
    private static final String KEY_SEARCH_RING_RESULT = "search_ring_result_%s";

    private static final String KEY_CATEGORY_LIST = "key_category_result";

    private static final String KEY_RANK_TOP = "key_ranktop";

    private static final String KEY_RANKTOP_RES = "key_ranktop_res_%s";

    private static final String KEY_RANKTOP_RES_TIME = "key_ranktop_res_time_%s";

    private static final String KEY_COLUMN_RES = "key_column_res_%s";

    private static final String KEY_COLUMN_RES_TIME = "key_column_res_time_%s";

    private static final String KEYWORDS_HISTORY = "keywords_history1";

    /**
     * Prefix only. The caller's key is appended directly, so "pop" gives "cat_ring_ref_pop".
     */
    private static final String CAT_RING_REF = "cat_ring_ref_";

    private static final String KEY_MAC_ADDR = "key_mac_addr";

    private static final String KEY_EVT_DATA = "key_event_data";

    /** 铃声分享格式 */
    public static final String KEY_RINGSHARE_FORMAT = "ring_share_format";

    /** 鉴赏频道分享格式 */
    public static final String KEY_EVTSHARE_FORMAT = "evt_share_format";

    /** 个性主题分享格式 */
    public static final String KEY_THEMESHARE_FORMAT = "theme_share_format";

    public static final String KEY_EXCSHARE_FORMAT = "exc_share_format";

    /**
     * Keys whose values may be kept in memCache. Only saveInternal with keepInMemory true adds to
     * it, and nothing removes from it, not even remove.
     */
    private final HashSet<String> persistedKeys;

    private static CacheForEverHelper instance;

    /**
     * A store separate from AudioInfoCache's, so AudioInfoCache.clear does not reach these
     * entries.
     */
    private final DiskStore cache;

    /**
     * Android's LruCache counts each entry as 1 unless sizeOf is overridden. It therefore holds at
     * most 10 values and evicts the least recently used.
     */
    private final LruCache<String, Object> memCache;

    private CacheForEverHelper(Context context){
        this.persistedKeys = new HashSet<String>();
        this.cache = DiskStore.open(context, context.getPackageName() + ".forever");
        this.memCache = new LruCache<String, Object>(10);

    }

    /**
     * Never returns null. It throws until init has run.
     */
    public static final CacheForEverHelper getInstance()
    {
        if (instance == null) {
            throw new NullPointerException("还没有调用初始化函数");
        }
        return instance;
    }

    /**
     * No type check is made here. Every typed getter does its own instanceof test.
     */
    public static final Object getValue(String key)
    {
        return getValue(key, null);
    }

    /**
     * @Description: 获取永久保持的数据对象
     * @param key key值
     * @param clazz 原始对象的类型
     * @return Object
     */
    public static final Object getValue(String key,Class<?> clazz)
    {
        Object result = null;
        CacheForEverHelper instance;
        try {
            instance = getInstance();
            if (instance == null) {
                return result;
            }
        }catch (Exception ex) {
            ex.printStackTrace();
            return result;
        }

        final LruCache<String, Object> memCache = instance.memCache; 
        // Memory is checked first. With clazz null, any cached object is returned. Otherwise its
        // class must equal clazz exactly, because == on Class objects rejects subclasses, and a
        // mismatched entry is evicted before the store is read.
        Object temp = memCache.get(key);
        if(temp != null){
            if(clazz == null){
                return temp;
            }
            if(temp.getClass() == clazz){
                return temp;
            }
            memCache.remove(key);
        }
        // The store read runs on the calling thread, and its duration is logged at warn level on
        // every such read.
        DiskStore cache = instance.cache;
        if (cache != null) {
            long now = System.currentTimeMillis();
            result = cache.get(key);
            // Values read from the store go into memCache only for keys in persistedKeys, meaning
            // keys saved through saveInternal with keepInMemory true during this process.
            // persistedKeys lives only in memory, so after a restart such a key is read from the
            // store on every call until it is saved that way again.
            boolean persisted = instance.persistedKeys.contains(key);
            if (persisted && result != null) {
                // A store value of another class is still returned to the caller; it is only kept
                // out of memCache.
                if (clazz == null) {
                    memCache.put(key, result);
                } else if (clazz != null && result.getClass() == clazz) {
                    memCache.put(key, result);
                }
            }
            long use = System.currentTimeMillis() - now;
            Logger.warn("Cache","加载数据耗时：" + use + ", key = " + key);
        }
        return result;
    }

    /**
     * Only the first call creates the instance, and later calls ignore their context.
     * AudioInfoCache.init also calls this.
     */
    public static final void init(Context context)
    {
        if (instance == null)
            instance = new CacheForEverHelper(context);
    }

    /**
     * @Description: 持久化存储
     */
    public static final boolean saveToDisk(String name, Serializable value,
            boolean isContained)
    {
        // Passes -1 as the lifetime, as the other overloads without one do.
        return saveToDisk(name, value, -1, isContained);
    }

    /**
     * @Description: 持久化本地数据到磁盘
     */
    public static final boolean saveToDisk(String key, Serializable value,
            int secs, boolean showData)
    {
        // Unlike saveInternal, this writes on the calling thread before returning. It neither
        // updates nor removes memCache, so a copy already held there may keep being returned by
        // getValue until it is evicted or removed.
        CacheForEverHelper helper = null;
        try {
            helper = getInstance();
            if (helper == null) {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        DiskStore cache = helper.cache;
        if (cache != null) {
            cache.put(key, value, secs);
            return true;
        }
        return false;
    }

    /**
     * @Description: 持久化本地数据到磁盘和内存
     */
    public static final boolean saveInternal(final String key,
            final Serializable value, final int secs,
            final boolean keepInMemory)
    {
        // getInstance throws rather than returning null, so the catch is the path taken before
        // init.
        CacheForEverHelper helper = null;
        try {
            helper = getInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        if (helper != null) {
            if (keepInMemory) {
                // memCache holds the caller's object itself, so later changes to that object are
                // seen by getValue for as long as the entry stays in memCache.
                helper.memCache.put(key, value);
                helper.persistedKeys.add(key);
            }
            DiskStore cache = helper.cache;
            if (cache != null) {
                // The task is only queued here; true means it was submitted, not that it finished.
                // With keepInMemory false, a read issued right after may run before the task.
                CacheSaveTask task = new CacheSaveTask(key, value, secs, cache);
                helper.executor.execute(task);
                return true;
            }
        }
        return false;
    }

    public static final boolean saveWithDays(final String name,
            final Serializable value, final int days)
    {
        // Converts days to seconds: 7 gives 604800, 5 gives 432000 and 3 gives 259200. Values
        // above 24855 days overflow int. These saves are never kept in memory.
        int secs = days * 60 * 60 * 24;
        return saveInternal(name, value, secs, false);
    }

    public static final boolean saveValue(final String name,
            final Serializable value, final boolean keepInMemory)
    {
        // Uses -1 for secs, as every overload without a lifetime does. keepInMemory decides whether
        // the value is also kept in memCache.
        return saveInternal(name, value, -1, keepInMemory);
    }

    public static void clearCategoryResult()
    {
        // remove clears both the memCache copy and the store entry.
        remove(KEY_CATEGORY_LIST);
    }

    public static final void saveCategoryList(final QueryCategoryListResult value)
    {
        saveValue(KEY_CATEGORY_LIST, value, false);
    }

    public static final QueryCategoryListResult getCategoryList()
    {
        Object obj = getValue(KEY_CATEGORY_LIST);
        if (obj == null) {
            return null;
        } else if (obj instanceof QueryCategoryListResult) {
            return (QueryCategoryListResult) obj;
        }

        return null;
    }

    public static void clearRankTop()
    {
        remove(KEY_RANK_TOP);
    }

    public static final void saveRankTop(final RankTopResult value)
    {
        saveValue(KEY_RANK_TOP, value, false);
    }

    public static final RankTopResult getRankTop()
    {
        Object obj = getValue(KEY_RANK_TOP);
        if (obj == null) {
            return null;
        } else if (obj instanceof RankTopResult) {
            return (RankTopResult) obj;
        }

        return null;
    }

    public static void clearKuringTab()
    {
        remove(KEY_KURING_TAB);
    }

    public static final void saveHomeRes(final QueryHomeResResult value)
    {
        // value must be non-null, because mKuRingResList is read before any null check. A null or
        // empty list is not saved, so the last stored result stays.
        if (value.mKuRingResList != null && value.size() > 0) {
            saveValue(KEY_KURING_TAB, value, false);
        }
    }

    public static final QueryHomeResResult getHomeRes()
    {
        Object obj = getValue(KEY_KURING_TAB);
        if (obj == null) {
            return null;
        } else if (obj instanceof QueryHomeResResult) {
            return (QueryHomeResResult) obj;
        }

        return null;
    }

    public static final void saveAppList(final QueryAppListResult value)
    {
        if (value != null) {
            saveValue(KEY_APP_LIST, value, false);
        }
    }

    public static final QueryAppListResult getAppList()
    {
        Object object = getValue(KEY_APP_LIST);
        if (object == null) {
            return null;
        } else if (object instanceof QueryAppListResult) {
            return (QueryAppListResult) object;
        }

        return null;
    }

    public static final void saveAppPromotions(final QueryAppPromotionResult value)
    {
        if (value != null) {
            saveValue(KEY_APP_PROMOTION, value, false);
        }
    }

    public static final QueryAppPromotionResult getAppPromotions()
    {
        Object object = getValue(KEY_APP_PROMOTION);
        if (object == null) {
            return null;
        } else if (object instanceof QueryAppPromotionResult) {
            return (QueryAppPromotionResult) object;
        }

        return null;
    }

    public static void saveAppsRef(final String value)
    {
        if (value != null) {
            saveValue(KEY_APPS_REF, value, false);
        }
    }

    public static String getAppsRef()
    {

        Object object = getValue(KEY_APPS_REF);
        if (object == null) {
            return null;
        } else if (object instanceof String) {
            return (String) object;
        }

        return null;
    }

    public static void saveAppPromsRef(final String value)
    {
        if (value != null) {
            saveValue(KEY_APP_PROMS_REF, value, false);
        }
    }

    public static String getAppPromsRef()
    {

        Object object = getValue(KEY_APP_PROMS_REF);
        if (object == null) {
            return null;
        } else if (object instanceof String) {
            return (String) object;
        }

        return null;
    }

    public static void saveMacAddr(final String value)
    {
        if (value != null) {
            saveValue(KEY_MAC_ADDR, value, false);
        }
    }

    public static String getMacAddr()
    {
        Object object = getValue(KEY_MAC_ADDR);
        if (object == null) {
            return null;
        } else if (object instanceof String) {
            return (String) object;
        }

        return null;
    }

    public static final void saveKeywords(final QueryKeywordsResult value)
    {
        // Only non-empty results reach either step. The keyword history is fed before saving, and
        // keepInMemory true keeps the result in memory.
        if (value != null && !value.isEmpty()) {
            KeyWordHistory.getInstance().postInit(value);
            saveValue(KEY_KEYWORDS, value, true);
        }
    }

    public static final QueryKeywordsResult getKeywords()
    {
        Object object = getValue(KEY_KEYWORDS);
        if (object == null) {
            return null;
        } else if (object instanceof QueryKeywordsResult) {
            return (QueryKeywordsResult) object;
        }

        return null;
    }

    public static final void saveBaiduUser(final BaiduUserInfo value)
    {
        // keepInMemory true also records the key in persistedKeys.
        saveValue(KEY_BAIDU_ACCOUNT, value, true);
    }

    public static final BaiduUserInfo getBaiduUser()
    {
        Object object = getValue(KEY_BAIDU_ACCOUNT);
        // instanceof is already false for null. Each successful read saves the object again with
        // keepInMemory true. That puts it in memCache, re-adds the key to persistedKeys after a
        // restart, and queues another disk write.
        if (object != null && object instanceof BaiduUserInfo) {
            saveBaiduUser((BaiduUserInfo) object);
            return (BaiduUserInfo) object;
        }
        return null;
    }

    public static void savePraiseWork(final PraiseWork value)
    {
        // mPraiseWorkIds must be non-null. The value is written synchronously through saveToDisk,
        // with no lifetime.
        if (value != null && !value.mPraiseWorkIds.isEmpty()) {
            saveToDisk(KEY_PRAISE_WORK, value, false);
        }
    }

    public static void savePhoneWhiteList(final PhoneNoDisturb value)
    {
        long now = System.currentTimeMillis();
        // remove runs first so any memCache copy is dropped along with the store entry, because
        // saveToDisk alone leaves memCache untouched. The new value is then written synchronously,
        // and the elapsed time is logged.
        remove(KEY_PHONE_WHITE_LIST);
        saveToDisk(KEY_PHONE_WHITE_LIST, value, false);
        Logger.debug("xiaoming", "保存勿扰模式数据时间" + (System.currentTimeMillis() - now));
    }

    public static PhoneNoDisturb getPhoneWhiteList()
    {
        Object object = getValue(KEY_PHONE_WHITE_LIST);
        if (object == null) {
            return null;
        } else if (object instanceof PhoneNoDisturb) {
            return (PhoneNoDisturb) object;
        }

        return null;
    }

    public static void saveCatRingRef(final String key, final String value)
    {
        if (key == null || value == null) {
            return;
        }
        saveValue(CAT_RING_REF + key, value, false);
    }

    public static String getCatRingRef(final String key)
    {
        if (key == null) {
            return null;
        }
        Object object = getValue(CAT_RING_REF + key);
        if (object == null) {
            return null;
        } else if (object instanceof String) {
            return (String) object;
        }

        return null;
    }

    public static void saveRankTopRes(final String key,
            final RankTopResResult value)
    {
        if (key == null || value == null) {
            return;
        }
        // Key "week" gives "key_ranktop_res_week".
        saveValue(String.format(KEY_RANKTOP_RES, key), value, false);
    }

    public static RankTopResResult getRankTopRes(final String key)
    {
        if (key == null) {
            return null;
        }
        Object object = getValue(String.format(KEY_RANKTOP_RES, key));
        if (object == null) {
            return null;
        } else if (object instanceof RankTopResResult) {
            return (RankTopResResult) object;
        }

        return null;
    }

    public static String getRankTopResTime(final String key)
    {
        if (key == null) {
            return null;
        }
        // Uses the key_ranktop_res_time_ pattern, which is separate from the resource key, so the
        // time and the result are stored and read independently.
        Object object = getValue(String.format(KEY_RANKTOP_RES_TIME, key));
        if (object == null) {
            return null;
        } else if (object instanceof String) {
            return (String) object;
        }

        return null;
    }

    public static ArrayList<AnalyseEventManager.BaseEvtData> getEvtDataList()
    {
        Object object = getValue(KEY_EVT_DATA);
        if (object == null) {
            return null;
        } else if (object instanceof EvtDataListHelper) {
            EvtDataListHelper helper = (EvtDataListHelper) object;
            // Can be null even when an entry exists, if the wrapper was built with its no-arg
            // constructor.
            return helper.mEvtDataList;
        }

        return null;
    }

    public static void saveEvtData(final AnalyseEventManager.BaseEvtData value)
    {
        if (value != null) {
            // Read-modify-write: the whole list is read, the event is appended, and the full list
            // is written back synchronously. The stored list therefore grows by one per call until
            // clearEvtData runs.
            ArrayList<AnalyseEventManager.BaseEvtData> temp = getEvtDataList();
            if (temp == null) {
                temp = new ArrayList<AnalyseEventManager.BaseEvtData>();
            }
            temp.add(value);
            saveToDisk(KEY_EVT_DATA, new EvtDataListHelper(temp), false);
        }
    }

    public static void saveEvtDataList(
            final ArrayList<AnalyseEventManager.BaseEvtData> value)
    {
        if (value != null && value.size() > 0) {
            // Same pattern as saveEvtData, but it appends every element. A null or empty argument
            // writes nothing.
            ArrayList<AnalyseEventManager.BaseEvtData> temp = getEvtDataList();
            if (temp == null) {
                temp = new ArrayList<AnalyseEventManager.BaseEvtData>();
            }
            temp.addAll(value);
            saveToDisk(KEY_EVT_DATA, new EvtDataListHelper(temp), false);
        }
    }

    /**
     * Deletes only the store entry. Unlike remove, it does not touch memCache.
     */
    public static final void clearEvtData()
    {
        CacheForEverHelper helper;
        try {
            helper = getInstance();
            if (helper == null) {
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        DiskStore cache = helper.cache;
        if (cache != null) {
            cache.remove(CacheForEverHelper.KEY_EVT_DATA);
        }
    }

    public static void saveConfigs(final QueryConfigsResult value)
    {
        if (value != null) {
            // Kept in memory too: PlayerService reads them as soon as the reply has been saved.
            saveValue(KEY_SERVER_CONFIGS, value, true);
        }
    }

    public static QueryConfigsResult getConfigs()
    {
        Object object = getValue(KEY_SERVER_CONFIGS);
        if (object == null) {
            return null;
        } else if (object instanceof QueryConfigsResult) {
            return (QueryConfigsResult) object;
        }

        return null;
    }

    public static final void saveRevbs(final QueryRevbsResult value)
    {
        // 过期时间为一周
        saveWithDays(KEY_REVBS, value, 7);
    }

    public static final QueryRevbsResult getRevbs()
    {
        Object object = getValue(KEY_REVBS);
        if (object == null) {
            return null;
        } else if (object instanceof QueryRevbsResult) {
            return (QueryRevbsResult) object;
        }

        return null;
    }

    public static final void saveColumnList(final String columnTag,
            final QueryColumnListResult value)
    {
        // 过期时间为一周
        saveWithDays(KEY_COLUMNLIST + columnTag, value, 7);
    }

    public static final QueryColumnListResult getColumnList(
            final String columnTag)
    {
        // columnTag is concatenated directly, so a null tag reads the key "key_columnlistnull".
        Object object = getValue(KEY_COLUMNLIST + columnTag);
        if (object == null) {
            return null;
        } else if (object instanceof QueryColumnListResult) {
            return (QueryColumnListResult) object;
        }

        return null;
    }

    public static void saveColumnRes(final String key,
            final QueryColumnResResult value)
    {
        if (key == null || value == null) {
            return;
        }
        // Key "x" gives "key_column_res_x". It is stored without a lifetime, whereas
        // saveColumnList keeps its lists for 7 days.
        saveValue(String.format(KEY_COLUMN_RES, key), value, false);
    }

    public static QueryColumnResResult getColumnRes(final String key)
    {
        if (key == null) {
            return null;
        }
        Object object = getValue(String.format(KEY_COLUMN_RES, key));
        if (object == null) {
            return null;
        } else if (object instanceof QueryColumnResResult) {
            return (QueryColumnResResult) object;
        }

        return null;
    }

    public static String getColumnResTime(final String key)
    {
        if (key == null) {
            return null;
        }
        Object object = getValue(String.format(KEY_COLUMN_RES_TIME, key));
        if (object == null) {
            return null;
        } else if (object instanceof String) {
            return (String) object;
        }

        return null;
    }

    public static final void saveRingShareFormat(final String value)
    {
        // A value that StringUtils.isEmpty reports as empty is not saved, so any earlier format
        // stays in place.
        if (!StringUtils.isEmpty(value)) {
            saveValue(KEY_RINGSHARE_FORMAT, value, false);
        }
    }

    public static final void saveEvtShareFormat(final String value)
    {
        if (!StringUtils.isEmpty(value)) {
            saveValue(KEY_EVTSHARE_FORMAT, value, false);
        }
    }

    public static final void saveThemeShareFormat(final String value)
    {
        if (!StringUtils.isEmpty(value)) {
            saveValue(KEY_THEMESHARE_FORMAT, value, false);
        }
    }

    public static final void saveExcShareFormat(final String value)
    {
        if (!StringUtils.isEmpty(value)) {
            saveValue(KEY_EXCSHARE_FORMAT, value, false);
        }
    }

    public static final void saveUserMakeTime(final String serial,
            final String data)
    {
        // Both serial and data must be non-empty. The time string is kept 5 days, the same as the
        // result saved by saveUserMakeResult.
        if (StringUtils.isEmpty(serial) || StringUtils.isEmpty(data))
            return;

        String key = String.format(KEY_USER_MAKE_TIME, serial);
        saveWithDays(key, data, 5);
    }

    public static final void saveUserMakeResult(final String serial,
            final QueryUserActivityResult value)
    {
        if (StringUtils.isEmpty(serial) || value == null) {
            return;
        }

        // 过期时间为5天
        String key = String.format(KEY_USER_MAKE_RESULT, serial);
        saveWithDays(key, value, 5);
    }

    public static final QueryUserActivityResult getUserMakeResult(
            final String serial)
    {
        if (StringUtils.isEmpty(serial)) {
            return null;

        }
        String key = String.format(KEY_USER_MAKE_RESULT, serial);
        Object object = getValue(key);
        if (object == null) {
            return null;
        } else if (object instanceof QueryUserActivityResult) {
            return (QueryUserActivityResult) object;
        }

        return null;
    }

    public static final String getUserMakeTime(final String serial)
    {
        if (StringUtils.isEmpty(serial)) {
            return null;
        }
        String key = String.format(KEY_USER_MAKE_TIME, serial);
        Object object = getValue(key);
        if (object == null) {
            return null;
        } else if (object instanceof String) {
            return (String) object;
        }

        return null;

    }

    /**
     * Removes only the result. The time string under the key_user_make_time_ pattern stays.
     */
    public static final void clearUserMakeResult(final String serial)
    {
        if (StringUtils.isEmpty(serial)) {
            return;
        }
        String key = String.format(KEY_USER_MAKE_RESULT, serial);
        remove(key);
    }

    public static final void saveUserLoveRingTime(final String serial,
            final String data)
    {
        if (StringUtils.isEmpty(serial) || StringUtils.isEmpty(data))
            return;

        // Key built the same way as the love-ring result but from its own pattern. It is kept 5
        // days.
        String key = String.format(KEY_USER_LOVE_RING_TIME, serial);
        saveWithDays(key, data, 5);
    }

    public static final String getUserLoveRingTime(final String serial)
    {
        if (StringUtils.isEmpty(serial)) {
            return null;
        }
        String key = String.format(KEY_USER_LOVE_RING_TIME, serial);
        Object object = getValue(key);
        if (object == null) {
            return null;
        } else if (object instanceof String) {
            return (String) object;
        }

        return null;
    }

    public static final void saveUserLoveRingResult(final String serial,
            final QueryUserActivityResult value)

    {
        if (StringUtils.isEmpty(serial) || value == null)
            return;

        // 过期时间为5天
        String key = String.format(KEY_USER_LOVE_RING_RESULT, serial);
        saveWithDays(key, value, 5);
    }

    public static final QueryUserActivityResult getUserLoveRingResult(
            final String serial)
    {

        if (StringUtils.isEmpty(serial)) {
            return null;

        }
        String key = String.format(KEY_USER_LOVE_RING_RESULT, serial);
        Object object = getValue(key);
        if (object == null) {
            return null;
        } else if (object instanceof QueryUserActivityResult) {
            return (QueryUserActivityResult) object;
        }
        return null;

    }

    /**
     * Removes only the result. The time string saved by saveUserLoveRingTime for the same serial
     * stays.
     */
    public static final void clearUserLoveRingResult(final String serial)
    {
        if (StringUtils.isEmpty(serial)) {
            return;
        }
        String key = String.format(KEY_USER_LOVE_RING_RESULT, serial);
        remove(key);
    }

    public static ArrayList<String> getKeywordHistory()
    {
        Object object = getValue(KEYWORDS_HISTORY);
        if (object == null) {
            return null;
        } else if (object instanceof ListHistoryHelper) {
            ListHistoryHelper helper = (ListHistoryHelper) object;
            // Unwraps the list stored by saveKeywordHistory. A stored value of any other type
            // gives null.
            return helper.mDataList;
        }

        return null;
    }

    public static final boolean saveKeywordHistory(final ArrayList<String> value)
    {
        if (value != null && !value.isEmpty()) {
            // Wrapped so the list is stored as a single Serializable object. keepInMemory true
            // keeps it in memCache.
            return saveValue(KEYWORDS_HISTORY,
                    new ListHistoryHelper(value), true);
        }
        return false;
    }

    public static final void saveCancelRecTimes(final String id,
            final int times)
    {
        // The count is stored as a String: id "r1" with times 2 gives key "key_cancel_rec_timesr1"
        // and value "2", kept 3 days.
        saveWithDays(KEY_CANCEL_REC_TIMES + id, "" + times, 3);
    }

    public static final void saveDownloadTimes(final String id,
            final int times)
    {
        // Stored as a String with no lifetime. getDownloadTimes parses it back.
        final String key = KEY_DOWNLOAD_TIMES + id;
        saveValue(key, "" + times, false);
    }

    /**
     * Returns 0 when no value is stored. Otherwise it returns whatever IntParser.parse makes of
     * the stored value's toString.
     */
    public static final int getDownloadTimes(final String id)
    {
        int result = 0;
        Object object = getValue(KEY_DOWNLOAD_TIMES + id);
        if (object != null) {
            result = IntParser.parse(object.toString());
        }
        return result;
    }

    public static final void remove(final String name)
    {
        CacheForEverHelper helper;
        try {
            helper = getInstance();
            if (helper == null) {
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        // Clears memCache and then the store, both on the calling thread. A save still queued on
        // the executor for the same key can write it back afterwards.
        helper.memCache.remove(name);
        DiskStore cache = helper.cache;
        if (cache != null) {
            cache.remove(name);
        }
    }

    public static final boolean saveCategoryResource(final String type,
            final QueryRingResListResult value)
    {
        if (value != null) {
            // type is concatenated directly, so a null type writes "category_resource_null".
            return saveValue(KEY_CATEGORY_RESOURCE + type, value, false);
        }
        return false;
    }

    public static final QueryRingResListResult getCategoryResource(
            final String type)
    {
        Object object = getValue(KEY_CATEGORY_RESOURCE + type);
        if (object == null) {
            return null;
        } else if (object instanceof QueryRingResListResult) {
            return (QueryRingResListResult) object;
        }

        return null;
    }

    public static final boolean saveCategory(final QueryCategoryResult value)
    {
        if (value != null) {
            return saveValue(KEY_CATEGORY, value, false);
        }
        return false;
    }

    public static final QueryCategoryResult getCategory()
    {
        Object object = getValue(KEY_CATEGORY);
        if (object == null) {
            return null;
        } else if (object instanceof QueryCategoryResult) {
            return (QueryCategoryResult) object;
        }

        return null;
    }

    public static final boolean saveRecordExamples(
            final QueryRecordExamplesResult value)
    {
        if (value != null) {
            return saveValue(KEY_RECORD_EXAMPLES, value, false);
        }
        return false;
    }

    public static final boolean saveCategoryRingRes(
            final QueryRingResListResult value)
    {
        if (value == null) {
            return false;
        }
        // Kept 7 days, 604800 seconds, under a fixed key of its own, apart from the per-type keys
        // of saveCategoryResource.
        return saveWithDays(KEY_CATEGORY_RESOURCE_RECOMMEND, value, 7);
    }

    public static final boolean saveSearchResult(final String serial,
            final SearchRingAndSuitResult value)
    {

        if (value != null) {
            // 过期时间为1周
            String key = String.format(KEY_SEARCH_RING_RESULT, serial);
            return saveWithDays(key, value, 7);
        }
        return false;
    }

    public static final SearchRingAndSuitResult getSearchResult(
            final String serial)
    {
        String key = String.format(KEY_SEARCH_RING_RESULT, serial);
        Object object = getValue(key);
        if (object == null) {
            return null;
        } else if (object instanceof SearchRingAndSuitResult) {
            return (SearchRingAndSuitResult) object;
        }

        return null;
    }

    public static final boolean saveTaskItem(final QueryTaskStatusResult.TaskItem value)
    {
        if (value == null || value.mTaskId == null || value.mCaller == null) {
            return false;
        }
        // The key joins task id then caller and passes the result through FileNameUtil.toFileName.
        // AudioInfoCache.saveTaskItem keys by caller alone; this keeps items for different tasks
        // of the same caller apart, for 7 days.
        String str = value.mTaskId + value.mCaller;
        str = FileNameUtil.toFileName(str);
        return saveWithDays(str, value, 7);
    }

    public static final QueryTaskStatusResult.TaskItem getTaskItem(final QueryTaskStatusResult.TaskItem item)
    {
        // item must be non-null. Null fields are concatenated as "null", producing a key that
        // saveTaskItem never writes because it rejects null fields.
        String str = item.mTaskId + item.mCaller;
        str = FileNameUtil.toFileName(str);
        Object object = getValue(str);
        if (object == null) {
            return null;
        } else if (object instanceof QueryTaskStatusResult.TaskItem) {
            return (QueryTaskStatusResult.TaskItem) object;
        }
        return null;
    }

    public static final boolean saveVoiceModel(final QueryVoiceModelResult value)
    {
        if (value != null) {
            return saveValue(KEY_VOICE_MODEL, value, false);
        }
        return false;
    }

    public static final boolean saveTaskParams(final SubmitColorringTaskResult value)
    {
        if (value != null) {
            return saveValue(KEY_TASK_PARAMS, value, false);
        }
        return false;
    }

    public static final SubmitColorringTaskResult getTaskParams()
    {
        Object object = getValue(KEY_TASK_PARAMS);
        if (object == null) {
            return null;
        } else if (object instanceof SubmitColorringTaskResult) {
            return (SubmitColorringTaskResult) object;
        }
        return null;
    }

    public static void saveRingStatus(final String caller,
            final String status)
    {
        // This method takes (caller, status) but AudioInfoCache takes (value, caller), so the
        // arguments are swapped when forwarded. The flag lands in AudioInfoCache's store with a
        // 3600 lifetime.
        AudioInfoCache.saveRingStatus(status, caller);
    }

    public static void saveDyStatus(final String caller,
            final String status)
    {
        // Same swap of argument order as saveRingStatus.
        AudioInfoCache.saveDyStatus(status, caller);
    }

    public static final boolean execute(Runnable runnable)
    {
        CacheForEverHelper helper = null;
        try {
            helper = getInstance();
            if (helper == null) {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        // Runs on the same single thread as queued saves, after anything already queued. true
        // means the runnable was accepted, not that it has run.
        helper.executor.execute(runnable);
        return true;
    }

    private static class ListHistoryHelper implements Serializable
    {
        /**
         * A fixed serialVersionUID keeps stored instances readable as long as the field layout
         * stays compatible.
         */
        private static final long serialVersionUID = 1L;

        public ArrayList<String> mDataList;

        ListHistoryHelper(final ArrayList<String> dataList){
            this.mDataList = dataList;
        }
    }

    /**
     * Serializable holder for a list of push messages. The no-arg constructor leaves mList null.
     */
    public static final class ArrayListPushHelper implements Serializable
    {
        private static final long serialVersionUID = 1L;

        ArrayList<BaiduPushMessage> mList;

        public ArrayListPushHelper(){
        }

        ArrayListPushHelper(final ArrayList<BaiduPushMessage> list){
            this.mList = list;
        }
    }

    /**
     * The form in which the event list is stored under KEY_EVT_DATA by saveEvtData and
     * saveEvtDataList.
     */
    public static class EvtDataListHelper implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public ArrayList<AnalyseEventManager.BaseEvtData> mEvtDataList;

        public EvtDataListHelper(){
        }

        public EvtDataListHelper(
                final ArrayList<AnalyseEventManager.BaseEvtData> list){
            this.mEvtDataList = list;
        }
    }

    /**
     * Serializable holder whose list is null until it is assigned, since no constructor sets it.
     */
    public static class RecordWorkNameIndexData implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public List<VoiceChangeAdapter.VoicerNameIndex> list;
    }

}
