package net.lanranor.util;

import android.database.Cursor;

import net.lanranor.AppgradeApplication;
import net.lanranor.database.AppgradeDatabase;

/**
 * Whether the event's participants and favourites live in the external (Nova) directory: the
 * event's config meta "external_api" set to "1".
 */
public class ExternalAPI
{
	public static boolean isExternalAPI()
	{
		AppgradeDatabase.getInstance();
		Cursor cursor = AppgradeDatabase.mSqliteDatabase.rawQuery("SELECT info FROM meta WHERE mode = 'app' AND name = 'external_api' AND event_slug = ?",
				new String[] { AppgradeApplication.getCurrentEventSlug() });
		boolean external = cursor.moveToFirst() && "1".equals(cursor.getString(0));
		cursor.close();
		return external;
	}
}
