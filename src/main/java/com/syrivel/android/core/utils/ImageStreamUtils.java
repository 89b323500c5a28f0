package com.syrivel.android.core.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.syrivel.android.core.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads bitmaps either from APK assets under a folder chosen by screen density or from the app's
 * private files directory. Every asset load calls buildDisplayMetrics and then
 * resolveImageUrlAccordingScreenDensity, which puts one of the four icons-*dpi/ folders in front
 * of the name according to densityDpi. The file loaders that take a default resource id fall back
 * to that density-resolved asset when the file is absent. When an asset is missing the result is a
 * null bitmap rather than an exception.
 */
public class ImageStreamUtils {
  /**
   * Each folder ends with a slash so a bare file name can be appended directly.
   */
  private final static String ICONS_XHDPI_PATH = "icons-xhdpi/";
  private final static String ICONS_HDPI_PATH = "icons-hdpi/";
  private final static String ICONS_MDPI_PATH = "icons-mdpi/";
  private final static String ICONS_LDPI_PATH = "icons-ldpi/";
  private static final Logger logger = Logger.getLogger();

  /**
   * Translates an image URL into a bitmap.
   * 
   * @param url Image URL.
   * @param context Application context.
   * @return The built bitmap.
   */
  public static Bitmap loadBitmapFromStream(Context context, String url) {
    Bitmap bitmap = null;
    DisplayMetrics metrics = buildDisplayMetrics(context);
    // A name such as "logo.png" on a 240 dpi screen becomes "icons-hdpi/logo.png".
    url = resolveImageUrlAccordingScreenDensity(url, metrics);

    AssetManager assetsM = context.getResources().getAssets();
    try {
      InputStream pictureStream = assetsM.open(url);
      bitmap = BitmapFactory.decodeStream(pictureStream);
      pictureStream.close();
    } catch (IOException e) {
      // A missing asset is logged only when logging is enabled, and null is returned.
      if (logger.isLogged())
      {
        logger.e(ImageStreamUtils.class, "Resource ASSET missing:" + url);
      }
    }
    return bitmap;
  }

  @SuppressWarnings("deprecation")
  @Deprecated
  public static void loadRessourceFromStream(ImageView imageView, Context context,
      int res) {

    // The resource id goes through the int overload; a missing asset passes a null bitmap to the
    // view.
    Bitmap bitmap = loadBitmapFromStream(context, res);
    imageView.setImageBitmap(bitmap);

  }

  public static Bitmap loadBitmapFromStream(Context context, int res) {
    Bitmap bitmap;
    // The string resource holds the asset file name, not image data; the density folder is then
    // put in front of it.
    String img = context.getResources().getString(res);
    DisplayMetrics metrics = buildDisplayMetrics(context);
    String url = resolveImageUrlAccordingScreenDensity(img, metrics);

    // Access to given url resource
    AssetManager assetsM = context.getResources().getAssets();
    try {
      InputStream pictureStream = assetsM.open(url);
      bitmap = BitmapFactory.decodeStream(pictureStream);
      pictureStream.close();
    } catch (IOException e) {
      if (logger.isLogged())
      {
        logger.e(ImageStreamUtils.class, "Resource ASSET missing:" + url);
      }
      bitmap = null;
    }
    return bitmap;
  }

  public static Bitmap loadBitmapFromFile(Context context, String img,
      int defaultImg) {
    Bitmap bitmap;
    // A null name goes straight to the default asset, as does a name with no file behind it.
    if (img == null) {
      bitmap = loadBitmapFromStream(context, defaultImg);
    } else {
      // The name is resolved against getFilesDir, so only files in the app's internal storage are
      // found.
      File image = new File(context.getFilesDir(), img);
      if (image.exists()) {
        // BitmapFactory returns null when the file cannot be decoded; that null is returned as is.
        bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
      } else {
        bitmap = loadBitmapFromStream(context, defaultImg);
      }
    }

    return bitmap;
  }

  /**
   * Unlike the overload above there is no fallback: a null name or a missing file gives null.
   */
  public static Bitmap loadBitmapFromFile(Context context, String img) {
    Bitmap bitmap = null;
    if (img != null) {
      File image = new File(context.getFilesDir(), img);
      if (image.exists()) {
        bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
      }
    }
    return bitmap;
  }

  /**
   * Resolve the relative path description used in content panel of Sherpa application, by detecting the position of the
   * '[image]' tags.
   * 
   * @param context
   *          Context of the application
   * @param content
   *          The content to analyse.
   * @return The content in which all tags have been replaced by the relative path specific to the device
   */
  public static String replaceAllImageTagByContextualizedPath(Context context, String content) {
    // Prepare the values
    String densityRoot = ImageStreamUtils.resolveImageUrlRootAccordingScreenDensity(context);

    // Replace all occurrences
    String result = content.replaceAll("\\[image\\]", densityRoot);
    // The root already ends with "/", so "[image]/a.png" first becomes "icons-hdpi//a.png" and
    // this pass collapses it to "icons-hdpi/a.png"; the root is used as a regex, but its
    // characters match literally.
    result = result.replaceAll(densityRoot + "/", densityRoot);

    return result;
  }
  
  public static String resolveImageUrlRootAccordingScreenDensity(Context context) 
  {
    String url;
    DisplayMetrics metrics;
    metrics = buildDisplayMetrics(context);
    // The framework constants are 120, 160, 240 and 320 dpi for low, medium, high and extra-high.
    switch (metrics.densityDpi) {
      case DisplayMetrics.DENSITY_LOW:
        url = ICONS_LDPI_PATH;
        break;
      case DisplayMetrics.DENSITY_MEDIUM:
        url = ICONS_MDPI_PATH;
        break;
      case DisplayMetrics.DENSITY_HIGH:
        url = ICONS_HDPI_PATH;
        break;
      case DisplayMetrics.DENSITY_XHIGH:
        url = ICONS_XHDPI_PATH;
        break;
      // Any other density, including those above extra-high, uses the hdpi folder.
      default:
        // Default is HDPI
        url = ICONS_HDPI_PATH;
        break;
    }
    return url;

  }

  /**
   * Uses the same density mapping as resolveImageUrlRootAccordingScreenDensity, but puts the
   * folder in front of the given name.
   */
  private static String resolveImageUrlAccordingScreenDensity(String url, DisplayMetrics metrics)
  {
    String result;
    switch (metrics.densityDpi) {
      case DisplayMetrics.DENSITY_LOW:
        result = resolveImageURI(url, ICONS_LDPI_PATH);
        break;
      case DisplayMetrics.DENSITY_MEDIUM:
        result =resolveImageURI(url, ICONS_MDPI_PATH);
        break;
      case DisplayMetrics.DENSITY_HIGH:
        result = resolveImageURI(url, ICONS_HDPI_PATH);
        break;
      case DisplayMetrics.DENSITY_XHIGH:
        result = resolveImageURI(url, ICONS_XHDPI_PATH);
        break;
      default:
        // Default is HDPI
        result = resolveImageURI(url, ICONS_HDPI_PATH);
        break;
    }
    return result;
  }

  private static String resolveImageURI(String url, String path)
  {
    return path + url;
  }

  private static DisplayMetrics buildDisplayMetrics(Context context)
  {
    DisplayMetrics metrics = new DisplayMetrics();
    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
    return metrics;
  }
}
