/*
 * Stores one mail summary row per lady, keyed by the lady's id, so saving a summary for a lady
 * replaces her earlier one. Reading a row looks up the linked Lady in the lady table through the
 * shared DBAdapter, so getLady is null unless that lady was saved there. getAllMessageList returns
 * every row sorted by the DATE column descending.
 */
package com.selvazo.dating.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.selvazo.dating.db.DbConfig;
import com.selvazo.dating.db.abs.CommonDB;
import com.selvazo.dating.db.abs.Dao;
import com.selvazo.dating.db.abs.FetchType;
import com.selvazo.datinglib.dto.AttachmentType;
import com.selvazo.datinglib.model.Lady;
import com.selvazo.datinglib.model.MailMessageList;

import java.util.ArrayList;
import java.util.List;

public class MailListDAO extends Dao<MailMessageList, Long> {

	public MailListDAO(CommonDB db) {
		super(db);
	}

	public int addMailList(MailMessageList messageList) {
		return (int) stdInsertOrUpdate(messageList);
	}

	public boolean deleteMailList(int ladyId) {
		// The key is a lady id because summaries are keyed by their lady.
		return delete((long) ladyId) > 0;
	}

	public MailMessageList getMailMessageListByLadyId(int id) {
		return find((long) id, FetchType.LAZY);
	}
	
	public List<MailMessageList> getAllMessageList() {
		List<MailMessageList> listMail =  new ArrayList<MailMessageList>();
		
		Cursor cursor = null;
		
		try {
			// Null selection and arguments match every row; the order follows DATE values exactly
			// as stored.
			cursor = selectCustomWhereAndOrderBy(null, null, DbConfig.TableMailListConfig.DATE.name()+" DESC");
			while (cursor.moveToNext()) {
				MailMessageList mail = this.createObject(cursor, FetchType.LAZY);
				listMail.add(mail);
			}
		} catch (Exception e) {
			Log.e(table, e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return listMail;
	}

	@Override
	protected void setTable() {
		this.table = DbConfig.TABLE_MAIL_LIST.name();
	}

	@Override
	public long stdInsertOrUpdate(MailMessageList obj) {
		// The summary must have a lady, because that lady's id becomes the row key.
		return stdInsertOrUpdate(obj, (long) obj.getLady().getId());
	}

	@Override
	protected ContentValues createContentValues(MailMessageList obj) {
		ContentValues values = new ContentValues();
		values.put(CommonDB.STD_ID, obj.getLady().getId());

		values.put(DbConfig.TableMailListConfig.LADY_ID.name(), obj.getLady()
				.getId());
		values.put(DbConfig.TableMailListConfig.IS_ACTIVE.name(),
				obj.isActive());
		values.put(DbConfig.TableMailListConfig.COUNT_MAIL.name(),
				obj.getCountMail());
		values.put(DbConfig.TableMailListConfig.COUNT_NEW_MAIL.name(),
				obj.getCountNewMail());
		values.put(DbConfig.TableMailListConfig.DATE.name(), obj.getDate());
		values.put(DbConfig.TableMailListConfig.LAST_TOPIC.name(),
				obj.getLastTopic());
		values.put(DbConfig.TableMailListConfig.ATTACHMENT_TYPE.name(),
				obj.getAttachmentType().name());
		values.put(DbConfig.TableMailListConfig.FOLDER_ID.name(),
				obj.getFolderId());
		values.put(DbConfig.TableMailListConfig.IS_FREE_MESSAGE.name(),
				obj.isFreeMessage());

		return values;
	}

	@Override
	protected MailMessageList createObject(Cursor cursor, FetchType type) {
		int ladyId  = cursor.getInt(cursor
				.getColumnIndex(DbConfig.TableMailListConfig.LADY_ID.name()));
		// Each summary row runs a separate query on the lady table, and getInstance also reopens
		// the connection if it was closed.
		Lady lady = DBAdapter.getInstance(getContext()).getLadyDAO().getLadyById(ladyId);
		
		MailMessageList obj = new MailMessageList();
		obj.setLady(lady);
		obj.setActive(cursor.getInt(cursor
				.getColumnIndex(DbConfig.TableMailListConfig.IS_ACTIVE.name())) == 1 ? true
				: false);
		obj.setCountMail(cursor.getInt(cursor
				.getColumnIndex(DbConfig.TableMailListConfig.COUNT_MAIL.name())));
		obj.setCountNewMail(cursor.getInt(cursor
				.getColumnIndex(DbConfig.TableMailListConfig.COUNT_NEW_MAIL
						.name())));
		obj.setDate(cursor.getString(cursor
				.getColumnIndex(DbConfig.TableMailListConfig.DATE.name())));
		obj.setLastTopic(cursor.getString(cursor
				.getColumnIndex(DbConfig.TableMailListConfig.LAST_TOPIC.name())));
		obj.setAttachmentType(AttachmentType.valueOf(cursor.getString(cursor
				.getColumnIndex(DbConfig.TableMailListConfig.ATTACHMENT_TYPE
						.name()))));
		obj.setFolderId(cursor.getInt(cursor
				.getColumnIndex(DbConfig.TableMailListConfig.FOLDER_ID.name())));
		obj.setFreeMessage(cursor
				.getInt(cursor
						.getColumnIndex(DbConfig.TableMailListConfig.IS_FREE_MESSAGE
								.name())) == 1 ? true : false);

		return obj;
	}
}
