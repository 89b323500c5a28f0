/*
 * Agenda modes read from the agendaType attribute: PERSONAL edits the user's events, DATA opens
 * linked pages.
 */
package com.syrivel.android.core.appdriver.items.widgets.agenda;

public enum AgendaWidgetTypes {
	PERSONAL,
	DATA
}
