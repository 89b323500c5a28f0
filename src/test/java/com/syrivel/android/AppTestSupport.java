/*
 * Shared harness for the Robolectric job tests. It starts ShowServer on a temporary copy of
 * stubs/server-data, launches the app through SplashScreenActivity and the activities it starts
 * while keeping their controllers, and waits by running the main looper until the counted
 * AsyncTasks and background threads are done. Static fields hold the server, its data copy, the
 * pending-task count and the controllers, so tests must not run in parallel, and reset() restores
 * the app's static singletons between tests. The view helpers search a view tree depth first for
 * types and texts.
 */
package com.syrivel.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.background.BackgroundThreadPool;
import com.syrivel.android.core.db.SQLiteTemplate;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.appdriver.items.MapItem;
import com.syrivel.android.core.map.astar.MapDataSource;
import com.syrivel.android.core.map.view.MapScrollView;
import com.syrivel.android.core.synchronizer.Synchronizer;
import com.syrivel.android.gui.MainActivity;
import com.syrivel.android.gui.SplashScreenActivity;
import com.syrivel.shot2012.search.recent.SuggestionProviderImpl;
import com.syrivel.stubs.server.ShowServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * What the job tests share: the server stand-in on a copy of its data, the app started the way the
 * launcher starts it, and waiting for the main looper and the background work to settle.
 * Call reset() after each test (it stops the server too).
 */
public final class AppTestSupport {

	/** Longest wait for background work, in milliseconds. */
	public static final long TIMEOUT = 60000;

	/**
	 * Set by startServer and cleared by stopServer; null means no server is running.
	 */
	private static ShowServer __server;
	/**
	 * Temporary copy that the server reads from; reset deletes it.
	 */
	private static File __serverData;

	/** AsyncTasks handed to the executor and not finished yet (see trackAsyncTasks). */
	private static final AtomicInteger __pendingTasks = new AtomicInteger();

	/** The controllers of the activities that startSplash and follow built, to drive them on. */
	private static final Map<Activity, ActivityController<?>> __controllers = new IdentityHashMap<Activity, ActivityController<?>>();

	private AppTestSupport() {
	}

	/** Starts the server stand-in on a fresh copy of stubs/server-data and returns that copy. */
	public static File startServer() throws IOException {
		// A relative path, resolved against the working directory of the test run.
		final Path source = new File("stubs/server-data").toPath();
		final Path copy = Files.createTempDirectory("server-data");
		try (Stream<Path> files = Files.walk(source)) {
			// Files.walk visits each directory before its contents, so a target directory exists
			// before its files are copied; adapting the Stream to an Iterable lets IOException
			// from the copy propagate out of the loop.
			for (final Path file : (Iterable<Path>) files::iterator) {
				// Converted to a string before resolving so that the path is built on the copy's
				// side.
				final Path target = copy.resolve(source.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// Started only once the copy is complete; the server reads from the copy, so a test may
		// change its files without touching stubs/server-data.
		__server = ShowServer.start(copy.toFile(), ShowServer.DEFAULT_PORT);
		__serverData = copy.toFile();
		return __serverData;
	}

	public static void stopServer() {
		// The null check makes a second call, or a call with no server started, do nothing.
		if (__server != null) {
			__server.stop();
			__server = null;
		}
	}

	/**
	 * Starts SplashScreenActivity as the launcher does and waits until start-up has finished it
	 * (after opening MainActivity, or on a fatal failure).
	 */
	public static ActivityController<SplashScreenActivity> startSplash() {
		// Installed before the activity is built, so AsyncTasks started during onCreate are
		// counted.
		trackAsyncTasks();
		// Android creates the manifest's providers when the app starts; Robolectric only on demand.
		Robolectric.setupContentProvider(SuggestionProviderImpl.class);
		final Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// Created, started and resumed only: not setup(), so the activity is not made visible.
		final ActivityController<SplashScreenActivity> splash = Robolectric
				.buildActivity(SplashScreenActivity.class, launch).create().start().resume();
		// The map compares keys by identity, so a lookup finds the exact activity instance
		// whatever its equals does.
		__controllers.put(splash.get(), splash);
		// Returns once the looper is empty and no counted AsyncTask remains, which is when
		// start-up has run through.
		idle();
		return splash;
	}

	/**
	 * Starts the app from the launcher to the home screen: start-up, then MainActivity from the
	 * Intent it started, then the background pool's app-start run.
	 */
	public static MainActivity startApp() {
		final MainActivity main = follow(startSplash().get(), MainActivity.class);
		// MainActivity being up does not mean start-up is over: the pool's delayed run still has
		// to finish.
		waitForAppStarted();
		return main;
	}

	/** Builds and shows the activity that the given one started last (created, started, resumed, visible). */
	public static <T extends Activity> T follow(final Activity from, final Class<T> expected) {
		// getNextStartedActivity takes the Intent off the shadow's queue, so following the same
		// activity twice needs a second start.
		final Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
		}
		// setup() runs create, start, post-create, resume and makes the activity visible.
		final ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
		__controllers.put(controller.get(), controller);
		idle();
		return controller.get();
	}

	/** The controller of an activity that startSplash or follow built (pause, stop, destroy...). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> controllerOf(final T activity) {
		// Null for activities built outside startSplash and follow, such as screens a test builds
		// directly with Robolectric.
		return (ActivityController<T>) __controllers.get(activity);
	}

	/** The texts of the shown TextViews (and Buttons) under a view, in layout order. */
	public static List<String> texts(final View view) {
		final List<String> texts = new ArrayList<String>();
		addTexts(view, texts);
		return texts;
	}

	/**
	 * Clicks the view that shows the text (or its nearest ancestor with a click listener) and
	 * idles; fails when nothing under root shows it.
	 */
	public static void clickText(final View root, final String text) {
		View view = findText(root, text);
		if (view == null) {
			throw new AssertionError("no view shows \"" + text + "\" in " + texts(root));
		}
		// Climbs to the first ancestor with a click listener, e.g. a row's text inside a clickable
		// container; at the root, whose parent is not a View, it stops and clicks that view even
		// without a listener.
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		idle();
	}

	/** The first view of the type under view (itself included), depth first, or null. */
	public static <T extends View> T find(final View view, final Class<T> type) {
		// The view itself is checked before its children, giving a pre-order search.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		// The loop condition also serves as the ViewGroup check, so a leaf view runs no
		// iterations.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			final T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Every view of the type under view (itself included), depth first. */
	public static <T extends View> List<T> findAll(final View view, final Class<T> type) {
		final List<T> found = new ArrayList<T>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}

	/** The first shown TextView under view that shows the text, or null. */
	public static View findText(final View view, final String text) {
		// Only the view's own visibility flag is checked; a GONE or INVISIBLE view hides its whole
		// subtree from the search.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// contentEquals compares with any CharSequence, such as styled text, without converting
		// it; the match is exact and case-sensitive.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				final View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void addTexts(final View view, final List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, so blank labels do not take a place in the list.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				addTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/**
	 * Waits for the run that BackgroundThreadPool schedules 500 ms after the home screen resumes,
	 * and for what it started: the image downloads and the floor-plan parsing.
	 */
	public static void waitForAppStarted() {
		// The pool's private executor is read by reflection; the BackgroundThreadPool singleton
		// must already exist, since field() needs a non-null owner.
		final ScheduledThreadPoolExecutor pool = (ScheduledThreadPoolExecutor) field(pool(), "_threadPool");
		// A positive completed-task count means the first scheduled run has finished; idleUntil
		// polls every 5 ms for up to TIMEOUT, so the 500 ms delay passes in real time while the
		// looper keeps running.
		idleUntil(() -> pool.getCompletedTaskCount() > 0);
		// The downloads run on their own threads, not as pool tasks, so they are joined
		// separately.
		joinDownloads();
		// Runs whatever the finished work posted back to the main thread.
		idle();
	}

	/** Waits for the threads ImagesDownloaderTask starts (at app start and login), known by their minimum priority. */
	public static void joinDownloads() {
		// getAllStackTraces gives a snapshot of live threads; a thread started after it is not
		// waited for.
		for (final Thread thread : Thread.getAllStackTraces().keySet()) {
			// Every live thread at MIN_PRIORITY is joined, each for at most TIMEOUT, so several
			// slow threads can take a multiple of it.
			if (thread.getPriority() == Thread.MIN_PRIORITY) {
				try {
					thread.join(TIMEOUT);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	/**
	 * Counts the AsyncTasks started from now on, which still run one after another on
	 * AsyncTask's serial executor as the app's execute() calls ask. Robolectric forgets this after
	 * each test; startSplash and idle call it.
	 */
	public static void trackAsyncTasks() {
		// Each command is counted when submitted, before it runs, and uncounted in finally, so a
		// task that throws still brings the count back; idle sees 0 only when every submitted task
		// has ended.
		ShadowPausedAsyncTask.overrideExecutor(command -> {
			__pendingTasks.incrementAndGet();
			// The serial executor keeps the one-at-a-time order; the tasks run on its background
			// thread rather than under Robolectric's paused scheduling.
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					command.run();
				} finally {
					__pendingTasks.decrementAndGet();
				}
			});
		});
	}

	/** Runs the main looper and waits for the counted AsyncTasks until both are quiet. */
	public static void idle() {
		trackAsyncTasks();
		// Both must hold at the same check: a finished task may post to the looper, and a looper
		// message may start a new task.
		idleUntil(() -> __pendingTasks.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Runs the main looper until the condition holds (background threads keep running meanwhile). */
	public static void idleUntil(final BooleanSupplier condition) {
		// The deadline is wall-clock time, e.g. 60 seconds after entry, checked before each sleep.
		final long end = System.currentTimeMillis() + TIMEOUT;
		// One run of the looper before the first check, so a condition that queued messages
		// satisfy needs no sleep.
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			try {
				// Sleeping the test thread gives background threads time to work; 5 ms is the
				// polling step.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Stops the background pool and the server and drops the app's singletons, which outlive a
	 * test in Robolectric's class loader and would keep the last test's context and files.
	 */
	public static void reset() {
		// Null when the test never started the app, in which case there is no pool to stop.
		final Object pool = pool();
		if (pool != null) {
			((BackgroundThreadPool) pool).stop();
		}
		// The server is stopped before its data is deleted, so it is not left reading from a
		// removed directory.
		stopServer();
		if (__serverData != null) {
			delete(__serverData);
			__serverData = null;
		}
		// Dropping the controllers releases the last test's activities.
		__controllers.clear();
		// A renamed or missing field makes clear throw AssertionError, so teardown fails for every
		// test.
		clear(BackgroundThreadPool.class, "_instance");
		clear(Synchronizer.class, "__instance");
		AppDriver.clear();
		Logger.clear();
		clear(MapDataSource.class, "__instance");
		clear(MapDataSource.class, "_context");
		clear(MapDataSource.class, "floorplanParsed");
		MapItem.mapStateCache.clear();
		MapScrollView.wayFindingPath.clear();
		clear(SQLiteTemplate.class, "databaseHelper");
		clear(DataProviderFactory.class, "showDataProvider");
		clear(DataProviderFactory.class, "userDataProvider");
		clear(DataProviderFactory.class, "showDatabaseSettings");
		clear(DataProviderFactory.class, "userDatabaseSettings");
		// Tests that switch to a Turkish locale rely on this to bring US back for the next test.
		Locale.setDefault(Locale.US);
	}

	private static void delete(final File file) {
		// listFiles returns null for a plain file, which ends the recursion; children go before
		// their directory because File.delete fails on a non-empty one.
		final File[] children = file.listFiles();
		if (children != null) {
			for (final File child : children) {
				delete(child);
			}
		}
		// The result of delete is ignored: a file that cannot be removed is left behind without
		// failing the test.
		file.delete();
	}

	private static Object pool() {
		try {
			// The field is private and static; get(null) reads a static field.
			final Field field = BackgroundThreadPool.class.getDeclaredField("_instance");
			field.setAccessible(true);
			return field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Object field(final Object owner, final String name) {
		try {
			// getDeclaredField looks only at the runtime class itself, not its superclasses, so
			// the field must be declared there.
			final Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void clear(final Class<?> owner, final String name) {
		try {
			final Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			// Only reference-typed static fields can take null; on a primitive field set throws
			// IllegalArgumentException, which this catch does not cover.
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
