package com.syrivel.android.core.appdriver.action.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.action.AppDriverAction;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.userdata.LocaleService;
import com.syrivel.android.core.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows a dialog of the configured languages that the device also supports, and stores the locale
 * the user picks.
 */
public class LanguageSelectionAction implements AppDriverAction {
	private static final Logger LOGGER = Logger.getLogger();
	
	public void performAction(View view) {
		LOGGER.d(LanguageSelectionAction.class, "popup language selection dialog !");
		// The dialog is built on the clicked view's context.
		Context context = view.getContext();
		String[] supportedLanguageLabels = resolveSupportedLanguageLabels(context);

		DialogInterface.OnClickListener languageChooserDialogListener = buildLanguageSelectionDialogListener(context);
		AlertDialog alertDlg = new AlertDialog.Builder(context)
						.setTitle(context.getString(R.string.languageSelectionDialogTitle))
						.setItems(supportedLanguageLabels, languageChooserDialogListener)
						.create();
		alertDlg.show();
	}
	
	/**
	 * Select the languages expressed in i18n and language strings files AND supported by the device itself
	 * 
	 * @param context the current {@link Context}
	 * @return the array of language labels to display for supported languages
	 */
	private String[] resolveSupportedLanguageLabels(Context context) {
		List<String> locales = new ArrayList<String>();
		String[] showSupportedLocales = context.getResources().getStringArray(R.array.show_languages_locales);
		String[] showLanguageLabels = context.getResources().getStringArray(R.array.show_languages_fulllabel);
		// The locale and label arrays are parallel, so label i belongs to locale i. The loop runs
		// over the labels, so the locales array must be at least as long.
		for (int i = 0; i < showLanguageLabels.length; i++) {
			String localeAsString = showSupportedLocales[i];
			if (LocaleService.isLocaleLanguageSupportedByDevice(context, localeAsString)) {
				locales.add(showLanguageLabels[i]);
			}
		}
		return locales.toArray(new String[locales.size()]);
	}	
	
	
	/**
	 * Build the usual {@link DialogInterface.OnClickListener}
	 * 
	 * @param context the current {@link Context}
	 * @return the listener storing the chosen locale
	 */
	private DialogInterface.OnClickListener buildLanguageSelectionDialogListener(final Context context) {
		DialogInterface.OnClickListener languageSelectionDialogListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The list is rebuilt with the same device filter as
				// resolveSupportedLanguageLabels. That way, index which points at the entry the
				// dialog showed. Both filters and both resource arrays must stay in step, or the
				// wrong locale is stored or get throws.
				String[] showSupportedLocales = context.getResources().getStringArray(R.array.show_languages_locales);
				
				// the dialog only lists the locales supported by the device
				List<String> deviceSupportedLocales = new ArrayList<String>();
				for (String localeAsString : showSupportedLocales) {
					if (LocaleService.isLocaleLanguageSupportedByDevice(context, localeAsString)) {
						deviceSupportedLocales.add(localeAsString);
					}
				}
				String localeChoosen = deviceSupportedLocales.get(which);
				Locale localeToSwitchTo = LocaleUtils.localeFromString(localeChoosen);
				// Only stores the locale to switch to. The toast then tells the user about it.
				LocaleService.storeUserLocaleToSwitchTo(context, localeToSwitchTo);
				
				Toast.makeText(context, context.getString(R.string.languageSelectionDialogWarning), 5000).show();

				dialog.dismiss();
			}
		};
		return languageSelectionDialogListener;
	}
}
