/*
 * Shows the startup screen while the app's startup synchronization runs, then opens MainActivity.
 * onCreate starts an analytics session, locks the screen to portrait, applies the user's locale
 * and loads the logos. It then launches LoadingTask, which runs Synchronizer.onAppStartingUp on a
 * background thread with itself as the listener. Each event travels through publishProgress to the
 * UI thread, where progress advances the bar and failures show a toast. A failed AppDriverTask or
 * DatabaseTask ends startup without opening MainActivity.
 */
package com.syrivel.android.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.syrivel.android.R;
import com.syrivel.android.core.cache.BitmapCache;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.LoginService;
import com.syrivel.android.core.service.userdata.LocaleService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.synchronizer.Synchronizer;
import com.syrivel.android.core.synchronizer.SynchronizerEvent;
import com.syrivel.android.core.synchronizer.SynchronizerListener;
import com.syrivel.android.core.synchronizer.task.updater.AppDriverTask;
import com.syrivel.android.core.synchronizer.task.updater.DatabaseTask;

import java.util.Locale;

public class SplashScreenActivity extends Activity
{
	private static final Logger 	__log = Logger.getLogger();	
	protected GoogleAnalyticsTracker tracker;
	private TextView _progressDetail;
    private ProgressBar _progressBar;
    private int _progressStatus = 0;  
	
	@Override
	protected void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		
		runAnalytics();
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.view_splash_screen);
		
		switchToUserLocale();
		
		Logger.getLogger().init(getApplicationContext());
		
		if (__log.isLogged()) {
			__log.i(SplashScreenActivity.class, "----- Starting " + getString(R.string.app_name));
		}
		
		ImageView logo = (ImageView) findViewById(R.id.id_launcher_logo);
		ImageView sponsor = (ImageView) findViewById(R.id.id_launcher_sponsor);
		ImageView organizer = (ImageView) findViewById(R.id.id_launcher_logo_app);

		logo.setImageBitmap(
			BitmapCache.loadBitmap(this, R.string.splashscreen_show_logo)
		);
		sponsor.setImageBitmap(
			BitmapCache.loadBitmap(this, R.string.splashscreen_show_sponsor_logo)
		);
		organizer.setImageBitmap(
			BitmapCache.loadBitmap(this, R.string.splashscreen_show_organizer_logo)
		);
		
		// Any value other than exactly "true" hides the sponsor logo. INVISIBLE keeps its layout
		// space, so the other logos don't move.
		if ( ! "true".equals(getString(R.string.sponsored))) {
			findViewById(R.id.id_launcher_sponsor)
				.setVisibility(View.INVISIBLE);
		}
		
		_progressBar = (ProgressBar) findViewById(R.id.splash_progress);
  		_progressDetail = (TextView) findViewById(R.id.splash_detail);
	
  		new LoadingTask(getApplicationContext()).execute();
	  			
	}
	

	/**
	 * There are three cases. With no stored locale, the best supported one is resolved, stored and
	 * used. If a different known locale was requested, the user is logged out and the request is
	 * stored. Otherwise the stored locale stays, e.g. stored fr with requested en logs out and
	 * switches to en.
	 */
	private void switchToUserLocale()
	{
		Locale localeToSwitchTo = LocaleService.getUserCurrentLocaleToSwitchTo(this);
		Locale currentUserLocale = LocaleService.getUserCurrentLocale(this);
		
		if (noLocaleHasBeenSetYet(currentUserLocale)) {
			
			currentUserLocale = LocaleService.resolveBestSupportedLocale(this);
			LocaleService.storeUserLocale(this, currentUserLocale);
			localeToSwitchTo = currentUserLocale;
		}
		else if (userAskedToChangeLanguage(localeToSwitchTo, currentUserLocale)) { 

			LoginService.logout(this);
			LocaleService.storeUserLocale(this, localeToSwitchTo);
		}
		else {
			localeToSwitchTo = currentUserLocale;
		}
		
		LocaleService.switchToLocale(getBaseContext(), localeToSwitchTo);
	}


	private boolean noLocaleHasBeenSetYet(Locale currentUserLocale) {
		return SherpaPreferences.UNKNOWN_LOCALE.equals(currentUserLocale);
	}


	private boolean userAskedToChangeLanguage(Locale localeToSwitchTo,
		Locale currentUserLocale
	) {
		// An UNKNOWN_LOCALE request never counts as a change, so a requested unknown locale with
		// de stored keeps de.
		return	!noLocaleHasBeenSetYet(localeToSwitchTo)
			&&	 !localeToSwitchTo.equals(currentUserLocale);                     
	}


	private void runAnalytics() {
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(getString(R.string.analytics_api_key), 1, this);

		// When analytics_mode is "false", the tracker is put in debug and dry-run mode.
		if("false".equals(getString(R.string.analytics_mode))){
			tracker.setDebug(true);
			tracker.setDryRun(true);
		}

		tracker.trackPageView("/" + getClass().getSimpleName());

		// The flag is stored before tracking, so /INSTALL is reported only on the first launch.
		if (SherpaPreferences.isApplicationFirstLaunch(this)) {
			SherpaPreferences.storeApplicationFirstLaunch(this);
			tracker.trackPageView("/INSTALL");
		}

		int versionCode = 0;
		try {
			// If the package lookup fails, versionCode stays 0 and 0 is reported.
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		tracker.setCustomVar(1, "AppVersionCode", String.valueOf(versionCode), 1);

	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only BACK key-down is consumed, so the user can't leave while loading, and all other
		// keys get the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN ) {
			
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// disallows BACK press
				return true;
			}
		}
			
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		tracker.stopSession();
	}
	
	private class LoadingTask extends AsyncTask<Void, SynchronizerEvent, Void> 
		implements SynchronizerListener
	{
        private Context _context;

        private boolean _fatal;
        
        public LoadingTask(Context context) {
                _context = context;
        }
        
        @Override
        protected Void doInBackground(Void... methods) {  
        	
            Synchronizer.getInstance(_context).onAppStartingUp(_context, this);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        	
        	// _fatal is set in onProgressUpdate, also on the UI thread. When it is set, finish()
        	// has already run and MainActivity is not started.
        	if ( ! _fatal) {

				Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
		    	startActivity(intent);
		    	finish();
        	}
        }
        
        @Override
        protected void onProgressUpdate(SynchronizerEvent... progress) {
        	
        	if (SynchronizerEvent.State.PROGRESS.equals(progress[0].getState())) {
		    	// The bar is set to the total from before this event's increment, so increments of
		    	// 10 then 20 set it to 0 and then 10, while the total reaches 30.
		    	_progressBar.setProgress(_progressStatus);
		        _progressStatus += progress[0].getIntAttribute();
		        
		        _progressDetail.setText(progress[0].getStringAttribute());        		
        	}
        	else if (SynchronizerEvent.State.FAILED.equals(progress[0].getState())) {
        		
        		Toast.makeText(
					SplashScreenActivity.this, 
					getString(progress[0].getStringAttribute()), 
					Toast.LENGTH_SHORT
				).show();
        		
        		// Only failures of these two tasks stop startup. Any other failed task shows its
        		// toast and loading continues.
        		if (progress[0].getTask().equals(AppDriverTask.class) 
        		|| 	progress[0].getTask().equals(DatabaseTask.class)) {
        			
        			_fatal = true;
        			
        			finish();
        		}
        	}
        	else {
    			if (__log.isLogged()) {
					__log.i(SplashScreenActivity.class, 
						"Task " + progress[0].getTask().getSimpleName() + " succeeds");
    			}
        	}
        }

		@Override
		public void onTaskEvent(SynchronizerEvent evt) {
			
			// This is called from the synchronizer on the background thread, and publishProgress
			// hands the event to onProgressUpdate on the UI thread.
			publishProgress(evt);
		}
	}
}
