/*
 * Action kinds keyed by their exact, case-sensitive app driver name. actionFromString falls back
 * to UNKNOWN_ACTION.
 */
package com.syrivel.android.core.appdriver.action;

public enum AppDriverActionType {
	LANGUAGE_SELECTION("languageSelection"),			// open languageChooser
	OPEN_WEB("openWeb"), 								// open url
	UNKNOWN_ACTION("");

	private final String appDriverName;
	
	private AppDriverActionType(String appDriverName) {
		this.appDriverName = appDriverName;
	}
	
	public String appDriverName() {
		return appDriverName;
	}
	
	public static AppDriverActionType actionFromString(String actionAsString) {
		for (AppDriverActionType action : AppDriverActionType.values()) {
			// A null argument fails every equals and maps to UNKNOWN_ACTION.
			if (action.appDriverName.equals(actionAsString)) {
				return action;
			}
		}
		return UNKNOWN_ACTION;
	}
}
