/*
 * Keeps one signed-in user profile in the user table of UniversalHelper's database, stored as hex
 * text of the profile's serialized bytes. All reads and writes share one SQLiteDatabase handle,
 * which is opened under a reference count.
 */
package com.zendenex.datingapp.lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.datingapp.utils.ObjectToSerializeUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class UniversalDao {
    private UniversalHelper helper;
    private SQLiteDatabase db;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase; the handle is closed only
     * when this count returns to zero.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * A null context leaves helper null, so any later openDatabase call would fail.
     */
    public UniversalDao(Context context) {
        if (context != null) {
            helper = UniversalHelper.getInstance(context);
        }
    }

    /**
     * Only the call that raises the count to 1 fetches a handle, falling back to a readable one if
     * getting a writable one throws.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            try {
                db = helper.getWritableDatabase();
            } catch (Exception e) {
                db = helper.getReadableDatabase();
            }
        }
        return db;
    }

    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            if (db != null) {
                db.close();
            }
        }
    }


    /**
     * The table is cleared before the null checks, so a null user or failed serialization leaves
     * it empty. The row key is the hashCode of the usercode.
     */
    public void addUser(UserBasicBean mUserDB) {
        deleteAllUser();
        if (mUserDB == null) {
            return;
        }
        byte[] bytes = ObjectToSerializeUtil.getBytes(mUserDB);
        if (bytes == null) {
            return;
        }
        openDatabase();
        int pid = mUserDB.getUsercode().hashCode();
        db.execSQL("replace into user (pid,data) values (?,?)", new Object[]{pid, ObjectToSerializeUtil.bytesToHexString(bytes)});
    }

    public void deleteAllUser() {
        openDatabase();
        db.execSQL("delete from user");
    }

    /**
     * Decodes every row and keeps the last one; with pid descending, that is the row with the
     * smallest pid. Returns null when the table is empty.
     */
    public UserBasicBean queryUser() {
        UserBasicBean mUserDB = null;
        openDatabase();
        Cursor cursor = db.rawQuery("select * from user order by pid desc", null);
        int dataindex = cursor.getColumnIndex("data");
        while (cursor.moveToNext()) {
            String data = cursor.getString(dataindex);
            mUserDB = (UserBasicBean) ObjectToSerializeUtil.getObject(data);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return mUserDB;
    }
}
