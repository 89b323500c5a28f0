package com.syrivel.android.core.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.syrivel.android.core.logger.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens an asset by its path relative to the assets root and returns the open stream, or logs and
 * returns null when it cannot be opened, so callers must check for null.
 */
public class StreamUtils {
  private static final Logger logger = Logger.getLogger();

  
  public static InputStream buildStreamFromURL(Context context, final String assetsRelativeUrl) {
    InputStream inputStream = null;
    AssetManager assetsM = context.getAssets();
    try {
      // The path is relative to the assets root, for example a density-prefixed name built by
      // ImageStreamUtils.
      inputStream = assetsM.open(assetsRelativeUrl);
    } catch (IOException e) {
      logger.e(StreamUtils.class, "Couldn't load file : " + assetsRelativeUrl);
      return null;
    }
    // The caller reads from the returned stream and is responsible for closing it
    return inputStream;
  }
}
