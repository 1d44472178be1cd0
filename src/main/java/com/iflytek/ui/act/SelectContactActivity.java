/*
 * Lists the phone's contacts by display name. A tap asks ContactRingSetter to set the ring named
 * in the extras as that contact's ringtone. The setter's completion is moved to the UI thread,
 * where the result is set and the activity finishes. The contact list and the list of shown names
 * are filled in the same order, so a list position indexes both.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.iflytek.diytransform7.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactRingSetter;
import com.iflytek.utility.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's contacts by name; the one tapped gets the ring of the extras as its own ringtone.
 * The contact comes back under "extra_intent_name" / "extra_bundle_name" with RESULT_OK, or the
 * result is 1 when its ringtone could not be set.
 */
public class SelectContactActivity extends AnimationActivity implements AdapterView.OnItemClickListener,
        ContactRingSetter.RingCompleteListener {
    /**
     * Keys of the ring's file path and name, read from the intent when a contact is tapped.
     */
    public static final String EXTRA_RING_PATH = "ring_path";
    public static final String EXTRA_RING_NAME = "ring_name";

    private final List<ContactInfo> mContacts = new ArrayList<ContactInfo>();
    private final ContactRingSetter mSetter = new ContactRingSetter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.set_ring_as_contact);
        List<String> names = new ArrayList<String>();
        try {
            // Sorted by display name, so the list appears in the provider's alphabetical order.
            Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, null, null,
                    ContactsContract.Contacts.DISPLAY_NAME);
            while (cursor != null && cursor.moveToNext()) {
                ContactInfo contact = new ContactInfo();
                contact.setId(cursor.getString(0));
                contact.setContactName(cursor.getString(1));
                mContacts.add(contact);
                // Keeps names in step with mContacts, so that a tapped position maps back to its
                // contact.
                names.add(cursor.getString(1));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SecurityException e) {
            Logger.error("SelectContactActivity", "contacts not readable: " + e);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the tapped contact is passed to the setter, as a one-element list.
        mSetter.start(this, Collections.singletonList(mContacts.get(position)),
                getIntent().getStringExtra(EXTRA_RING_PATH), getIntent().getStringExtra(EXTRA_RING_NAME), this);
    }

    @Override
    public void onSetRingComplete(final List<ContactInfo> contacts) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ContactInfo contact = contacts.get(0);
                // The returned contact's ring path decides the outcome. When it is set, the
                // contact itself is sent back to the caller inside a bundle.
                if (contact.mRingPath != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_bundle_name", contact);
                    setResult(RESULT_OK, new Intent().putExtra("extra_intent_name", bundle));
                } else {
                    setResult(1, new Intent());
                }
                finish();
            }
        });
    }
}
