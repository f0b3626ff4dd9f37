package net.lanranor.util;

import android.util.Base64;

import net.lanranor.AppgradeApplication;

/**
 * The token the sign-in (passport) server asks of the app: it names the event the request is for.
 */
public class PassportToken
{
	public static String getPassportToken(String key)
	{
		return getPassportToken(key, AppgradeApplication.getCurrentEventSlug());
	}

	public static String getPassportToken(String key, String eventSlug)
	{
		return Base64.encodeToString((eventSlug + ":" + key).getBytes(), Base64.NO_WRAP);
	}
}
