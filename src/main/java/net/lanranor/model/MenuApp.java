package net.lanranor.model;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.util.ResourceManager;

/**
 * A menu item: info is its label, mode and link what NavigationManager opens, icon a drawable
 * name. Type "home" marks the home screen's buttons, any other type the drawer's items.
 */
public class MenuApp extends Entity {
	public static final String ENTITY = "menu";

	private String link;
	private String mode;
	private int sort;
	private String icon;

	public MenuApp() {
		super(ENTITY);
	}

	public String getLink() { return link; }
	public String getMode() { return mode; }
	public int getSort() { return sort; }

	/**
	 * The drawable id of the icon name, 0 when there is none.
	 */
	public int getIcon() {
		return TextUtils.isEmpty(icon) ? 0 : ResourceManager.getDrawableIdByName(icon);
	}

	/**
	 * The drawer's item that opens this link, or an empty MenuApp (sort 0).
	 */
	public static MenuApp retrieveMenuByLink(String link) {
		List<MenuApp> menu = read(AppgradeDatabase.getInstance().retrieveMenuByLink(link));
		return menu.isEmpty() ? new MenuApp() : menu.get(0);
	}

	public static List<MenuApp> retrieveHomeMenu() {
		return read(AppgradeDatabase.getInstance().retrieveMenu(true));
	}

	public static List<MenuApp> retrieveAllMenu() {
		return read(AppgradeDatabase.getInstance().retrieveMenu(false));
	}

	private static List<MenuApp> read(Cursor cursor) {
		List<MenuApp> menu = new ArrayList<MenuApp>();
		while (cursor.moveToNext()) {
			MenuApp item = new MenuApp();
			item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			item.setType(cursor.getString(cursor.getColumnIndex("type")));
			item.setName(cursor.getString(cursor.getColumnIndex("name")));
			item.setInfo(cursor.getString(cursor.getColumnIndex("info")));
			item.link = cursor.getString(cursor.getColumnIndex("link"));
			item.mode = cursor.getString(cursor.getColumnIndex("mode"));
			item.sort = cursor.getInt(cursor.getColumnIndex("sort"));
			item.icon = cursor.getString(cursor.getColumnIndex("icon"));
			menu.add(item);
		}
		cursor.close();
		return menu;
	}
}
