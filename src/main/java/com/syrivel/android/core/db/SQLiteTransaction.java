/*
 * Runs a caller-supplied block of database work inside one transaction on the database from
 * DataProviderFactory.getShowDatabase. It commits only if the block returns normally. Failures are
 * logged and swallowed rather than thrown, so callers learn the outcome by calling isSuccessFull
 * afterwards. Both methods lock the same instance, so the flag read matches the last completed
 * execute.
 */
package com.syrivel.android.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.logger.Logger;

/**
 * Manage the execution of the transaction.
 *
 */
public class SQLiteTransaction {

	/** The Constant LOGGER. */
	private static final Logger LOGGER = Logger.getLogger();

	/**
	 * Tells if transaction has been successfully handle or not
	 */
	private boolean transactionIsSuccessfull = false;

	/**
	 * Execute the given template of transaction
	 * 
	 * @param context
	 *            The current Android context.
	 * @param transactionTemplate
	 *            The transaction which needs to be executed.
	 */
	public synchronized void execute(final Context context, final SQLiteTransactionTemplate transactionTemplate) {
		final DataProvider databaseProvider = DataProviderFactory.getShowDatabase(context);

		final SQLiteDatabase db = databaseProvider.getReadableDatabase();
		// The flag is reset first so that a true left by an earlier run cannot mark this one
		// successful.
		this.transactionIsSuccessfull = false;

		try {
			db.beginTransaction();

			transactionTemplate.exec(db);
			// The flag is set only after exec returns, so any exception leaves it false and the
			// work is rolled back.
			this.transactionIsSuccessfull = true;

		} catch (Exception exception) {
			SQLiteTransaction.LOGGER.e(SQLiteTransaction.class, "ERROR : Transaction can not be executed.", exception);
		} finally {
			if (this.transactionIsSuccessfull) {
				db.setTransactionSuccessful();
			}
			// endTransaction commits if setTransactionSuccessful was called and rolls back
			// otherwise; it sits in finally so the transaction is ended after a failure too.
			db.endTransaction();

		}

	}

	/**
	 * Is the transaction successfull.
	 * 
	 * @return <ul>
	 *         <li><i><b>True</b></i> : the transaction had been successfully executed.</li>
	 *         <li><i><b>False</b></i> : the transaction had failed.</li>
	 *         </ul>
	 */
	public synchronized boolean isSuccessFull() {
		return this.transactionIsSuccessfull;
	}

	/**
	 * Callers implement this; exec may throw any exception to abort, which rolls back everything
	 * done on db.
	 */
	public interface SQLiteTransactionTemplate {
		public void exec(SQLiteDatabase db) throws Exception;
	}
}
