/*
 * Keeps a local SQLite table of accounts that have logged in, with one row per username. Through
 * these methods at most one row has isLogin=1, marking the current auto-login account. Every
 * method opens the database through db(), which builds one helper on first use from the
 * application context. Login sets every row to 0 and then upserts the user as 1, logout clears the
 * flag on all rows, and saved accounts come back newest first by loginTime. Only updateUserLogin
 * writes the warning fields, and fill reads them back.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritatix.sdk.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录过的账号记录，isLogin=1 的为自动登录账号
 */
public class DbUtil {
    private static final String TABLE = "user";
    private static DbUtil _instance;
    /**
     * Created on the first db() call and reused afterwards. It holds the application context, not
     * the activity.
     */
    private SQLiteOpenHelper mHelper;

    public static synchronized DbUtil defaultDB() {
        if (_instance == null) {
            _instance = new DbUtil();
        }
        return _instance;
    }

    private SQLiteDatabase db(Context context) {
        if (mHelper == null) {
            // This is version 1 and onUpgrade is empty. onCreate runs only for a new database
            // file, so a changed schema needs a version bump and upgrade code here, or existing
            // installs keep the old table.
            mHelper = new SQLiteOpenHelper(context.getApplicationContext(), "pritatix_user.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // username is the primary key, so a second insert of the same name is
                    // rejected. loginTime holds epoch milliseconds.
                    db.execSQL("CREATE TABLE " + TABLE + " (username TEXT PRIMARY KEY, userpwd TEXT, sid TEXT,"
                            + " isLogin INTEGER DEFAULT 0, warnCount INTEGER DEFAULT 0, warnEndDate TEXT, loginTime INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return mHelper.getWritableDatabase();
    }

    /**
     * 记录登录账号并设为自动登录账号，保留其提醒记录
     */
    public void newUserLogin(Activity context, UserBean user) {
        SQLiteDatabase db = db(context);
        ContentValues logout = new ContentValues();
        logout.put("isLogin", 0);
        // Clears the flag on every row first, so when this method ends only this user is flagged.
        db.update(TABLE, logout, null, null);
        ContentValues values = new ContentValues();
        values.put("userpwd", user.getUserpwd());
        values.put("sid", user.getSid());
        values.put("isLogin", 1);
        values.put("loginTime", System.currentTimeMillis());
        // Works as an upsert. Zero updated rows means the name is new, so username is added and
        // the row is inserted. On update, warnCount and warnEndDate are left as they were. On
        // insert, they take the defaults 0 and null.
        if (db.update(TABLE, values, "username=?", new String[]{user.getUsername()}) == 0) {
            values.put("username", user.getUsername());
            db.insert(TABLE, null, values);
        }
    }

    /**
     * 有自动登录账号时填入user并返回true
     */
    public boolean isUserLogin(Activity context, UserBean user) {
        Cursor cursor = db(context).query(TABLE, null, "isLogin=1", null, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
            // Fills the caller's object in place instead of returning a new one. user is left
            // untouched when no row matches.
            fill(cursor, user);
            return true;
        } finally {
            cursor.close();
        }
    }

    public void userLogout(Activity context) {
        ContentValues values = new ContentValues();
        values.put("isLogin", 0);
        // Clears the flag on all rows but keeps the accounts, so they still show up in
        // getSavedAccount.
        db(context).update(TABLE, values, null, null);
    }

    public void deleteByUsername(Activity context, String username) {
        db(context).delete(TABLE, "username=?", new String[]{username});
    }

    public UserBean queryByUsername(Activity context, String username) {
        Cursor cursor = db(context).query(TABLE, null, "username=?", new String[]{username}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                // An unknown username gives null.
                return null;
            }
            UserBean user = new UserBean();
            fill(cursor, user);
            return user;
        } finally {
            cursor.close();
        }
    }

    /**
     * 最近登录的在前
     */
    public List<UserBean> getSavedAccount(Activity context) {
        List<UserBean> list = new ArrayList<UserBean>();
        // Newest login comes first. Each row goes through fill, so the fields match those from
        // queryByUsername.
        Cursor cursor = db(context).query(TABLE, null, null, null, null, null, "loginTime DESC");
        // The cursor starts before the first row, so moveToNext visits each row once. An empty
        // table gives an empty list.
        while (cursor.moveToNext()) {
            UserBean user = new UserBean();
            fill(cursor, user);
            list.add(user);
        }
        cursor.close();
        return list;
    }

    /**
     * 更新密码泄露提醒记录
     */
    public void updateUserLogin(Activity context, UserBean user) {
        ContentValues values = new ContentValues();
        values.put("warnCount", user.getWarnCount());
        values.put("warnEndDate", user.getWarnEndDate());
        // Only the two warning columns change. Nothing is written when the username is not stored.
        db(context).update(TABLE, values, "username=?", new String[]{user.getUsername()});
    }

    /**
     * isLogin and loginTime are not copied into the bean. warnCount is an INTEGER column read with
     * getString, which returns it as text.
     */
    private void fill(Cursor cursor, UserBean user) {
        user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
        user.setUserpwd(cursor.getString(cursor.getColumnIndex("userpwd")));
        user.setSid(cursor.getString(cursor.getColumnIndex("sid")));
        user.setWarnCount(cursor.getString(cursor.getColumnIndex("warnCount")));
        user.setWarnEndDate(cursor.getString(cursor.getColumnIndex("warnEndDate")));
    }
}
