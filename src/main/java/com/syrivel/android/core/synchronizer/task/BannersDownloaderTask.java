package com.syrivel.android.core.synchronizer.task;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.synchronizer.SynchronizerEvent;
import com.syrivel.android.core.synchronizer.SynchronizerListener;

/**
 * This class download resource dynamically.
 * <p/>
 * This synchronizer check if required resource is present in the device.
 * If required resource is missing, then it is downloaded from the server directly.
 */
public class BannersDownloaderTask extends ResourceDownloaderTask
{

	//
	// Constructor
	//

	/**
	 * Constructor.
	 */
	public BannersDownloaderTask(Context context)
	{
		super(context);
	}

	//
	// Interface SynchronizerTasks.
	//

	@Override
	public void onApplyUpdates(SynchronizerListener listener)
	{
		download();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAppStartingUp(Context context, SynchronizerListener listener)
	{
		// Progress is reported before the download starts, because download() runs on this calling
		// thread and blocks until every missing banner has been fetched.
		listener.onTaskEvent(new SynchronizerEvent(BannersDownloaderTask.class, SynchronizerEvent.State.PROGRESS, R.string.sc_load_banners, 10));
		download();
	}

	/**
	 * Build the SQL request selecting the banner resources to download.
	 *
	 * @return the SQL request.
	 */
	@Override
	protected String getRequest(final Context context)
	{
		// Selects resources used by any of the three display slots of a purchased promo. A file
		// shared by several promos or slots is listed more than once, but only the first row
		// downloads it; later rows find the file present.
		return "SELECT res.fileName, res.lookupKey FROM file_resource res, purchased_promo pp WHERE res.deleted=0 AND (pp.display1_file_resource_id=res.id OR pp.display2_file_resource_id=res.id OR pp.display3_file_resource_id=res.id)";
	}

	//
	// Interface SynchronizerTasks.
	//

	/**
	 * Nothing to do on login
	 */
	@Override
	public void onLogin(final Context context, final SynchronizerListener listener, final String badge, final String zip)
	{
	}

	/**
	 * Nothing to do on app started
	 */
	@Override
	public void onAppStarted(SynchronizerListener listener)
	{
	}

	/**
	 * Nothing to do on scheduled event
	 */
	@Override
	public void onScheduledShortEvent(SynchronizerListener listener)
	{
	}

	/**
	 * Nothing to do on scheduled event
	 */
	@Override
	public void onScheduledLongEvent(SynchronizerListener listener)
	{
	}

	/**
	 * Nothing to do on app finishing
	 */
	@Override
	public void onAppFinishing(SynchronizerListener listener)
	{
	}

	/**
	 * Nothing to do on logout
	 */
	@Override
	public void onLogout(Context context, SynchronizerListener listener)
	{
	}

	@Override
	public int getPriority()
	{
		return PRIORITY_LEVEL_4;
	}
}
