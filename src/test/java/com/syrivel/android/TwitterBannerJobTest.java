/*
 * Tests the Twitter page and the banners. The Twitter tests open the page, wait for rows and
 * avatars that load asynchronously, and edit the server's feed file to check refresh, ordering,
 * dates and links. The banner tests advance the main looper clock to flip rotating headers, and
 * check that banner clicks are counted in usage_event and open their targets. One test parses an
 * Atom feed directly with TwitterXmlHandler. Helpers open pages by id, find views by text and
 * count statistics.
 */
package com.syrivel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.core.appdriver.items.widgets.twitter.Tweet;
import com.syrivel.android.core.appdriver.items.widgets.twitter.TwitterXmlHandler;
import com.syrivel.android.core.db.template.SQLiteQueryFactory;
import com.syrivel.android.gui.AppDriverActivity;
import com.syrivel.android.gui.MainActivity;
import com.syrivel.android.gui.header.view.RotativeHeaderView;
import com.syrivel.android.gui.header.view.TextHeaderView;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Jobs 19 and 20: the Twitter page's feed from the server stand-in, and the home screen's banners.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterBannerJobTest {

	/**
	 * The address under which tweet links are built; a row's click opens one of these links.
	 */
	private static final String FEED = "http://127.0.0.1:18080/twitter/expo2027";

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	@Test
	public void twitterPageListsTheFeedRefreshesItAndOpensATweet() throws Exception {
		File data = AppTestSupport.startServer();
		MainActivity main = AppTestSupport.startApp();
		((View) findText(main, "Twitter").getParent()).performClick();
		AppDriverActivity page = AppTestSupport.follow(main, AppDriverActivity.class);
		ListView tweets = AppTestSupport.findAll(page.getWindow().getDecorView(), ListView.class).get(0);
		// Rows and avatar images arrive asynchronously, so the test idles until three rows are
		// drawn and the first and last avatars are bitmaps.
		AppTestSupport.idleUntil(() -> tweets.getChildCount() == 3
				&& avatar(tweets, 0) instanceof BitmapDrawable && avatar(tweets, 2) instanceof BitmapDrawable);

		assertEquals("expo2027", text(tweets, 0, R.id.authorTextView));
		// The message shows "<robot>" literally, so markup in a tweet is displayed as text.
		assertEquals("Q&A with the <robot> team: the session programme is on the show site.", text(tweets, 0, R.id.messageTextView));
		assertTrue(text(tweets, 2, R.id.datetimeTextView).endsWith(" ago"));

		File account = new File(data, "tweets/expo2027.txt");
		// Prepends a line in the file's "timestamp TAB message" form. A refresh must then show 4
		// tweets, with the new one first.
		Files.write(account.toPath(), ("2026-12-12T13:00:00Z\tLunch will be served in Hall 2.\n"
				+ new String(Files.readAllBytes(account.toPath()), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
		// onCreateOptionsMenu fills the RoboMenu, so findItem returns the page's real refresh
		// item.
		RoboMenu menu = new RoboMenu(page);
		page.onCreateOptionsMenu(menu);
		page.onOptionsItemSelected(menu.findItem(R.id.get_tweets));
		AppTestSupport.idle();
		assertEquals(4, tweets.getAdapter().getCount());
		assertEquals("Lunch will be served in Hall 2.", ((Tweet) tweets.getAdapter().getItem(0)).getMessage());

		// Clicking a row starts an ACTION_VIEW Intent for that tweet's link.
		tweets.getChildAt(1).performClick();
		Intent link = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(FEED + "/2", link.getDataString());
	}

	@Test
	public void homeBannersRotateAndAClickIsCountedAndOpensTheSponsor() throws Exception {
		AppTestSupport.startServer();
		MainActivity main = AppTestSupport.startApp();
		List<RotativeHeaderView> headers = AppTestSupport.findAll(main.getWindow().getDecorView(), RotativeHeaderView.class);
		RotativeHeaderView edition = headers.get(0);
		RotativeHeaderView sponsored = headers.get(headers.size() - 1);
		// The sponsored header holds two banners, and both headers start on their first child.
		assertEquals(2, sponsored.getChildCount());
		assertEquals(0, edition.getDisplayedChild());
		assertEquals(0, sponsored.getDisplayedChild());

		int flipTime = main.getResources().getInteger(R.string.promo_banner_flip_time);
		// Advances the main looper clock by one flip interval, which moves both headers to their
		// second child.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(flipTime));
		assertEquals(1, edition.getDisplayedChild());
		assertEquals(1, sponsored.getDisplayedChild());

		// The second sponsored banner is counted as "homeBanner clic 3" and opens the Cobalt
		// Robotics detail page.
		sponsored.getCurrentView().performClick();
		assertEquals(1, countStatistics(main, "homeBanner clic 3"));
		AppDriverActivity exhibitor = AppTestSupport.follow(main, AppDriverActivity.class);
		assertEquals("exhibitorDetail", exhibitor.getIntent().getStringExtra(AppDriverActivity.PAGE_ID));
		WebView detail = AppTestSupport.findAll(exhibitor.getWindow().getDecorView(), WebView.class).get(0);
		assertTrue(shadowOf(detail).getLastLoadDataWithBaseURL().data.contains("Cobalt Robotics"));

		TextHeaderView text = AppTestSupport.findAll(main.getWindow().getDecorView(), TextHeaderView.class).get(0);
		assertEquals("Granite Tools: a free tool case at booth 201", text.getText().toString());
		// The text banner is counted as "homeText clic 7" and starts a page with parameter value
		// "7".
		text.performClick();
		assertEquals(1, countStatistics(main, "homeText clic 7"));
		assertEquals("7", shadowOf(main).getNextStartedActivity().getStringExtra(AppDriverActivity.PARAMETER_VALUE));
	}

	/**
	 * The page opened again while the first fetch has parsed the feed but not yet finished shows the
	 * feed, without error; so do entries without an image link.
	 */
	@Test
	public void twitterPageReopenedWhileFetchingAndWithoutAvatars() throws Exception {
		File data = AppTestSupport.startServer();
		MainActivity main = AppTestSupport.startApp();
		// Without the avatar file the feed entries have no image link.
		new File(data, "tweets/expo2027.png").delete();
		// Only created, so its fetch runs, but the result stays queued on the paused main looper.
		Robolectric.buildActivity(AppDriverActivity.class, new Intent(main, AppDriverActivity.class)
				.putExtra(AppDriverActivity.PAGE_ID, "twitter")).create();
		// The latch opens after the fetch on AsyncTask's serial executor, before the paused main
		// looper runs its onPostExecute.
		CountDownLatch fetched = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
		fetched.await();

		// Opens a second Twitter page while the first fetch's result is still pending; it must
		// still show all three tweets.
		ListView tweets = openTwitterPage(main);
		AppTestSupport.idleUntil(() -> tweets.getChildCount() == 3);
		assertEquals(3, tweets.getAdapter().getCount());
	}

	/**
	 * An entry gives its title, published, author name, alternate link and image link; the rest is
	 * skipped, in a Turkish locale too.
	 */
	@Test
	public void atomEntriesBecomeTweets() throws Exception {
		// Under Turkish case rules "i" and "I" do not map to each other, which would break tag
		// names such as "title", "link" and "entry" if they were case-converted with the default
		// locale.
		Locale.setDefault(new Locale("tr", "TR"));
		String atom = "<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>expo2027</title>"
				+ "<author><name>Feed owner</name></author><link rel=\"alternate\" href=\"http://feed\"/>"
				+ "<entry><title>Doors open at 9</title><published>2027-03-16T08:00:00Z</published>"
				+ "<author><name>expo2027</name></author><link rel=\"alternate\" href=\"http://t/1\"/>"
				+ "<link rel=\"image\" href=\"http://t/avatar.png\"/></entry>"
				+ "<entry><title>Hall 2 is open</title><link rel=\"related\" href=\"http://other\"/></entry></feed>";
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser report Atom elements by namespace and local name.
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		ArrayList<Tweet> tweets = new ArrayList<Tweet>();
		reader.setContentHandler(new TwitterXmlHandler(tweets));
		reader.parse(new InputSource(new StringReader(atom)));

		// The feed-level title, author and link are ignored, so 2 entries give 2 tweets. The
		// second entry has only a related link, so its author and link are null.
		assertEquals(2, tweets.size());
		assertEquals("Doors open at 9", tweets.get(0).getMessage());
		assertEquals("2027-03-16T08:00:00Z", tweets.get(0).getDate());
		assertEquals("expo2027", tweets.get(0).getAuthor());
		assertEquals("http://t/1", tweets.get(0).getLink());
		assertEquals("http://t/avatar.png", tweets.get(0).getImageUrl());
		assertEquals("Hall 2 is open", tweets.get(1).getMessage());
		assertNull(tweets.get(1).getAuthor());
		assertNull(tweets.get(1).getLink());
	}

	/** A date ending in Z is GMT, another one carries its offset; an unreadable date shows no age. */
	@Test
	public void tweetAgesFollowTheDateForm() throws Exception {
		File data = AppTestSupport.startServer();
		MainActivity main = AppTestSupport.startApp();
		long now = System.currentTimeMillis();
		SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		SimpleDateFormat offset = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		offset.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
		// The first date uses a literal Z and is read as GMT; the second carries a +0530 offset.
		// "tomorrow" cannot be read as a date.
		Files.write(new File(data, "tweets/expo2027.txt").toPath(), (gmt.format(new Date(now - 2 * 3600000L)) + "\tTwo hours\n"
				+ offset.format(new Date(now - 30 * 60000L)) + "\tHalf an hour\n"
				+ "tomorrow\tNo date\n").getBytes(StandardCharsets.UTF_8));

		ListView tweets = openTwitterPage(main);
		AppTestSupport.idleUntil(() -> tweets.getChildCount() == 3);
		// The ages come out as 2 hours, then 30 minutes, and the unreadable date shows an empty
		// age.
		assertEquals("2 hours ago", text(tweets, 0, R.id.datetimeTextView));
		assertEquals("30 minutes ago", text(tweets, 1, R.id.datetimeTextView));
		assertEquals("", text(tweets, 2, R.id.datetimeTextView));
	}

	@Test
	public void withoutNetworkTheTwitterPageSaysSo() throws Exception {
		AppTestSupport.startServer();
		MainActivity main = AppTestSupport.startApp();
		// With no active network the page shows the no_connectivity toast and loads no rows.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		ListView tweets = openTwitterPage(main);
		assertEquals(main.getString(R.string.no_connectivity), ShadowToast.getTextOfLatestToast());
		assertEquals(0, tweets.getAdapter().getCount());
	}

	/** A category's exhibitor list shows the banners of that category's promo slot only. */
	@Test
	public void categoryPageShowsTheBannerOfItsCategory() throws Exception {
		AppTestSupport.startServer();
		MainActivity main = AppTestSupport.startApp();
		AppDriverActivity categories = open(main, "categoryMenu");
		((View) findText(categories, "Machinery").getParent().getParent()).performClick();
		AppDriverActivity exhibitors = AppTestSupport.follow(categories, AppDriverActivity.class);

		RotativeHeaderView banners = AppTestSupport.findAll(exhibitors.getWindow().getDecorView(), RotativeHeaderView.class).get(0);
		assertEquals(1, banners.getChildCount());
		banners.getCurrentView().performClick();
		// The Machinery list has one banner, and its click is counted as "machineryBanner clic 7".
		assertEquals(1, countStatistics(main, "machineryBanner clic 7"));

		// the next category's list, built from the same page, has no promo slot of its own
		categories = open(main, "categoryMenu");
		((View) findText(categories, "Automation").getParent().getParent()).performClick();
		exhibitors = AppTestSupport.follow(categories, AppDriverActivity.class);
		// The Automation list has a header with no banners.
		assertEquals(0, AppTestSupport.findAll(exhibitors.getWindow().getDecorView(), RotativeHeaderView.class).get(0).getChildCount());
	}

	private static ListView openTwitterPage(MainActivity main) {
		// The first ListView in the opened page holds the tweets.
		return AppTestSupport.findAll(open(main, "twitter").getWindow().getDecorView(), ListView.class).get(0);
	}

	private static AppDriverActivity open(MainActivity main, String pageId) {
		// Starts the page directly by id, skipping the home menu.
		main.startActivity(new Intent(main, AppDriverActivity.class).putExtra(AppDriverActivity.PAGE_ID, pageId));
		return AppTestSupport.follow(main, AppDriverActivity.class);
	}

	private static long countStatistics(Context context, String reference) {
		// Counts usage_event rows by reference, bound as a named parameter.
		return SQLiteQueryFactory.buildShowDataQuery(context, "SELECT COUNT(*) FROM usage_event WHERE reference = :reference")
				.addStringParam(":reference", reference).execForLong();
	}

	private static Object avatar(ListView tweets, int row) {
		return ((ImageView) tweets.getChildAt(row).findViewById(R.id.twitterProfileImage)).getDrawable();
	}

	private static String text(ListView tweets, int row, int id) {
		return ((TextView) tweets.getChildAt(row).findViewById(id)).getText().toString();
	}

	/**
	 * Returns the first TextView whose text equals the given text, or throws an AssertionError so
	 * that a missing label fails the test.
	 */
	private static TextView findText(android.app.Activity activity, String text) {
		for (TextView view : AppTestSupport.findAll(activity.getWindow().getDecorView(), TextView.class)) {
			if (text.equals(view.getText().toString())) {
				return view;
			}
		}
		throw new AssertionError("no text " + text);
	}
}
