package com.syrivel.android.core.settings;

import android.content.Context;

import com.syrivel.android.R;

/**
 * Represents a version of the application available for the user. Can be used to extract information about the application
 * 
 */
public class Edition {

	/**
	 * Placeholder edition. Its login mode is the automatic one, so isAutologin() returns true, and
	 * its id and both URLs are empty strings.
	 */
	public final static Edition EMPTY_EDITION = new Edition("AutoUserAuthProvider", "", "", "");

	private String _loginMode;
	private String _id;
	private String _pushUrl;
	private String _ressourceUrl;

	/**
	 * Constructor
	 */
	public Edition(String loginMode, String id, String pushUrl, String ressourceUrl) {
		_loginMode = loginMode;
		_id = id;
		_pushUrl = pushUrl;
		_ressourceUrl = ressourceUrl;
	}

	/**
	 * Overwrites this instance in place and returns it for chaining. The two URLs always come from
	 * string resources, never from the arguments.
	 */
	public Edition setValues(Context context, String id, String loginMode) {
		_loginMode = loginMode;
		_id = id;
		_pushUrl = context.getString(R.string.push_user_data_url);
		_ressourceUrl = context.getString(R.string.ressource_url);
		return this;
	}

	/**
	 * Checks if the login to this edition of the platform is configured to be automatic or not
	 * 
	 * @return true if the login is automatic
	 */
	public boolean isAutologin() {
		// The literal is on the left, so a null login mode returns false instead of throwing.
		return "AutoUserAuthProvider".equals(_loginMode);
	}

	public String getPushUrl() {
		return _pushUrl;
	}

	public String getRessourceUrl() {
		return _ressourceUrl;
	}

	public String getId() {
		return _id;
	}
}
