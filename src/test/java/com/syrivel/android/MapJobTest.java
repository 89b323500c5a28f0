/*
 * Drives the map screens through Robolectric with native graphics, so tiles are really drawn and
 * pixel colours tell booths, the background and route lines apart. Whole-app tests start the
 * server and the app through AppTestSupport, reach the maps from the quick menu or the menus, and
 * hand PathSelectionActivity results back by hand. Unit-style tests parse plist text or assets
 * through MapUtils.parseFloorPlan and run SherpaAstar on hand-built lattices. The helpers turn
 * floor-plan coordinates into view pixels by dividing by the zoom ratio and subtracting the view's
 * start coordinate.
 */
package com.syrivel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.syrivel.android.core.domain.exhibitor.Exhibitor;
import com.syrivel.android.core.map.astar.LatticePoint;
import com.syrivel.android.core.map.astar.MapDataSource;
import com.syrivel.android.core.map.astar.Path;
import com.syrivel.android.core.map.astar.PathSelectionActivity;
import com.syrivel.android.core.map.astar.algorithm.SherpaAstar;
import com.syrivel.android.core.map.fork.MapFastRenderView;
import com.syrivel.android.core.map.fork.MapLoadingScreen;
import com.syrivel.android.core.map.fork.MapVector;
import com.syrivel.android.core.map.geometry.GeometryUtils;
import com.syrivel.android.core.map.geometry.Point;
import com.syrivel.android.core.map.geometry.PolygoneCenterResolver;
import com.syrivel.android.core.map.plist.Booth;
import com.syrivel.android.core.map.plist.CustomFloorplan;
import com.syrivel.android.core.map.refactoring.menu.MapActionBar;
import com.syrivel.android.core.map.utils.MapUtils;
import com.syrivel.android.core.map.view.MapScrollView;
import com.syrivel.android.core.map.view.tile.AbstractBoothDrawer;
import com.syrivel.android.core.map.view.tile.PolygonalDrawer;
import com.syrivel.android.core.service.assets.floorplan.FloorplanService;
import com.syrivel.android.core.service.assets.floorplan.parsing.Floorplan;
import com.syrivel.android.core.service.assets.floorplan.parsing.FloorplanParser;
import com.syrivel.android.core.service.assets.floorplan.parsing.PListNode;
import com.syrivel.android.core.service.assets.floorplan.parsing.PListNodeType;
import com.syrivel.android.core.utils.IntentUtils;
import com.syrivel.android.gui.AppDriverActivity;
import com.syrivel.android.gui.MainActivity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Jobs 17 (the hall map, its booths, routes) and 24 (the two other map screens), then the rules
 * they rest on. Booths are told apart by colour, so the tiles are really drawn (native graphics).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MapJobTest {

	// res/values/colors.xml
	private static final int FEATURED = 0x2E7D32;
	/**
	 * The colours carry no alpha byte; isColour compares only the three colour channels.
	 */
	private static final int ORDINARY = 0x1976D2;
	private static final int EMPTY = 0x9E9E9E;
	private static final int ORANGE = 0xFF9800;
	private static final int BACKGROUND = 0xECEFF1;

	/** Holds AsyncTasks back while it is up (released after each test, even a failed one). */
	private final CountDownLatch parsing = new CountDownLatch(1);

	@After
	public void tearDown() {
		// Released before reset, so an AsyncTask thread blocked on it can finish; counting down a
		// latch that is already at zero does nothing.
		parsing.countDown();
		AppTestSupport.reset();
	}

	@Test
	public void mapPageShowsTheLoadingBarThenTheHallToZoomAndDrag() throws Exception {
		AppTestSupport.startServer();
		// startSplash rather than startApp, so MainActivity is built here, after the serial queue
		// has been blocked.
		Intent home = shadowOf(AppTestSupport.startSplash().get()).getNextStartedActivity();
		// The floor plans are still unparsed when the page opens.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> await(parsing));
		// Built with setup() directly, so controllerOf has no controller for this MainActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		ActivityController<AppDriverActivity> pageController = Robolectric.buildActivity(AppDriverActivity.class, quickMenu(main, 0)).setup();
		AppDriverActivity page = pageController.get();
		// Position 0 of the quick menu opens the page mapPortraitA.
		assertEquals("mapPortraitA", page.getIntent().getStringExtra("PAGE_ID"));
		// While parsing is held, the page shows the loading text.
		assertTrue(AppTestSupport.texts(page.getWindow().getDecorView()).contains(page.getString(R.string.map_loading)));

		parsing.countDown();
		// Once released, the wait lasts until MapDataSource reports the plans loaded; the idle
		// after it lets the page put the map in place.
		AppTestSupport.idleUntil(() -> MapDataSource.getInstance().isLoaded());
		AppTestSupport.idle();
		MapScrollView map = mapOf(page);
		// The map's sibling holds its buttons; by the clicks below, button 0 zooms in, button 1
		// zooms out, and routeDialog uses button 2.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) map.getParent()).getChildAt(1);
		assertEquals(3, buttons.getChildCount());
		// The zoom ratio is floor-plan units per screen pixel, so a smaller ratio draws the hall
		// larger.
		assertEquals(42, map.getZoomRatio());
		for (int i = 0; i < 4; i++) {
			buttons.getChildAt(0).performClick();
		}
		// The steps are uneven: four zoom-ins take the ratio from 42 to 9, and one zoom-out from 9
		// gives 13.
		assertEquals(9, map.getZoomRatio());
		buttons.getChildAt(1).performClick();
		assertEquals(13, map.getZoomRatio());
		doubleTap(map, 100, 200);
		// A double tap zooms in one step, from 13 back to 9.
		assertEquals(9, map.getZoomRatio());

		Point start = map.getViewStartCoordinate();
		drag(map, 200, 200, 100, 150);
		// The finger moves 100 left and 50 up, and the view start moves 100 right and 50 down, so
		// the content follows the finger.
		assertEquals(new Point(start.getX() + 100, start.getY() + 50), map.getViewStartCoordinate());
		for (int i = 0; i < 3; i++) {
			// Each drag moves 300 right and 280 down; three of them push past the top-left, where
			// the start stops at x 0 and y -75.
			drag(map, 10, 80, 310, 360);
		}
		assertEquals(new Point(0, -75), map.getViewStartCoordinate());
		// Booth 101 (Acme Pumps) is featured, 102 has an ordinary exhibitor, 107 none.
		AppTestSupport.idleUntil(() -> isColour(colourAt(map, 224, 224), FEATURED));
		assertTrue(isColour(colourAt(map, 704, 224), ORDINARY));
		assertTrue(isColour(colourAt(map, 1184, 864), EMPTY));
		// (704,544) lies between booths and shows the hall background.
		assertTrue(isColour(colourAt(map, 704, 544), BACKGROUND));

		// A fling still running when the page closes ends with it.
		long time = SystemClock.uptimeMillis();
		// Moves of 100 and 150 pixels within 10 ms, lifted 10 ms later, make a fling that is still
		// running when the page is destroyed.
		map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 250, 400, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 150, 250, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 50, 100, 0));
		pageController.pause().stop().destroy();
		// Moving the looper clock on one second runs any fling frames still posted; the test
		// passes if none of them fails on the destroyed page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void aSmallHallZoomsToRatioOneAndDrawsItsBoothsWhereverTheyLie() throws Exception {
		// 2560 wide: ratios 1, 2 and 3. Booth S1 covers the top-left tile exactly at ratio 1.
		CustomFloorplan plan = parse("<plist version=\"1.0\"><dict><key>booths</key><array>"
				+ "<dict><key>foreign_object_id</key><string>S1</string><key>is_rect</key><integer>1</integer>"
				+ "<key>oid</key><integer>0</integer><key>rect</key><dict><key>Height</key><real>256</real>"
				+ "<key>Width</key><real>256</real><key>X</key><real>0</real><key>Y</key><real>0</real></dict></dict>"
				+ "<dict><key>foreign_object_id</key><string>S2</string><key>is_rect</key><integer>0</integer>"
				+ "<key>oid</key><integer>1</integer><key>points</key><array>"
				+ xy(768, 256) + xy(1280, 256) + xy(1280, 768) + xy(768, 768) + "</array></dict></array>"
				+ "<key>map_size</key><dict><key>Height</key><real>2560</real><key>Width</key><real>2560</real></dict>"
				+ "</dict></plist>");
		// A plain Activity gives MapScrollView a context without the app's page flow.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Built on its own thread, which first gets its own Looper; get waits at most ten seconds
		// and rethrows any constructor failure as ExecutionException.
		FutureTask<MapScrollView> building = new FutureTask<MapScrollView>(() -> {
			Looper.prepare();
			return new MapScrollView(activity, plan);
		});
		new Thread(building).start();
		MapScrollView map = building.get(10, TimeUnit.SECONDS);
		activity.setContentView(map);
		AppTestSupport.idle();
		// For this 2560-unit hall the first ratio is 3; three zoom-ins reach 1, the third one
		// leaving it at 1.
		assertEquals(3, map.getZoomRatio());
		for (int i = 0; i < 3; i++) {
			map.zoomIn();
		}
		assertEquals(1, map.getZoomRatio());
		for (int i = 0; i < 3; i++) {
			// The drags push the view to its top-left limit, so the top-left tile is on screen.
			drag(map, 10, 80, 310, 360);
		}
		// At ratio 1, floor point (128,128) lies inside S1, which covers 0 to 256 on both axes
		// and, having no exhibitors, shows the empty colour.
		AppTestSupport.idleUntil(() -> isColour(colourAt(map, 128, 128), EMPTY));

		// Any drawer, given the zoom then the pixel origin, puts a booth with a long label in place.
		Booth booth = plan.findBoothByForeignObjectId("S2");
		booth.setNumber("S2");
		// A name of fifty words makes a label far wider than the booth.
		booth.setExhibitors(Arrays.asList(Exhibitor.build(String.join(" ", Collections.nCopies(50, "Tool")))));
		Bitmap tile = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		// The drawer paints on a separate 256-pixel tile bitmap, not on the map.
		AbstractBoothDrawer drawer = new PolygonalDrawer(map, new Canvas(tile));
		// Ratio 2 and pixel origin (256,0): S2 spans floor x 768 to 1280 and y 256 to 768, so its
		// top-left corner lands at tile pixel (768/2 - 256, 256/2 - 0) = (128,128), and the booth
		// fills the tile from there to its right and bottom edges.
		drawer.draw(booth, 2, 256, 0);
		// (100,100) lies above and left of the booth's corner at (128,128) and stays fully
		// transparent, so the long label did not spill out of the booth.
		assertEquals(0, tile.getPixel(100, 100));
		assertTrue(isColour(tile.getPixel(133, 250), EMPTY));
	}

	@Test
	public void boothTapListsItsExhibitorsWhosePageOpensTheMapOnTheBooth() throws Exception {
		AppTestSupport.startServer();
		MainActivity main = AppTestSupport.startApp();
		main.startActivity(quickMenu(main, 0));
		AppDriverActivity page = AppTestSupport.follow(main, AppDriverActivity.class);
		MapScrollView map = mapOf(page);
		// Floor point (704,224) lies in booth 102.
		tap(map, 704, 224);
		// The latest dialog is the exhibitor chooser that the tap opened.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("102", map.getSelectedBooth().getBoothNumber());
		ListView exhibitors = dialog.getListView();
		assertEquals(1, exhibitors.getAdapter().getCount());
		// The list's items are the exhibitor names as plain strings.
		assertEquals("Blue River Valves", exhibitors.getAdapter().getItem(0));
		// Saved state goes through a Parcel, as on a rotation: the page made again shows the same dialog.
		Bundle state = new Bundle();
		AppTestSupport.controllerOf(page).saveInstanceState(state);
		Parcel parcel = Parcel.obtain();
		// Writing the Bundle to a Parcel and reading it back makes every saved value really
		// serialise, as after a process restart; a value that cannot be parcelled fails here.
		parcel.writeBundle(state);
		// Rewound to the start before reading back.
		parcel.setDataPosition(0);
		AppDriverActivity again = Robolectric.buildActivity(AppDriverActivity.class, page.getIntent())
				.setup(parcel.readBundle(AppDriverActivity.class.getClassLoader())).get();
		again.showDialog(1); // as Android does with the saved dialogs that Robolectric's showDialog does not keep
		AlertDialog restored = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(page.getString(R.string.exhibitorSelectionDialogTitle), shadowOf(restored).getTitle().toString());
		// A click on the restored list starts the exhibitor page, so the restored dialog still
		// holds the booth's exhibitors.
		restored.getListView().performItemClick(null, 0, 0);
		Intent fromRestored = shadowOf(again).getNextStartedActivity();
		assertEquals("exhibitorDetail", fromRestored.getStringExtra("PAGE_ID"));
		// The Intent's first parameter is the exhibitor id, 2 for Blue River Valves.
		assertEquals("2", IntentUtils.extractFirstParameterValueFrom(fromRestored));
		// The original dialog is clicked afterwards, so the next Intent started from page is its
		// own.
		exhibitors.performItemClick(null, 0, 0);

		AppDriverActivity detail = AppTestSupport.follow(page, AppDriverActivity.class);
		assertEquals("exhibitorDetail", detail.getIntent().getStringExtra("PAGE_ID"));
		WebView web = AppTestSupport.find(detail.findViewById(R.id.parent), WebView.class);
		ShadowWebView shadowWeb = shadowOf(web);
		// The detail page's HTML holds a sherpa link to the map; the pattern takes it up to the
		// closing quote.
		Matcher link = Pattern.compile("sherpa://localhost/mapPortrait[^\"]*").matcher(shadowWeb.getLastLoadDataWithBaseURL().data);
		assertTrue(link.find());
		assertEquals("sherpa://localhost/mapPortraitA?id=102", link.group());
		// true means the page's WebViewClient handles the link itself, here by starting the map
		// page that follow picks up next.
		assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, link.group()));

		AppDriverActivity boothMap = AppTestSupport.follow(detail, AppDriverActivity.class);
		MapScrollView onBooth = mapOf(boothMap);
		assertEquals("102", onBooth.getSelectedBooth().getBoothNumber());
		// Opened on a booth, the map is not at the ratio 42 the map page opened at before.
		assertNotEquals(42, onBooth.getZoomRatio());
		// The selected booth is drawn orange once its tile has been redrawn.
		AppTestSupport.idleUntil(() -> isColour(colourAt(onBooth, 704, 224), ORANGE));
	}

	@Test
	public void routeBetweenTwoBoothsIsDrawnModifiedAndCleared() throws Exception {
		AppTestSupport.startServer();
		MainActivity main = AppTestSupport.startApp();
		// The home screen's Maps entry is clicked by its visible text.
		AppTestSupport.clickText(main.findViewById(R.id.parent), "Maps");
		AppDriverActivity halls = AppTestSupport.follow(main, AppDriverActivity.class);
		assertEquals("mapMenu", halls.getIntent().getStringExtra("PAGE_ID"));
		AppTestSupport.clickText(halls.findViewById(R.id.parent), "Hall 2");
		AppDriverActivity page = AppTestSupport.follow(halls, AppDriverActivity.class);

		// The dialog's Create button starts PathSelectionActivity for a result, and routeDialog
		// pauses the page.
		IntentForResult request = routeDialog(page, R.id.MapWayFindingDialogCreateButton);
		PathSelectionActivity selection = Robolectric.buildActivity(PathSelectionActivity.class, request.intent).setup().get();
		// Lets the booth list load before it is counted.
		AppTestSupport.idle();
		ListView booths = selection.getListView();
		assertEquals(9, booths.getAdapter().getCount());
		EditText from = (EditText) selection.findViewById(R.id.map_booth_start_selection_box);
		EditText to = (EditText) selection.findViewById(R.id.map_booth_end_selection_box);
		// The start box filters by exhibitor name, ignoring case: "gran" leaves only Granite
		// Tools.
		from.setText("gran");
		AppTestSupport.idle();
		assertEquals(1, booths.getAdapter().getCount());
		// Clicking the row fills the box being edited with the exhibitor's full name in place of
		// the typed filter.
		booths.getAdapter().getView(0, null, booths).performClick();
		AppTestSupport.idle();
		to.setText("helios");
		AppTestSupport.idle();
		booths.getAdapter().getView(0, null, booths).performClick();
		assertEquals("Granite Tools", from.getText().toString());
		assertEquals("Helios Lighting", to.getText().toString());
		MapScrollView map = returnRoute(page, request, selection);
		// Booth 201 to 202 along the aisle below them, listed from the end.
		assertEquals(Arrays.asList(new Point(944, 384), new Point(944, 544), new Point(304, 544), new Point(304, 384)),
				points(map.getWayFindingPath()));
		// Every point of the route belongs to the lattice that MapDataSource loaded.
		assertTrue(MapDataSource.getInstance().getLatticePoints().containsAll(map.getWayFindingPath().getPoints()));
		// (624,544) lies on the aisle leg from (944,544) to (304,544); isOrangeNear looks in a 5
		// by 5 pixel block around it to allow for the line's width and rounding.
		AppTestSupport.idleUntil(() -> isOrangeNear(map, 624, 544));

		// Modify opens the selection screen again with the current route's two ends filled in.
		request = routeDialog(page, R.id.MapWayFindingDialogModifyButton);
		selection = Robolectric.buildActivity(PathSelectionActivity.class, request.intent).setup().get();
		AppTestSupport.idle();
		from = (EditText) selection.findViewById(R.id.map_booth_start_selection_box);
		to = (EditText) selection.findViewById(R.id.map_booth_end_selection_box);
		assertEquals("Granite Tools", from.getText().toString());
		assertEquals("Helios Lighting", to.getText().toString());
		booths = selection.getListView();
		from.setText("helios");
		AppTestSupport.idle();
		booths.getAdapter().getView(0, null, booths).performClick();
		AppTestSupport.idle();
		to.setText("granite");
		AppTestSupport.idle();
		booths.getAdapter().getView(0, null, booths).performClick();
		MapScrollView modified = returnRoute(page, request, selection);
		// With the ends swapped, the same points come back in reverse order, still listed from the
		// end, now Granite Tools' booth.
		assertEquals(Arrays.asList(new Point(304, 384), new Point(304, 544), new Point(944, 544), new Point(944, 384)),
				points(modified.getWayFindingPath()));
		AppTestSupport.idleUntil(() -> isOrangeNear(modified, 624, 544));

		((ViewGroup) ((ViewGroup) modified.getParent()).getChildAt(1)).getChildAt(2).performClick();
		AppTestSupport.idle();
		// The way-finding dialog opened by route button 2 now offers Clear.
		ShadowDialog.getLatestDialog().findViewById(R.id.MapWayFindingDialogClearButton).performClick();
		AppTestSupport.idle();
		assertTrue(modified.getWayFindingPath().isEmpty());
		// Waits until the redrawn tiles no longer show the route.
		AppTestSupport.idleUntil(() -> !isOrangeNear(modified, 624, 544));
	}

	@Test
	public void theOtherMapScreensOpen() throws Exception {
		// Installed by hand because this test does not go through startSplash.
		AppTestSupport.trackAsyncTasks();
		com.syrivel.android.core.map.fork.MapActivity fork = Robolectric.buildActivity(
				com.syrivel.android.core.map.fork.MapActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), com.syrivel.android.core.map.fork.MapActivity.class)).setup().get();
		AppTestSupport.idle();
		ViewGroup parent = (ViewGroup) fork.findViewById(R.id.parent);
		// The fork screen's first child is its bar of three buttons.
		assertEquals(3, ((ViewGroup) parent.getChildAt(0)).getChildCount());
		// Its bar has no map view to act on: the buttons do nothing.
		for (int i = 0; i < 3; i++) {
			((ViewGroup) parent.getChildAt(0)).getChildAt(i).performClick();
		}
		// A drag's translation is the distance from its origin.
		MapVector drag = new MapVector();
		// init sets the origin (10,10); the translations are measured from it, so 35 gives 25 and
		// 25 gives 15, whatever the end point.
		drag.init(10, 10);
		drag.setEndPoint(40, 30);
		assertEquals(new Point(25, 15), new Point(drag.resolveXTranslation(35), drag.resolveYTranslation(25)));
		// The second child is the fork's render view.
		assertTrue(parent.getChildAt(1) instanceof MapFastRenderView);
		// Its start screen waits for "floorplan0.plist", which this show does not have.
		assertTrue(fork.getCurrentScreen() instanceof MapLoadingScreen);

		com.syrivel.android.core.map.refactoring.MapActivity refactoring = Robolectric.buildActivity(
				com.syrivel.android.core.map.refactoring.MapActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), com.syrivel.android.core.map.refactoring.MapActivity.class)).setup().get();
		ViewGroup bar = (ViewGroup) ((ViewGroup) refactoring.findViewById(R.id.parent)).getChildAt(0);
		assertTrue(bar instanceof MapActionBar);
		assertEquals(3, bar.getChildCount());
		// The refactoring screen's main_action_bar shows the single text Map.
		assertEquals(Arrays.asList("Map"), AppTestSupport.texts(refactoring.findViewById(R.id.main_action_bar)));
	}

	@Test
	public void floorplanParserAndServiceGiveBoothNodesTheirExhibitors() throws Exception {
		AppTestSupport.startServer();
		// By the end of splash start-up, floorplan1.plist and floorplan2.plist are in app storage,
		// where the test reads them.
		AppTestSupport.startSplash();
		Context app = RuntimeEnvironment.getApplication();
		// One parser reads the installed halls one after another, as FloorplanLoader has it do.
		String hall1 = app.getFileStreamPath("floorplan1.plist").getPath();
		Floorplan first = new FloorplanParser().parseFloorplan(hall1);
		// A real hall does not parse to Floorplan.emptyFloorplan().
		assertNotEquals(Floorplan.emptyFloorplan(), first);
		FloorplanParser parser = new FloorplanParser();
		parser.parseFloorplan(app.getFileStreamPath("floorplan2.plist").getPath());
		// A parser that has read another hall gives the same result as a new one, so no state
		// carries over from one parse to the next.
		assertEquals(first, parser.parseFloorplan(hall1));
		Locale.setDefault(new Locale("tr", "TR"));
		assertEquals(first, new FloorplanParser().parseFloorplan(hall1));
		// valueOfDoNotThrow maps the lower-case tag name to its constant.
		assertEquals(PListNodeType.DICT, PListNodeType.valueOfDoNotThrow("dict"));

		// Booth 106 holds two exhibitors and comes last; 107 holds none.
		List<PListNode> nodes = new ArrayList<PListNode>();
		List<String> filled = new ArrayList<String>();
		for (String id : new String[] { "101", "102", "106", "107" }) {
			// Only foreign_object_id is set; the service fills in the other attributes.
			nodes.add(new PListNode().addAttribute("foreign_object_id", id));
		}
		FloorplanService.loadExhibitorInformationInPListNode(app, nodes);
		for (PListNode node : nodes) {
			// The four attributes joined with |; booth 107's come back empty, giving "|||".
			filled.add(String.join("|", node.getAttribute("booth_oid"), node.getAttribute("is_featured"),
					node.getAttribute("exhibitor_ids"), node.getAttribute("exhibitor_names")));
		}
		// Several exhibitors are joined with commas, ids and names in the same order.
		assertEquals(Arrays.asList("101|true|1|Acme Pumps", "102|false|2|Blue River Valves",
				"106|false|5,6|Evergreen Packaging,Fjord Logistics", "|||"), filled);
	}

	@Test
	public void aStarRouteGoesRoundABoothRatherThanThroughIt() {
		// From booth 0's point to an aisle point: straight on through booth 2, or round by the aisle.
		LatticePoint start = latticePoint(0, 0, 0, 0);
		LatticePoint end = latticePoint(1, -1, 400, 0);
		LatticePoint booth = latticePoint(2, 2, 200, 0);
		LatticePoint aisle = latticePoint(3, -1, 200, 300);
		// Links go from start toward end only, and the search runs forward from start.
		start.addConnectedPoint(booth);
		start.addConnectedPoint(aisle);
		booth.addConnectedPoint(end);
		aisle.addConnectedPoint(end);
		// Through booth 2 the route costs 200 + 200 = 400 and round the aisle about 2 × 360.6 =
		// 721, yet the aisle wins: the route does not pass through another booth's point.
		Path path = new SherpaAstar().findPathBetween(start, end);
		// From the end back to the start.
		assertEquals(Arrays.<Point> asList(end, aisle, start), path.getPoints());
	}

	@Test
	public void aStarRouteIsTheShortestOrNoneAndCoversOnlyTheTilesItCrosses() {
		// Along an aisle with a point every 250 units, or by a detour of one point that is longer.
		LatticePoint start = latticePoint(0, -1, 0, 0);
		LatticePoint end = latticePoint(1, -1, 1000, 0);
		LatticePoint detour = latticePoint(2, -1, 500, 100);
		LatticePoint a = latticePoint(3, -1, 250, 0), b = latticePoint(4, -1, 500, 0), c = latticePoint(5, -1, 750, 0);
		start.addConnectedPoint(a);
		a.addConnectedPoint(b);
		b.addConnectedPoint(c);
		c.addConnectedPoint(end);
		start.addConnectedPoint(detour);
		detour.addConnectedPoint(end);
		// The straight aisle costs 4 × 250 = 1000; the detour by (500,100) costs about 2 × 509.9 =
		// 1019.8, so the aisle is shorter.
		Path path = new SherpaAstar().findPathBetween(start, end);
		assertEquals(Arrays.<Point> asList(end, c, b, a, start), path.getPoints());
		// The cost is the summed length of the segments, 1000 here.
		assertEquals(1000, path.cost());
		// A junction reached first straight from the start, then by a point near the start that
		// is one short step from it but farther in all.
		LatticePoint junction = latticePoint(6, -1, 200, 200), near = latticePoint(7, -1, 200, 20);
		LatticePoint goal = latticePoint(8, -1, 400, 0);
		start = latticePoint(0, -1, 0, 0);
		start.addConnectedPoint(junction);
		start.addConnectedPoint(near);
		near.addConnectedPoint(junction);
		junction.addConnectedPoint(goal);
		// Start to junction (200,200) directly is 282.8, while through near (200,20) it is 201.0 +
		// 180 = 381.0; the expected path keeps the direct, cheaper link.
		assertEquals(Arrays.<Point> asList(goal, junction, start), new SherpaAstar().findPathBetween(start, goal).getPoints());
		// No route between points that are not linked (booths of two halls); a booth to itself is one point.
		assertTrue(new SherpaAstar().findPathBetween(goal, start).isEmpty());
		// Start and goal are the same point: one point and a cost of 0.
		Path stay = new SherpaAstar().findPathBetween(goal, goal);
		assertEquals(Arrays.<Point> asList(goal), stay.simplifyPath().getPoints());
		assertEquals(0, stay.cost());
		// A tile's lower border well below a vertical leg of the route is not crossed by it.
		assertNull(GeometryUtils.intersectionBetweenSegments(new Point(944, 384), new Point(944, 544),
				new Point(768, 1024), new Point(1024, 1024)));
	}

	@Test
	public void boothHitTestingFollowsTheBoothShape() throws Exception {
		CustomFloorplan hall = parseAsset("floorplans/floorplan1.plist.0");
		Booth rect = hall.findBoothByForeignObjectId("101");
		assertTrue(rect.containsPoint(new Point(384, 384)));
		assertFalse(rect.containsPoint(new Point(385, 200)));
		// 105 is an L: its bounding box holds a notch that is not the booth.
		Booth l = hall.findBoothByForeignObjectId("105");
		assertTrue(l.containsPoint(new Point(300, 780)));
		assertTrue(l.containsPoint(new Point(150, 950)));
		// (300,950) lies in the notch: inside the L's bounding box but outside its outline.
		assertFalse(l.containsPoint(new Point(300, 950)));
		// Inside a triangle whose slanted side passes beyond the point.
		assertTrue(GeometryUtils.isPointInPolygone(new Point(20, 20),
				Arrays.asList(new Point(0, 0), new Point(100, 0), new Point(0, 100))));
	}

	@Test
	public void polygonLabelCentreIsTheMeanOfOnePointPerSide() throws Exception {
		Booth l = parseAsset("floorplans/floorplan1.plist.0").findBoothByForeignObjectId("105");
		// Top (64,704), right (384,704), left (64,1024); the bottom side never matches (its y is
		// taken as top minus height).
		Point centre = new PolygoneCenterResolver().resolve(l.getPolygon(), l.getRect());
		// The mean of the three matching points is x (64 + 384 + 64) / 3 = 170.67 and y (704 + 704
		// + 1024) / 3 = 810.67, which come out as (170,810).
		assertEquals(new Point(170, 810), centre);
		// The centre must fall inside the L, not in its notch.
		assertTrue(l.containsPoint(centre));
	}

	@Test
	public void floorPlanParserBuildsBoothsLatticeAndSize() throws Exception {
		CustomFloorplan plan = parse("<plist version=\"1.0\"><dict>"
				+ "<key>booths</key><array><dict><key>foreign_object_id</key><string>B7</string>"
				+ "<key>is_rect</key><integer>0</integer><key>oid</key><integer>0</integer>"
				+ "<key>points</key><array>" + xy(0, 0) + xy(100, 0) + xy(0, 100) + "</array></dict></array>"
				+ "<key>lattice_points</key><array><dict><key>bias</key><real>2</real>"
				+ "<key>booth_oid</key><integer>0</integer><key>connected_point_oids</key><array>"
				+ "<integer>1</integer><integer>1</integer></array><key>oid</key><integer>0</integer>"
				+ "<key>point</key>" + xy(10, 20) + "</dict></array>"
				+ "<key>map_size</key><dict><key>Height</key><real>300</real><key>Width</key><real>400</real></dict>"
				+ "<key>name</key><string>Annex</string></dict></plist>");
		assertEquals("Annex", plan.getName());
		assertEquals(400, (int) plan.getMapWidth());
		assertEquals(300, (int) plan.getMapHeight());
		// A booth is found by its id in any case; with no such booth in the database it is unavailable.
		Booth booth = plan.getBooths().get(0);
		assertEquals("B7", booth.getForeignObjectId());
		// The lower-case "b7" finds booth B7.
		assertEquals(booth, plan.findBoothByForeignObjectId("b7"));
		assertFalse(booth.isRect());
		// A polygon booth's rect is its bounding box: the points (0,0), (100,0) and (0,100) give
		// width and height 100.
		assertEquals("x:0, y:0, w:100, h:100", booth.getRect().toString());
		// B7 has no entry in the show database, so it is not valid.
		assertFalse(booth.isValid());
		// The booth's route point is the lattice point of the same oid; repeated links count once.
		LatticePoint point = plan.findLatticePointByBooth(booth);
		// Found through the booth_oid 0, which equals the booth's oid 0.
		assertEquals(new Point(10, 20), new Point(point.getX(), point.getY()));
		assertEquals(2f, point.getBias(), 0f);
		// The repeated oid 1 is kept once.
		assertEquals(Arrays.asList(1), point.getConnectedPointOids());
	}

	@Test
	public void floorPlanParserTakesDecimalRealsTheBoothsLastAndATurkishLocale() throws Exception {
		Locale.setDefault(new Locale("tr", "TR"));
		CustomFloorplan plan = parse("<plist version=\"1.0\"><dict><key>map_size</key><dict><key>Height</key><real>300.5</real>"
				+ "</dict><key>booths</key><array><dict><key>foreign_object_id</key><string>I7</string>"
				+ "<key>is_rect</key><real>0.0</real><key>oid</key><integer>0</integer></dict></array></dict></plist>");
		// Height 300.5 reads back as 301 after the int cast, so the real is rounded up rather than
		// cut.
		assertEquals(301, (int) plan.getMapHeight());
		// is_rect given as the real 0.0 reads as false.
		assertFalse(plan.findBoothByForeignObjectId("I7").isRect());
		// An empty lattice_points array gives zero points.
		assertEquals(0, parse("<plist version=\"1.0\"><dict><key>lattice_points</key><array/></dict></plist>")
				.getTotalLatticePoints());
	}

	/** Opens the quick menu of a screen, clicks its item at position and returns the Intent it started. */
	static Intent quickMenu(Activity from, int position) {
		// The first view with id action_bar_item is taken as the quick-menu button.
		from.findViewById(R.id.action_bar_item).performClick();
		// Robolectric keeps the latest PopupWindow the app showed; its content is
		// QuickActionGrid's view, which holds gdi_grid.
		GridView grid = (GridView) shadowOf(from.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gdi_grid);
		// Reaches QuickActionGrid's item listener, which tells the screen and closes the popup;
		// the position doubles as the id because the adapter's ids are positions.
		grid.performItemClick(null, position, position);
		// The Intent is taken off the shadow's queue here, so callers who want follow to build the
		// screen start it again with startActivity.
		return shadowOf(from).getNextStartedActivity();
	}

	private static MapScrollView mapOf(Activity page) {
		// The first MapScrollView under the page's root, depth first.
		return AppTestSupport.find(page.findViewById(R.id.parent), MapScrollView.class);
	}

	/** Route button, then a button of the way-finding dialog; returns the selection screen's request. */
	private static IntentForResult routeDialog(AppDriverActivity page, int button) {
		MapScrollView map = mapOf(page);
		((ViewGroup) ((ViewGroup) map.getParent()).getChildAt(1)).getChildAt(2).performClick();
		// Lets the route dialog show before it is looked up.
		AppTestSupport.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		// The dialog is closed by the time the selection screen has been started.
		assertFalse(dialog.isShowing());
		IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(PathSelectionActivity.class.getName(), request.intent.getComponent().getClassName());
		// Paused as the selection screen comes to the front; returnRoute resumes it.
		AppTestSupport.controllerOf(page).pause();
		return request;
	}

	/** Presses "Find the way" and hands the selection screen's result back to the map page. */
	private static MapScrollView returnRoute(AppDriverActivity page, IntentForResult request, PathSelectionActivity selection) {
		// "Find the way" sets the result and finishes the selection screen.
		selection.findViewById(R.id.button_map_find_path).performClick();
		assertTrue(selection.isFinishing());
		// The selection screen was built on its own, so its result is delivered to the page by
		// hand, matched to the request.
		shadowOf(page).receiveResult(request.intent, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
		AppTestSupport.controllerOf(page).resume();
		AppTestSupport.idle();
		return mapOf(page);
	}

	private static List<Point> points(Path path) {
		// Each point is copied into a plain Point, so the list compares equal to lists of new
		// Point values.
		return Arrays.asList(path.getPoints().stream().map(p -> new Point(p.getX(), p.getY())).toArray(Point[]::new));
	}

	/** The colour the map shows at a point given in floor-plan units. */
	private static int colourAt(MapScrollView map, int mapX, int mapY) {
		// The whole view is drawn into a new bitmap on every call, so it shows tiles drawn since
		// the last call.
		Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(bitmap));
		Point start = map.getViewStartCoordinate();
		// Floor to pixel: integer division by the ratio, then minus the view start, e.g. ratio 9
		// and start (0,-75) turn (704,224) into (78,99); a point off the view makes getPixel
		// throw.
		return bitmap.getPixel(mapX / map.getZoomRatio() - start.getX(), mapY / map.getZoomRatio() - start.getY());
	}

	private static boolean isOrangeNear(MapScrollView map, int mapX, int mapY) {
		for (int dx = -2; dx <= 2; dx++) {
			for (int dy = -2; dy <= 2; dy++) {
				// Steps of one zoom ratio in floor units are one screen pixel, so the 5 by 5 block
				// is 5 by 5 pixels centred on the point.
				if (isColour(colourAt(map, mapX + dx * map.getZoomRatio(), mapY + dy * map.getZoomRatio()), ORANGE)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Same colour within what the maps' RGB_565 bitmaps keep. */
	private static boolean isColour(int pixel, int rgb) {
		// Shifts 0, 8 and 16 pick blue, green and red; alpha is not compared.
		for (int shift = 0; shift <= 16; shift += 8) {
			// RGB_565 keeps red and blue in steps of 8 and green in steps of 4, so a colour read
			// back can differ by up to 8 in a channel.
			if (Math.abs(((pixel >> shift) & 0xff) - ((rgb >> shift) & 0xff)) > 8) {
				return false;
			}
		}
		return true;
	}

	private static void tap(View view, int mapX, int mapY) {
		MapScrollView map = (MapScrollView) view;
		Point start = map.getViewStartCoordinate();
		// The same floor-to-pixel conversion as colourAt.
		float x = mapX / map.getZoomRatio() - start.getX();
		float y = mapY / map.getZoomRatio() - start.getY();
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		// A single tap is confirmed once the double-tap delay has passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		AppTestSupport.idle();
	}

	private static void doubleTap(View view, float x, float y) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The second tap starts 150 ms after the first, inside the double-tap window, so the view
		// sees a double tap.
		view.dispatchTouchEvent(MotionEvent.obtain(time + 150, time + 150, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time + 150, time + 200, MotionEvent.ACTION_UP, x, y, 0));
		AppTestSupport.idle();
	}

	/** Moves a finger from one point to another, then holds it still before lifting (no fling). */
	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		// Five evenly spaced moves, 20 ms apart, from the start point to the end point.
		for (int step = 1; step <= 5; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * step / 5, fromY + (toY - fromY) * step / 5, 0));
		}
		// A last move at the end point 300 ms later brings the speed to zero, so lifting the
		// finger does not fling.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 400, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 600, MotionEvent.ACTION_UP, toX, toY, 0));
		AppTestSupport.idle();
	}

	private static LatticePoint latticePoint(int oid, int boothOid, int x, int y) {
		LatticePoint point = new LatticePoint();
		point.setOid(oid);
		point.setBoothOid(boothOid);
		// Bias 1 on every point; with it the costs asserted above equal plain distances.
		point.setBias(1f);
		point.setX(x).setY(y);
		return point;
	}

	private static CustomFloorplan parseAsset(String asset) throws Exception {
		return MapUtils.parseFloorPlan(RuntimeEnvironment.getApplication(),
				RuntimeEnvironment.getApplication().getAssets().open(asset));
	}

	private static CustomFloorplan parse(String plist) throws Exception {
		return MapUtils.parseFloorPlan(RuntimeEnvironment.getApplication(),
				new ByteArrayInputStream(plist.getBytes(StandardCharsets.UTF_8)));
	}

	private static String xy(int x, int y) {
		// A point dict with whole numbers written as reals, e.g. xy(768, 256) gives X 768 and Y
		// 256.
		return "<dict><key>X</key><real>" + x + "</real><key>Y</key><real>" + y + "</real></dict>";
	}

	private static void await(CountDownLatch latch) {
		try {
			latch.await();
		} catch (InterruptedException e) {
			// Restores the interrupt flag and lets the task end, which frees the serial queue as a
			// count-down would.
			Thread.currentThread().interrupt();
		}
	}
}
