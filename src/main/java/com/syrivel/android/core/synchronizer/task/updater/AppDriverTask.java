/*
 * At app start-up, installs the app driver on the device, then parses it and saves its stylesheet,
 * reporting progress and failures to the listener. In developer mode the raw asset is translated
 * and stored with no update check. Otherwise the localized asset copy and its hash are stored
 * first; then, if the network is available, a gzip-compressed download replaces it and its SHA1
 * hash is stored. Parsing and the stylesheet save run in that order whichever branch is taken, and
 * each catches its own failure, so one failing does not stop the other. The _refresh flag is only
 * ever set to false, so hasUpdatesAvailable reports false.
 */
package com.syrivel.android.core.synchronizer.task.updater;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.element.StyleSheet;
import com.syrivel.android.core.db.userdata.HttpUtils;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.assets.AppDriverService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.synchronizer.AbstractSynchronizerUpdaterTask;
import com.syrivel.android.core.synchronizer.SynchronizerEvent;
import com.syrivel.android.core.synchronizer.SynchronizerListener;
import com.syrivel.android.core.utils.FileIOUtils;
import com.syrivel.android.core.utils.NetworkHelper;
import com.syrivel.android.core.utils.Utils;

import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;

/**
 * The task class for the app driver synchronization.
 */
public class AppDriverTask extends AbstractSynchronizerUpdaterTask {

    /** The logger. */
    private final static Logger __log = Logger.getLogger();

    /** The activity context. */
    private Context _context;

    /** Whether updates are available to apply. */
    private boolean _refresh = false;

    /**
     * Constructor.
     *
     * @param context
     *            the context
     */
    public AppDriverTask(Context context) {
        _context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAppStarted(SynchronizerListener listener) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAppStartingUp(Context context, SynchronizerListener listener) {
        // The dev-mode check uses the context argument, while every service call below uses the
        // _context given to the constructor.
        if (SherpaPreferences.isDevModeActivated(context)) {
            // If developer mode is activated we copy from assets to device and
            // don't check if updates exist or not.
            try {
                // Any exception from translating or storing is only logged, so start-up still goes
                // on to parsing below.
                String translatedAppDriver = AppDriverService.translateRawAppDriver(_context);
                AppDriverService.storeAppDriverContentInDevice(_context, translatedAppDriver);
            } catch (Exception e) {
                __log.e(AppDriverTask.class, "Problem while working on app-driver", e);
            }
        } else {
            // The asset copy and its hash are stored on every non-dev start-up, before any
            // download, so a device without network still has an app driver to parse.
            AppDriverService.copyLocalizedAppDriverFromAssetsToDevice(_context);
            AppDriverService.storeLocalizedAppdriverHashInPreferences(_context);
            if (NetworkHelper.isNetworkAvailable(_context)) {
                // Any failure inside the download is caught and logged there, so parsing always
                // follows.
                updateAppDriver();
            }
        }

        parseAppDriver(listener);
        saveCSSinDataFile(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onScheduledShortEvent(SynchronizerListener listener) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onScheduledLongEvent(SynchronizerListener listener) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAppFinishing(SynchronizerListener listener) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLogin(Context context, SynchronizerListener listener, String badge,
            String zipCode) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLogout(Context context, SynchronizerListener listener) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void onApplyUpdates(SynchronizerListener listener) {
        // Clears the flag when the synchronizer applies updates; nothing in this class sets it
        // back to true.
        _refresh = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasUpdatesAvailable() {
        return _refresh;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPriority() {
        return PRIORITY_LEVEL_1;
    }

    /**
     * While downloading the app driver.
     */
    private void updateAppDriver() {
        String url = AppDriverService.resolveDownloadUrl(_context);

        // A malformed URL skips the download silently, leaving the asset copy in place.
        if (HttpUtils.isUrlWellFormed(url)) {
            try {
                HttpUtils.HttpResponseWrapper response = HttpUtils.getData(url.toString());

                // Only a successful response with content replaces the stored app driver; anything
                // else keeps the asset copy and its hash.
                if (response.isSuccessfull() && !response.isContentEmpty()) {

                    __log.i(AppDriverTask.class, "New AppDriver Loading");

                    InputStream in = response.streamData();

                    // GZIP ENABLED
                    GZIPInputStream zin = new GZIPInputStream(in);

                    // The digest is fed the decompressed bytes, so the stored hash is of the
                    // uncompressed text, not of the gzip body.
                    DigestInputStream din = new DigestInputStream(zin, MessageDigest.getInstance("SHA1"));

                    String downloadedAppDriver = FileIOUtils.inputStreamToString(din);

                    // digest() is called only after the text has been read through din, so the
                    // hash covers the bytes read into downloadedAppDriver.
                    byte[] hash = din.getMessageDigest().digest();

                    din.close();
                    in.close();
                    zin.close();

                    String finalHash = Utils.byteArray2Hex(hash);

                    // The hash is taken before cleaning, so it matches the downloaded text rather
                    // than the cleaned text written to the device.
                    SherpaPreferences.storeAppDriverHash(_context, finalHash);

                    String cleanAppDriver = AppDriverService.cleanAppdriver(downloadedAppDriver);

                    AppDriverService.writeDataInLocalizedAppDriver(_context, cleanAppDriver);
                }
            } catch (Exception e) {
                // Network, gzip and digest errors all end here and are only logged.
                __log.e(AppDriverTask.class, "AppDriverUpdater - ERROR:", e);
            }
        }
    }

    /**
     * While parsing the app driver.
     *
     * @param listener The listener.
     */
    private void parseAppDriver(SynchronizerListener listener) {
        try {
            listener.onTaskEvent(new SynchronizerEvent(AppDriverTask.class, SynchronizerEvent.State.PROGRESS,
                    R.string.sc_parse_app_driver, 10));
            parseAppDriver();
        } catch (Exception e) {
            if (__log.isLogged()) {
                __log.e(AppDriverTask.class, "Problem while parseAppDriver", e);
            }

            // The failure event is sent instead of rethrowing, so onAppStartingUp still goes on to
            // save the stylesheet.
            listener.onTaskEvent(new SynchronizerEvent(AppDriverTask.class, SynchronizerEvent.State.FAILED,
                    R.string.sc_parse_app_driver, 15));
        }
    }

    /**
     * Parses the app driver.
     *
     * @throws Exception The exception.
     */
    private void parseAppDriver() throws Exception {
        if (__log.isLogged()) {
            __log.i(AppDriverTask.class, "parseAppDriver");
        }

        try {
            // On failure the extra hints are logged and the same exception is rethrown so the
            // wrapper above can send the FAILED event.
            AppDriver.parseAppDriver(_context);
        } catch (Exception e) {
            if (__log.isLogged()) {
                __log.e(AppDriverTask.class, "Hint : look warning, maybe datatype is missing in the application");
                __log.e(AppDriverTask.class, "parseAppDriver FAILED:", e);
            }
            throw e;
        }
    }

    /**
     * While saving the stylesheet.
     *
     * @param listener The listener.
     */
    private void saveCSSinDataFile(SynchronizerListener listener) {
        try {
            listener.onTaskEvent(new SynchronizerEvent(AppDriverTask.class, SynchronizerEvent.State.PROGRESS,
                    R.string.sc_save_stylesheet, 3));
            saveStyleSheetInDataFiles();
        } catch (Exception e) {
            if (__log.isLogged()) {
                __log.e(AppDriverTask.class, "Problem while saveStyleSheetInDataFiles", e);
            }
            // Like the parse wrapper, this reports the failure without rethrowing, so start-up is
            // not interrupted.
            listener.onTaskEvent(new SynchronizerEvent(AppDriverTask.class, SynchronizerEvent.State.FAILED,
                    R.string.sc_save_stylesheet, 3));
        }
    }

    /**
     * Saves the app driver style sheet in the local files.
     *
     * @throws Exception The exception.
     */
    private void saveStyleSheetInDataFiles() throws Exception {
        StyleSheet styleSheet = AppDriver.getInstance(_context).getStylesheet();
        // With no stylesheet nothing is saved and no further event is sent beyond the earlier
        // progress event.
        if (styleSheet != null) {
            __log.i(AppDriverTask.class, "saveStylesheet");
            AppDriverService.saveAppDriverStyleSheet(_context, styleSheet.getData());
        }
    }
}
