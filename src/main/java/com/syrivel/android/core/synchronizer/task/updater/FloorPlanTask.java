package com.syrivel.android.core.synchronizer.task.updater;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.db.userdata.HttpUtils;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.assets.FileService;
import com.syrivel.android.core.service.assets.floorplan.FloorplanService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.synchronizer.AbstractSynchronizerUpdaterTask;
import com.syrivel.android.core.synchronizer.SynchronizerEvent;
import com.syrivel.android.core.synchronizer.SynchronizerListener;
import com.syrivel.android.core.utils.FileIOUtils;
import com.syrivel.android.core.utils.NetworkHelper;
import com.syrivel.android.core.utils.Utils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;

/**
 * A class to treat floorplans copy.
 *
 */
public class FloorPlanTask extends AbstractSynchronizerUpdaterTask {

    /** The logger. */
    private static final Logger LOGGER = Logger.getLogger();

    /** The activity context. */
    private Context _context;

    /**
     * Constructor.
     *
     * @param context
     *            the context
     */
    public FloorPlanTask(Context context) {
        _context = context;
    }

    @Override
    public void onAppStarted(SynchronizerListener listener) {
        // do nothing
    }

    @Override
    public void onAppStartingUp(Context context, SynchronizerListener listener) {
        // This uses the context given to the constructor, not the parameter.
        if (SherpaPreferences.isDevModeActivated(_context)) {
            // If developer mode is activated
            // we copy from assets to device and don't check if updates exist or not.
            devMode(listener, _context);
        } else {
            prodMode(listener, _context);
        }

    }

    @Override
    public void onScheduledShortEvent(SynchronizerListener listener) {
        // do nothing
    }

    @Override
    public void onScheduledLongEvent(SynchronizerListener listener) {
        // Downloads run only outside developer mode. An exception stops the loop, so the remaining
        // floorplans are not checked until the next long event.
        if (!SherpaPreferences.isDevModeActivated(_context)) {
            try {
                getUpdateFromServer();
            } catch (Exception e) {
                LOGGER.e(FloorPlanTask.class, "ERROR while updating floorplans", e);
            }
        }
    }

    @Override
    public void onAppFinishing(SynchronizerListener listener) {
        // do nothing
    }

    @Override
    public void onLogin(Context context, SynchronizerListener listener, String badge,
            String zipCode) {
        // do nothing
    }

    @Override
    public void onLogout(Context context, SynchronizerListener listener) {
        // do nothing
    }

    @Override
    public void onApplyUpdates(SynchronizerListener listener) {
        // do nothing
    }

    @Override
    public boolean hasUpdatesAvailable() {
        return false;
    }

    @Override
    public int getPriority() {
        return PRIORITY_LEVEL_2;
    }

    /**
     * This function is applied when the application is in development mode. In this case we copy the
     * floorplans available in the assets to the device without checking whether they are already there.
     *
     * @param listener The listener.
     * @param context The context.
     */
    private void devMode(SynchronizerListener listener, Context context) {
        listener.onTaskEvent(new SynchronizerEvent(FloorPlanTask.class, SynchronizerEvent.State.PROGRESS, R.string.sc_parse_plist, 5));

        try {
            String[] floorplanNames = context.getResources().getStringArray(R.array.floorplan_file_names);
            for (String name : floorplanNames) {
                copyFloorplanFromAssetsToDevice(context, name);
            }
        } catch (Exception e) {
            // The first failing copy stops the remaining ones. The error is reported to the
            // listener but not logged.
            listener.onTaskEvent(new SynchronizerEvent(FloorPlanTask.class, SynchronizerEvent.State.FAILED, R.string.sc_parse_plist, 5));
        }
    }

    /**
     * This function is applied when the application is in production mode. In this case we
     * copy the floorplans available in assets to the application device only if the floorplans
     * are not already included.
     *
     * @param listener The listener.
     * @param context The context.
     */
    private void prodMode(SynchronizerListener listener, Context context) {
        listener.onTaskEvent(new SynchronizerEvent(FloorPlanTask.class, SynchronizerEvent.State.PROGRESS, R.string.sc_parse_plist, 5));

      try {
          LOGGER.d(FloorPlanTask.class, "copyFloorPlansFromAssetsIfNotInData");

          String[] floorplanNames = context.getResources().getStringArray(R.array.floorplan_file_names);
          for (String name : floorplanNames) {
              // An empty checksum means no copy or download has been recorded for this name. Any
              // stored hash skips the asset copy, so a downloaded floorplan is not replaced by the
              // bundled one at startup.
              String checksum = SherpaPreferences.getFloorplanCheckSum(context, name);
              if (checksum.length() == 0) {
                  copyFloorplanFromAssetsToDevice(context, name);
              }
          }
      } catch (Exception e) {
          LOGGER.e(FloorPlanTask.class, "Problem while copyFloorPlanFromAssetsIfNotInData", e);
          listener.onTaskEvent(new SynchronizerEvent(FloorPlanTask.class, SynchronizerEvent.State.FAILED,
                  R.string.sc_parse_plist, 5));
      }
    }

    /**
     * Copy floorplan file from assets to device.
     *
     * @param context The context.
     * @param floorplanFileName The floorplan file name.
     * @throws FileNotFoundException The exception if file is not found.
     * @throws IOException The exception if read / write fails.
     * @throws NoSuchAlgorithmException The exception.
     */
    private void copyFloorplanFromAssetsToDevice(Context context, String floorplanFileName) throws FileNotFoundException, IOException, NoSuchAlgorithmException {
        // A hash is stored only when the service reports that the file was copied. It is computed
        // by reading the copied file back from device storage.
        boolean fileHasBeenCopied = FloorplanService.copyFloorplanFromAssetsToDevice(context, "floorplans", floorplanFileName);
        if(fileHasBeenCopied) {
            byte[] fileAsBytes = FileService.deviceFileToBytes(context, floorplanFileName);
            String finalHash = FileIOUtils.bytesToSHA1Hash(fileAsBytes);

            SherpaPreferences.storeFloorplanHash(context, floorplanFileName, finalHash);
        }
    }

    /**
     * <p>
     * A function that checks if an update of the floorplan exists on the server and download it
     * using gzip format if it is the case.
     * </p>
     *
     * @throws Exception If an error occurs during copy.
     */
    private synchronized void getUpdateFromServer() throws Exception {
        String[] floorplanNameList = _context.getResources().getStringArray(R.array.floorplan_file_names);
        for (String floorplanName : floorplanNameList) {
            // Network is checked for each name, so losing connectivity partway skips the rest of
            // the list.
            if (NetworkHelper.isNetworkAvailable(_context)) {
                String url = FloorplanService.resolveFloorplanDownloadUrl(_context, floorplanName);
                if (HttpUtils.isUrlWellFormed(url)) {
                    HttpUtils.HttpResponseWrapper response = HttpUtils.getData(url);

                    if (response.isSuccessfull() && !response.isContentEmpty()) {

                        if (LOGGER.isLogged()) {
                            LOGGER.i(FloorPlanTask.class, "New Floorplan Loading [" + floorplanName + "]");
                        }
                        InputStream in = response.streamData();

                        if (in != null) {
                            // GZIP ENABLED
                            GZIPInputStream zin = new GZIPInputStream(in);

                            // Compute the hash of the downloaded floorplan while reading it
                            DigestInputStream din = new DigestInputStream(zin, MessageDigest.getInstance("SHA1"));

                            // Written to a temporary file that replaces the floorplan only once whole,
                            // so a failed download keeps the previous floorplan with its stored hash.
                            FileOutputStream outFile = _context.openFileOutput(floorplanName + ".part", Context.MODE_PRIVATE);
                            FileIOUtils.write(din, outFile);

                            // Storing new floorplan for future requests.
                            outFile.flush();
                            outFile.close();
                            din.close();
                            zin.close();
                            in.close();
                            _context.getFileStreamPath(floorplanName + ".part").renameTo(_context.getFileStreamPath(floorplanName));

                            // Closing the streams does not reset the digest, so reading it after
                            // close still gives the hash of everything written.
                            byte[] hash = din.getMessageDigest().digest();
                            String finalHash = Utils.byteArray2Hex(hash);

                            SherpaPreferences.storeFloorplanHash(_context, floorplanName, finalHash);

                            LOGGER.i(FloorPlanTask.class, "New Floorplan copied in data");
                        }
                    }
                }
            }
        }
    }
}
