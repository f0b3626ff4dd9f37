/*
 * Reads timeline entries from the database into Entry objects, together with the signed-in
 * participant's bookmarks on each one. Each static retriever runs one query, passes every row
 * through fromCursor and closes the cursor before returning. fromCursor fills the inherited Entity
 * fields and the entry's own columns, then runs a further bookmark query for that row. Comments
 * are read separately as Bookmark rows, and each one is joined to its author.
 */
package net.lanranor.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.lanranor.database.AppgradeDatabase;

/**
 * A timeline entry. pubDate is in seconds; likes and comments are the stored counts.
 */
public class Entry extends Entity {
	/**
	 * The table name handed to Entity, and the mode under which this entry's comments are looked
	 * up.
	 */
	public static final String ENTITY = "entry";

	private String mode;
	private String link;
	private int premium;
	private long pubDate;
	private long fromPerson;
	private String image;
	private int likes;
	private int comments;
	private ArrayList<Bookmark> commentList = new ArrayList<Bookmark>();

	public Entry() {
		super(ENTITY);
	}

	public String getMode() { return mode; }
	public String getLink() { return link; }
	public void setLink(String link) { this.link = link; }
	public int getPremium() { return premium; }
	public long getPubDate() { return pubDate; }
	public long getFromPerson() { return fromPerson; }
	public String getImage() { return image; }
	public int getLikes() { return likes; }
	public void setLikes(int likes) { this.likes = likes; }
	public int getComments() { return comments; }
	public void setComments(int comments) { this.comments = comments; }
	public ArrayList<Bookmark> getCommentList() { return commentList; }
	public void setCommentList(ArrayList<Bookmark> commentList) { this.commentList = commentList; }

	/**
	 * Entries of the given types, as a quoted list ("'news','person_post'"), pinned first, then
	 * the newest. Each carries the user's bookmarks.
	 */
	public static List<Entry> retrieveAllData(String types) {
		Cursor cursor = AppgradeDatabase.getInstance().retrieveAllEntries(types);
		List<Entry> entries = new ArrayList<Entry>();
		while (cursor.moveToNext()) {
			entries.add(fromCursor(cursor));
		}
		cursor.close();
		return entries;
	}

	/**
	 * An empty Entry (id 0) when the id is unknown.
	 */
	public static Entry retrieveData(long entryId) {
		Cursor cursor = AppgradeDatabase.getInstance().retrieveEntryById(entryId);
		Entry entry = cursor.moveToFirst() ? fromCursor(cursor) : new Entry();
		cursor.close();
		return entry;
	}

	/**
	 * The entry's comments, oldest first, each with its author.
	 */
	public static ArrayList<Bookmark> retrieveCommentsByEntityId(Entry entry) {
		// Passes 0 as the person and "comment" as the type, whereas the per-user lookup in
		// Bookmark passes the participant id and no type.
		Cursor cursor = AppgradeDatabase.getInstance().retrieveBookmarks(ENTITY, entry.getId(), 0, "comment");
		ArrayList<Bookmark> comments = new ArrayList<Bookmark>();
		while (cursor.moveToNext()) {
			Bookmark comment = Bookmark.fromCursor(cursor);
			// Runs one person query per comment, so n comments cost n + 1 queries; the author set
			// here is what Bookmark.getPerson returns later.
			comment.setPerson(Person.retrieveSimpleData(comment.getFromPerson()));
			comments.add(comment);
		}
		cursor.close();
		return comments;
	}

	/**
	 * Shared by retrieveAllData and retrieveData, so both of their queries must supply every
	 * column named here; mode, link and the counts are written to the fields directly because
	 * Entry has no setters for most of them.
	 */
	private static Entry fromCursor(Cursor cursor) {
		Entry entry = new Entry();
		entry.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		entry.setExtId(cursor.getString(cursor.getColumnIndex("ext_id")));
		entry.setType(cursor.getString(cursor.getColumnIndex("type")));
		entry.setName(cursor.getString(cursor.getColumnIndex("name")));
		entry.setInfo(cursor.getString(cursor.getColumnIndex("info")));
		entry.mode = cursor.getString(cursor.getColumnIndex("mode"));
		entry.link = cursor.getString(cursor.getColumnIndex("link"));
		entry.premium = cursor.getInt(cursor.getColumnIndex("premium"));
		entry.pubDate = cursor.getLong(cursor.getColumnIndex("pub_date"));
		entry.fromPerson = cursor.getLong(cursor.getColumnIndex("from_person"));
		entry.image = cursor.getString(cursor.getColumnIndex("image"));
		entry.likes = cursor.getInt(cursor.getColumnIndex("likes"));
		entry.comments = cursor.getInt(cursor.getColumnIndex("comments"));
		// Runs another query for each row, so with a participant signed in, 50 entries cost 51
		// queries; the id must already be set because the lookup uses getEntity() and getId().
		entry.setBookmarks(Bookmark.retrieveSingleBookmarksByEntityId(entry));
		return entry;
	}
}
