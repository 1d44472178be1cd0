/*
 * One object turns command strings into requests and folds the replies back into the shared
 * ConfigInfo. Requests take two paths: the status query goes through RequestDispatcher and returns
 * in onVolleyResponse, while the user info and server configs queries go through
 * HttpRequestFactory and return in onHttpRequestCompleted or onHttpRequestError. The polling alarm
 * and the two stored request handles are the state that release tears down, so release belongs in
 * the owner's shutdown.
 */
package com.iflytek.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestFactory;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.RequestDispatcher;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsRequest;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoRequest;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoResult;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusRequestV5;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.player.PlayerService;
import com.iflytek.utility.Logger;

import java.io.IOException;

/**
 * Carries out KuRingManagerService's commands about the user's account. The business status (the
 * phone's ring and DIY ring service, q_ringanddiystatus) is queried on "query_bli_status" and on
 * "start_query_business_status", which also repeats it every half hour through an alarm until
 * "cancel_query_business_status"; "query_user_info" refreshes the account and business info and
 * saves the config; "query_server_configs" fetches the server configs, saves them and, when they
 * turn the local push alarm on, has PlayerService arm it. The free DIY ring offer and the push
 * account have no request in the tree, and the push service is not registered here, so those
 * commands are only logged.
 */
public class BusinessStatusManager implements HttpResponseListener, RequestDispatcher.ResponseCallback {
    /**
     * Half an hour in ms, used both as the first delay and as the repeat period.
     */
    private static final long POLL_INTERVAL_MS = AlarmManager.INTERVAL_HALF_HOUR;
    /** The query type asking for both the ring and the DIY ring service. */
    private static final String STATUS_QUERY_TYPE = "0";

    private final Context context;
    /**
     * Sent as the imsi of the user info request.
     */
    private final String subscriberId;
    private final AlarmManager alarm;
    /**
     * Built once, so arming and cancelling always refer to the same alarm.
     */
    private final PendingIntent pollIntent;
    /**
     * Kept only so release can cancel them; each new query overwrites the previous handle.
     */
    private ProtocolRequest statusRequest;
    private BaseHttpRequest userInfoRequest;

    public BusinessStatusManager(Context context, String subscriberId, String deviceId, AlarmManager alarm) {
        this.context = context;
        this.subscriberId = subscriberId;
        this.alarm = alarm;
        // KuRingManagerService's receiver for this broadcast calls queryBusinessStatus.
        pollIntent = PendingIntent.getBroadcast(context, 0, new Intent("query_business_status_task"),
                PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * method chooses the action, and an unknown method is ignored without a log; intent is
     * dereferenced only for query_user_info.
     */
    public void handleCommand(Intent intent, String method) {
        if ("start_query_business_status".equals(method)) {
            // ELAPSED_REALTIME does not wake the device, so a poll due during sleep fires at the
            // next wake. The first alarm comes one full interval from now because a query runs at
            // once below, and repeating the command replaces the earlier alarm, since the
            // PendingIntent matches.
            alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + POLL_INTERVAL_MS,
                    POLL_INTERVAL_MS, pollIntent);
            queryBusinessStatus();
        } else if ("cancel_query_business_status".equals(method)) {
            // Stops future polls only; a status query already sent still completes.
            alarm.cancel(pollIntent);
        } else if ("query_bli_status".equals(method)) {
            queryBusinessStatus();
        } else if ("query_user_info".equals(method)) {
            queryUserInfo(intent.getStringExtra("loginorbind"));
        } else if ("update_baidu_push_account".equals(method)) {
            updateBaiduPushAccount();
        } else if ("query_server_configs".equals(method)) {
            QueryConfigsRequest request = new QueryConfigsRequest();
            // The handle is not stored; the reply arrives in onHttpRequestCompleted as a
            // QueryConfigsResult.
            HttpRequestFactory.createRequest(request, this, request.getBody(), context);
        } else if ("cancel_freediyring_activity".equals(method)) {
            Logger.info("BusinessStatusManager", "no request for " + method);
        }
    }

    /** Only a user with a phone number has a business status. */
    public void queryBusinessStatus() {
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        // Without a phone number nothing is sent and statusRequest keeps its previous handle.
        if (config.hasCaller()) {
            // The handle from submit is kept for release; the reply comes back in
            // onVolleyResponse.
            statusRequest = RequestDispatcher.dispatch(
                    new QueryUserRingStatusRequestV5(config.getCaller(), STATUS_QUERY_TYPE), this).submit();
        }
    }

    private void queryUserInfo(String bindType) {
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        // A user who has not logged in gets no query at all.
        if (config.isNotLogin()) {
            return;
        }
        QueryUserInfoRequest request = new QueryUserInfoRequest();
        request.setUserId(config.getUserId());
        request.setCaller(config.getCaller());
        request.setImsi(subscriberId);
        // bindType is the loginorbind extra exactly as read, so it is null when the intent lacks
        // it.
        request.setBindType(bindType);
        userInfoRequest = HttpRequestFactory.createRequest(request, this, request.getBody(), context);
    }

    public void updateBaiduPushAccount() {
        Logger.info("BusinessStatusManager", "push service not registered, no account to update");
    }

    public void release() {
        // Cancelling the alarm here also ends polling that no cancel command stopped.
        alarm.cancel(pollIntent);
        if (statusRequest != null) {
            statusRequest.cancel();
        }
        if (userInfoRequest != null) {
            userInfoRequest.cancel();
        }
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestCode, boolean error) {
        // The account is read when the reply arrives; if there is none at that moment, the reply
        // is ignored.
        AccountInfo account = AppContext.getInstance().getConfigInfo().getAccountInfo();
        // Errors, failed results and other result types are all ignored; nothing is retried until
        // the next poll.
        if (!error && result instanceof QueryUserRingStatusResultV5 && result.requestSuccess() && account != null) {
            QueryUserRingStatusResultV5 status = (QueryUserRingStatusResultV5) result;
            account.setUserRingStatus2(status.mCRingStatus, true);
            account.setUserDIYRingStatus2(status.mDiyRingStatus, true, context);
        }
    }

    @Override
    public void onHttpRequestCompleted(BaseResult result, int requestCode) {
        // Config replies are handled first and return here; the rest of the method concerns user
        // info alone.
        if (result instanceof QueryConfigsResult && result.requestSuccess()) {
            QueryConfigsResult configs = (QueryConfigsResult) result;
            CacheForEverHelper.saveConfigs(configs);
            // e.g. a reply whose local push config has isalarm true starts PlayerService with
            // start_local_push_alarm; a missing config or false starts nothing.
            if (configs.mLocalPushConfig != null && configs.mLocalPushConfig.isalarm) {
                context.startService(new Intent(context, PlayerService.class).setAction("start_local_push_alarm"));
            }
            return;
        }
        // Any other result, or a failed user info reply, changes nothing.
        if (!(result instanceof QueryUserInfoResult) || !result.requestSuccess()) {
            return;
        }
        QueryUserInfoResult info = (QueryUserInfoResult) result;
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        // Each part is replaced only when the reply carries it, so a reply with one part keeps the
        // other.
        if (info.mAccountInfo != null) {
            config.setAccountInfo(info.mAccountInfo);
        }
        if (info.mUserBussnessInfo != null) {
            config.setUserBusinessInfo(info.mUserBussnessInfo);
        }
        try {
            // The whole config is written, even when neither part changed.
            ConfigInfo.save(context, config);
        } catch (IOException e) {
            Logger.error("BusinessStatusManager", "config not saved: " + e);
        }
    }

    @Override
    public void onHttpRequestError(int errorType, int requestCode, String message) {
        // Failures are only logged; requestCode tells which request failed.
        Logger.info("BusinessStatusManager", "request " + requestCode + " failed: " + message);
    }
}
