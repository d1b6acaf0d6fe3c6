package com.cy.browser.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cy.browser.BrowserApplication;

import common.utils.common.log.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reference-counted shared database: each getDatabase or checkOpenable call that opens it must be
 * paired with one closeDatabase, and only the last close actually closes it.
 */
public class DatabaseManager {

	private final String tag = DatabaseManager.class.getSimpleName();

	private static DatabaseManager instance;
	private SQLiteOpenHelper helper;
	private SQLiteDatabase database;

	private AtomicInteger openCounter = new AtomicInteger();

	private DatabaseManager(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	/**
	 * Returns the shared instance, creating it with a DatabaseHelper on the
	 * application context when it does not exist yet.
	 */
	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {

			SQLiteOpenHelper h = new DatabaseHelper(
					BrowserApplication.appContext);
			instance = new DatabaseManager(h);
		}
		return instance;
	}

	/**
	 * Replaces any existing instance, and with it the open counter.
	 */
	public static synchronized void initialize(SQLiteOpenHelper helper) {
		instance = new DatabaseManager(helper);
	}

	/**
	 * The first opener fetches the writable database. Later openers reuse it, fetching again only
	 * if it is null.
	 */
	private synchronized SQLiteDatabase openDatabaseInternal() {
		if (openCounter.incrementAndGet() == 1) {
			// Opening new database
			database = helper.getWritableDatabase();
		} else {
			if (database == null) {
				database = helper.getWritableDatabase();
			}
		}
		Logger.log(tag, "Database open counter: " + openCounter.get());
		return database;
	}

	/**
	 * After a close, the reference is kept, so the next open at count 1 fetches a fresh database.
	 */
	public synchronized void closeDatabase() {
		if (database != null) {
			if (openCounter.decrementAndGet() == 0) {
				// Closing database
				database.close();

			}
		}

		Logger.log(tag, "Database open counter: " + openCounter.get());
	}

	public synchronized SQLiteDatabase getDatabase() {
		try {

			return openDatabaseInternal();

		} catch (Exception e) {
			openCounter.decrementAndGet();
		}
		return null;
	}

	/**
	 * A successful check also counts as an open and needs a matching closeDatabase.
	 */
	public synchronized boolean checkOpenable() {
		try {

			openDatabaseInternal();

			return true;
		} catch (Exception e) {
			openCounter.decrementAndGet();
		}
		return false;
	}

}
