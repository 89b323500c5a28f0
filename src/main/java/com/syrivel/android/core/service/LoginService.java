/*
 * Keeps the logged-in user's session in shared preferences. login authenticates against the remote
 * login URL, pulls the user record and stores name, id, type, logged-in flag and credentials;
 * logout pushes user data back, clears search history and removes those keys. Other services read
 * the current user through getLoggedUserId, and isUserLogged treats any non-empty id as a session.
 * Whether login uses the network at all depends on the login mode, which is read from the show
 * database and cached in preferences.
 */
package com.syrivel.android.core.service;

import android.content.Context;
import android.provider.SearchRecentSuggestions;

import com.syrivel.android.R;
import com.syrivel.android.core.db.template.SQLiteQueryFactory;
import com.syrivel.android.core.db.userdata.HttpUtils;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.userdata.UserDataService;
import com.syrivel.android.core.settings.SharedPreferencesService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.settings.User;
import com.syrivel.android.core.utils.JSONUtils;
import com.syrivel.android.core.utils.NetworkHelper;
import com.syrivel.android.gui.search.recent.SuggestionProvider;

public class LoginService {

	static final String DEFAULT_USER_NAME = "";
	/**
	 * Stored as the user id in auto-login mode; being non-empty, it makes isUserLogged return
	 * true.
	 */
	static final String DEFAULT_USER_ID = "0";
	
	static final String AUTO_LOGIN_AUTH_PROVIDER = "AutoUserAuthProvider";

	private static final String USER_CREDENTIALS_LOGIN = "user_credentials_login";
	private static final String USER_CREDENTIALS_PASSWORD = "user_credentials_password";
	private static final String PARAM_USER_TYPE = "user_type";
	private static final String PARAM_USER_NAME = "user_name";
	private static final String PARAM_USER_ID = "user_id";
	private static final String PARAM_USER_LOGGED_IN = "user_logged_in";
	private static final String PARAM_LOGIN_MODE = "login_mode";

	private static Logger LOGGER = Logger.getLogger();

	public static String getLoggedUserType(Context context) {
		return SharedPreferencesService.getString(context, PARAM_USER_TYPE);
	}

	public static String getLoggedUserName(Context context) {

		String userName = SharedPreferencesService.getString(context, PARAM_USER_NAME);

		// An empty stored name, as after logout or in auto-login mode where no name is stored, is
		// shown as the guest label.
		if (userName.length() == 0) {
			userName = context.getString(R.string.guest);
		}
		return userName;
	}

	public static String getLoggedUserId(Context context) {
		return SharedPreferencesService.getString(context, PARAM_USER_ID);
	}

	public static String getLoggedUserLogin(Context context) {
		return SharedPreferencesService.getString(context, USER_CREDENTIALS_LOGIN);
	}

	public static String getLoggedUserPassword(Context context) {
		return SharedPreferencesService.getString(context, USER_CREDENTIALS_PASSWORD);
	}

	/**
	 * Returns true if a user is logged
	 * 
	 * @param context
	 * @return flag
	 */
	public static boolean isUserLogged(Context context) {
		
		return getLoggedUserId(context).length() > 0;
	}

	public static boolean logout(Context p_context) {
		try {
			// Uses the stored credentials, so it must run before unlogUser removes them; a push
			// failure is only logged and logout continues.
			UserDataService.pushUserDataToBackend(p_context, getLoggedUserLogin(p_context), getLoggedUserPassword(p_context));
		} catch (Exception e) {
			LOGGER.e(LoginService.class,e.getMessage(),e);
		}

		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(p_context, SuggestionProvider.AUTHORITIES,
				SuggestionProvider.MODE);

		suggestions.clearHistory();

		return unlogUser(p_context);
	}

	private static boolean unlogUser(Context p_context) {
		// The && chain stops at the first removal that returns false, leaving the later keys in
		// place and returning false.
		return SharedPreferencesService.removePreference(p_context, PARAM_USER_LOGGED_IN)
				&& SharedPreferencesService.removePreference(p_context, PARAM_USER_NAME)
				&& SharedPreferencesService.removePreference(p_context, PARAM_USER_ID)
				&& SharedPreferencesService.removePreference(p_context, PARAM_USER_TYPE)
				&& SharedPreferencesService.removePreference(p_context, USER_CREDENTIALS_LOGIN)
				&& SharedPreferencesService.removePreference(p_context, USER_CREDENTIALS_PASSWORD);
	}

	/**
	 * Log the user into the application. If auto login is enabled, the user will be logged as guest.
	 * 
	 * @param login
	 * @param password
	 * @return true if the user is successfully logged
	 */
	public static boolean login(Context p_context, String login, String password) {

		boolean isLogged = false;

		// In auto-login mode only the id is stored, so the login and password arguments go unused
		// and no other user keys are written.
		if (isAutoLoginActivated(p_context)) {
			isLogged = SherpaPreferences.storePreference(p_context, PARAM_USER_ID, DEFAULT_USER_ID);
		} else if (NetworkHelper.isNetworkAvailable(p_context)) {
				String openAuthUrl = SherpaPreferences.getLoginUrl(p_context, login, password);

				try {

					HttpUtils.HttpResponseWrapper response = HttpUtils.getData(openAuthUrl);

					if (response.isSuccessfull()) {

						// Reaching storeUser needs a network connection, a successful HTTP
						// response and "authenticated" true in the JSON body; every other path,
						// including any exception, returns false.
						boolean authenticated = JSONUtils.getBoolean(response.content, "authenticated");

						if (authenticated) {
							// ok. The credentials were correct.
							// Now, we have to retreive the user data

							User syncedUser = UserDataService.pullUserDataFromBackend(p_context, login, password);

							isLogged = storeUser(p_context,  syncedUser);
						}

					}

				} catch (Exception e) {
					LOGGER.e(LoginService.class,"Cannot perform login with credentials [" + login + "]",e);
					isLogged = false;
				}

		}

		return isLogged;
	}

	private static boolean storeUser(Context context, User user) {
		// Stops at the first store that returns false, so a partial user record may remain while
		// the method returns false.
		return SharedPreferencesService.storePreference(context, PARAM_USER_NAME, user.getName()) //
				&& SharedPreferencesService.storePreference(context, PARAM_USER_ID, user.getId()) //
				&& SharedPreferencesService.storePreference(context, PARAM_USER_TYPE, user.getType()) //
				&& SharedPreferencesService.storePreference(context, PARAM_USER_LOGGED_IN, user.isLoggedIn()) //
				&& SharedPreferencesService.storePreference(context, USER_CREDENTIALS_LOGIN, user.getLogin()) //
				&& SharedPreferencesService.storePreference(context, USER_CREDENTIALS_PASSWORD, user.getPassword());
	}

	// ----------
	// AUTO-LOGIN
	// ------------

	public static boolean isAutoLoginActivated(Context context) {

		String loginMode = SharedPreferencesService.getString(context, PARAM_LOGIN_MODE);

		boolean autoLoginActivated = false;

		// A non-empty cached mode answers without a database query. An empty one triggers the
		// lookup below, and because an empty database result is cached as empty too, that lookup
		// repeats on each call until a mode is found.
		if (loginMode.length() > 0) {

			autoLoginActivated = AUTO_LOGIN_AUTH_PROVIDER.equals(loginMode);

		} else {
			// read it from db (once)

			loginMode = SQLiteQueryFactory //
					.buildShowDataQuery(context, R.string.sql_req_select_show_login_mode) //
					.execForString("");

			SharedPreferencesService.storePreference(context, PARAM_LOGIN_MODE, loginMode);
			autoLoginActivated = AUTO_LOGIN_AUTH_PROVIDER.equals(loginMode);
		}
		return autoLoginActivated;
	}
	

}
