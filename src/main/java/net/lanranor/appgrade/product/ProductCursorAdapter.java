/*
 * Supplies EntityCursorAdapter with a product row's subtitle.
 */
package net.lanranor.appgrade.product;

import android.content.Context;
import android.database.Cursor;

import net.lanranor.framework.app.EntityCursorAdapter;

/**
 * A product row: its name, photo and place.
 */
public class ProductCursorAdapter extends EntityCursorAdapter {

	public ProductCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
		super(context, cursor, autoRequery);
	}

	@Override
	protected String getSubtitle(Cursor cursor) {
		// The subtitle is only the place name column.
		return getString(cursor, "product_place_name");
	}
}
