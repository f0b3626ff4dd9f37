/*
 * Supplies EntityCursorAdapter with a person row's subtitle.
 */
package net.lanranor.appgrade.person;

import android.content.Context;
import android.database.Cursor;

import net.lanranor.framework.app.EntityCursorAdapter;

/**
 * A person row: name, photo, job title and company.
 */
public class PersonCursorAdapter extends EntityCursorAdapter {

	public PersonCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
		super(context, cursor, autoRequery);
	}

	@Override
	protected String getSubtitle(Cursor cursor) {
		// Job title and company name columns are passed to join in that order.
		return join(getString(cursor, "job_title"), getString(cursor, "company_name"));
	}
}
