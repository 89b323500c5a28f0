package com.syrivel.android.core.synchronizer.task;

import android.content.Context;

import com.syrivel.android.core.synchronizer.SynchronizerListener;

/**
 * This class download resource dynamically.
 * <p/>
 * This synchronizer check if required resource is present in the device.
 * If required resource is missing, then it is downloaded from the server directly.
 */
public class ImagesDownloaderTask extends ResourceDownloaderTask
{

	//
	// Constructor
	//

	/**
	 * Constructor.
	 */
	public ImagesDownloaderTask(Context context)
	{
		super(context);
	}

	//
	// Interface SynchronizerTasks.
	//

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAppStartingUp(Context context, SynchronizerListener listener)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onLogin(final Context context, final SynchronizerListener listener, final String badge, final String zip)
	{
		// Download image resources
		startDownloaderRunnable();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAppStarted(SynchronizerListener listener)
	{
		// Download image resources
		startDownloaderRunnable();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onApplyUpdates(SynchronizerListener listener)
	{
		// Download image resources
		startDownloaderRunnable();
	}

	//
	// Private functions
	//

	/**
	 * Launch the downloader process in a separate thread with low priority.
	 */
	private void startDownloaderRunnable()
	{
		// Each call starts its own thread. Runs triggered by login, app start and apply-updates
		// are serialized by the synchronized download(), and a later run skips files an earlier
		// run already wrote.
		final Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				download();
			}
		};
		final Thread thread = new Thread(runnable);
		// Minimum priority keeps the bulk image download behind the UI and the other work of the
		// app.
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	//
	// Interface SynchronizerTasks.
	//

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onScheduledShortEvent(SynchronizerListener listener)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onScheduledLongEvent(SynchronizerListener listener)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAppFinishing(SynchronizerListener listener)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onLogout(Context context, SynchronizerListener listener)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getRequest(Context context)
	{
		// Banners are excluded here because BannersDownloaderTask handles them. File names
		// containing "original" are also never fetched by this task.
		return "SELECT res.fileName, res.lookupKey FROM file_resource res WHERE res.deleted=0 AND res.resourceType != \"banner\" AND res.fileName NOT LIKE \"%original%\"";
	}

	@Override
	public int getPriority()
	{
		return PRIORITY_LEVEL_4;
	}
}
