/*
 * Maps Lady objects to rows of the lady table, using the lady's id as both the _id key and the
 * LADY_ID column. Saving a lady whose id already exists overwrites her row, and every lady read
 * back is built from columns and marked female.
 */
package com.selvazo.dating.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.selvazo.dating.db.DbConfig;
import com.selvazo.dating.db.abs.CommonDB;
import com.selvazo.dating.db.abs.Dao;
import com.selvazo.dating.db.abs.FetchType;
import com.selvazo.datinglib.dto.Gender;
import com.selvazo.datinglib.model.Lady;

public class LadyDAO extends Dao<Lady, Long> {

	public LadyDAO(CommonDB db) {
		super(db);
	}

	public int addLady(Lady lady) {
		// Narrows the long result to int; a failed insert gives -1 and an exception inside the
		// upsert gives 0.
		return (int) stdInsertOrUpdate(lady);
	}

	public boolean deleteLady(int id) {
		return delete((long) id) > 0;
	}

	public Lady getLadyById(int id) {
		return find((long) id, FetchType.LAZY);
	}

	@Override
	protected void setTable() {
		this.table = DbConfig.TABLE_LADY.name();
	}

	@Override
	public long stdInsertOrUpdate(Lady lady) {
		// A boxed id is never null, so the base method always takes the lookup path and never the
		// plain-insert branch.
		return stdInsertOrUpdate(lady, (long) lady.getId());
	}

	@Override
	protected ContentValues createContentValues(Lady lady) {
		ContentValues values = new ContentValues();
		// Writing _id explicitly makes the row key equal the lady id, so find and delete by that
		// id hit this row.
		values.put(CommonDB.STD_ID, lady.getId());
		
		values.put(DbConfig.TableLadyConfig.LADY_ID.name(), lady.getId());
		values.put(DbConfig.TableLadyConfig.NAME.name(), lady.getName());
		values.put(DbConfig.TableLadyConfig.CITY.name(), lady.getCity());
		values.put(DbConfig.TableLadyConfig.COUNTRY.name(), lady.getCountry());
		values.put(DbConfig.TableLadyConfig.AGE.name(), lady.getAge());
		// SQLite stores booleans as 1 or 0, which createObject turns back into a boolean by
		// comparing with 1.
		values.put(DbConfig.TableLadyConfig.IS_FAVORITE.name(), lady.isFavorite());
		values.put(DbConfig.TableLadyConfig.IMAGE_URL.name(), lady.getImageUrl());
		values.put(DbConfig.TableLadyConfig.PROFILE_URL.name(), lady.getProfileLink());
		values.put(DbConfig.TableLadyConfig.IS_ONLINE.name(), lady.isOnline());
		
		return values;
	}

	@Override
	protected Lady createObject(Cursor cursor, FetchType type) {
		Lady lady = new Lady();
		// The id is read from LADY_ID rather than _id; createContentValues writes the same value
		// to both.
		lady.setId(cursor.getInt(cursor.getColumnIndex(DbConfig.TableLadyConfig.LADY_ID.name())));
		lady.setName(cursor.getString(cursor.getColumnIndex(DbConfig.TableLadyConfig.NAME.name())));
		lady.setCity(cursor.getString(cursor.getColumnIndex(DbConfig.TableLadyConfig.CITY.name())));
		lady.setCountry(cursor.getString(cursor.getColumnIndex(DbConfig.TableLadyConfig.COUNTRY.name())));
		lady.setAge(cursor.getInt(cursor.getColumnIndex(DbConfig.TableLadyConfig.AGE.name())));
		lady.setFavorite(cursor.getInt(cursor.getColumnIndex(DbConfig.TableLadyConfig.IS_FAVORITE.name())) == 1 ? true : false);
		lady.setImageUrl(cursor.getString(cursor.getColumnIndex(DbConfig.TableLadyConfig.IMAGE_URL.name())));
		lady.setProfileLink(cursor.getString(cursor.getColumnIndex(DbConfig.TableLadyConfig.PROFILE_URL.name())));
		// Gender has no column, so it is set here and not restored from storage.
		lady.setGender(Gender.Female);		
		lady.setOnline(cursor.getInt(cursor.getColumnIndex(DbConfig.TableLadyConfig.IS_ONLINE.name())) == 1 ? true : false);		
		
		return lady;
	}

}
