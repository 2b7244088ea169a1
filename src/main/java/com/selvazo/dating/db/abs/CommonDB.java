/*
 * Holds one writable SQLite connection, opened on demand through a helper that each subclass
 * builds in setupHelper. open, close and isOpen are synchronized so threads share the same handle,
 * and a null handle means closed.
 */
package com.selvazo.dating.db.abs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class CommonDB {

	public static final String STD_ID = "_id";
	public static final String IS_DELETED_FIELD = "is_deleted";

	public static final int NOT_DELETED = 0;

	public static final int NOT_SEND = 0;

	protected SQLiteOpenHelper helper;
	protected SQLiteDatabase db;

	private Context context;

	protected CommonDB(Context context) {
		// setupHelper runs before the context field is set, so an implementation must use its
		// parameter and not getContext.
		setupHelper(context);
		this.context = context;
	}

	public synchronized SQLiteDatabase open() {
		if (!isOpen())
			db = helper.getWritableDatabase();
		return db;
	}

	public synchronized void close() {
		if (isOpen())
			db.close();
		db = null;
	}

	public synchronized boolean isOpen() {
		return db != null;
	}

	protected abstract void setupHelper(Context context);

	public Context getContext() {
		return context;
	}

	public synchronized boolean delete(String database) {
		db.close();
		db = null;
		return context.deleteDatabase(database);
	}
}
