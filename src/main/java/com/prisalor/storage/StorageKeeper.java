/*
 * Keeps one process-wide SQLite helper bound to the application context: init creates or replaces
 * it, and instance() hands it out, returning null until init has run. Coupons are keyed by their
 * text id and written with replace, so each id holds one row with the latest values. Notes get
 * autoincrement ids and are written by trying an update first and inserting when nothing matched.
 * Readers copy each row into a model object and close their cursor before returning.
 */
package com.prisalor.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisalor.layout.views.notepad.NotepadItem;
import com.prisalor.model.CouponItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local storage (SQLite): the coupons' check-in state and the notes.
 */
public class StorageKeeper extends SQLiteOpenHelper {
    private static final String DB_NAME = "prisalor.db";
    private static final int DB_VERSION = 1;
    /**
     * Null until init is first called.
     */
    private static StorageKeeper instance;
    private final Context context;

    private StorageKeeper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public static synchronized void init(Context context) {
        // Compares by reference with the application context, so calling init again from any
        // activity of the same app keeps the open helper, and only a different application context
        // closes the old one and builds a new one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            if (instance != null) {
                instance.close();
            }
            // The application context is stored rather than the caller's, so the helper does not
            // keep an activity alive.
            instance = new StorageKeeper(context.getApplicationContext());
        }
    }

    public static StorageKeeper instance() {
        return instance;
    }

    /**
     * Runs only when the database file has no schema yet, creating both tables at DB_VERSION 1.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // TABLES: coupons
        db.execSQL("CREATE TABLE coupons (id TEXT PRIMARY KEY, checkin_target INTEGER, last_checkin_time INTEGER, last_redeemed_time INTEGER)");
        // TABLES: notes
        db.execSQL("CREATE TABLE notes (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, date TEXT)");
    }

    /**
     * Empty, so a raised DB_VERSION would reach this with the existing tables left unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // COUPONS: getCouponData(String), addCoupons(List<CouponItem>)
    /**
     * The stored check-in state of a coupon, or null when none is stored.
     */
    public CouponItem getCouponData(String couponId) {
        // Stays null when no row matches, which is how callers tell a coupon with no stored state.
        CouponItem coupon = null;
        final Cursor cursor = getReadableDatabase().query("coupons",
                new String[] {"checkin_target", "last_checkin_time", "last_redeemed_time"},
                "id = ?", new String[] {couponId}, null, null, null);
        // Because id is the primary key, at most one row matches, so only the first is read.
        if (cursor.moveToFirst()) {
            // Title, text and code are null and the counts zero or false; only the id and the
            // three stored columns carry data.
            coupon = new CouponItem(couponId, null, null, null, 0, 0, false);
            coupon.setCheckinTarget(cursor.getInt(0));
            coupon.setLastCheckinTime(cursor.getLong(1));
            coupon.setLastRedeemedTime(cursor.getLong(2));
        }
        cursor.close();
        return coupon;
    }

    public void addCoupons(List<CouponItem> coupons) {
        final SQLiteDatabase db = getWritableDatabase();
        for (CouponItem coupon : coupons) {
            final ContentValues values = new ContentValues();
            values.put("id", coupon.getId());
            values.put("checkin_target", coupon.getCheckinTarget());
            values.put("last_checkin_time", coupon.getLastCheckinTime());
            values.put("last_redeemed_time", coupon.getLastRedeemedTime());
            // replace deletes any row with the same id before inserting, so saving coupon "a"
            // twice leaves one row holding the second call's values.
            db.replace("coupons", null, values);
        }
    }

    // NOTES: getNotes(), addNotes(List), delNote(NotepadItem)
    public List<NotepadItem> getNotes() {
        final List<NotepadItem> notes = new ArrayList<NotepadItem>();
        final Cursor cursor = getReadableDatabase().query("notes",
                new String[] {"id", "title", "content", "date"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            final NotepadItem note = new NotepadItem();
            note.setId(cursor.getLong(0));
            note.setTitle(cursor.getString(1));
            note.setContent(cursor.getString(2));
            note.setDate(cursor.getString(3));
            notes.add(note);
        }
        cursor.close();
        return notes;
    }

    /**
     * Saves each note over the stored note with its id, or as a new note when there is none.
     */
    public void addNotes(List<NotepadItem> notes) {
        final SQLiteDatabase db = getWritableDatabase();
        for (NotepadItem note : notes) {
            final ContentValues values = new ContentValues();
            values.put("title", note.getTitle());
            values.put("content", note.getContent());
            values.put("date", note.getDate());
            // update returns the number of rows changed; 0 means no stored note has this id, so
            // the note is inserted with a new generated id that is not written back to the
            // NotepadItem.
            if (db.update("notes", values, "id = ?", new String[] {String.valueOf(note.getId())}) == 0) {
                db.insert("notes", null, values);
            }
        }
    }

    public void delNote(NotepadItem note) {
        // A note whose id has no row deletes nothing and raises no error.
        getWritableDatabase().delete("notes", "id = ?", new String[] {String.valueOf(note.getId())});
    }
}
