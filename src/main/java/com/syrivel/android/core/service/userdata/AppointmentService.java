/*
 * Inserts one appointment row into the user data database. Callers fill a plain AppointmentDto,
 * whose seven string fields are bound by name into the insert statement, and the save call adds
 * the logged user's id.
 */
package com.syrivel.android.core.service.userdata;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.db.template.SQLiteQuery;
import com.syrivel.android.core.db.template.SQLiteQueryFactory;
import com.syrivel.android.core.service.LoginService;

public class AppointmentService {
	
	public static class AppointmentDto {
		public String location, subject, type, description, startTime, endTime, exhibitorId;
	}

	public static void saveAppointment(final Context context, final AppointmentDto appointmentDto) {
		final SQLiteQuery query = SQLiteQueryFactory.buildUserDataQuery(context, R.string.sql_req_insert_appointment);
		query.addStringParam(":location", appointmentDto.location);
		query.addStringParam(":subject", appointmentDto.subject);
		query.addStringParam(":type", appointmentDto.type);
		query.addStringParam(":description", appointmentDto.description);
		query.addStringParam(":startTime", appointmentDto.startTime);
		query.addStringParam(":endTime", appointmentDto.endTime);
		query.addStringParam(":exhibitorId", appointmentDto.exhibitorId);
		// The owning user comes from the login state at save time, not from the DTO, so the row
		// belongs to whoever is logged in when this runs.
		query.addStringParam(":user", LoginService.getLoggedUserId(context));
		query.exec();
	}

	public static AppointmentDto newAppointmentDto() {
		return new AppointmentDto();
	}
}
