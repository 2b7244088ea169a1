/*
 * Keeps each User as a Gson JSON snapshot in PROFILE, keyed by user id, and also stores the
 * balance in its own integer column as hundredths. On read that column overrides the balance
 * inside the JSON, so setBalance can change the balance without rewriting the snapshot.
 */
package com.selvazo.dating.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvazo.dating.db.DbConfig;
import com.selvazo.dating.db.abs.CommonDB;
import com.selvazo.dating.db.abs.Dao;
import com.selvazo.dating.db.abs.FetchType;
import com.selvazo.datinglib.model.User;

public class UserProfileDAO extends Dao<User, Long> {

	public UserProfileDAO(CommonDB db) {
		super(db);
	}

	public int addUser(User user) {
		return (int) stdInsertOrUpdate(user);
	}

	public boolean deleteUser(int id) {
		return delete((long) id) > 0;
	}

	public User getUserById(int id) {
		return find((long) id, FetchType.LAZY);
	}

	@Override
	protected void setTable() {
		this.table = DbConfig.TABLE_USER_PROFILE.name();
	}

	@Override
	public long stdInsertOrUpdate(User user) {
		return stdInsertOrUpdate(user, (long) user.getId());
	}

	@Override
	protected ContentValues createContentValues(User user) {
		ContentValues values = new ContentValues();
		values.put(CommonDB.STD_ID, user.getId());

		values.put(DbConfig.TableUserProfileConfig.USER_ID.name(), user.getId());
		// Balance becomes hundredths, rounded to the nearest, so float error drops no cent: 0.29
		// gives 29.
		int balance = Math.round(user.getBalance() * 100f);
		values.put(DbConfig.TableUserProfileConfig.BALANCE.name(), balance);

		Gson g = new Gson();
		// The whole User is serialized, balance included, but the BALANCE column is what
		// createObject trusts.
		String profile = g.toJson(user);
		values.put(DbConfig.TableUserProfileConfig.PROFILE.name(), profile);

		return values;
	}

	@Override
	protected User createObject(Cursor cursor, FetchType type) {
		String jsonProfile = cursor.getString(cursor
				.getColumnIndex(DbConfig.TableUserProfileConfig.PROFILE.name()));

		Gson g = new Gson();
		User user = g.fromJson(jsonProfile, new TypeToken<User>() {
		}.getType());

		// For example, a stored 29 becomes 29 / 100f = 0.29f.
		float balance = (cursor.getInt(cursor
				.getColumnIndex(DbConfig.TableUserProfileConfig.BALANCE.name())) / 100f);
		user.setBalance(balance);

		return user;
	}

	public int setBalance(int id, float balance) {
		SQLiteDatabase dbc = db.open();

		ContentValues values = new ContentValues();
		// Uses the same rounding as createContentValues, so both paths store identical cents.
		int balanceDB = Math.round(balance * 100f);

		values.put(DbConfig.TableUserProfileConfig.BALANCE.name(), balanceDB);

		// Returns the number of rows updated: 0 when no row has this id, and no row is inserted.
		return dbc.update(table, values, CommonDB.STD_ID + "=?",
				new String[] { Integer.toString(id) });
	}
}
