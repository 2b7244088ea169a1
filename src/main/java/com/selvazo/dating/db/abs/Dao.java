/*
 * Generic single-table access keyed by the _id column, with setTable naming the table. Subclasses
 * supply the key and both row mappings, and every query goes through the shared CommonDB
 * connection, reopening it if needed. find, getAll and the keyed upsert catch and log errors under
 * the table name, returning null, a partial list or 0 instead.
 */
package com.selvazo.dating.db.abs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public abstract class Dao<D, K> {

	protected String table;

	protected CommonDB db;

	public Dao(CommonDB db) {
		this.db = db;
		// Called from the constructor before any subclass field initializers run, so
		// implementations should only assign table from constants.
		setTable();
	}

	protected abstract void setTable();

	protected long stdInsertOrUpdate(D obj, K key) {
		SQLiteDatabase dbc = null;
		Cursor cursor = null;
		long _id = 0;

		dbc = db.open();
		// A null key always inserts; otherwise a lookup by _id decides between update and insert.
		if (key == null) {
			_id = dbc.insert(table, null, createContentValues(obj));
		} else {
			try {
				cursor = dbc.query(table, new String[] { CommonDB.STD_ID },
						CommonDB.STD_ID + "=?",
						new String[] { key.toString() }, null, null, null);

				if (cursor.moveToFirst()) {
					// record exists
					dbc.update(table, createContentValues(obj),
							CommonDB.STD_ID + "=?",
							new String[] { key.toString() });
					// Returns the key itself rather than the update count; with the default
					// converter a non-Long key gives -1.
					_id = convertKeytoLong(key);
				} else {
					// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
					_id = dbc.insert(table, null, createContentValues(obj));

				}
			} catch (Exception e) {
				Log.e(table, e.toString());
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		return _id;

	}

	public Cursor selectCustomWhereAndOrderBy(String sql, String[] args,
			String order) {
		SQLiteDatabase dbc = db.open();
		return dbc.query(table, null, sql, args, null, null, order);
	}
	
	
	/**
	 * Default implementation.
	 * 
	 * @param key
	 * @return Long value of Key
	 */
	protected long convertKeytoLong(K key) {
		// For example key 7L gives 7, while an Integer 7 gives -1 because it is not a Long.
		return key instanceof Long ? (Long) key : -1L;
	}
	
	public abstract long stdInsertOrUpdate(D obj);

	protected abstract ContentValues createContentValues(D obj);

	protected abstract D createObject(Cursor cursor, FetchType type);

	public D find(K key, FetchType type) {
		SQLiteDatabase dbc = null;
		D obj = null;
		Cursor cursor = null;
		try {
			dbc = db.open();
			
			cursor = dbc.query(table, null, CommonDB.STD_ID + "=?",
					new String[] { key.toString() }, null, null, null);
			if (cursor.moveToFirst())
				obj = createObject(cursor, type);
		} catch (Exception e) {
			Log.e(table, e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return obj;
	}

	/**
	 * Delete object
	 * 
	 * @param key
	 * @return number of rows affected, 1 if successfull
	 */
	public int delete(K key) {
		SQLiteDatabase dbc = db.open();
		return dbc.delete(table, CommonDB.STD_ID + "=?",
				new String[] { key.toString() });
	}

	public ArrayList<D> getAll(FetchType type) {
		ArrayList<D> list = new ArrayList<D>();

		SQLiteDatabase dbc = db.open();
		Cursor cursor = null;
		try {
			cursor = dbc.query(table, null, null, null, null, null, null);
			// moveToNext on a fresh cursor lands on the first row, so an empty table simply yields
			// an empty list.
			while (cursor.moveToNext()) {
				D obj = createObject(cursor, type);
				list.add(obj);
			}
		} catch (Exception e) {
			Log.e(table, e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	protected Context getContext() {
		return db.getContext();
	}

	public int clear() {
		SQLiteDatabase dbc = db.open();
		return dbc.delete(table, null, null);
	}

}
