/*
 * Shows one button per target and routes clicks in onClick. The contact button starts a pick from
 * the host fragment, and cancel closes with a callback. The three system buttons map by index
 * through BUTTONS and RINGTONE_TYPES to setRing. setRing disables the choices, sets the default
 * URI synchronously, then either closes with a toast or stays open and reports failure.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.diytransform7.R;
import com.iflytek.ui.act.SelectContactActivity;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactRingHelper;

/**
 * Sets a downloaded ring as the phone's ringtone (type 1), alarm (2) or SMS tone (3) through
 * RingtoneManager, or as a contact's ringtone: the host fragment starts the contact pick with
 * requestCode and hands the contact that got the ring back through setContactInfo.
 */
public class SetLocalRingDialog extends Dialog implements View.OnClickListener {

    public interface Listener {
        void onCancelSet();

        void onSetSuccess(int type);

        void onSetFailed(int type);
    }

    /** RingtoneManager's type for set types 1, 2 and 3. */
    private static final int[] RINGTONE_TYPES = { 0, RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM,
            RingtoneManager.TYPE_NOTIFICATION };
    /**
     * Index 0 of both arrays is filler, so a button's index is its set type; R.id.set_as_alarm
     * sits at 2, which gives TYPE_ALARM.
     */
    private static final int[] BUTTONS = { 0, R.id.set_as_ring, R.id.set_as_alarm, R.id.set_as_sms };

    private final Activity mActivity;
    private final Fragment mHost;
    private final int mRequestCode;
    private final String mFilePath;
    private final String mFileName;
    private Listener mListener;
    private ContactInfo mContact;
    /**
     * True while a set is in progress; updateView disables the four choice buttons from it.
     */
    private boolean mSetting;

    public SetLocalRingDialog(Activity activity, Fragment host, int requestCode, String ringId, String ringType,
            String filePath, String fileName, Handler handler, BaseBLIVFragment caller) {
        super(activity);
        mActivity = activity;
        mHost = host;
        mRequestCode = requestCode;
        mFilePath = filePath;
        mFileName = fileName;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.set_local_ring_dialog);
        ((TextView) findViewById(R.id.set_ring_name)).setText(fileName);
        // Cancel is wired here but never disabled by updateView, so the user can always leave.
        for (int id : new int[] { R.id.set_as_ring, R.id.set_as_alarm, R.id.set_as_sms, R.id.set_as_contact,
                R.id.set_cancel }) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Refreshes the buttons and contact label before showing, so a dialog reopened after a contact
     * pick shows the chosen contact.
     */
    public void showDialog() {
        updateView();
        show();
    }

    public void setContactInfo(ContactInfo contact) {
        mContact = contact;
    }

    /** Ends the setting state after a failure, so another choice can be made. */
    public void dismissProgress() {
        mSetting = false;
    }

    public void updateView() {
        for (int id : new int[] { R.id.set_as_ring, R.id.set_as_alarm, R.id.set_as_sms, R.id.set_as_contact }) {
            findViewById(id).setEnabled(!mSetting);
        }
        TextView contact = (TextView) findViewById(R.id.set_as_contact);
        // Keeps its layout text until setContactInfo gives a contact; a later null contact leaves
        // the old name in place.
        if (mContact != null) {
            contact.setText(mActivity.getString(R.string.set_ring_contact_done, mContact.getContactName()));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.set_as_contact) {
            Intent intent = new Intent(mActivity, SelectContactActivity.class);
            intent.putExtra(SelectContactActivity.EXTRA_RING_PATH, mFilePath);
            intent.putExtra(SelectContactActivity.EXTRA_RING_NAME, mFileName);
            // Started from the fragment so its onActivityResult gets the pick under mRequestCode,
            // and this dialog stays open meanwhile.
            mHost.startActivityForResult(intent, mRequestCode);
        } else if (id == R.id.set_cancel) {
            dismiss();
            if (mListener != null) {
                mListener.onCancelSet();
            }
        } else {
            // Finds the set type whose button id matches; an id that matches none does nothing.
            for (int type = 1; type < BUTTONS.length; type++) {
                if (BUTTONS[type] == id) {
                    setRing(type);
                }
            }
        }
    }

    private void setRing(int type) {
        mSetting = true;
        updateView();
        boolean done;
        try {
            // The URI comes from ContactRingHelper for this file's path and name.
            RingtoneManager.setActualDefaultRingtoneUri(mActivity, RINGTONE_TYPES[type],
                    ContactRingHelper.getRingUri(mActivity.getContentResolver(), mFilePath, mFileName));
            done = true;
        } catch (Exception e) {
            // Any exception from looking up the URI or storing it counts as failure.
            done = false;
        }
        // On failure mSetting stays true and the choices stay disabled until the caller calls
        // dismissProgress and updateView, and the dialog stays open.
        if (done) {
            mSetting = false;
            dismiss();
            Toast.makeText(mActivity, R.string.set_local_ring_success, Toast.LENGTH_SHORT).show();
            if (mListener != null) {
                mListener.onSetSuccess(type);
            }
        } else if (mListener != null) {
            mListener.onSetFailed(type);
        }
    }
}
