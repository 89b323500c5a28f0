/*
 * Wraps android.util.Log behind one shared instance, tagging every message with the app name and
 * prefixing the calling class's name. getLogger creates the instance lazily, and init must then
 * read the tag and the on/off switch from string resources. Every level method writes only while
 * that switch is on. clear drops the instance so the next getLogger starts over.
 */
package com.syrivel.android.core.logger;

import android.content.Context;
import android.util.Log;

import com.syrivel.android.R;

public class Logger {

	private static Logger	__instance;

	Logger() {}

	public static Logger getLogger() {
		if (__instance == null) {
			__instance = new Logger();
		}
		return __instance;
	}

	private boolean	_isLogged;
	private String	_logTag;

	public void init(final Context context) {
		_logTag = context.getString(R.string.app_name);
		// Boolean.valueOf yields true only for "true" in any letter case; any other text turns
		// logging off.
		_isLogged = Boolean.valueOf(context.getString(R.string.is_logged));
	}

	public void d(final Class cls, final String msg) {
		if (isLogged()) {
			// For example, "com.syrivel.android.core.logger.Logger -- message".
			Log.d(_logTag, cls.getName() + " -- " + msg);
		}
	}

	public void d(final Class cls, final String msg, final Throwable tr) {
		if (isLogged()) {
			Log.d(_logTag, cls.getName() + " -- " + msg, tr);
		}
	}

	public void e(final Class cls, final String msg) {
		if (isLogged()) {
			Log.e(_logTag, cls.getName() + " -- " + msg);
		}
	}

	public void e(final Class cls, final String msg, final Throwable tr) {
		if (isLogged()) {
			Log.e(_logTag, cls.getName() + " -- " + msg, tr);
		}
	}

	public void i(final Class cls, final String msg) {
		if (isLogged()) {
			Log.i(_logTag, cls.getName() + " -- " + msg);
		}
	}

	public void i(final Class cls, final String msg, final Throwable tr) {
		if (isLogged()) {
			Log.i(_logTag, cls.getName() + " -- " + msg, tr);
		}
	}

	public void v(final Class cls, final String msg) {
		if (isLogged()) {
			Log.v(_logTag, cls.getName() + " -- " + msg);
		}
	}

	public void v(final Class cls, final String msg, final Throwable tr) {
		if (isLogged()) {
			Log.v(_logTag, cls.getName() + " -- " + msg, tr);
		}
	}

	public void w(final Class cls, final String msg) {
		if (isLogged()) {
			Log.w(_logTag, cls.getName() + " -- " + msg);
		}
	}

	public void w(final Class cls, final String msg, final Throwable tr) {
		if (isLogged()) {
			Log.w(_logTag, cls.getName() + " -- " + msg, tr);
		}

	}

	public boolean isLogged() {
		return _isLogged;
	}

	/**
	 * A fresh instance starts with logging off and a null tag until init runs again.
	 */
	public static void clear() {
		__instance = null;
	}

}
