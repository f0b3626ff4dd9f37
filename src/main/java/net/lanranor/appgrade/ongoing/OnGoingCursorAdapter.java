/*
 * Supplies EntityCursorAdapter with the subtitle of an ongoing row, made from its start and end
 * columns and its place name.
 */
package net.lanranor.appgrade.ongoing;

import android.content.Context;
import android.database.Cursor;

import net.lanranor.R;
import net.lanranor.framework.app.EntityCursorAdapter;
import net.lanranor.util.DateFormatter;

/**
 * An ongoing row: name, then day, start and end time (columns in seconds) and place.
 */
public class OnGoingCursorAdapter extends EntityCursorAdapter {

	public OnGoingCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
		super(context, cursor, autoRequery);
	}

	@Override
	protected String getSubtitle(Cursor cursor) {
		// Seconds become milliseconds for DateFormatter, e.g. 3,600 s → 3,600,000 ms.
		long start = cursor.getLong(cursor.getColumnIndex("startdate")) * 1000;
		long end = cursor.getLong(cursor.getColumnIndex("enddate")) * 1000;
		// The date comes from the start only, so an end on a later day still shows just its time.
		String time = DateFormatter.format(start, R.string.date_format) + " "
				+ DateFormatter.correctTime(DateFormatter.format(start, R.string.time_format)) + " - "
				+ DateFormatter.correctTime(DateFormatter.format(end, R.string.time_format));
		return join(time, getString(cursor, "ongoing_place_name"));
	}
}
