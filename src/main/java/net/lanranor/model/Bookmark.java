package net.lanranor.model;

import android.database.Cursor;

import java.util.HashMap;

import net.lanranor.database.AppgradeDatabase;

/**
 * A like, comment (info) or favorite of a person (from_person) on an entity (mode = its table,
 * link = its id). The fields are the server's JSON keys; person is filled locally only.
 */
public class Bookmark {
	private long id;
	private String type;
	private String mode;
	private String link;
	private int value;
	private String info;
	private long from_person;
	private long pub_date;
	private transient Person person;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public void setType(String type) { this.type = type; }
	public void setMode(String mode) { this.mode = mode; }
	public void setLink(String link) { this.link = link; }
	public int getValue() { return value; }
	public void setValue(int value) { this.value = value; }
	public String getInfo() { return info; }
	public void setInfo(String info) { this.info = info; }
	public long getFromPerson() { return from_person; }
	public void setFromPerson(long fromPerson) { this.from_person = fromPerson; }
	public void setPubDate(long pubDate) { this.pub_date = pubDate; }

	/**
	 * The author, read by Entry.retrieveCommentsByEntityId.
	 */
	public Person getPerson() { return person; }

	/**
	 * The signed-in participant's active bookmarks on the entity, by type. Empty when signed out.
	 */
	public static HashMap<String, Bookmark> retrieveSingleBookmarksByEntityId(Entity entity) {
		HashMap<String, Bookmark> bookmarks = new HashMap<String, Bookmark>();
		if (User.getParticipantId() > 0) {
			Cursor cursor = AppgradeDatabase.getInstance().retrieveBookmarks(entity.getEntity(), entity.getId(), User.getParticipantId(), null);
			while (cursor.moveToNext()) {
				Bookmark bookmark = fromCursor(cursor);
				bookmarks.put(bookmark.type, bookmark);
			}
			cursor.close();
		}
		return bookmarks;
	}

	static Bookmark fromCursor(Cursor cursor) {
		Bookmark bookmark = new Bookmark();
		bookmark.id = cursor.getLong(cursor.getColumnIndex("_id"));
		bookmark.type = cursor.getString(cursor.getColumnIndex("type"));
		bookmark.mode = cursor.getString(cursor.getColumnIndex("mode"));
		bookmark.link = cursor.getString(cursor.getColumnIndex("link"));
		bookmark.value = cursor.getInt(cursor.getColumnIndex("value"));
		bookmark.info = cursor.getString(cursor.getColumnIndex("info"));
		bookmark.from_person = cursor.getLong(cursor.getColumnIndex("from_person"));
		bookmark.pub_date = cursor.getLong(cursor.getColumnIndex("pub_date"));
		return bookmark;
	}

	void setPerson(Person person) {
		this.person = person;
	}
}
