/*
 * Manages the locale-specific show database: checks for and creates its files, asks the web
 * service whether newer revisions exist, downloads and applies them, and reports the revision
 * already synced. A typical flow reads the stored revision with resolveLastDatabaseRevision and
 * passes it to resolveIfDatabaseNeedsToBeUpdated. If that returns true, the same number goes to
 * updateDatabase, whose result is the new revision to record. Failures in the network and creation
 * steps are logged and turned into false or an unchanged revision rather than thrown.
 */
package com.syrivel.android.core.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.android.R;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.db.SQLiteTransaction;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.db.template.SQLiteQueryFactory;
import com.syrivel.android.core.db.userdata.HttpUtils;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.userdata.LocaleService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.synchronizer.task.updater.DatabaseTask;
import com.syrivel.android.core.synchronizer.task.updater.WebServiceURIBuilder;
import com.syrivel.android.core.utils.FileIOUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class DatabaseService {
	
	private static final Logger LOGGER = Logger.getLogger();

	public static boolean doesLocalizedDatabaseExist(Context p_context) {
		DatabaseHelper dbh = new DatabaseHelper(p_context);
		return dbh.checkIfDataBaseExist();
	}

	 /**
	  * Creates the helper's database first and closes it before creating the show and user
	  * databases. Only an IOException is caught, and such a failure returns false even if earlier
	  * steps already created files.
	  */
	 public static boolean createShowLocalizedDatabase(Context p_context) {
		try
		{		
			// create databases
			DatabaseHelper dbh = new DatabaseHelper(p_context);
			dbh.createDataBase();
			dbh.close();
			
			// create show and user databases
			DataProviderFactory.getShowDatabase(p_context).createDataBase(p_context);
			DataProviderFactory.getUserDatabase(p_context).createDataBase(p_context);
			return true;
		} catch (IOException e)
		{
			LOGGER.d(DatabaseService.class,"Error while creating database");
		}
		return false;
	}
	
	/**
	 * Check on webservice if some updates are available
	 * 
	 * @param p_context
	 * @param currentRemoteRevision
	 * @return boolean, true if update must be done
	 */
	public static boolean resolveIfDatabaseNeedsToBeUpdated(Context p_context, int currentRemoteRevision) {
		String urlRevisions = WebServiceURIBuilder.buildCheckLocalizedUrl(p_context, currentRemoteRevision);
		try {
			HttpUtils.HttpResponseWrapper response = HttpUtils.getData(urlRevisions);
			if (response.isSuccessfull()) {
				String availableRevisionCount = FileIOUtils.inputStreamToString(response.streamData());
				// The response body is read as a bare count of newer revisions, e.g. "3" gives
				// true and "0" gives false; a non-numeric body throws NumberFormatException, which
				// the catch turns into false.
				if (new Integer(availableRevisionCount).intValue() > 0) {
					return true;
				}
			}
		} catch (Exception e) {
			LOGGER.d(DatabaseService.class,"Error while checking database updates");
		}
		return false;
	}

	/**
	 * Update application's local database from the web service
	 * 
	 * @param p_context
	 * @param pLastLocalRevision
	 * @return new revision of the database
	 */
	public static int updateDatabase(final Context p_context, final int pLastLocalRevision) {
		// Starts at the caller's revision so that any failure below returns it unchanged and the
		// same range is fetched again next time.
		int newRevision = pLastLocalRevision;

		String urlFetchUpdates = WebServiceURIBuilder.buildFetchLocalizedUrl(p_context, pLastLocalRevision);

		DataInputStream dataInputStream = null;
		GZIPInputStream gzipInputStream = null;
		try {
			HttpUtils.HttpResponseWrapper response = HttpUtils.getData(urlFetchUpdates);

			InputStream compressedInputStream = response.streamData();

			// The header is read through a plain DataInputStream, which adds no buffering, so
			// exactly the header bytes are consumed and the gzip stream below starts at the
			// compressed body; the first int is read and discarded.
			dataInputStream = new DataInputStream(compressedInputStream);
			dataInputStream.readInt();
			final int lastRevisionId = dataInputStream.readInt();
			final int revisionCount = dataInputStream.readInt();

			// skip the header strings
			dataInputStream.readUTF();
			dataInputStream.readUTF();
			dataInputStream.readUTF();

			gzipInputStream = new GZIPInputStream(compressedInputStream);
			final DataInputStream gzipDataInputStream = new DataInputStream(gzipInputStream);

			// All statements run in one transaction; revisionCount is the number of UTF SQL
			// strings read from the body, and lastRevisionId is adopted only when the transaction
			// reports success.
			SQLiteTransaction tr = new SQLiteTransaction();
			tr.execute(p_context, new SQLiteTransaction.SQLiteTransactionTemplate() {
				@Override
				public void exec(SQLiteDatabase p_db) throws Exception {
					// read the file
					for (int i = 0; i < revisionCount; i++) {
						String req = gzipDataInputStream.readUTF();
						p_db.execSQL(req);
					}
				}
			});
			if (tr.isSuccessFull()) {
				newRevision = lastRevisionId;
			}
			FileIOUtils.closeQuietly(gzipInputStream);
			FileIOUtils.closeQuietly(gzipDataInputStream);
		} catch (Exception e) {
			LOGGER.e(DatabaseTask.class,"DbUpdater - ERROR:",e);
		}

		return newRevision;
	}
	
	
	/**
	 * @param context
	 * @return revision that was synced from the distant server, 0 means
	 *         nothing came from the server
	 */
	public static int resolveLastDatabaseRevision(Context context) {
		// A count of 1 means the synced-revision data exists; any other count leaves the result at
		// 0.
		int countRevisionTable = (int) SQLiteQueryFactory //
				.buildShowDataQuery(context, R.string.sql_req_check_synced_revision_exist) //
				.execForLong();

		int lastRemoteRevision = 0;

		if (countRevisionTable == 1) {

			// the synced revision data exists
			lastRemoteRevision = (int) SQLiteQueryFactory //
					.buildShowDataQuery(context, R.string.sql_req_select_last_rev_sync) //
					.execForLong();
		}

		LOGGER.d(DatabaseService.class,"Last remote database revision is : " + lastRemoteRevision);

		return lastRemoteRevision;
	}
	
	@Deprecated
	public static int resolveLastLocaleRevision(Context context) {
		return SherpaPreferences.resolveLastLocaleRevision(context);
	}

	public static String getCurrentLocalizedDatabase(Context context) {

		String locale = LocaleService.getUserCurrentLocaleAsString(context);

		String databaseRawName = context.getResources().getString(R.string.database_name);

		// E.g. a locale string "en" yields "<database_name>.en.sqlite".
		return databaseRawName + "." + locale + ".sqlite";
	}

}
