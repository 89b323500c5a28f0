/*
 * Turns an action name and its parameter into an AppDriverAction. AppDriverActionType maps the
 * name, then a switch builds the matching implementation. Unknown or unhandled names, and OPEN_WEB
 * with a null parameter, yield the shared no-op UNKNOWN_ACTION rather than null.
 */
package com.syrivel.android.core.appdriver.action;

import com.syrivel.android.core.appdriver.action.impl.LanguageSelectionAction;
import com.syrivel.android.core.appdriver.action.impl.OpenWebAction;
import com.syrivel.android.core.logger.Logger;

import org.apache.commons.lang.NullArgumentException;

public class AppDriverActionFactory {
	
	private static Logger logger = Logger.getLogger();

	public static AppDriverAction resolveAction(String actionAsString, String parameterAsString) {
		AppDriverActionType actionType = AppDriverActionType.actionFromString(actionAsString);
		AppDriverAction action = null;
		switch (actionType) {
		case LANGUAGE_SELECTION:
			action = new LanguageSelectionAction();
			break;
		case OPEN_WEB: 
			try {
				action = new OpenWebAction(parameterAsString);
			} catch (NullArgumentException nae) {
				logger.e(AppDriverActionFactory.class, "OPEN_WEB", nae);
				action = AppDriverAction.UNKNOWN_ACTION;
			}
			break;
		default:
			logger.d(AppDriverActionFactory.class, actionType.name() + " is not handled yet.");
			action = AppDriverAction.UNKNOWN_ACTION;
			break;
		}
		return action;
	}
}
