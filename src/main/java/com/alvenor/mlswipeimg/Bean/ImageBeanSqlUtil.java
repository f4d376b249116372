/*
 * Keeps one SQLite row per image path, with its two flags stored as 1 or 0. The singleton opens
 * the database on its first getInstance call using MyApp's context, so MyApp.onCreate must have
 * run first. Every write goes through insert: add replaces an existing row and addIfNew keeps it.
 * The two queries filter on one flag column, sort by path and turn the integers back into
 * booleans.
 */
package com.alvenor.mlswipeimg.Bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvenor.mlswipeimg.AD.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The images found so far, one row each, the path being the primary key.
 */
public class ImageBeanSqlUtil {
    private static ImageBeanSqlUtil instance;
    /**
     * Opened writable once in the constructor and kept for the whole life of the instance.
     */
    private final SQLiteDatabase db;

    private ImageBeanSqlUtil() {
        // onCreate runs only when the database file does not exist yet. Version 1 is never raised,
        // so onUpgrade is not reached.
        db = new SQLiteOpenHelper(MyApp.getContext(), "image.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The path primary key makes a second insert of the same path a conflict, which
                // insert's policy then resolves.
                db.execSQL("CREATE TABLE image (path TEXT PRIMARY KEY, hasDeal INTEGER, needDel INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /**
     * A static synchronized method locks ImageBeanSqlUtil.class. Any caller, including the scan
     * thread, waits here while another thread holds that monitor.
     */
    public static synchronized ImageBeanSqlUtil getInstance() {
        if (instance == null) {
            instance = new ImageBeanSqlUtil();
        }
        return instance;
    }

    /** Inserts the image, or replaces the record with its path. */
    public void add(ImageBean imageBean) {
        insert(imageBean, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Inserts the image unless its path is recorded already; a recorded image keeps its flags. */
    public void addIfNew(ImageBean imageBean) {
        insert(imageBean, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private void insert(ImageBean imageBean, int conflict) {
        ContentValues values = new ContentValues();
        values.put("path", imageBean.getPath());
        values.put("hasDeal", imageBean.isHasDeal() ? 1 : 0);
        values.put("needDel", imageBean.isNeedDel() ? 1 : 0);
        // CONFLICT_REPLACE drops the old row and writes the new flags. CONFLICT_IGNORE leaves the
        // old row and writes nothing.
        db.insertWithOnConflict("image", null, values, conflict);
    }

    public void delByID(String path) {
        db.delete("image", "path = ?", new String[]{path});
    }

    public List<ImageBean> searchAllNoDeal() {
        // Because the column has INTEGER affinity, SQLite compares the text argument "0" as the
        // integer 0.
        return search("hasDeal = ?", "0");
    }

    public List<ImageBean> searchAllDel() {
        return search("needDel = ?", "1");
    }

    private List<ImageBean> search(String where, String arg) {
        List<ImageBean> list = new ArrayList<>();
        // Passing null columns returns all columns in table order (path, hasDeal, needDel), which
        // indices 0 to 2 below rely on. try-with-resources closes the cursor even if reading
        // throws.
        try (Cursor cursor = db.query("image", null, where, new String[]{arg}, null, null, "path")) {
            while (cursor.moveToNext()) {
                list.add(new ImageBean(cursor.getString(0), cursor.getInt(1) == 1, cursor.getInt(2) == 1));
            }
        }
        return list;
    }
}
