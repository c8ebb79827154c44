package com.evrotia.sms.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the SMS inbox. Without the permission to read it (or without an SMS store) the inbox reads
 * as empty: time 0 and no messages.
 */
public class SmsReader {
    private static final Uri INBOX = Uri.parse("content://sms/inbox");

    /**
     * The time (ms) of the newest message in the inbox, 0 if there is none.
     */
    public static long getLatestTime(Context context) {
        long time = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(INBOX, new String[] { "date" }, null, null,
                    "date DESC");
            if (cursor != null && cursor.moveToFirst()) {
                time = cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            time = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return time;
    }

    /**
     * The messages received at or after the given time, newest first.
     */
    public static List<SmsMessage> getMessages(Context context, long since) {
        List<SmsMessage> list = new ArrayList<SmsMessage>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(INBOX, new String[] { "address", "body" },
                    "date >= ?", new String[] { String.valueOf(since) }, "date DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(new SmsMessage(cursor.getString(0), cursor.getString(1)));
                }
            }
        } catch (RuntimeException e) {
            list.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
