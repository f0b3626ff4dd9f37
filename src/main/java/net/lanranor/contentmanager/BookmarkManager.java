package net.lanranor.contentmanager;

import net.lanranor.model.Bookmark;
import net.lanranor.model.Entity;
import net.lanranor.model.Entry;
import net.lanranor.model.User;

/**
 * The signed-in participant's bookmarks (likes, favourites, comments). Async: the entity shows the change at once and
 * the server is told in the background (a like). Sync: the screen waits for the server's answer
 * broadcast (a comment, BOOKMARK_CREATE; its delete, BOOKMARK_DELETE).
 */
public class BookmarkManager
{
	public static void saveActionAsync(Entity entity, String type, int value)
	{
		Bookmark bookmark = entity.getBookmarks().get(type);
		if (bookmark == null) {
			bookmark = new Bookmark();
			entity.getBookmarks().put(type, bookmark);
		}
		fill(bookmark, entity, type);
		bookmark.setValue(value);
		bookmark.setPubDate(System.currentTimeMillis() / 1000L);
		RequestsManager.createBookmark(bookmark);
	}

	/**
	 * Sends a comment; name is its title, which comments have none of, so it is not sent.
	 */
	public static void saveActionSync(Entry entry, String type, String name, String info)
	{
		Bookmark bookmark = new Bookmark();
		fill(bookmark, entry, type);
		bookmark.setValue(1);
		bookmark.setInfo(info);
		bookmark.setPubDate(System.currentTimeMillis() / 1000L);
		RequestsManager.createBookmarkSync(bookmark);
	}

	/** Deletes the bookmark (a comment) of that id. */
	public static void deleteActionSync(long bookmarkId)
	{
		Bookmark bookmark = new Bookmark();
		bookmark.setId(bookmarkId);
		RequestsManager.deleteBookmarkSync(bookmark);
	}

	private static void fill(Bookmark bookmark, Entity entity, String type)
	{
		bookmark.setType(type);
		bookmark.setMode(entity.getEntity());
		bookmark.setLink(String.valueOf(entity.getId()));
		bookmark.setFromPerson(User.getParticipantId());
	}
}
