package net.lanranor.contentmanager;

import net.lanranor.model.Bookmark;
import net.lanranor.model.Entry;
import net.lanranor.model.User;

/**
 * The signed-in participant's bookmarks on entries. Async: the entry shows the change at once and
 * the server is told in the background (a like). Sync: the screen waits for the server's answer
 * broadcast (a comment, BOOKMARK_CREATE; its delete, BOOKMARK_DELETE).
 */
public class BookmarkManager
{
	public static void saveActionAsync(Entry entry, String type, int value)
	{
		Bookmark bookmark = entry.getBookmarks().get(type);
		if (bookmark == null) {
			bookmark = newBookmark(entry, type);
			entry.getBookmarks().put(type, bookmark);
		}
		bookmark.setValue(value);
		bookmark.setPubDate(System.currentTimeMillis() / 1000L);
		RequestsManager.createBookmark(bookmark);
	}

	/**
	 * Sends a comment; name is its title, which comments have none of, so it is not sent.
	 */
	public static void saveActionSync(Entry entry, String type, String name, String info)
	{
		Bookmark bookmark = newBookmark(entry, type);
		bookmark.setValue(1);
		bookmark.setInfo(info);
		bookmark.setPubDate(System.currentTimeMillis() / 1000L);
		RequestsManager.createBookmarkSync(bookmark);
	}

	/** Deletes the bookmark (a comment) of that id. */
	public static void saveActionSync(long bookmarkId)
	{
		Bookmark bookmark = new Bookmark();
		bookmark.setId(bookmarkId);
		RequestsManager.deleteBookmarkSync(bookmark);
	}

	private static Bookmark newBookmark(Entry entry, String type)
	{
		Bookmark bookmark = new Bookmark();
		bookmark.setType(type);
		bookmark.setMode(entry.getEntity());
		bookmark.setLink(String.valueOf(entry.getId()));
		bookmark.setFromPerson(User.getParticipantId());
		return bookmark;
	}
}
