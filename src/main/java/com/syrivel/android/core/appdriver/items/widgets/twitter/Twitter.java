/*
 * Shows a list of feed entries fetched from a URL, with an avatar image per row loaded in the
 * background. The constructor reads the src and twitterUsername attributes and builds the scroll
 * listener. buildView creates the status bar and list, and starts an AsyncTwitterRequest when no
 * entries are held yet. That request downloads the Atom feed, parses it with TwitterXmlHandler and
 * swaps the results into _tweets in onPostExecute. Rows whose image is not in the shared
 * soft-reference cache get the default avatar and are queued; fetches run on a small thread pool,
 * post back through ImageFetchHandler and pause while the list flings.
 */
package com.syrivel.android.core.appdriver.items.widgets.twitter;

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
import com.syrivel.android.core.appdriver.items.widgets.WidgetTypes;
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
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Instances share the static image cache, missing-image queue, scroll state and thread pool, so
 * several widgets of this type fetch images through the same structures.
 */
public class Twitter extends Widget {
  private static final Logger __log = Logger.getLogger();

  /**
   * Value of Message.what that tags image-ready messages; clearImageFetching removes pending
   * messages by this value.
   */
  private static final int FETCH_IMAGE_MESSAGE = 0xCAFE;

  /** Constant for the Thread Pooling */
  private static final int NUMBER_OF_THREADS = 3;
  /**
   * Created lazily by sendFetchImageMessage and set back to null by clearImageFetching, so a fling
   * discards the pool and the next fetch builds a fresh one.
   */
  private static ExecutorService mPoolExecutors;

  /**
   * Last state reported by onScrollStateChanged; getView does not start fetches while it equals
   * SCROLL_STATE_FLING.
   */
  private static int mScrollState;
  private AbsListView.OnScrollListener _onScrollListener;
  /**
   * Created in buildView; ImageFetcher.run posts to it, so fetches need buildView to have run.
   */
  private Handler mHandler;
  /**
   * Image views still showing the default avatar, most recently bound first; processImageFetching
   * retries them and the handler removes each once its bitmap is set.
   */
  private static final LinkedList<ImageView> mMissingImages = new LinkedList<ImageView>();
  /**
   * Maps image URL to a soft reference so the garbage collector can reclaim bitmaps under memory
   * pressure; the synchronized blocks pair each lookup with removing an entry whose bitmap was
   * cleared.
   */
  private static final ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

  protected String _src;
  protected String _flux;
  protected String _twitterUsername;
  protected Date _lastSyncTime;

  protected ArrayList<Tweet> _tweets = new ArrayList<Tweet>();
  private ListView _tweetsListView;
  private TwitterListAdapter _twitterListAdapter;
  private ProgressBar _progressBar;
  private TextView _timeSyncTextView;
  private AsyncTwitterRequest _asyncTwitterRequest;

  /**
   * Attributes absent from atts leave the matching field null; createListeners runs here so the
   * scroll listener exists before buildView attaches it.
   */
  public Twitter(Attributes atts) {
    super(atts);

    String src;
    if ((src = atts.getValue("src")) != null) {
      this._src = src;
    }
    String twitterUsername;
    if ((twitterUsername = atts.getValue("twitterUsername")) != null) {
      this._twitterUsername = twitterUsername;
    }

    /** Listeners Creation */
    createListeners();
  }

  @Override
  public WidgetTypes getWidgetId() {
    return WidgetTypes.TWITTER;
  }

  /**
   * Views are made anew on each call while _tweets and _lastSyncTime live on the instance, so a
   * rebuilt view reuses the loaded entries instead of fetching again.
   */
  @Override
  public View buildView(Activity context, AppDriver app, DatabaseHelper helper,
                        SQLiteDatabase db) {
    LinearLayout view = new LinearLayout(context);
    view.setOrientation(LinearLayout.VERTICAL);
    view.setLayoutParams(new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT,
        LinearLayout.LayoutParams.FILL_PARENT));

    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View twitterStatusBar = inflater.inflate(R.layout.twitter_statusbar,
        new LinearLayout(context), false);
    _timeSyncTextView = (TextView) twitterStatusBar
        .findViewById(R.id.timeTextView);
    _progressBar = (ProgressBar) twitterStatusBar
        .findViewById(R.id.twitterSyncProgressBar);
    // Stays hidden until requestTweets sees its task running; onPostExecute hides it again.
    _progressBar.setVisibility(View.INVISIBLE);

    /** update the status bar with the last synchronized time if known */
    if (_tweets.isEmpty()) {
      // requestTweets writes to _timeSyncTextView, so this call must come after that view is
      // looked up above.
      requestTweets(context);
    } else {
      this.stopProgressBar();
      this._timeSyncTextView.setText(this._lastSyncTime.toLocaleString());
    }

    this._tweetsListView = new ListView(context);

    // Set the OnScrollListener onto the list view, to manage
    // the images fetching...
    this._tweetsListView.setOnScrollListener(this._onScrollListener);

    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT,
        LinearLayout.LayoutParams.FILL_PARENT, 1);
    lp.setMargins(12, 0, 0, 0);
    this._tweetsListView.setLayoutParams(lp);
    // The adapter wraps the _tweets list itself, so onPostExecute refilling that same list and
    // calling refreshView is what updates the rows.
    this._twitterListAdapter = new TwitterListAdapter(context,
        R.layout.twitter_layout, _tweets);
    this._tweetsListView.setAdapter(this._twitterListAdapter);

    view.addView(twitterStatusBar);
    view.addView(this._tweetsListView);

    /** Image fetching stuff */
    this.mHandler = new ImageFetchHandler();

    return view;
  }

  @Override
  public void onCreateOptionsMenu(final Activity activity, Menu menu,
                                  MenuInflater menuInflater) {
    menuInflater.inflate(R.menu.menu_twitter, menu);
  }

  /**
   * The get_tweets menu entry starts a new feed request and reports the item handled; any other
   * item goes to Widget.
   */
  @Override
  public boolean onOptionsItemSelected(final Activity activity, MenuItem item) {
    boolean result = true;

    if (item.getItemId() == R.id.get_tweets) {
      this.requestTweets(activity);
    } else {
      result = super.onOptionsItemSelected(activity, item);
    }

    return result;
  }

  /**
   * Needs buildView to have run first. Each call starts a new task whose parsed entries replace
   * those of _tweets once the feed has answered.
   */
  public void requestTweets(Context activity) {
    // Without a network only a toast is shown; the list and status bar keep their current
    // contents.
    if (NetworkHelper.isNetworkAvailable(activity)) {
      this._asyncTwitterRequest = new AsyncTwitterRequest();
      this._asyncTwitterRequest.execute(this._src);

      this._timeSyncTextView.setText("Updating...");
      if (this._asyncTwitterRequest != null) {
        // AsyncTask.execute marks the task RUNNING before returning, so the bar normally shows
        // here.
        if (this._asyncTwitterRequest.getStatus().equals(AsyncTask.Status.RUNNING)) {
          this.startProgressBar();
        }
      }
    } else {
      Toast.makeText(activity, activity.getString(R.string.no_connectivity),
          Toast.LENGTH_LONG).show();
    }
  }

  // Used by the AsyncTwitterRequest
  public void refreshView() {
    // The adapter reads _tweets directly, so this redraws the rows after that list changes.
    this._twitterListAdapter.notifyDataSetChanged();
    if (__log.isLogged()) {
      __log.d(Twitter.class, "onPostExecute: notifyDataSetChanged");
      __log.d(Twitter.class, this._tweets.toString());
    }
  }

  /************/
  /* PROGRESS */
  /************/
  private void startProgressBar() {
    this._progressBar.setVisibility(View.VISIBLE);
  }

  private void stopProgressBar() {
    this._progressBar.setVisibility(View.INVISIBLE);
  }

  /************/
  /* ADAPTERS */
  /************/
  private class TwitterListAdapter extends ArrayAdapter<Tweet> {
    private LayoutInflater _LayoutInflater;
    private int _resource;
    private Drawable _defaultTwitterDrawable;

    public TwitterListAdapter(Context context, int resource,
                              ArrayList<Tweet> tweets) {
      super(context, resource, tweets);
      this._LayoutInflater = LayoutInflater.from(context);
      this._resource = resource;
      this._defaultTwitterDrawable = context.getResources().getDrawable(
          R.drawable.default_avatar);
    }

    /**
     * Reuses convertView and its ViewHolder tag when given, fills the text fields, then either
     * shows the cached avatar or sets the default one and queues a fetch.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;

      if (convertView == null) {
        convertView = this._LayoutInflater.inflate(this._resource, null);

        viewHolder = new ViewHolder();
        viewHolder._TwitterProfileImage = (ImageView) convertView
            .findViewById(R.id.twitterProfileImage);
        viewHolder._DatetimeTextView = (TextView) convertView
            .findViewById(R.id.datetimeTextView);
        viewHolder._MessageTextView = (TextView) convertView
            .findViewById(R.id.messageTextView);
        viewHolder._AuthorTextView = (TextView) convertView
            .findViewById(R.id.authorTextView);

        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }

      final Tweet tweet = getItem(position);
      if (tweet != null) {
        viewHolder._AuthorTextView.setText(tweet.getAuthor());
        SimpleDateFormat sdf;
        // The pattern's digits and separators take 19 characters, so a length of 20 means a
        // trailing literal Z, read as GMT; any other length is parsed with Z as a numeric offset
        // such as +0100, 24 characters in all.
        if (tweet.getDate().length() == 20) {
          String format = "yyyy-MM-dd'T'HH:mm:ss'Z'";
          sdf = new SimpleDateFormat(format);
          sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        } else {
          String format = "yyyy-MM-dd'T'HH:mm:ssZ";
          sdf = new SimpleDateFormat(format);
        }
        Date date = null;
        try {
          date = sdf.parse(tweet.getDate());
        } catch (ParseException e) {
          if (__log.isLogged()) {
            __log.e(Twitter.class, "Error while parsing date", e);
          }
        }
        // When parsing fails the date text is not set for this row.
        if (date != null) {
          String timeToShow = Utils.getElapsedTime(this.getContext(), date);
          // A null from Utils.getElapsedTime falls back to the full local date.
          if (timeToShow != null) {
            viewHolder._DatetimeTextView.setText(timeToShow + " "
                + this.getContext().getString(R.string.ago));
          } else {
            viewHolder._DatetimeTextView.setText(date.toLocaleString());
          }
        }
        String imageUrl = tweet.getImageUrl();
        viewHolder._MessageTextView.setText(tweet.getMessage());
        // The listener captures this row's tweet and opens its link with ACTION_VIEW; a new
        // listener replaces the old one each time the view is rebound.
        convertView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            __log.d(this.getClass(), tweet.toString());
            String url = tweet.getLink();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            getContext().startActivity(intent);
          }
        });

        // Try to find image from softCache
        int imageId = (int) this.getItemId(position);
        Bitmap bitmap = null;

        synchronized (mSoftCache) {
          SoftReference<Bitmap> ref = imageUrl == null ? null : mSoftCache.get(imageUrl);
          // A reference whose bitmap was collected is removed, so this bind treats the image as
          // missing and fetches it again.
          if (ref != null && (bitmap = ref.get()) == null) {
            // if there is a reference without bitmap, then clean it
            mSoftCache.remove(imageUrl);
          }
        }

        ImageView twitterProfileImage = viewHolder._TwitterProfileImage;
        if (bitmap != null) {
          twitterProfileImage.setImageBitmap(bitmap);
          // A null tag tells processImageFetching and the handler that this view needs nothing, so
          // a late fetch for an earlier row does not overwrite it.
          twitterProfileImage.setTag(null);
        } else {
          // Download the image ONLY when the scroll is FREE
          twitterProfileImage.setImageDrawable(this._defaultTwitterDrawable);
          // Tracing vars
          mMissingImages.remove(twitterProfileImage);
          // The tag records the URL and row id that a finished fetch must match before its bitmap
          // is shown.
          twitterProfileImage.setTag(new ImageViewReference(tweet
              .getImageUrl(), imageId));
          // Coming after the remove above, addFirst keeps one entry per recycled view, the most
          // recently bound first.
          mMissingImages.addFirst(twitterProfileImage);

          // During a fling only the queue is updated; onScrollStateChanged starts the fetches once
          // the list leaves that state.
          if (mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            sendFetchImageMessage(twitterProfileImage, imageId);
          }
        }
      }

      return convertView;
    }
  }

  /**
   * Caches a row's child views on the convertView tag so recycled rows skip the findViewById
   * lookups.
   */
  static class ViewHolder {
    ImageView _TwitterProfileImage;
    TextView _MessageTextView;
    TextView _AuthorTextView;
    TextView _DatetimeTextView;
  }

  /**********/
  /* List.  */
  /**********/
  private void createListeners() {
    this._onScrollListener = new AbsListView.OnScrollListener() {
      @Override
      public void onScroll(AbsListView view, int firstVisibleItem,
                           int visibleItemCount, int totalItemCount) {
        // NOP.
      }

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Events from other list views are ignored, since the scroll state field is static and
        // shared.
        if (Twitter.this._tweetsListView == view) {
          mScrollState = scrollState;

          // Entering a fling drops pending and running fetches; any other state retries every
          // queued view.
          if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            clearImageFetching();
          } else {
            processImageFetching();
          }
        }
      }
    };
  }

  /**
   * Stored as an ImageView's tag: the URL the view should display and the row id it was bound to.
   */
  private class ImageViewReference {

    private String _url;
    private int _imageViewId;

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
   * Runs the download and parse on a background thread and applies the results in onPostExecute.
   */
  private class AsyncTwitterRequest extends AsyncTask<String, Void, String> {
    /** The entries of the feed once it has answered, else null; onPostExecute puts them in place. */
    private ArrayList<Tweet> _parsedTweets;

    @Override
    protected String doInBackground(String... params) {
      // Returned on every path, failures included, so onPostExecute always updates the sync time
      // and hides the progress bar.
      String test = "test";

      // Only the first .rss changes, so a path ending user.rss becomes user.atom; a URL without
      // .rss is used unchanged.
      String twitterUrl = params[0].replaceFirst("\\.rss", ".atom");

      if (__log.isLogged()) {
        __log.d(AsyncTwitterRequest.class, " twitterURL = " + twitterUrl);
      }

      try {
        URL url = new URL(twitterUrl);
        HttpURLConnection uc = (HttpURLConnection) url.openConnection();
        uc.setRequestMethod("GET");
        uc.setDoOutput(false);
        uc.setUseCaches(false);
        uc.connect();

        // Any status other than 200 leaves _parsedTweets null, so onPostExecute keeps the entries
        // already shown.
        if (uc.getResponseCode() == HttpURLConnection.HTTP_OK) {
          SAXParserFactory spf = SAXParserFactory.newInstance();
          spf.setNamespaceAware(true);
          try {
            InputStream input = uc.getInputStream();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Do not resolve external entities of the remote feed
            try {
              xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
              xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
              // the reader does not support these features
            }
            // Entries go into a list of this task's own; onPostExecute replaces those of _tweets
            // with them on the UI thread, where the adapter reads _tweets.
            this._parsedTweets = new ArrayList<Tweet>();
            TwitterXmlHandler twitterXmlHandler = new TwitterXmlHandler(
                this._parsedTweets);

            xr.setContentHandler(twitterXmlHandler);
            // If parsing fails midway the exception is caught below, but entries completed before
            // it stay in _parsedTweets and still replace the current ones.
            xr.parse(new InputSource(input));
            input.close();
          } catch (Exception e) {
            if (__log.isLogged()) {
              __log.e(Twitter.class, "Twitter - Parsing Error:", e);
            }
          }
        } else {
          if (__log.isLogged()) {
            __log.e(Twitter.class, "Twitter - HTTP ERROR:" + twitterUrl);
          }
        }
        uc.disconnect();

      } catch (Exception e) {
        if (__log.isLogged()) {
          __log.e(Twitter.class, "Twitter - ERROR:", e);
        }
      }

      return test;
    }

    @Override
    protected void onPostExecute(String result) {
      // A null _parsedTweets, after a connection or HTTP failure, keeps the old entries while the
      // sync time still advances.
      if (result != null) {
        if (result.equals("test")) {
          if (this._parsedTweets != null) {
            Twitter.this._tweets.clear();
            Twitter.this._tweets.addAll(this._parsedTweets);
          }
          Twitter.this._lastSyncTime = new Date();
          Twitter.this._timeSyncTextView.setText(Twitter.this._lastSyncTime
              .toLocaleString());
          Twitter.this.refreshView();
          Twitter.this.stopProgressBar();
        }
      }
    }
  }

  /*******************************/
  /** Fetching image management. */
  private void sendFetchImageMessage(ImageView imageView, int imageId) {
    // Only views tagged with an ImageViewReference whose URL parses are fetched.
    if (imageView.getTag() != null) {
      // A malformed URL only logs and returns, leaving the view in mMissingImages to be tried
      // again on the next scroll state change.
      String imageUrlStr = ((ImageViewReference) imageView.getTag()).get_url();
      URL imageUrl = null;
      try {
        imageUrl = new URL(imageUrlStr);
      } catch (MalformedURLException e) {
        if (__log.isLogged()) {
          __log.e(Twitter.class, "Error while formatting the URL:"
              + imageUrlStr, e);
        }
        return;
      }
      ImageFetcher imageFetcher = new ImageFetcher(imageView, imageUrl, imageId);

      if (mPoolExecutors == null) {
        mPoolExecutors = Executors.newFixedThreadPool(NUMBER_OF_THREADS);
      }

      // Up to NUMBER_OF_THREADS fetches run at once; further ones wait in the pool's queue, which
      // a fling's shutdownNow discards.
      mPoolExecutors.execute(imageFetcher);
    }
  }

  private void processImageFetching() {
    // Iterates over a copy because the loop removes untagged views from mMissingImages.
    LinkedList<ImageView> copyMissingImages = (LinkedList<ImageView>) mMissingImages
        .clone();
    for (ImageView imageView : copyMissingImages) {
      ImageViewReference ref = (ImageViewReference) imageView.getTag();
      if (ref != null) {
        sendFetchImageMessage(imageView, ref.get_imageViewId());
      } else {
        mMissingImages.remove(imageView);
      }
    }
  }

  private void clearImageFetching() {
    /** Stop the pending image fetchers */
    if (mPoolExecutors != null) {
      // shutdownNow interrupts running fetchers and drops queued ones; a fetcher already past its
      // interrupt check may still finish and post its message.
      mPoolExecutors.shutdownNow();
      mPoolExecutors = null;
    }
    /** Clean the remaining messages on the Handler */
    this.mHandler.removeMessages(FETCH_IMAGE_MESSAGE);
  }

  private class ImageFetcher implements Runnable {
    private ImageView mImageView;
    private URL mUrl;
    private int mImageId;

    public ImageFetcher(ImageView imageView, URL url, int imageId) {
      if (__log.isLogged()) {
        __log.d(this.getClass(), "ImageFetcher initialized:" + url + "/"
            + imageId);
      }
      this.mImageView = imageView;
      this.mUrl = url;
      this.mImageId = imageId;
    }

    @Override
    public void run() {
      // Skips the download when the thread was interrupted before the run began.
      if (!Thread.interrupted()) {
        Bitmap bitmap = getRemoteImage(this.mUrl);
        synchronized (mSoftCache) {
          // A failed download caches a reference to null, which getView and the handler then
          // remove as if its bitmap had been collected.
          mSoftCache.put(this.mUrl.toString(), new SoftReference<Bitmap>(bitmap));
        }

        // The message carries the view and the row id captured at bind time, for the handler to
        // compare with the view's current tag.
        Message msg = new Message();
        msg.what = FETCH_IMAGE_MESSAGE;
        msg.obj = this.mImageView;
        msg.arg1 = this.mImageId;
        Twitter.this.mHandler.sendMessage(msg);
      }
    }

  }

  /**
   * Returns null when connecting or reading throws IOException; BitmapFactory.decodeStream also
   * returns null for data it cannot decode.
   */
  public Bitmap getRemoteImage(final URL url) {
    Bitmap bitmap;
    try {
      final URLConnection conn = url.openConnection();
      conn.connect();
      final BufferedInputStream bis = new BufferedInputStream(
          conn.getInputStream());
      bitmap = BitmapFactory.decodeStream(bis);
      bis.close();
    } catch (final IOException e) {
      bitmap = null;
      if (__log.isLogged()) {
        __log.d(this.getClass(), "getRemoteImage Fail");
      }
    }
    return bitmap;
  }

  /**
   * Message handler. This Handler is needed because we are not on the UI Thread
   * when we are going to download the image.
   */
  private static class ImageFetchHandler extends Handler {

    /**
     * Applies a downloaded bitmap only if the view still wants an image and still shows the row
     * the fetch was started for.
     */
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case FETCH_IMAGE_MESSAGE:
        ImageView imageView = (ImageView) msg.obj;
        if (imageView != null) {
          // A null tag means the view was since bound to a cached image or to nothing.
          ImageViewReference ref = (ImageViewReference) imageView.getTag();
          if (ref == null) {
            if (__log.isLogged()) {
              __log.d(this.getClass(), "Not the same ID");
            }
            break;
          }
          String url = ref.get_url();
          int imageId = ref.get_imageViewId();

          Bitmap image = null;

          synchronized (mSoftCache) {
            // Check if image has been downloaded in another Cell
            SoftReference<Bitmap> imageRef = mSoftCache.get(url);

            if (imageRef != null) {
              // Try to get the image from the reference
              image = imageRef.get();

              if (image == null) {
                // The reference has been GC'd remove it
                mSoftCache.remove(url);
                break;
              }
            } else {
              // image not found
              break;
            }
          }

          if (__log.isLogged()) {
            __log.d(this.getClass(), "msgarg :" + msg.arg1 + " / viewId :"
                + imageId);
          }
          // Example: a fetch started while the view showed row 3 carries arg1 = 3; if the view was
          // recycled for row 10 its tag id is 10, so the bitmap is not set.
          if (msg.arg1 == imageId) {
            imageView.setImageBitmap(image);
            if (__log.isLogged()) {
              __log.d(this.getClass(), "Load image :" + url + "/" + imageId);
            }
            // Tracing vars
            mMissingImages.remove(imageView);

          } else {
            if (__log.isLogged()) {
              __log.e(this.getClass(), " Not the same ID :" + imageId + "/"
                  + msg.arg1);
            }
          }
        }
      }
    }
  }
}
