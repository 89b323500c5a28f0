/*
 * Enumerates agenda event kinds, each pairing a name string with a color resource id and holding a
 * Paint that callers set and read back.
 */
package com.syrivel.android.core.agenda;

import android.graphics.Paint;

import com.syrivel.android.R;

public enum AgendaEventType {
	EXHIBITORAPPOINTMENT("ExhibitorAppointment", R.color.agenda_appointment_event_color), 
	EXHIBITOR("exhibitor", R.color.agenda_exhibitor_event_color), 
	SESSION("session", R.color.agenda_session_event_color), 
	BUSY("busy", R.color.agenda_busy_event_color),
	SELECTED("", R.color.agenda_selected_event_color);

	private int _color;
	private String _name = new String();
	/**
	 * Null until setPainter is called; every item of one type shares it, since each constant is a
	 * single instance.
	 */
	private Paint _painter;

	private AgendaEventType(String name, int color) {
		_color = color;
		_name = name;
	}
	
	public void setPainter(Paint painter) {
		_painter = painter;		
	}
	
	public Paint getPainter() {
		return _painter;		
	}

	public int getColor() {
		return _color;
	}

	public String getName() {
		return _name;
	}
}
