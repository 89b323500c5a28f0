/*
 * Sends GET and POST requests through the Apache HttpClient and wraps each reply in an
 * HttpResponseWrapper that holds the status and either a text body or a stream. getData and the
 * two post helpers each build a fresh client with 5-second timeouts. They then pass the response
 * to extractResponseContent, which builds the wrapper and logs the outcome. getData turns any
 * failure into one shared empty wrapper, while the post helpers let IOException and
 * ClientProtocolException reach the caller.
 */
package com.syrivel.android.core.db.userdata;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.synchronizer.task.updater.AppDriverTask;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	private static final Logger LOGGER = Logger.getLogger();
	/**
	 * Returned by getData for every failed request; with status 0, empty content and no stream, it
	 * reports not successful and empty.
	 */
	private static final HttpResponseWrapper BAD_RESPONSE = new HttpResponseWrapper();

	public static class HttpResponseWrapper {

		public String content = "";
		private int status;
		/**
		 * Set only for binary, gzip or image replies; text replies leave it null and fill content
		 * instead.
		 */
		private InputStream stream;

		private HttpResponseWrapper() {
		}

		public HttpResponseWrapper(HttpResponse response) throws ParseException, IOException {
			this.status = response.getStatusLine().getStatusCode();
			// Only a 200 reply has its body read; for 204 or any error status, content stays empty
			// and stream stays null.
			if (status == HttpStatus.SC_OK) {
				final String contentType = response.getFirstHeader("Content-type").getValue();
				if ("application/octet-stream".equals(contentType) || "application/x-gzip".equals(contentType)) {
					// Binary and gzip bodies are handed over as the entity's own stream without
					// being read here.
					stream = new DataInputStream(response.getEntity().getContent());
				} else if (contentType.startsWith("image/")) {
					LOGGER.d(HttpUtils.class, "HttpUtils: Call result : image");
					// Image bodies are buffered in memory, so the returned stream can be read
					// after the response is done.
					final BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(response.getEntity());
					stream = bufferedHttpEntity.getContent();
				} else {
					// Any other type, such as JSON or plain text, is decoded as a UTF-8 string.
					content = EntityUtils.toString(response.getEntity(), "UTF8");
				}
			}

		}

		public InputStream streamData() {
			return stream;
		}

		public boolean isSuccessfull() {
			// 204 counts as success even though it carries no body.
			return status == HttpStatus.SC_OK || status == HttpStatus.SC_NO_CONTENT;
		}

		public boolean isContentEmpty() {
			// && binds tighter than ||, so this means 204, or no text and no stream. A 200 image
			// reply has a stream and is not empty; a 500 reply has neither and is empty.
			return status == HttpStatus.SC_NO_CONTENT || content.length() == 0 && stream == null;
		}

		public String getResponseContent() {
			return content;
		}

		@Override
		public String toString() {
			return "STATUS : " + status + "; Content : " + content;
		}
	}

	public static HttpResponseWrapper getData(String url) {
		final HttpGet httpGet = new HttpGet(url);
		HttpResponseWrapper wrapper;
		httpGet.setHeader("User-Agent", "Android 2.2;");
		final DefaultHttpClient httpClient = buildHttpClient();
		final HttpContext localContext = new BasicHttpContext();

		LOGGER.d(HttpUtils.class, "HttpUtils: Call " + url);
		try {
			// A new client and context are built for each call, so no cookies or connections carry
			// over between requests.
			final HttpResponse response = httpClient.execute(httpGet, localContext);
			wrapper = extractResponseContent(url, response);
		} catch (Exception e) {
			LOGGER.e(HttpUtils.class, "Error while sending request [" + e.getMessage() + "]" + url);
			wrapper = BAD_RESPONSE;
		}
		return wrapper;
	}

	public static boolean isUrlWellFormed(final String urlAsString) {
		boolean isUrlWellFormed;
		// On vérifie que l'url a le bon format
		try {
			new URL(urlAsString);
			isUrlWellFormed = true;
		} catch (MalformedURLException e) {
			// Logged under AppDriverTask's class rather than this one.
			LOGGER.e(AppDriverTask.class, "Malformed URL : " + urlAsString);
			isUrlWellFormed = false;
		}
		return isUrlWellFormed;
	}

	public static HttpResponseWrapper postPlainTextData(String url, String data) throws ClientProtocolException,
			IOException {
		return postData(url, data, "text/plain; charset=UTF-8");
	}

	public static HttpResponseWrapper postJSonData(String url, String jsonData) throws ClientProtocolException,
			IOException {
		return postData(url, jsonData, "application/json");
	}

	private static HttpResponseWrapper postData(String url, String data, String contentType) throws ClientProtocolException,
			IOException {
		final HttpPost httpPost = new HttpPost(url);
		// The same type is sent as both Accept and Content-Type, so a JSON post also asks for JSON
		// back.
		httpPost.setHeader("Accept", contentType);
		httpPost.setHeader("Content-Type", contentType);
		httpPost.setHeader("User-Agent", "Android 2.2;");
		httpPost.setHeader("Accept-Charset", "utf-8,iso-8859-1;q=0.7,*;q=0.5");
		// The body is always encoded as UTF-8, whichever content type is sent.
		StringEntity stringEntity = new StringEntity(data, "UTF-8");
		httpPost.setEntity(stringEntity);
		final DefaultHttpClient httpClient = buildHttpClient();
		final HttpContext localContext = new BasicHttpContext();

		LOGGER.d(HttpUtils.class, "HttpUtils: Call " + url);
		LOGGER.d(HttpUtils.class, "HttpUtils: With body : " + data);
		final HttpResponse response = httpClient.execute(httpPost, localContext);
		return extractResponseContent(url, response);
	}

	private static HttpResponseWrapper extractResponseContent(String url, final HttpResponse response) throws IOException {
		final HttpResponseWrapper httpResponseWrapper = new HttpResponseWrapper(response);
		// Non-success statuses are logged but still returned, so callers have to check
		// isSuccessfull themselves.
		if (httpResponseWrapper.isSuccessfull()) {
			// For binary or image replies the logged content is empty, because the body sits in
			// the stream.
			LOGGER.d(HttpUtils.class, "HttpUtils: Call result : " + httpResponseWrapper.content);
		} else {
			LOGGER.e(HttpUtils.class, "HttpUtils: FATAL : WebService not responding [url : " + url + " ; responseCode : " + httpResponseWrapper.status + "]");
		}
		return httpResponseWrapper;
	}

	private static DefaultHttpClient buildHttpClient() {
		final HttpParams myParams = new BasicHttpParams();
		// Connect and socket-read timeouts are both 5000 ms. A slow server surfaces as an
		// exception, which getData turns into BAD_RESPONSE and the post helpers rethrow.
		HttpConnectionParams.setConnectionTimeout(myParams, 5000);
		HttpConnectionParams.setSoTimeout(myParams, 5000);
		return new DefaultHttpClient(myParams);
	}

}
