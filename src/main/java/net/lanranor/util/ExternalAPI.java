package net.lanranor.util;

import net.lanranor.database.AppgradeDatabase;

/**
 * Whether the event's participants and favourites live in the external (Nova) directory: the
 * event's config "external_api" (an app meta) set to "1".
 */
public class ExternalAPI
{
	public static boolean isExternalAPI()
	{
		return "1".equals(AppgradeDatabase.getInstance().retrieveEntityMeta("app", 0, "external_api"));
	}
}
