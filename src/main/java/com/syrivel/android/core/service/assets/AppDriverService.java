/*
 * Manages the localized app driver document and its stylesheet. It builds the translation and
 * download URLs from the user's locale, a stored checksum and the core version, and turns raw
 * content into its cleaned form. Results go to private device files whose names come from the
 * app_driver_localized_file_name resource, formatted with the locale string. All methods are
 * static and reach assets, resources, preferences and files through the given Context.
 * cleanAppdriver is the shared step applied to translated content and to content copied from
 * assets before it is stored.
 */
package com.syrivel.android.core.service.assets;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriverUtils;
import com.syrivel.android.core.db.userdata.HttpUtils;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.userdata.LocaleService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.synchronizer.task.updater.AppDriverTask;
import com.syrivel.android.core.utils.FileIOUtils;
import com.syrivel.android.core.utils.ImageStreamUtils;
import com.syrivel.android.core.utils.LocaleUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

public class AppDriverService {
 
    private static final Logger LOGGER = Logger.getLogger();
    
    /**
     * Formats the translation_url resource with the user's current locale string as its only
     * argument.
     */
    public static String resolveAppDriverTranslationURL(Context context) {
        String localeAsString = LocaleService.getUserCurrentLocaleAsString(context);
        return context.getString(R.string.translation_url, localeAsString);
    }
   
    /**
     * Reads the raw asset, POSTs it as plain text to the locale's translation URL and cleans the
     * reply. Any exception falls back to the raw asset text, and that text is returned uncleaned;
     * this includes a null reply body, which makes replaceAll in cleanAppdriver throw.
     */
    public static String translateRawAppDriver(Context context) {
        String result = null;
        try {
            InputStream in = context.getAssets().open(context.getString(R.string.app_driver_raw_file_name));
            String buff = FileIOUtils.inputStreamToString(in);
            
            String translationUrl = resolveAppDriverTranslationURL(context);  

            HttpUtils.HttpResponseWrapper response = HttpUtils.postPlainTextData(translationUrl, buff);
            result = cleanAppdriver(response.content);
            
        } catch (Exception e) {
            LOGGER.e(AppDriverTask.class, "ERROR while translating raw appdriver", e);
            result = FileService.assetFiletoString(context, R.string.app_driver_raw_file_name);
        }
        return result;
    }

    /**
     * The pattern has no DOTALL or MULTILINE flag, so it drops text only on the first line, from
     * its start up to the last <appDriver> on that line. For example "junk<appDriver>x" becomes
     * "<appDriver>x", while content whose first line lacks the tag is left as is.
     */
    public static String cleanAppdriver(String appDriverContent) {
        String cleanAppDriver = appDriverContent.replaceAll("^.*(?=<appDriver>)", "");
        return AppDriverUtils.insertCDATAInTemplateTags(cleanAppDriver);
    }
    
    public static void storeAppDriverContentInDevice(Context context, String appDriverContent) {  
        String localeAsString = LocaleService.getUserCurrentLocaleAsString(context);
        String appDriverLocalizedFileName = context.getString(R.string.app_driver_localized_file_name, localeAsString);
        FileService.writeDataToFileOnDevice(context, appDriverContent, appDriverLocalizedFileName);
    }
    
    /**
     * Hashes the localized file as read from assets, not the device copy, and stores the SHA-1 in
     * preferences. An unreadable asset gives an empty byte array, so the stored hash is then that
     * of empty input.
     */
    public static byte[] storeLocalizedAppdriverHashInPreferences(Context context) {
        Locale locale = SherpaPreferences.getUserCurrentLocale(context);
        String appDriverLocalizedFileName = context.getString(R.string.app_driver_localized_file_name, LocaleUtils.localeToString(locale));
        byte[] fileAsBytes = FileService.assetFiletoBytes(context, appDriverLocalizedFileName);
        String finalHash = FileIOUtils.bytesToSHA1Hash(fileAsBytes);
        SherpaPreferences.storeAppDriverHash(context, finalHash); 
        return fileAsBytes;
    }

    /**
     * Version falls back to "0.x.x" when core_version is empty or getString throws. The URL
     * template receives version, stored checksum and locale string, in that order.
     */
    public static String resolveDownloadUrl(Context context) {
        String version = "0.x.x";
        try {
            version = context.getString(R.string.core_version);
            if (version.length() == 0) {
                version = "0.x.x";
            }
        } catch (Exception e) {
            version = "0.x.x";
        }
        String checksum = SherpaPreferences.getAppDriverCheckSum(context);
        String localeAsString = LocaleService.getUserCurrentLocaleAsString(context);
       
        return context.getString(R.string.appdriver_url, version, checksum, localeAsString);
    }

    /**
     * A missing asset throws IllegalStateException before the try, so it reaches the caller. An
     * existing device file is kept, so this only seeds the first copy, and write failures are
     * logged rather than thrown.
     */
    public static void copyLocalizedAppDriverFromAssetsToDevice(Context context) throws RuntimeException {
        
        Locale locale = SherpaPreferences.getUserCurrentLocale(context);
        String appDriverLocalizedFileName = context.getString(R.string.app_driver_localized_file_name, LocaleUtils.localeToString(locale));
        
        if(!FileService.isFileExistInAssets(context, appDriverLocalizedFileName)) {
            throw new IllegalStateException("Localized appdriver [" + appDriverLocalizedFileName + "] does not exists in assets");
        }
        try {
            File localizedAppDriver = context.getFileStreamPath(appDriverLocalizedFileName);
            if(!localizedAppDriver.exists()) {
                String appDriverRawContent = FileService.assetFiletoString(context, appDriverLocalizedFileName);
                String cleanedAppDriver = cleanAppdriver(appDriverRawContent);
                FileService.writeDataToFileOnDevice(context, cleanedAppDriver, appDriverLocalizedFileName);
            }
        } catch (Exception ex) {
            LOGGER.e(AppDriverService.class, "Can not copy localized appdriver from assets to device", ex);
        }
    }

    /**
     * Overwrites the device file for the current locale with data exactly as given, without
     * cleaning.
     */
    public static void writeDataInLocalizedAppDriver(Context context, String data) {
        String locale = LocaleService.getUserCurrentLocaleAsString(context);
        String localizedAppDriverFileName = context.getString(R.string.app_driver_localized_file_name, locale);
        FileService.writeDataToFileOnDevice(context, data, localizedAppDriverFileName);
    }

    /**
     * Image tags are rewritten to context-specific paths before the stylesheet is written to the
     * device file named by css_file_name.
     */
    public static void saveAppDriverStyleSheet(Context context, String rawStyleSheet) {
        String styleSheet = ImageStreamUtils.replaceAllImageTagByContextualizedPath(context, rawStyleSheet);
        FileService.writeDataToFileOnDevice(context, styleSheet, R.string.css_file_name);
        
    }
}
