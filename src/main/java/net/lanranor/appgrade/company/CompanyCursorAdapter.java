/*
 * Supplies the company list's subtitle from the company_place_name column; the rest of each row
 * comes from EntityCursorAdapter.
 */
package net.lanranor.appgrade.company;

import android.content.Context;
import android.database.Cursor;

import net.lanranor.framework.app.EntityCursorAdapter;

/**
 * A company row: its name, photo and place.
 */
public class CompanyCursorAdapter extends EntityCursorAdapter {

	public CompanyCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
		super(context, cursor, autoRequery);
	}

	@Override
	protected String getSubtitle(Cursor cursor) {
		return getString(cursor, "company_place_name");
	}
}
