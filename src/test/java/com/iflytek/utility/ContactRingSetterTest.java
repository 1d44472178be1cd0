/*
 * Tests ContactRingSetter against a contacts provider defined here, which Robolectric registers
 * under the contacts authority, and against Robolectric's own media store. The provider keeps one
 * in-memory SQLite table of ids and ringtones, and it picks rows by the last segment of the URI,
 * whatever selection it is given. contact() adds a row and builds the matching ContactInfo, and
 * ringtoneOf reads one row's ringtone back. The first test checks that start sets every contact's
 * ringtone to the ring's media URI, reports the list through its callback and can run again; the
 * second checks sorting.
 */
package com.iflytek.utility;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ContactRingSetterTest {

    /** The phone's contacts: one table of ids and ringtones. */
    public static class Contacts extends ContentProvider {
        SQLiteDatabase db;

        public boolean onCreate() {
            // A null path gives an in-memory database, so each provider instance starts with an
            // empty table.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table contacts (_id text, custom_ringtone text)");
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The selection and its args are ignored; rows are matched by the URI's last segment,
            // so only URIs that end with a contact id find a row.
            return db.query("contacts", projection, "_id=?", new String[] { uri.getLastPathSegment() }, null, null, null);
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates match rows the same way, so the code under test must address each contact by
            // a URI that ends with its id.
            return db.update("contacts", values, "_id=?", new String[] { uri.getLastPathSegment() });
        }

        public Uri insert(Uri uri, ContentValues values) {
            // The URI is returned as given, not as a row URI; a new contact's ringtone starts out
            // null.
            db.insert("contacts", null, values);
            return uri;
        }

        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is deleted, and 0 rows are reported.
            return 0;
        }

        public String getType(Uri uri) {
            return null;
        }
    }

    private static ContactInfo contact(String id) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        // The new row holds only the id; the provider needs to be registered before this runs.
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
        ContactInfo info = new ContactInfo();
        info.setId(id);
        return info;
    }

    private static String ringtoneOf(String id) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id),
                new String[] { ContactsContract.Contacts.CUSTOM_RINGTONE }, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void setsTheRingOnEachContactAndRunsAgain() throws Exception {
        // Must run before contact() so that inserts under the contacts authority reach this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // a downloaded ring, as the media scanner has put it in the media library
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues audio = new ContentValues();
        audio.put(MediaStore.Audio.Media.DISPLAY_NAME, "ring.mp3");
        Uri ring = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio);
        String ringPath;
        try (Cursor c = resolver.query(ring, new String[] { MediaStore.Audio.Media.DATA }, null, null, null)) {
            c.moveToFirst();
            // The ring is handed to the setter by this file path, while the contacts end up
            // holding the media URI, as the checks below show.
            ringPath = c.getString(0);
        }
        List<ContactInfo> first = Arrays.asList(contact("1"), contact("2"));
        // Capacity 2; add throws if the queue is already full, so each run must report exactly
        // once before the next one.
        BlockingQueue<List<ContactInfo>> done = new ArrayBlockingQueue<>(2);
        ContactRingSetter setter = new ContactRingSetter();

        setter.start(RuntimeEnvironment.getApplication(), first, ringPath, "ring", done::add);
        // poll waits up to five seconds and gives null on timeout, which fails the check; the
        // callback hands back the same list it was given.
        assertEquals(first, done.poll(5, TimeUnit.SECONDS));
        assertEquals(ring.toString(), ringtoneOf("1"));
        assertEquals(ring.toString(), ringtoneOf("2"));
        // The setter also writes the ring's path into each ContactInfo it set.
        assertEquals(ringPath, first.get(1).mRingPath);

        List<ContactInfo> second = Arrays.asList(contact("3"));
        // The same setter object runs a second time with a new list, and it must still finish and
        // report.
        setter.start(RuntimeEnvironment.getApplication(), second, ringPath, "ring", done::add);
        assertEquals(second, done.poll(5, TimeUnit.SECONDS));
        assertEquals(ring.toString(), ringtoneOf("3"));
    }

    @Test
    public void contactsWithoutFullPinyinKeepTheirOrderWhenSorted() {
        List<ContactInfo> contacts = new ArrayList<>();
        for (String name : new String[] { "张三", "李四", "王五" }) {
            ContactInfo info = new ContactInfo();
            info.setContactName(name);
            contacts.add(info);
        }
        List<ContactInfo> sorted = new ArrayList<>(contacts);
        // Collections.sort is stable, so names without full pinyin keep their input order as long
        // as compareTo treats them as equal.
        Collections.sort(sorted);
        assertEquals(contacts, sorted);
    }
}
