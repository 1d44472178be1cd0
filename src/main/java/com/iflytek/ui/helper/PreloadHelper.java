/*
 * preload starts two independent jobs and returns at once. One is an HTTP request whose listener
 * stores the splash list; the other is a cache job that hands the category list to the
 * application. Neither job depends on the other or reports back.
 */
package com.iflytek.ui.helper;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestFactory;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querysplashimages.SplashImagesProtocol;
import com.iflytek.ui.MyApplication;

/**
 * Loading at the end of start-up that nothing waits for: the list of splash images, kept for the
 * next launches (SplashImageManager), and the saved category list, read into memory so the
 * category tab shows it at once.
 */
public class PreloadHelper {

    public static void preload() {
        final MyApplication app = MyApplication.getInstance();
        SplashImagesProtocol protocol = new SplashImagesProtocol();
        HttpRequestFactory.createRequest(protocol, new HttpResponseListener() {
            @Override
            public void onHttpRequestCompleted(BaseResult result, int requestCode) {
                // A failed request or an unexpected result leaves the list saved by an earlier
                // launch as it was.
                if (result instanceof QuerySplashImagesResult && result.requestSuccess()) {
                    SplashImageManager.saveSplashConfig((QuerySplashImagesResult) result);
                }
            }

            @Override
            public void onHttpRequestError(int errorType, int requestCode, String message) {
            }
        }, protocol.getBody(), app);
        // The cache read goes through CacheForEverHelper.execute rather than running in preload's
        // caller.
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                // As the category tab's own cache load does: expired categories are dropped.
                QueryCategoryListResult categories = CacheForEverHelper.getCategoryList();
                if (categories != null) {
                    categories.updateList(true);
                }
                // Called even when the cache holds no list, in which case the application is given
                // null.
                app.setCategoryListResult(categories);
            }
        });
    }
}
