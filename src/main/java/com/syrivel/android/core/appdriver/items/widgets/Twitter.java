/*
 * Shows a feed widget. buildView lays out a status bar and a ListView. requestTweets downloads the
 * Atom form of the _src feed on an AsyncTask, parses it with SAX into Tweet objects, and swaps
 * them into _tweets on the UI thread before the adapter refreshes. Each row shows a relative time
 * and an avatar, which comes from a soft-reference cache or is fetched on a small thread pool and
 * handed back to the UI thread as a handler message. The missing-image list, cache, pool and
 * scroll state are static, so every instance of the widget shares them. buildView must run before
 * requestTweets or any scrolling, since those use the views and handler it creates.
 */
package com.syrivel.android.core.appdriver.items.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.items.Widget;
import com.syrivel.android.core.appdriver.items.widgets.twitter.Tweet;
import com.syrivel.android.core.appdriver.items.widgets.twitter.TwitterXmlHandler;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.NetworkHelper;
import com.syrivel.android.core.utils.Utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Twitter extends Widget
{
	private static final Logger __log = Logger.getLogger();
	private static final int NUMBER_OF_THREADS = 3;

	/**
	 * Avatar ImageViews that still show the default drawable. getView adds them at the front, and
	 * processImageFetching resubmits them once a fling ends.
	 */
	private static final LinkedList<ImageView> mMissingImages = new LinkedList<ImageView>();
	/**
	 * Bitmaps keyed by image URL string. The garbage collector may clear any entry, so readers
	 * drop entries whose reference has become null.
	 */
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	/**
	 * Created lazily by sendFetchImageMessage and discarded by clearImageFetching, so null means
	 * no pool is accepting fetches.
	 */
	private static ExecutorService mPoolExecutors = null;

	protected String _src;
	protected String _flux;
	protected String _twitterUsername;
	protected Date _lastSyncTime;
	protected ArrayList<Tweet> _tweets = new ArrayList<Tweet>();
	private AsyncTwitterRequest _asyncTwitterRequest;
	private TextView _timeSyncTextView;
	private TwitterListAdapter _twitterListAdapter;
	private AbsListView.OnScrollListener _onScrollListener;
	/**
	 * Last scroll state seen by any instance's list. getView reads it to hold back fetches during
	 * a fling.
	 */
	private static int mScrollState;
	private ProgressBar _progressBar;
	private ListView _tweetsListView;
	/**
	 * Message.what code for a finished avatar download; clearImageFetching removes pending
	 * messages by this code.
	 */
	private static final int FETCH_IMAGE_MESSAGE = 0xCAFE;
	private Handler mHandler;

	/**
	 * Reads the src and twitterUsername attributes, leaving the fields null when they are absent,
	 * and builds the scroll listener so it exists before buildView attaches it.
	 */
	Twitter(Attributes atts) {
		super(atts);
		String src = atts.getValue("src");
		if (src != null) {
			this._src = src;
		}

		String login = atts.getValue("twitterUsername");
		if (login != null) {
			this._twitterUsername = login;
		}
		createListeners();
	}

	@Override
	public WidgetTypes getWidgetId() {
		return WidgetTypes.TWITTER;
	}

	@Override
	public View buildView(Activity bindActivity, AppDriver appDriver,
			DatabaseHelper databaseOpenHelper, SQLiteDatabase db) {
		LinearLayout boxWrapper = new LinearLayout(bindActivity);
		boxWrapper.setOrientation(LinearLayout.VERTICAL);
		boxWrapper.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		LayoutInflater inflater = (LayoutInflater) bindActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The status bar's text and progress views must be assigned before requestTweets runs
		// below, since it writes "Updating..." and shows the bar.
		View statusBar = inflater.inflate(R.layout.twitter_statusbar,
				new LinearLayout(bindActivity), false);
		_timeSyncTextView = (TextView) statusBar
				.findViewById(R.id.timeTextView);
		_progressBar = (ProgressBar) statusBar
				.findViewById(R.id.twitterSyncProgressBar);
		_progressBar.setVisibility(View.INVISIBLE);

		// Only an empty list triggers a download. A rebuilt view over existing tweets shows the
		// stored sync time instead, which onPostExecute set when it filled the list.
		if (_tweets.isEmpty()) {
			requestTweets(bindActivity);
		} else {
			stopProgressBar();
			_timeSyncTextView.setText(_lastSyncTime.toLocaleString());
		}
		_tweetsListView = new ListView(bindActivity);
		_tweetsListView.setOnScrollListener(_onScrollListener);
		// Weight 1 lets the list take the height left under the status bar.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
		lp.setMargins(12, 0, 0, 0);
		_tweetsListView.setLayoutParams(lp);
		_twitterListAdapter = new TwitterListAdapter(bindActivity,
				R.layout.twitter_layout, _tweets);
		_tweetsListView.setAdapter(_twitterListAdapter);

		boxWrapper.addView(statusBar);
		boxWrapper.addView(_tweetsListView);

		// The handler is bound to the thread running buildView, so ImageFetcher messages are
		// handled there; scrolling and image fetches need it to exist.
		mHandler = new ImageFetchHandler();
		return boxWrapper;

	}

	@Override
	public void onCreateOptionsMenu(Activity activity, Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_twitter, menu);
	}

	@Override
	public boolean onOptionsItemSelected(Activity activity, MenuItem item) {
		boolean rval = false;
		int id = item.getItemId();
		// The refresh menu entry starts a new download; other items go to the Widget base
		// handling.
		if (id == R.id.get_tweets) {
			requestTweets(activity);
			rval = true;
		} else {
			rval = super.onOptionsItemSelected(activity, item);
		}
		return rval;
	}

	public void requestTweets(Context context) {
		// Without connectivity only a toast is shown, and the current list stays as it is.
		if (NetworkHelper.isNetworkAvailable(context)) {
			_asyncTwitterRequest = new AsyncTwitterRequest();
			_asyncTwitterRequest.execute(_src);
			_timeSyncTextView.setText("Updating...");
			// execute marks the task RUNNING before it returns, so this check shows the progress
			// bar for each launched request; onPostExecute hides it again.
			if (_asyncTwitterRequest != null
					&& _asyncTwitterRequest.getStatus().equals(
							AsyncTask.Status.RUNNING)) {
				startProgressBar();
			}
		} else {
			CharSequence text = context.getString(R.string.no_connectivity);
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}
	}

	/**
	 * Called on the UI thread after _tweets has been replaced, so the ListView rebuilds its rows.
	 */
	public void refreshView() {
		_twitterListAdapter.notifyDataSetChanged();
		if (__log.isLogged()) {
			__log.d(Twitter.class, "onPostExecute: notifyDataSetChanged");
			__log.d(Twitter.class, _tweets.toString());
		}
	}

	private void startProgressBar() {
		_progressBar.setVisibility(View.VISIBLE);
	}

	private void stopProgressBar() {
		_progressBar.setVisibility(View.INVISIBLE);
	}

	private void createListeners() {
		_onScrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only this instance's own list updates the shared scroll state. A fling stops all
				// pending avatar work, and any other state, idle or touch scrolling, resubmits
				// every missing avatar.
				if (_tweetsListView == view) {
					mScrollState = scrollState;
					if (scrollState == SCROLL_STATE_FLING) {
						clearImageFetching();
					} else {
						processImageFetching();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		};
	}

	/**
	 * Views without an ImageViewReference tag, or whose URL does not parse, are skipped. The pool
	 * is rebuilt here because clearImageFetching throws it away.
	 */
	private void sendFetchImageMessage(ImageView iv, int viewId) {
		if (iv.getTag() != null) {
			String url = ((ImageViewReference) iv.getTag()).get_url();
			URL imageUrl = null;
			try {
				imageUrl = new URL(url);
			} catch (MalformedURLException e) {
				if (__log.isLogged()) {
					__log.e(Twitter.class, "Error while formatting the URL:"
							+ url, e);
				}
				return;
			}
			// Create a task to fetch the image
			Runnable fetch = new ImageFetcher(iv, imageUrl, viewId);
			// Submit the task to the thread pool
			if (mPoolExecutors == null) {
				// At most three downloads run at once; further tasks wait in the pool's queue.
				mPoolExecutors = Executors.newFixedThreadPool(NUMBER_OF_THREADS);
			}
			mPoolExecutors.execute(fetch);
		}
	}

	/**
	 * Walks a copy of mMissingImages because entries are removed from the list during the loop.
	 * Views whose tag was cleared, because their image came from the cache, are dropped instead of
	 * fetched.
	 */
	private void processImageFetching() {
		@SuppressWarnings("unchecked")
		LinkedList<ImageView> copyMissingImages = (LinkedList<ImageView>) mMissingImages
				.clone();
		for (ImageView imageView : copyMissingImages) {
			ImageViewReference imageViewReference = (ImageViewReference) imageView
					.getTag();
			if (imageViewReference != null) {
				sendFetchImageMessage(imageView,
						imageViewReference.get_imageViewId());
			} else {
				mMissingImages.remove(imageView);
			}
		}
	}

	/**
	 * shutdownNow drops queued fetches and interrupts running ones. Removing FETCH_IMAGE_MESSAGE
	 * discards results that were already posted but not yet handled.
	 */
	private void clearImageFetching() {
		if (mPoolExecutors != null) {
			mPoolExecutors.shutdownNow();
			mPoolExecutors = null;
		}
		mHandler.removeMessages(FETCH_IMAGE_MESSAGE);
	}

	/**
	 * Opens the URL, decodes the whole stream into a Bitmap and returns it, or returns null when
	 * an IOException occurs; BitmapFactory also yields null for data it cannot decode.
	 */
	public Bitmap getRemoteImage(final URL url) {
		Bitmap bm = null;
		try {
			final URLConnection conn = url.openConnection();
			conn.connect();
			final BufferedInputStream bis = new BufferedInputStream(
					conn.getInputStream());
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
		} catch (final IOException e) {
			if (__log.isLogged()) {
				__log.d(this.getClass(), "getRemoteImage Fail");
			}
		}
		return bm;
	}

	/**
	 * Binds each Tweet to a row inflated from the given layout and reuses recycled rows through
	 * their ViewHolder tags.
	 */
	private class TwitterListAdapter extends ArrayAdapter<Tweet> {
		private LayoutInflater _LayoutInflater;
		private Drawable _defaultTwitterDrawable;
		private int _resource;

		public TwitterListAdapter(Context context, int resource,
				ArrayList<Tweet> tweets) {
			super(context, resource, tweets);
			_LayoutInflater = LayoutInflater.from(context);
			_resource = resource;
			_defaultTwitterDrawable = context.getResources().getDrawable(
					R.drawable.default_avatar);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its child views are stored in a ViewHolder tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				convertView = _LayoutInflater.inflate(_resource, null);
				holder = new ViewHolder();
				holder._TwitterProfileImage = (ImageView) convertView
						.findViewById(R.id.twitterProfileImage);
				holder._DatetimeTextView = (TextView) convertView
						.findViewById(R.id.datetimeTextView);
				holder._MessageTextView = (TextView) convertView
						.findViewById(R.id.messageTextView);
				holder._AuthorTextView = (TextView) convertView
						.findViewById(R.id.authorTextView);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Tweet tweet = getItem(position);
			if (tweet != null) {
				holder._AuthorTextView.setText(tweet.getAuthor());
				Date date = null;
				SimpleDateFormat sdf = null;
				// A timestamp ending in a literal Z, in the form yyyy-MM-ddTHH:mm:ssZ, is exactly
				// 20 characters (4+1+2+1+2+1+2+1+2+1+2+1) and is parsed as GMT; longer values are
				// parsed with a numeric zone offset such as +0100. If parsing fails, the date text
				// is left unchanged, so a recycled row keeps its previous text.
				if (tweet.getDate().length() == 20) {
					String pattern = "yyyy-MM-dd'T'HH:mm:ss'Z'";
					sdf = new SimpleDateFormat(pattern);
					sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
				} else {
					String pattern = "yyyy-MM-dd'T'HH:mm:ssZ";
					sdf = new SimpleDateFormat(pattern);
				}

				try {
					date = sdf.parse(tweet.getDate());
				} catch (ParseException e) {
					if (__log.isLogged()) {
						__log.e(Twitter.class, "Error while parsing date", e);
					}
				}
				if (date != null) {
					// Utils.getElapsedTime gives a relative span, and the "ago" string is appended
					// to it; when it returns null, the absolute local date is shown instead.
					String timeToShow = Utils.getElapsedTime(getContext(), date);
					if (timeToShow != null) {
						holder._DatetimeTextView.setText(timeToShow + " "
								+ getContext().getString(R.string.ago));
					} else {
						holder._DatetimeTextView.setText(date.toLocaleString());
					}
				}
				String imageUrl = tweet.getImageUrl();
				holder._MessageTextView.setText(tweet.getMessage());
				// Add a listener on the view
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						__log.d(this.getClass(), tweet.toString());
						final String url = tweet.getLink();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						getContext().startActivity(intent);
					}
				});

				// ArrayAdapter's getItemId returns the position, so the id is the row index. The
				// handler compares it with the view's current tag to detect that a recycled view
				// now shows another row.
				int imageViewId = (int) getItemId(position);
				Bitmap image = null;

				// A cache hit uses the cached bitmap, and an entry whose bitmap was collected is
				// removed so that it is fetched again. A null image URL skips the lookup.
				synchronized (mSoftCache) {
					SoftReference<Bitmap> imageReference = imageUrl == null ? null : mSoftCache
							.get(imageUrl);
					// there's a reference for the current image
					if (imageReference != null) {
						image = imageReference.get();
						if (image == null) {
							mSoftCache.remove(imageUrl);
						}
					}
				}
				ImageView iv = holder._TwitterProfileImage;
				if (image != null) {
					iv.setImageBitmap(image);
					if (__log.isLogged()) {
						__log.d(this.getClass(), "have load existing image :"
								+ imageViewId);
					}
					// Clearing the tag marks the view as done, so processImageFetching drops it
					// and the handler ignores any message still pending for it.
					iv.setTag(null);
				} else {
					iv.setImageDrawable(_defaultTwitterDrawable);
					// Removing first keeps a recycled ImageView in the list only once, at the
					// front, with a tag for its new row. During a fling it just waits in the list
					// until scrolling settles.
					mMissingImages.remove(iv);
					if (__log.isLogged()) {
						__log.d(this.getClass(), "Supposed to load :"
								+ tweet.getImageUrl() + "/" + imageViewId);
					}
					iv.setTag(new ImageViewReference(tweet.getImageUrl(),
							imageViewId));
					mMissingImages.addFirst(iv);
					if (mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
						sendFetchImageMessage(iv, imageViewId);
					}
				}
			}

			return convertView;
		}
	}

	static class ViewHolder
	{
		ImageView _TwitterProfileImage;
		TextView _MessageTextView;
		TextView _AuthorTextView;
		TextView _DatetimeTextView;
	}

	/**
	 * Tag on an avatar ImageView that holds the URL it should show and the row id it was requested
	 * for.
	 */
	private class ImageViewReference
	{
		private int _imageViewId;
		private String _url;

		public ImageViewReference(String url, int imageViewId) {
			this._url = url;
			this._imageViewId = imageViewId;
		}

		public String get_url() {
			return _url;
		}

		public int get_imageViewId() {
			return _imageViewId;
		}

	}

	/**
	 * Applies a cached bitmap only if the view's tag still carries the id sent in arg1. For
	 * example, a fetch sent for row 5 is ignored if the view has since been rebound to row 12. A
	 * collected or null bitmap removes the cache entry instead.
	 */
	private static class ImageFetchHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FETCH_IMAGE_MESSAGE:
				ImageView iv = (ImageView) msg.obj;
				if (iv != null) {
					final ImageViewReference ivr = (ImageViewReference) iv
							.getTag();
					if (ivr != null) {
						final String url = ivr.get_url();
						final int viewId = ivr.get_imageViewId();
						// Retrieve Bitmap from SoftCache

						synchronized (mSoftCache) {
							SoftReference<Bitmap> ref = mSoftCache.get(url);
							if (ref != null) {
								Bitmap image = ref.get();
								if (image != null) {
									if (__log.isLogged()) {
										__log.d(this.getClass(),
												"msgarg :" + msg.arg1
														+ " / viewId :" + viewId);
									}

									if (msg.arg1 == viewId) {
										iv.setImageBitmap(image);
										if (__log.isLogged()) {
											__log.d(this.getClass(),
													"Load image :" + url + "/"
															+ viewId);
										}
										// Once the image is shown, the view leaves the missing
										// list, so later idle scrolls do not fetch it again.
										mMissingImages.remove(iv);
									} else {
										if (__log.isLogged()) {
											__log.e(this.getClass(),
													" Not the same ID :"
															+ viewId + "/"
															+ msg.arg1);
										}
									}
								} else {
									mSoftCache.remove(url);
								}
							}
						}
					} else {
						if (__log.isLogged()) {
							__log.d(this.getClass(), "Not the same ID");
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Downloads one avatar in the background and skips the download if its thread is already
	 * interrupted. Otherwise it caches the result under the URL string, even a null bitmap, and
	 * posts the view and row id to mHandler.
	 */
	private class ImageFetcher implements Runnable
	{
		private ImageView mImageView;
		private int mImageId;
		private URL mUrl;

		public ImageFetcher(ImageView imageView, URL url, int imageId) {
			if (__log.isLogged()) {
				__log.d(this.getClass(), "ImageFetcher initialized:" + url
						+ "/" + imageId);
			}
			mImageView = imageView;
			mUrl = url;
			mImageId = imageId;
		}

		@Override
		public void run() {
			if (!Thread.interrupted()) {
				Bitmap bitmap = getRemoteImage(mUrl);
				// cache the fetched bitmap
				synchronized (mSoftCache) {
					mSoftCache.put(mUrl.toString(), new SoftReference<Bitmap>(
							bitmap));
				}
				Message msg = new Message();
				msg.what = FETCH_IMAGE_MESSAGE;
				msg.obj = mImageView;
				msg.arg1 = mImageId;
				mHandler.sendMessage(msg);

			}
		}
	}

	/**
	 * Fetches and parses the feed off the UI thread; the string result only gates onPostExecute.
	 */
	private class AsyncTwitterRequest extends AsyncTask<String, Void, String>
	{
		/** The entries of the feed once it has answered, else null; onPostExecute puts them in place. */
		private ArrayList<Tweet> _parsedTweets;

		@Override
		protected String doInBackground(String... twitterURLs) {
			// The first occurrence of ".rss" becomes ".atom", so feed.rss becomes feed.atom; URLs
			// without it are used unchanged.
			String twitterURL = twitterURLs[0];
			twitterURL = twitterURL.replaceFirst("\\.rss", ".atom");
			if (__log.isLogged()) {
				__log.d(AsyncTwitterRequest.class, " twitterURL = "
						+ twitterURL);
			}
			URL url;
			try {
				url = new URL(twitterURL);

				HttpURLConnection uc = (HttpURLConnection) url.openConnection();
				uc.setRequestMethod("GET");
				uc.setDoOutput(false);
				uc.setUseCaches(false);
				uc.connect();
				// Only a 200 response is parsed. Any other code is logged and leaves _parsedTweets
				// null.
				if (uc.getResponseCode() == HttpURLConnection.HTTP_OK) {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					try {
						InputStream input = uc.getInputStream();
						SAXParser sp = spf.newSAXParser();
						XMLReader xr = sp.getXMLReader();
						// do not resolve external entities from the remote feed
						xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						// Entries go into a list of this task's own; onPostExecute replaces those of
						// _tweets with them on the UI thread, where the adapter reads _tweets.
						_parsedTweets = new ArrayList<Tweet>();
						// The list is assigned before parsing, so if parsing fails part way, it
						// keeps the entries read so far and onPostExecute still shows them.
						TwitterXmlHandler twitterHandler = new TwitterXmlHandler(
								_parsedTweets);
						xr.setContentHandler(twitterHandler);
						InputSource is = new InputSource(input);
						xr.parse(is);
						input.close();
					} catch (Exception e) {
						if (__log.isLogged()) {
							__log.e(Twitter.class, "Twitter - Parsing Error:", e);
						}
					}
				} else {
					if (__log.isLogged()) {
						__log.e(Twitter.class, "Twitter - HTTP ERROR:"
								+ twitterURL);
					}
				}
				uc.disconnect();
			} catch (Exception e) {
				if (__log.isLogged()) {
					__log.e(Twitter.class, "Twitter - ERROR:", e);
				}
			}
			// This marker is returned on every path, so onPostExecute's check passes even when no
			// 200 response arrived; in that case _parsedTweets stays null.
			return "test";
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && result.equals("test")) {
				// Without parsed entries the previous tweets stay, but the sync time is still
				// updated and the progress bar is hidden.
				if (_parsedTweets != null) {
					_tweets.clear();
					_tweets.addAll(_parsedTweets);
				}
				_lastSyncTime = new Date();
				_timeSyncTextView.setText(_lastSyncTime.toLocaleString());
				refreshView();
				stopProgressBar();
			}
		}
	}
}
