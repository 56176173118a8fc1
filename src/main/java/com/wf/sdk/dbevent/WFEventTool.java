/*
 * Stores failed events as JSON text rows in a local SQLite table and returns them in insertion
 * order to WFUploadEventRunable, which deletes them by id once the server accepts them. Each
 * static method opens its own helper and closes it. All three hold the class lock, so inserts,
 * reads and deletes never interleave.
 */
package com.wf.sdk.dbevent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wf.sdk.WFSDK;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 离线事件存储：上报失败的事件存入数据库，由WFUploadEventRunable补发
 */
public class WFEventTool extends SQLiteOpenHelper {
    private static final String DB_NAME = "wf_event.db";
    private static final String TABLE = "ol_event";

    private WFEventTool(Context context) {
        // Schema version 1; onUpgrade does nothing.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow and are never reused, so an event stored later always has a
        // higher id than any already read.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static synchronized void setOlEvent(JSONObject event) {
        Context context = WFSDK.getInstance().getApplication();
        // Returns silently if WFApplication has not yet attached the SDK, or if the event is null.
        if (context == null || event == null) {
            return;
        }
        WFEventTool tool = new WFEventTool(context);
        ContentValues values = new ContentValues();
        values.put("data", event.toString());
        tool.getWritableDatabase().insert(TABLE, null, values);
        tool.close();
    }

    /**
     * 按存入顺序返回 id -> 事件
     */
    static synchronized LinkedHashMap<Long, String> getOlEvents(Context context) {
        LinkedHashMap<Long, String> events = new LinkedHashMap<Long, String>();
        WFEventTool tool = new WFEventTool(context);
        Cursor cursor = tool.getReadableDatabase().query(TABLE, new String[]{"id", "data"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            events.put(cursor.getLong(0), cursor.getString(1));
        }
        cursor.close();
        tool.close();
        return events;
    }

    static synchronized void removeOlEvents(Context context, long maxId) {
        WFEventTool tool = new WFEventTool(context);
        // Deletes every row up to and including maxId, so rows added after the batch was read are
        // kept.
        tool.getWritableDatabase().delete(TABLE, "id <= ?", new String[]{String.valueOf(maxId)});
        tool.close();
    }
}
