/*
 * Briefly mutes ring and notification sound when the observed content changes during the
 * application's do-not-disturb window. onChange reads the settings from MyApplication, saves the
 * ringer mode and both stream volumes, silences them, and has RestoreHandler restore the saved
 * values two seconds later. Both share the saved fields, and each new mute cancels any pending
 * restore.
 */
package com.iflytek.utility;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.iflytek.ui.MyApplication;

import java.util.Calendar;

public class SmsNoDisturbObserver extends ContentObserver {
    public static final Uri smsUri = Uri.parse("content://sms/");
    public static final Uri smsConversationUri = Uri.parse("content://sms");

    private Context context;
    private RestoreHandler restoreHandler = new RestoreHandler();

    private int savedRingVolume;
    private int savedNotificationVolume;
    private int savedRingerMode = -1;
    private AudioManager audioManager;

    public SmsNoDisturbObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    /**
     * Builds today's start and end instants from the hour and minute settings and compares the
     * current time with them. An end earlier than the start means the window crosses midnight, and
     * an equal start and end give false.
     */
    private boolean isInDoNotDisturbPeriod(PhoneNoDisturb noDisturb) {
        //设置无效
        if (null == noDisturb || !noDisturb.isValid()) {
            return false;
        }

        //时段判断
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, noDisturb.mStartHour);
        calendar.set(Calendar.MINUTE, noDisturb.mStartMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        final long beginTime = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, noDisturb.mEndHour);
        calendar.set(Calendar.MINUTE, noDisturb.mEndMinute);
        final long endTime = calendar.getTimeInMillis();
        final long nowTime = System.currentTimeMillis();

        boolean result = false;
        // Same-day window, for example 09:00 to 17:00: true only from the start instant to the end
        // instant, both included.
        if (beginTime < endTime) {      //当天
            if (nowTime < beginTime || nowTime > endTime) {
                result = false;
            } else {
                result = true;
            }
        } else if (beginTime > endTime) {   //跨天
            if (nowTime >= beginTime || nowTime <= endTime) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        try {
            PhoneNoDisturb noDisturb = MyApplication.getInstance().getPhoneNoDisturb();
            if (noDisturb != null && noDisturb.mWorking
                    && isInDoNotDisturbPeriod(noDisturb)) {

                if (audioManager == null) {
                    audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
                }
                int notificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                int ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                int ringMode = audioManager.getRingerMode();

                // Acts only when the phone would sound: the mode is not silent or vibrate and at
                // least one stream is above zero. After a mute the mode is silent, so a change
                // within the next two seconds does not overwrite the saved values with zeros.
                if (ringMode != AudioManager.RINGER_MODE_SILENT
                        && ringMode != AudioManager.RINGER_MODE_VIBRATE
                        && (notificationVolume != 0 || ringVolume != 0)) {

                    savedNotificationVolume = notificationVolume;
                    savedRingerMode = ringMode;
                    savedRingVolume = ringVolume;

                    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    // Clearing any pending restore before posting leaves at most one restore
                    // message queued.
                    restoreHandler.removeCallbacksAndMessages(null);
                    restoreHandler.sendEmptyMessageDelayed(100, 2000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final private class RestoreHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Restores the ringer mode, then the two stream volumes saved by the last mute in
            // onChange.
            case 100:
                Logger.error("NoDisturb", "回复短信音");
                // onChange normally sets audioManager; if it has not, the application context
                // supplies it.
                if (audioManager == null) {
                    audioManager = (AudioManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                }
                audioManager.setRingerMode(savedRingerMode);
                savedRingerMode = -1;
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, savedNotificationVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, savedRingVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
                break;
            }
        }
    }
}
