/*
 * Drives the ring-making tab. onHandleInitLogic starts a background load of local mp3 songs and a
 * voice-list request, and their replies come back through mHandler to fill the list and the
 * spinner. A tapped song becomes mWork and is previewed through the shared PlayerService. Saving
 * runs in two stages, first the file upload and then the save request, and one wait dialog keyed
 * KEY_SAVE spans both. Setting a colour ring sends mWorkUrl, so it is only allowed after a save.
 * resetData clears all per-work state together, and every pick of a new song calls it.
 */
package com.iflytek.ui.create;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.iflytek.cache.AudioInfoCache;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.LoadingDialog;
import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestFactory;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.RequestDispatcher;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelRequest;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.http.protocol.s_task_sync.TaskSyncProtocol;
import com.iflytek.http.protocol.savework.SaveWorkRequest;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.http.protocol.uploadscript.UploadScriptSender;
import com.iflytek.http.protocol.uploadscript.UploadScriptV5Sender;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.viewentity.SelectMusicAdapter;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoData;
import com.iflytek.utility.AudioItem;
import com.iflytek.utility.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;

/**
 * 制作: the home screen's tab for making rings. It lists the local mp3 songs (the media library
 * that KuRingManagerService's scan fills, kept in AudioInfoCache); a tap picks the song as the
 * work in progress and previews it, a second tap stops the preview. "Save" uploads the song's
 * file and saves it as a work; a saved work can be set as colour ring. A text line can be heard in
 * one of the server's voices through TTSController.
 */
public class LocalMusicEditFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, UploadScriptSender.UploadScriptListener,
        RequestDispatcher.ResponseCallback, HttpResponseListener {

    /**
     * Codes for handleMessage. Worker and network threads post these messages so that views are
     * touched only on the main thread.
     */
    private static final int MSG_SONGS_LOADED = 1;
    private static final int MSG_UPLOADED = 2;
    private static final int MSG_UPLOAD_FAILED = 3;
    private static final int MSG_VOICES_LOADED = 4;

    /**
     * The wait dialog's key. onVolleyResponse also treats replies with this request code as save
     * replies and every other code as a set-colour-ring reply.
     */
    private static final int KEY_SAVE = 229;

    /**
     * One minute, handed to the wait dialog together with KEY_SAVE; onTimeout cancels the upload
     * for that key.
     */
    private static final int SAVE_TIMEOUT_MS = 60000;

    private TextView mWorkName;
    private ListView mMusicList;
    private View mEmptyView;
    private EditText mTtsText;
    private Spinner mVoices;
    private SelectMusicAdapter mAdapter;
    /**
     * Created together with the view and its broadcast receiver; the receiver is unregistered in
     * onDestroy.
     */
    private TTSController mTTSController;
    private TTSController.PlayerEventReceiver mTTSReceiver;

    /** The picked song: the work in progress. */
    private AudioInfo mWork;
    /** Where the upload put the work's file; set once it is uploaded. */
    private String mWorkUrl;
    /**
     * True only after the save request reports success. Both needSaveData and the set-colour-ring
     * button depend on it.
     */
    private boolean mSaved;
    /**
     * The item this tab gave to the player. It is compared by identity with the player's current
     * item, so the tab only stops playback that it started itself.
     */
    private PlayableItem mPreview;
    /**
     * Non-null while an upload may still call back. cancelUpload clears the listener before
     * cancelling.
     */
    private UploadScriptSender mUploader;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.local_music_edit, container, false);
        mWorkName = (TextView) view.findViewById(R.id.create_work_name);
        mMusicList = (ListView) view.findViewById(R.id.create_music_list);
        mEmptyView = view.findViewById(R.id.create_music_empty);
        mTtsText = (EditText) view.findViewById(R.id.create_tts_text);
        mVoices = (Spinner) view.findViewById(R.id.create_tts_voice);
        mMusicList.setOnItemClickListener(this);
        view.findViewById(R.id.create_save).setOnClickListener(this);
        view.findViewById(R.id.create_set_colorring).setOnClickListener(this);
        view.findViewById(R.id.create_tts_play).setOnClickListener(this);
        mTTSController = new TTSController(mActivity);
        // The returned receiver is kept so that onDestroy can unregister the same instance.
        mTTSReceiver = mTTSController.registerBroadcast(mActivity);
        return view;
    }

    @Override
    public void onDestroy() {
        if (mTTSController != null) {
            mTTSController.unRegisterBroadcast(mActivity, mTTSReceiver);
        }
        // A pending upload is cancelled along with the receiver.
        cancelUpload();
        super.onDestroy();
    }

    /** Runs on every switch to the tab; the songs and voices are fetched once. */
    @Override
    protected void onHandleInitLogic() {
        // mAdapter stays null until MSG_SONGS_LOADED arrives, so it doubles as the songs-loaded
        // flag.
        if (mAdapter == null) {
            loadSongs();
        }
        // The spinner gets an adapter only after a successful reply. A failed or unsuccessful
        // request leaves it null, so the next switch to the tab asks again.
        if (mVoices.getAdapter() == null) {
            QueryVoiceModelRequest request = new QueryVoiceModelRequest();
            HttpRequestFactory.createRequest(request, this, request.getBody(), mActivity);
        }
    }

    /** Whether there is unsaved work that leaving the tab would lose. */
    public boolean needSaveData() {
        return mWork != null && !mSaved;
    }

    /** Drops the work in progress and stops its preview. */
    public void resetData() {
        // The preview is stopped first, while mPreview still refers to it, and only then is the
        // work cleared.
        stopPreview();
        cancelUpload();
        dismissWaitDialog();
        mWork = null;
        mWorkUrl = null;
        mSaved = false;
        if (mAdapter != null) {
            // -1 selects no row.
            mAdapter.setSelected(-1);
        }
        if (mWorkName != null) {
            mWorkName.setText(R.string.create_pick_song_tip);
        }
    }

    private void loadSongs() {
        final ContentResolver resolver = mActivity.getContentResolver();
        // The song query runs off the main thread, and its result comes back through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cached list is tried first; true asks for mp3 only. On a cache miss the
                // media library is queried and the result is cached for next time.
                AudioInfoData songs = AudioInfoCache.getLocalAudioInfo(true);
                if (songs == null) {
                    songs = queryLocalAudio(resolver, true);
                    AudioInfoCache.saveAudioInfo(songs, true);
                }
                mHandler.obtainMessage(MSG_SONGS_LOADED, songs).sendToTarget();
            }
        }).start();
    }

    /** The audio files of the media library, mp3 files only when asked, sorted by pinyin. */
    private static AudioInfoData queryLocalAudio(ContentResolver resolver, boolean isMp3) {
        AudioInfoData data = new AudioInfoData();
        String[] columns = { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ARTIST };
        // With isMp3 the filter is DATA LIKE '%.mp3', which matches file paths ending in .mp3;
        // SQLite's LIKE ignores ASCII case, so ".MP3" also matches. The pattern is passed as a
        // bound argument.
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                isMp3 ? MediaStore.Audio.Media.DATA + " LIKE ?" : null, isMp3 ? new String[] { "%.mp3" } : null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    AudioItem item = new AudioItem();
                    item.name = cursor.getString(0);
                    item.path = cursor.getString(1);
                    AudioInfo info = new AudioInfo(item);
                    info.setName(item.name, true);
                    info.mSinger = cursor.getString(2);
                    data.mAudioList.add(info);
                }
            } finally {
                cursor.close();
            }
        }
        Collections.sort(data.mAudioList);
        return data;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SONGS_LOADED:
                AudioInfoData songs = (AudioInfoData) msg.obj;
                mAdapter = new SelectMusicAdapter(mActivity, songs.mAudioList);
                mMusicList.setAdapter(mAdapter);
                // The empty view shows when the song list has no data.
                mEmptyView.setVisibility(songs.hasData() ? View.GONE : View.VISIBLE);
                break;
            case MSG_VOICES_LOADED:
                // This cast holds because only onHttpRequestCompleted sends the message, and it
                // does so after its instanceof check.
                mVoices.setAdapter(new VoiceChangeAdapter(mActivity, ((QueryVoiceModelResult) msg.obj).getRoleList()));
                break;
            case MSG_UPLOADED:
                // Second stage of a save: the upload reply becomes a save request.
                saveWork((UploadScriptResult) msg.obj);
                break;
            case MSG_UPLOAD_FAILED:
                dismissWaitDialog();
                toast(R.string.create_save_failed);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the current work keeps it and only toggles the preview. A tap on another song
        // first drops the old work through resetData.
        AudioInfo song = (AudioInfo) mAdapter.getItem(position);
        if (song != mWork) {
            resetData();
            mWork = song;
            mAdapter.setSelected(position);
            mWorkName.setText(song.getTitle());
        }
        PlayerService player = PlayerHelper.getPlayer(mActivity);
        if (player == null) {
            return;
        }
        PlayState state = player.getState();
        // The preview counts as active while the player is opening, preparing or playing. In those
        // states a tap on the previewed song stops it. In any other case, such as paused, stopped,
        // or the player holding another item, the tap starts a fresh preview.
        boolean active = state == PlayState.OPENING || state == PlayState.PREPARE || state == PlayState.PLAYING;
        if (active && mPreview != null && player.getCurrentItem() == mPreview) {
            stopPreview();
        } else {
            // A new item is made each time, so identity with the player's current item marks this
            // particular preview.
            mPreview = new LocalMusicItem(song.mPath);
            player.play(mPreview);
        }
    }

    private void stopPreview() {
        PlayerService player = PlayerHelper.getPlayer(mActivity);
        if (player != null && mPreview != null && player.getCurrentItem() == mPreview) {
            // Playback stops only if the player still holds this tab's preview; mPreview is
            // cleared either way.
            player.stopPlaybackAndForeground();
        }
        mPreview = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_save:
                // Checked in order: with no work, the pick tip shows; if already saved, the saved
                // tip shows; otherwise the upload starts.
                if (mWork == null) {
                    toast(R.string.create_pick_song_tip);
                } else if (mSaved) {
                    toast(R.string.create_work_saved);
                } else {
                    upload();
                }
                break;
            case R.id.create_set_colorring:
                if (!mSaved) {
                    toast(R.string.create_save_first);
                } else {
                    // Sends the saved work's title and uploaded URL. The reply goes to
                    // onVolleyResponse, which reports any request code other than KEY_SAVE as the
                    // colour-ring result.
                    RequestDispatcher.dispatch(new TaskSyncProtocol(false, false, null, mWork.getTitle(), mWorkUrl,
                            null, null, null, null, null, null, null, null, null, null), this).submit();
                }
                break;
            case R.id.create_tts_play:
                playText();
                break;
            default:
                break;
        }
    }

    private void playText() {
        // The text is trimmed, so a text made only of spaces counts as empty.
        String text = mTtsText.getText().toString().trim();
        Object voice = mVoices.getSelectedItem();
        if (text.length() == 0) {
            toast(R.string.create_tts_empty);
        } else if (voice == null) {
            toast(R.string.create_no_voice);
        } else {
            VoiceChangeAdapter.VoiceChangeDataInterface role = (VoiceChangeAdapter.VoiceChangeDataInterface) voice;
            // The voice's id is sent as a string, and the same text fills both text arguments.
            mTTSController.playOrStopTTS(String.valueOf(role.getId()), text, text, null);
        }
    }

    /** The work's file goes up as one block; the reply comes to onSuccessV5 or onError. */
    private void upload() {
        String path = mWork.mPath;
        // The format is the text after the last dot; for example, "/sdcard/a.mp3" gives "mp3". A
        // path with no dot gives the whole path, because lastIndexOf returns -1 and substring then
        // starts at 0.
        String format = path.substring(path.lastIndexOf('.') + 1);
        // The dialog appears before the file is opened, so any failure below must dismiss it,
        // which happens through MSG_UPLOAD_FAILED.
        showWaitDialog(false, SAVE_TIMEOUT_MS, KEY_SAVE);
        try {
            mUploader = new UploadScriptV5Sender(format);
            mUploader.setListener(this);
            // A missing file throws FileNotFoundException, which is an IOException, so it lands in
            // the catch below.
            mUploader.setInputStream(new FileInputStream(path));
            // The whole file is sent as a single block.
            mUploader.setBlockCount(1);
            mUploader.start(MyApplication.getInstance(), AppContext.getInstance().getConfigInfo().getServerUrl(), format);
        } catch (IOException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
        }
    }

    private void cancelUpload() {
        if (mUploader != null) {
            mUploader.setListener(null);
            mUploader.cancel();
            mUploader = null;
        }
    }

    private void saveWork(UploadScriptResult result) {
        // The work may have been reset while the upload ran; in that case the result is dropped.
        if (mWork == null) {
            return;
        }
        // A success without an audio URL is treated as a failure. The server's description is
        // shown when there is one, and a generic message otherwise.
        if (!result.requestSuccess() || StringUtils.isEmpty(result.mAudioUrl)) {
            dismissWaitDialog();
            toast(StringUtils.isEmpty(result.getReturnDesc()) ? getString(R.string.create_save_failed) : result.getReturnDesc());
            return;
        }
        mWorkUrl = result.mAudioUrl;
        // Second stage; the wait dialog stays up until this request's reply arrives in
        // onVolleyResponse.
        RequestDispatcher.dispatch(new SaveWorkRequest(mWorkUrl, mWork.getTitle(), null, null), this).submit();
    }

    // Upload replies come on the upload's thread.
    @Override
    public void onSuccess(UploadScriptResult result) {
        mHandler.obtainMessage(MSG_UPLOADED, result).sendToTarget();
    }

    @Override
    public void onSuccessV5(UploadScriptResultV5 result) {
        // Both kinds of upload reply end up in the same MSG_UPLOADED handling.
        mHandler.obtainMessage(MSG_UPLOADED, result).sendToTarget();
    }

    @Override
    public void onError(int code) {
        // The error code is not used; every upload error shows the same save-failed toast.
        mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
    }

    /** Replies of s_wk and s_task_sync, on the main thread. */
    @Override
    public void onVolleyResponse(BaseResult result, int requestCode, boolean error) {
        if (requestCode == KEY_SAVE) {
            dismissWaitDialog();
            // If the work was reset during the request, mSaved stays false and no toast is shown.
            if (mWork == null) {
                return;
            }
            // The work counts as saved only when the reply came without error and reports success.
            mSaved = !error && result != null && result.requestSuccess();
        }
        // The same toast logic serves both kinds of request: a network tip, the server's
        // description, or a success tip chosen by the request code.
        if (error || result == null) {
            toast(R.string.network_exception_retry_later);
        } else if (!result.requestSuccess()) {
            toast(result.getReturnDesc());
        } else {
            toast(requestCode == KEY_SAVE ? R.string.create_work_saved : R.string.create_set_colorring_success);
        }
    }

    @Override
    public void onTimeout(LoadingDialog dialog, int key) {
        // Other keys are ignored. A timeout abandons the upload, but a save request that was
        // already sent still delivers its reply.
        if (key == KEY_SAVE) {
            cancelUpload();
            toast(R.string.network_timeout);
        }
    }

    // The voices' reply comes on the request's thread.
    @Override
    public void onHttpRequestCompleted(BaseResult result, int protocolCode) {
        if (result instanceof QueryVoiceModelResult && result.requestSuccess()) {
            // The voice list is also stored in CacheForEverHelper before the spinner is filled.
            CacheForEverHelper.saveVoiceModel((QueryVoiceModelResult) result);
            mHandler.obtainMessage(MSG_VOICES_LOADED, result).sendToTarget();
        }
    }

    /**
     * Errors are dropped, leaving the spinner without an adapter.
     */
    @Override
    public void onHttpRequestError(int errorType, int protocolCode, String error) {
    }
}
