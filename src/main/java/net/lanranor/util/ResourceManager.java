package net.lanranor.util;

import android.content.Context;
import android.text.TextUtils;

import net.lanranor.AppgradeApplication;
import net.lanranor.model.MenuApp;

/**
 * Resources by id, and by the names the screens build at run time (e.g. "exhibitor_empty"). A
 * name with no resource gives "" (false, 0).
 */
public class ResourceManager {

	public static String getString(int id) {
		return AppgradeApplication.getContext().getString(id);
	}

	public static String getString(String name) {
		int id = getId(name, "string");
		return id != 0 ? getString(id) : "";
	}

	/**
	 * The screen title of a type: its menu item's label (info), else the string named by the type.
	 */
	public static String getTitle(String type) {
		MenuApp menuApp = type != null ? MenuApp.retrieveMenuByLink(type) : null;
		if (menuApp != null && !TextUtils.isEmpty(menuApp.getInfo()))
			return menuApp.getInfo();
		String title = type != null ? getString(type) : "";
		return TextUtils.isEmpty(title) ? type : title;
	}

	/**
	 * The entry types shown under one type, as a quoted SQL list ("'news', 'rss'"), or "".
	 */
	public static String getAlias(String name) {
		return getString(name);
	}

	public static boolean getFlag(String name) {
		int id = getId(name, "bool");
		return id != 0 && AppgradeApplication.getContext().getResources().getBoolean(id);
	}

	public static int getDrawableIdByName(String name) {
		return getId(name, "drawable");
	}

	private static int getId(String name, String type) {
		Context context = AppgradeApplication.getContext();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
