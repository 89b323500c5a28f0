package com.syrivel.android.core.synchronizer.task;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.db.userdata.HttpUtils;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.synchronizer.AbstractSynchronizerTask;
import com.syrivel.android.core.utils.NetworkHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * This class download resource dynamically.
 * <p/>
 * This synchronizer check if required resource is present in the device.
 * If required resource is missing, then it is downloaded from the server directly.
 */
public abstract class ResourceDownloaderTask extends AbstractSynchronizerTask
{
	//
	// Attributes
	//

	/** The logger. */
	private static final Logger __log = Logger.getLogger();

	/** Android context. */
	protected Context _context;

	//
	// Constructor
	//

	/**
	 * Constructor.
	 */
	public ResourceDownloaderTask(Context context)
	{
		_context = context;
	}

	/**
	 * Build the SQL request selecting the file name and lookup key of the resources to download.
	 * @return the SQL request.
	 */
	protected abstract String getRequest(Context context);

	/**
	 * Download missing resources.
	 *
	 * This process is done in synchronized mode to avoid concurrent download of the same resource by 2 threads.
	 */
	synchronized protected void download()
	{
		// Check network bandwidth connexion to avoid useless call.
		if (NetworkHelper.isNetworkAvailable(_context))
		{
			// Build root repository
			String baseResUrl = ShowService.resolveShowParameters(_context).getRessourceUrl();

			// The database is opened only after the network check, so an offline call touches
			// nothing.
			DatabaseHelper dbH = new DatabaseHelper(_context);
			SQLiteDatabase db = dbH.getReadableDatabase();


			// Get all resources file name
			Cursor cursor = dbH.execAppDriverRequest(db, getRequest(_context));

			// An empty result downloads nothing, but the cursor and database below are still
			// closed.
			if (cursor.moveToFirst())
			{
				do
				{
					// For every resource find filename
					String fileName = cursor.getString(cursor.getColumnIndex("filename"));
					String lookupKey = cursor.getString(cursor.getColumnIndex("lookupkey"));
					// The existence check and openFileOutput both use the bare file name in the
					// app files directory, so they refer to the same file.
					String filePath = _context.getFilesDir() + File.separator + fileName;
					// Present files are never fetched again, so a changed resource that keeps its
					// name stays as it is.
					boolean filePresent = new File(filePath).exists();
					if (!filePresent)
					{
						__log.i(ResourceDownloaderTask.class, "ResourceDownloader - Not found:" + filePath);

						// Fetch file from server
						StringBuilder urlAsString = new StringBuilder(baseResUrl);
						// The URL is baseResUrl, then the first four characters of lookupKey as
						// nested folders, then the file name. For example, key "abcd9" and "x.png"
						// give base + "a/b/c/d/x.png". A key shorter than 4 characters makes
						// substring throw, which ends the loop below. baseResUrl is appended as
						// is, so it must end with '/'.
						urlAsString.append(lookupKey.substring(0, 1)).append("/");
						urlAsString.append(lookupKey.substring(1, 2)).append("/");
						urlAsString.append(lookupKey.substring(2, 3)).append("/");
						urlAsString.append(lookupKey.substring(3, 4)).append("/");
						urlAsString.append(fileName);

						__log.i(ResourceDownloaderTask.class, "ResourceDownloader - HTTP GET:" + urlAsString.toString());
						try
						{
							HttpUtils.HttpResponseWrapper response = HttpUtils.getData(urlAsString.toString());
							if (response.isSuccessfull())
							{
								FileOutputStream out = _context.openFileOutput(fileName, Context.MODE_PRIVATE);
								InputStream in = response.streamData();

								// Copies in 1 KB chunks until read returns -1 at end of stream.
								byte[] buffer = new byte[1024];
								int bytesRead;
								while ((bytesRead = in.read(buffer)) > 0)
								{
									out.write(buffer, 0, bytesRead);
								}

								// Close streams
								out.flush();
								out.close();
								in.close();
							}
							else
							{
								// Http error, go on with the next resource
								__log.e(ResourceDownloaderTask.class, "ResourceDownloader - HTTP ERROR:" + urlAsString);
							}
						}
						catch (Exception e)
						{
							__log.e(ResourceDownloaderTask.class, "ResourceDownloader - ERROR:", e);
							// A partly written file would count as present: it is removed so that the
							// next pass fetches it again.
							_context.deleteFile(fileName);
							// Any exception stops the whole pass, and the remaining resources wait
							// for the next call. An HTTP error status only skips the current
							// resource.
							break;
						}
					}
				}
				while (cursor.moveToNext());
			}

			// close database
			cursor.close();
			db.close();
			dbH.close();

		}
	}
}
