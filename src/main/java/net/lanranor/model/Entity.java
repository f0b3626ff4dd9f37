package net.lanranor.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.lanranor.database.AppgradeDatabase;

/**
 * A row of an entity table (person, ongoing, company...). getEntity names its table, which is
 * also the mode of its relation rows.
 */
public class Entity {
	private String entity;
	private long id;
	private String extId;
	private String name;
	private String info;
	private String type;
	private String photo;
	private HashMap<String, Bookmark> bookmarks = new HashMap<String, Bookmark>();
	private List<Category> category;
	private List<Entity> hyperlinks;

	public Entity(String entity) {
		this.entity = entity;
	}

	public String getEntity() { return entity; }
	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getExtId() { return extId; }
	public void setExtId(String extId) { this.extId = extId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getInfo() { return info; }
	public void setInfo(String info) { this.info = info; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getPhoto() { return photo; }
	public void setPhoto(String photo) { this.photo = photo; }

	/**
	 * The signed-in user's bookmarks on this entity, by bookmark type ("like", "favorite").
	 */
	public HashMap<String, Bookmark> getBookmarks() { return bookmarks; }
	public void setBookmarks(HashMap<String, Bookmark> bookmarks) { this.bookmarks = bookmarks; }
	public List<Category> getCategory() { return category; }
	public void setCategory(List<Category> category) { this.category = category; }

	/**
	 * Each hyperlink is an Entity with the link's name, its url as info and its icon as photo.
	 */
	public List<Entity> getHyperlinks() { return hyperlinks; }
	public void setHyperlinks(List<Entity> hyperlinks) { this.hyperlinks = hyperlinks; }

	public static ArrayList<Category> retrieveAllCategoriesByEntity(String entity, long id) {
		Cursor cursor = AppgradeDatabase.getInstance().retrieveCategoriesByEntity(entity, id);
		ArrayList<Category> categories = new ArrayList<Category>();
		while (cursor.moveToNext()) {
			Category category = new Category();
			category.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			category.setName(cursor.getString(cursor.getColumnIndex("name")));
			category.setInfo(cursor.getString(cursor.getColumnIndex("info")));
			categories.add(category);
		}
		cursor.close();
		return categories;
	}

	public static ArrayList<Entity> retrieveHyperlinksByEntityId(String entity, long id) {
		Cursor cursor = AppgradeDatabase.getInstance().retrieveHyperlinksByEntity(entity, id);
		ArrayList<Entity> hyperlinks = new ArrayList<Entity>();
		while (cursor.moveToNext()) {
			Entity hyperlink = new Entity("hyperlink");
			hyperlink.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			hyperlink.setName(cursor.getString(cursor.getColumnIndex("name")));
			hyperlink.setInfo(cursor.getString(cursor.getColumnIndex("url")));
			hyperlink.setPhoto(cursor.getString(cursor.getColumnIndex("icon")));
			hyperlinks.add(hyperlink);
		}
		cursor.close();
		return hyperlinks;
	}

	/**
	 * Groups ongoing rows by their type, in cursor order. The cursor is closed.
	 */
	protected static HashMap<String, List<Entity>> getOnGoingHashMap(Cursor cursor) {
		return groupByType(cursor, "ongoing");
	}

	/**
	 * Each row becomes an Entity of the given table with id, name, type, info and (when the table
	 * has one) photo, listed under its type.
	 */
	protected static HashMap<String, List<Entity>> groupByType(Cursor cursor, String entity) {
		HashMap<String, List<Entity>> map = new LinkedHashMap<String, List<Entity>>();
		int photoColumn = cursor.getColumnIndex("photo");
		while (cursor.moveToNext()) {
			Entity item = new Entity(entity);
			item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			item.setName(cursor.getString(cursor.getColumnIndex("name")));
			item.setType(cursor.getString(cursor.getColumnIndex("type")));
			item.setInfo(cursor.getString(cursor.getColumnIndex("info")));
			if (photoColumn >= 0) item.setPhoto(cursor.getString(photoColumn));
			if (!map.containsKey(item.getType())) map.put(item.getType(), new ArrayList<Entity>());
			map.get(item.getType()).add(item);
		}
		cursor.close();
		return map;
	}
}
