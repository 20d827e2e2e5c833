/*
 * Writes timestamped messages to the logs table and lists the distinct calendar days that have
 * entries. Both methods open their own DatabaseHelper, close it when done and catch every
 * exception, so a failed write is only printed and never reaches the caller.
 */
package ru.cylavik.forwardup.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.cylavik.forwardup.base.DatabaseHelper;

public class LogClass {


    /**
     * Stamps the row with the current time in epoch milliseconds.
     */
    public static void setToLog(Context context, String logMessage) {
        try {
            ContentValues cv = new ContentValues();
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Long time = new Date().getTime();
            cv.put("stamp", time);
            cv.put("message", logMessage);
            db.insert(DatabaseHelper.LOGS_TABLE_NAME, null, cv);
            cv.clear();
            dbHelper.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Returns each day as "yyyy-MM-dd" in the default time zone, once, in the order the rows come
     * back. Two rows from the same day add one entry; an empty table gives an empty list. If an
     * error occurs partway, the days collected so far are still returned.
     */
    public static List<String> logsCollection(Context context) {
        List<String> logDates = new ArrayList<>();
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor c = db.rawQuery("SELECT * FROM " + DatabaseHelper.LOGS_TABLE_NAME, null);
            if (c.moveToFirst()) do {
                Boolean dateExist = false;
                Date date = new Date(c.getLong(c.getColumnIndex("stamp")));
                Format formatter = new SimpleDateFormat("yyyy-MM-dd");
                // This linear scan keeps the list free of duplicates, so the cost grows with the
                // number of rows times the number of distinct days.
                for (int i = 0; i < logDates.size(); i++) {
                    if (logDates.get(i).equals(formatter.format(date))) {
                        dateExist = true;
                        break;
                    }
                }
                if (!dateExist) {
                    logDates.add(formatter.format(date));
                }
            } while (c.moveToNext());
            c.close();
            dbHelper.close();
            return logDates;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logDates;
    }
}
