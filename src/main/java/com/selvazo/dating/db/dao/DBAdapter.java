/*
 * A process-wide singleton that opens the dating database through DbHelper. It hands out one
 * lazily created DAO per table, and every DAO shares this connection.
 */
package com.selvazo.dating.db.dao;

import android.content.Context;

import com.selvazo.dating.db.DbConfig;
import com.selvazo.dating.db.DbHelper;
import com.selvazo.dating.db.abs.CommonDB;

public class DBAdapter extends CommonDB {

	private static DBAdapter instance = null;

	private LadyDAO ladyDAO;
	private UserProfileDAO userDAO;
	private MailListDAO mailListDAO;

	protected DBAdapter(Context context) {
		super(context);
	}

	public static synchronized DBAdapter getInstance(Context context) {
		if (instance == null) {
			// The first Context passed is kept for the singleton's whole lifetime; later contexts
			// are ignored.
			instance = new DBAdapter(context);
		}

		// Runs on every call, so a connection closed elsewhere is reopened the next time the
		// adapter is fetched.
		instance.open();

		return instance;
	}

	@Override
	protected void setupHelper(Context context) {
		helper = new DbHelper(context, DbConfig.DATABASE_DATING.name(), null, DbConfig.dbDefaultVersion);
	}

	public synchronized LadyDAO getLadyDAO() {
		if (ladyDAO == null) {
			ladyDAO = new LadyDAO(this);
		}
		return ladyDAO;
	}

	public synchronized UserProfileDAO getUserDAO() {
		if (userDAO == null) {
			userDAO = new UserProfileDAO(this);
		}
		return userDAO;
	}

	public synchronized MailListDAO getMailListDAO() {
		if (mailListDAO == null) {
			mailListDAO = new MailListDAO(this);
		}
		return mailListDAO;
	}
}
