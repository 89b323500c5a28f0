package com.syrivel.android.core.utils;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.synchronizer.task.updater.DatabaseTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Opens HTTP GET connections and reads their responses as text. connectToURI returns a connection
 * that is already connected; callers then check isResponseCodeOK and pass its input stream to
 * inputStreamToString, which closes that stream. Failures while reading the status or body are
 * logged and turned into false or "0".
 */
public class HttpURLConnectionUtil {

  private static final Logger log = Logger.getLogger();

  public static HttpURLConnection connectToURI(String uri) throws IOException, ProtocolException {
    URL url = new URL(uri);
    HttpURLConnection conn;
    conn = (HttpURLConnection) url.openConnection();
    conn.setRequestMethod("GET");
    conn.setDoOutput(false);
    conn.setUseCaches(false);
    // With both timeouts at 2000 ms, a connect or read that stalls longer throws
    // SocketTimeoutException, an IOException, to the caller.
    conn.setConnectTimeout(2000);
    conn.setReadTimeout(2000);

    conn.connect();
    return conn;
  }
  
  public static boolean isResponseCodeOK(HttpURLConnection urlConnection) {
    boolean result = false;
    try {
      // Only status 200 counts; any other code, including other 2xx codes such as 204, gives
      // false.
      if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
        result = true;
      }
    } catch (IOException e) {
      log.e(HttpURLConnectionUtil.class, "Response code can not be read.", e);
    }
    return result;
  }
  
  public static String inputStreamToString(InputStream inputStream) throws IOException {
    Writer writer = new StringWriter();
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
      String line;
      // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
      while ( (line = reader.readLine()) != null) {
        writer.write(line);
      }
    } catch (IOException ex) {
      log.e(DatabaseTask.class, "Error while parsing Update URL response.", ex);
      // "0" is returned on a read error; the finally block still closes the stream first.
      return "0";
    } finally {
      // The stream is closed on every path, so the caller must not read from it afterwards.
      inputStream.close();
    }
    return writer.toString();
  }
  

  
}
