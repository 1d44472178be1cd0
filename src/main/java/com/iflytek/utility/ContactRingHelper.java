/*
 * Sets a contact's custom ringtone to a media-library URI. getRingUri finds the ring file's
 * library entry by path, or creates one and copies the bytes in. setRingtone then writes that URI
 * into the contact's CUSTOM_RINGTONE column. Any failure on that path, including an IOException
 * from the copy, is logged and reported as false.
 */
package com.iflytek.utility;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Sets a contact's own ringtone.
 */
public class ContactRingHelper {

    /**
     * Makes the file at ringPath the ringtone of the contact with contactId. The file is looked up
     * in (or added to) the media library, so the phone app gets a content URI for it. False when
     * the contact was not changed.
     */
    public static boolean setRingtone(Context context, String ringPath, String ringName, String contactId) {
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, getRingUri(resolver, ringPath, ringName).toString());
            Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
            // update returns the number of rows changed, so an unknown contactId gives 0 and
            // false.
            return resolver.update(contact, values, null, null) > 0;
        } catch (Exception e) {
            Logger.error("ContactRingHelper", "设置联系人铃声失败: " + e);
            return false;
        }
    }

    /** The media library's URI of the ring file, which is added to the library when it is not there. */
    public static Uri getRingUri(ContentResolver resolver, String ringPath, String ringName) throws IOException {
        Uri media = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Matches on the DATA column, which holds the file path of library entries.
        Cursor cursor = resolver.query(media, new String[] { MediaStore.Audio.Media._ID },
                MediaStore.Audio.Media.DATA + "=?", new String[] { ringPath }, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // The first row's _ID is appended to the collection URI to form the entry's
                    // URI; the finally block closes the cursor before the return takes effect.
                    return Uri.withAppendedPath(media, cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        // The media library takes no file path from an app (Android 10 on), so the ring's bytes
        // are copied into the entry it makes.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, new File(ringPath).getName());
        values.put(MediaStore.Audio.Media.TITLE, ringName);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        Uri inserted = resolver.insert(media, values);
        if (inserted == null) {
            return Uri.fromFile(new File(ringPath));
        }
        OutputStream out = resolver.openOutputStream(inserted);
        try {
            // The whole file is read into memory at once before it is written.
            out.write(Files.readAllBytes(new File(ringPath).toPath()));
        } finally {
            out.close();
        }
        return inserted;
    }
}
