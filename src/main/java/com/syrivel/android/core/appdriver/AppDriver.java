/*
 * Holds the parsed app driver document as one lazily built instance per process. getInstance,
 * parseAppDriver and clear all take the class lock, so a parse and a clear never overlap. Nodes
 * are registered through add and setStylesheet, and finishParsing completes them once the document
 * has been read. Lookups then go through the page, item layout and template maps by id.
 */
package com.syrivel.android.core.appdriver;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.element.CDataItem;
import com.syrivel.android.core.appdriver.element.ElementType;
import com.syrivel.android.core.appdriver.element.Page;
import com.syrivel.android.core.appdriver.element.StyleSheet;
import com.syrivel.android.core.appdriver.element.XmlMainNode;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.userdata.LocaleService;

import java.io.InputStream;
import java.util.HashMap;

/**
 * The parsed app driver document: pages, item layouts and templates by id, and the
 * stylesheet. One instance is shared by the application; it is parsed from the localized app
 * driver file stored on the device, and parsed again after clear().
 */
public class AppDriver implements AppDriverParsed {

	private static final Logger __log = Logger.getLogger();

	/**
	 * Null until a parse succeeds, and null again after clear(); the static synchronized methods
	 * guard it.
	 */
	private static AppDriver _instance;

	private HashMap<String, XmlMainNode> _pages = new HashMap<String, XmlMainNode>();
	private HashMap<String, XmlMainNode> _itemLayouts = new HashMap<String, XmlMainNode>();
	private HashMap<String, XmlMainNode> _templates = new HashMap<String, XmlMainNode>();
	private StyleSheet _stylesheet;

	/**
	 * Built by AppDriverHandler when the appDriver element starts.
	 */
	AppDriver() {
	}

	/**
	 * Parses the device file on the first call and after clear(). A failed parse is logged and
	 * gives null.
	 */
	public static synchronized AppDriver getInstance(final Context context) {
		// A failed parse leaves _instance null, so every later call tries the parse again.
		if (_instance == null) {
			try {
				parseAppDriver(context);
			} catch (Exception e) {
				__log.e(AppDriver.class, "Unable to parse the app driver", e);
			}
		}
		return _instance;
	}

	/**
	 * Parses the localized app driver file that AppDriverService stored on the device for the
	 * user's locale, and makes it the shared instance.
	 */
	public static synchronized void parseAppDriver(final Context context) throws Exception {
		// The name comes from a string resource formatted with the user's current locale, so each
		// locale reads its own file.
		final String fileName = context.getString(R.string.app_driver_localized_file_name,
				LocaleService.getUserCurrentLocaleAsString(context));
		// openFileInput reads from the app's private files; a missing file throws
		// FileNotFoundException, which getInstance logs.
		final InputStream in = context.openFileInput(fileName);
		try {
			// _instance is assigned only when parse returns; if parse throws, the previous
			// instance stays.
			_instance = AppDriverUtils.parse(context, in);
		} finally {
			// Runs whether the parse succeeded or threw.
			in.close();
		}
	}

	public static synchronized void clear() {
		_instance = null;
	}

	/**
	 * Registers a node by its id under its type; other types are ignored.
	 */
	public void add(final XmlMainNode node, final ElementType type) {
		// A second node with the same id replaces the first one in its map.
		switch (type) {
			case PAGE:
				_pages.put(node.getId(), node);
				break;
			case ITEMLAYOUT:
				_itemLayouts.put(node.getId(), node);
				break;
			case TEMPLATE:
				_templates.put(node.getId(), node);
				break;
			default:
				break;
		}
	}

	public void setStylesheet(final StyleSheet stylesheet) {
		_stylesheet = stylesheet;
	}

	public StyleSheet getStylesheet() {
		return _stylesheet;
	}

	/**
	 * Called at the end of the document: ends the parsing of every node, which sets the titles,
	 * texts and SQL requests read in their buffers.
	 */
	@Override
	public void finishParsing() {
		// Templates are finished first, then the stylesheet, then the pages; item layouts are left
		// as parsed.
		for (final XmlMainNode template : _templates.values()) {
			template.finishParsing();
		}
		if (_stylesheet != null) {
			_stylesheet.finishParsing();
		}
		for (final XmlMainNode page : _pages.values()) {
			page.finishParsing();
		}
	}

	/**
	 * @return the page, or null when no page has this id
	 */
	public Page getPage(final String id) {
		// The cast expects every node registered as PAGE to be a Page; any other type throws
		// ClassCastException.
		return (Page) _pages.get(id);
	}

	/**
	 * This is the live map, so a caller's changes show in the driver.
	 */
	public HashMap<String, XmlMainNode> getItemLayouts() {
		return _itemLayouts;
	}

	public HashMap<String, XmlMainNode> getTemplates() {
		return _templates;
	}

	/**
	 * @return the text of the template, or null when no template has this id
	 */
	public String getTemplateContent(final String id) {
		// Template nodes are expected to be CDataItem; any other type throws ClassCastException
		// here.
		final CDataItem template = (CDataItem) _templates.get(id);
		return template == null ? null : template.getData();
	}
}
