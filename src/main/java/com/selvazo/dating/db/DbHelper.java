/*
 * Opens the app's SQLite database and lays out its schema from DbConfig. onCreate builds seven
 * tables, each with an integer _id primary key followed by the columns DbConfig generates. Any
 * version change, up or down, drops all seven tables and rebuilds them inside one transaction, so
 * existing rows are discarded. Every CREATE statement is logged under the tag "Table".
 */
package com.selvazo.dating.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvazo.datinglib.tools.Log;

public class DbHelper extends SQLiteOpenHelper {

    public final static String TAG = "Table";

    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creation order does not matter here, because no statement references another table.
        createTable(db, DbConfig.TABLE_CHAT_INVITE.name(), DbConfig.TableChatInviteConfig.generateCreateTableStatement());
        createTable(db, DbConfig.TABLE_CHAT_DIALOG.name(), DbConfig.TableChatDialogConfig.generateCreateTableStatement());
        createTable(db, DbConfig.TABLE_CHAT_MESSAGE.name(), DbConfig.TableChatMessageConfig.generateCreateTableStatement());
        createTable(db, DbConfig.TABLE_ONLINE.name(), DbConfig.TableChatOnlineConfig.generateCreateTableStatement());
        createTable(db, DbConfig.TABLE_LADY.name(), DbConfig.TableLadyConfig.generateCreateTableStatement());
        createTable(db, DbConfig.TABLE_MAIL_LIST.name(), DbConfig.TableMailListConfig.generateCreateTableStatement());
        createTable(db, DbConfig.TABLE_USER_PROFILE.name(), DbConfig.TableUserProfileConfig.generateCreateTableStatement());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The transaction makes the drop and recreate all-or-nothing. If any statement throws,
        // setTransactionSuccessful is skipped and endTransaction rolls everything back.
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS " + DbConfig.TABLE_CHAT_INVITE.name());
            db.execSQL("DROP TABLE IF EXISTS " + DbConfig.TABLE_CHAT_DIALOG.name());
            db.execSQL("DROP TABLE IF EXISTS " + DbConfig.TABLE_CHAT_MESSAGE.name());
            db.execSQL("DROP TABLE IF EXISTS " + DbConfig.TABLE_ONLINE.name());
            db.execSQL("DROP TABLE IF EXISTS " + DbConfig.TABLE_LADY.name());
            db.execSQL("DROP TABLE IF EXISTS " + DbConfig.TABLE_MAIL_LIST.name());
            db.execSQL("DROP TABLE IF EXISTS " + DbConfig.TABLE_USER_PROFILE.name());
            // onCreate runs inside the same transaction, so a failed CREATE also restores the
            // dropped tables.
            onCreate(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default onDowngrade throws. This override instead rebuilds the tables
        // the same way an upgrade does.
        onUpgrade(db, oldVersion, newVersion);
    }

    private void createTable(SQLiteDatabase db, String tableName, String tableColumns) {
        // For TABLE_USER_PROFILE this gives "CREATE TABLE TABLE_USER_PROFILE(_id integer primary
        // key, USER_ID INTEGER , BALANCE INTEGER , PROFILE TEXT );". The integer primary key _id
        // is an alias for SQLite's rowid.
        final String TABLE = "CREATE TABLE "
                + tableName
                + "(_id integer primary key, "
                + tableColumns
                + ");";
        // There is no IF NOT EXISTS, so execSQL throws if the table already exists.
        db.execSQL(TABLE);
        Log.d(TAG, TABLE);
    }
}
