/*
 * Keeps search keywords in a SQLite table whose autoincrement id gives their order; adding a
 * keyword removes any earlier copy of it, and reading lists the names by id, highest first.
 */
package cn.dallabex.nixan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The device's search history: one keyword a row, newest first, a keyword kept once. */
public class RecordsDao {
    private final SQLiteOpenHelper helper;

    public RecordsDao(Context context) {
        helper = new SQLiteOpenHelper(context, "records.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // AUTOINCREMENT never reuses an id, so a later insert always gets a larger _id
                // than any row before it.
                db.execSQL("CREATE TABLE records (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void addRecords(String keyword) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deleting first moves a repeated keyword to the top instead of keeping two rows: adding
        // "cat", "dog", then "cat" again lists "cat", "dog".
        db.delete("records", "name = ?", new String[]{keyword});
        ContentValues values = new ContentValues();
        values.put("name", keyword);
        db.insert("records", null, values);
    }

    public List<String> getRecordList() {
        List<String> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query("records", new String[]{"name"}, null, null, null, null, "_id DESC");
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    public void deleteAllRecords() {
        helper.getWritableDatabase().delete("records", null, null);
    }
}
