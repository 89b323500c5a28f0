/*
 * Turns a link string from page content into an Intent. buildIntentFromUrl tests the whole string
 * against prefix patterns in a fixed order: telephone, then mail, then web. A match goes to the
 * builder for that prefix. Any other string is read as a local page link, and regexes extract its
 * page name and id parameter from it. The page is looked up in the AppDriver singleton and
 * replaced by mainMenu if unknown. The link is then routed to sign-in, to an agenda event screen
 * or to the generic page activity.
 */
package com.syrivel.android.core.appdriver.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.agenda.AgendaEventType;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.element.Page;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.LoginService;
import com.syrivel.android.core.utils.RightUtil;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.gui.AppDriverActivity;
import com.syrivel.android.gui.EventActivity;
import com.syrivel.android.gui.SignInActivity;

import java.util.Date;

public class TemplateIntentBuilder {

	/**
	 * The lookbehind on "?id=" takes the id up to the first character that is not a letter, digit,
	 * dot or percent; for a link ending in "?id=A1%20&x=2" the result is "A1%20".
	 */
	private static final String ID_PARAM_REGEXP = "(?<=\\?id=)[0-9a-zA-Z\\.%]*";
	/**
	 * With String.matches the lookahead sits at the start of the string, so the whole string must
	 * begin with "tel" or "openPhone:"; the tel alternative has no colon.
	 */
	private static final String OPEN_TEL_REGEXP = "(?=tel|openPhone:).*";
	private static final String OPEN_WEB_REGEXP = "(?=openWeb:).*";
	private static final String OPEN_MAIL_REGEXP = "(?=mailto:).*";
	/**
	 * Takes the path segment after the local-host prefix; the lookahead needs a "?" after the
	 * name, so a link without a query part has no match here.
	 */
	private static final String PAGE_NAME_REGEXP = "(?<=sherpa://localhost/)([a-zA-Z_0-9\\.]*)+(?=\\?)";
	private static Logger LOGGER = Logger.getLogger();

	public static Intent buildIntentFromUrl(Activity parentActivity, String targetRef) {
		Intent intent;
		if(targetRef.matches(OPEN_TEL_REGEXP))
			intent = buildDialIntent(targetRef);
		else if(targetRef.matches(OPEN_MAIL_REGEXP))
			intent = buildSendEmailIntent(targetRef);
		else if(targetRef.matches(OPEN_WEB_REGEXP))
			intent = buildOpenBrowserIntent(targetRef);
		else{
			String pageName = StringUtils.resolveMatchedString(targetRef, PAGE_NAME_REGEXP);
			// An empty page name, as for a link without a query part, opens mainMenu.
			pageName = (pageName.length() == 0 ? "mainMenu" : pageName);
			String idParamValue = StringUtils.resolveMatchedString(targetRef, ID_PARAM_REGEXP);
			Page targetedPage = AppDriver.getInstance(parentActivity).getPage(pageName);
			// An unknown page is logged, a toast is shown and mainMenu is checked for access and
			// opened instead.
			if(targetedPage == null){
				LOGGER.e(TemplateIntentBuilder.class, "ERROR : Page with target [" + pageName + "] does not exist. Redirecting to Home.");
				targetedPage = AppDriver.getInstance(parentActivity).getPage("mainMenu");
				// The fallback page's id replaces the requested name, so the sign-in and default
				// intents below target the page that actually opens.
				pageName = targetedPage.getId();
				Toast.makeText(parentActivity,R.string.message_technical_eror,5000).show();
			}
			// The login check runs before the agenda cases, so AddAgendaExhibitor and
			// AddAgendaSession reach their event screens only when no login is needed.
			if(doesUserNeedToLoginToViewThatPage(parentActivity, targetedPage))
				intent = buildLoginIntent(parentActivity, pageName);
			else if(("AddAgendaExhibitor".equals(pageName)))
				intent = buildAddExhibitorToAgendaIntent(parentActivity, idParamValue);
			else if(("AddAgendaSession".equals(pageName)))
				intent = buildAddSessionToAgendaIntent(parentActivity, idParamValue);
			else
				intent = buildDefaultIntent(parentActivity, pageName, idParamValue);
		}
		return intent;
	}

	private static Intent buildOpenBrowserIntent(String targetRef) {
		String url = targetRef.substring(targetRef.lastIndexOf("openWeb:") + 8);
		if(!url.contains("http://") && !url.contains("https://"))
			url = "http://".concat(url);
		return new Intent(Intent.ACTION_VIEW,Uri.parse(url));
	}

	private static Intent buildSendEmailIntent(String targetRef) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		// The recipient is all text after the last colon; the send intent is wrapped in a chooser
		// that has no title.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { targetRef.substring(targetRef.lastIndexOf(":") + 1) });
		return Intent.createChooser(emailIntent, null);
	}

	private static Intent buildDialIntent(String targetRef) {
		// The text after the last colon is prefixed with "tel:" again, so "openPhone:123" and
		// "tel:123" both dial 123.
		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+targetRef.substring(targetRef.lastIndexOf(":") + 1)));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private static boolean doesUserNeedToLoginToViewThatPage(Activity parentActivity, Page targetedPage) {
		boolean needsLoginFlag = false;
		String targetRef = targetedPage.getId();
		// Auto-login counts as permission by itself; otherwise RightUtil checks the page's allow
		// value.
		boolean isUserAllowedToViewThatPage = LoginService.isAutoLoginActivated(parentActivity) || RightUtil.isAllowed(parentActivity, targetedPage.getAllow());
		// A page whose id contains "AddAgenda" also needs a logged-in user, even when the user's
		// rights allow it.
		if(!isUserAllowedToViewThatPage || (targetRef.contains("AddAgenda") && !LoginService.isUserLogged(parentActivity)))
			needsLoginFlag = true;
		return needsLoginFlag;
	}

	private static Intent buildLoginIntent(Activity parentActivity, String targetRef) {
		Intent loginIntent = new Intent(parentActivity,SignInActivity.class);
		// The requested page is passed as TARGET_PAGE, and the current screen's extras are copied
		// too so they also reach the sign-in screen.
		loginIntent.putExtra("TARGET_PAGE", targetRef);
		if(parentActivity.getIntent().getExtras() != null)
			loginIntent.putExtras(parentActivity.getIntent().getExtras());
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return loginIntent;
	}

	private static Intent buildAddSessionToAgendaIntent(Activity parentActivity, String idParamValue) {
		return buildAddEventIntent(parentActivity, idParamValue, AgendaEventType.SESSION);
	}

	private static Intent buildAddExhibitorToAgendaIntent(Activity parentActivity, String idParamValue) {
		Intent intent = buildAddEventIntent(parentActivity, idParamValue, AgendaEventType.EXHIBITOR);
		// Only exhibitor events get a base date, set to the moment the intent is built.
		intent.putExtra("EVENT_BASE_DATE", new Date());
		return intent;
	}

	private static Intent buildAddEventIntent(Activity parentActivity, String idParamValue, AgendaEventType agendaEventType) {
		Intent intent = new Intent(parentActivity,EventActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("EVENT_ACTION", EventActivity.NEW);
		intent.putExtra("EVENT_ID", idParamValue);
		intent.putExtra("EVENT_TYPE", agendaEventType);
		return intent;
	}

	private static Intent buildDefaultIntent(Context context, String targetRef, String idParamValue) {
		Intent intent = new Intent(context,AppDriverActivity.class);
		intent.putExtra("PAGE_ID", targetRef);
		// The parameter name is always "id", paired with the value read from the link's id query.
		intent.putExtra("PARAMETER_NAME", "id");
		intent.putExtra("PARAMETER_VALUE", idParamValue);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
