/*
 * Tests the bookmark calls of RequestsManager and BookmarkManager against the server and the local
 * database. Each test waits on a named broadcast or polls the database, then checks the stored
 * rows and the counts. The countsOf helper fetches counts for an entry and checks both the
 * broadcast and the bookmark_count table. The last test shows that a signed-out comment produces
 * neither a broadcast nor a count.
 */
package net.lanranor.contentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.lanranor.StandInTest;
import net.lanranor.model.Bookmark;
import net.lanranor.model.Entry;

import org.junit.Test;

/**
 * Likes, comments and favourites of entries, signed in as Ana (participant 21). In the data file
 * entry 1 has two likes and a comment, entry 4 none.
 */
public class BookmarkCallsTest extends StandInTest
{
	/**
	 * The parameters are the entry id and the bookmark type; the query reads the stored count.
	 */
	private static final String	COUNT = "SELECT count FROM bookmark_count WHERE mode = 'entry' AND link = ? AND type = ?";

	private static void countsOf(long entryId, long likes, long comments)
	{
		// The slot is registered before the request, so a broadcast sent quickly is not missed.
		Intent[] slot = waitFor("timeline_adapter");
		RequestsManager.getBookmarkCount(Entry.retrieveData(entryId), 7);
		Intent counts = await(slot);
		// The position passed in (7) must come back unchanged, so the timeline can tell which row
		// to update.
		assertEquals(7, counts.getIntExtra("position", -1));
		assertEquals(likes, counts.getIntExtra("like_count", -1));
		assertEquals(comments, counts.getIntExtra("comment_count", -1));
		assertEquals(likes, count(COUNT, entryId, "like"));
	}

	@Test
	public void anEntrysBookmarksAndCountsAreFetched()
	{
		signIn();
		startApp();
		Intent[] saved = waitFor("BOOKMARK_SAVE");
		RequestsManager.getBookmarkByEntryId(1);
		await(saved);
		// Three rows for entry 1: its two likes and its one comment.
		assertEquals(3, count("SELECT count(*) FROM bookmark WHERE mode = 'entry' AND link = '1'"));
		assertEquals(1, Entry.retrieveCommentsByEntityId(Entry.retrieveData(1)).size());
		countsOf(1, 2, 1);
		// no bookmarks: the server answers 404, read as zero
		countsOf(4, 0, 0);
	}

	@Test
	public void aLikeAndItsUndoReachTheCount()
	{
		signIn();
		startApp();
		Entry entry = Entry.retrieveData(1);
		BookmarkManager.saveActionAsync(entry, "like", 1);
		// A like with value 1 is stored for participant 21, and the server count goes from 2 to 3.
		assertTrue(idleUntil(() -> count("SELECT count(*) FROM bookmark WHERE type = 'like' AND from_person = 21 AND value = 1") == 1, 10000));
		countsOf(1, 3, 1);
		BookmarkManager.saveActionAsync(entry, "like", 0);
		// The undo keeps the row and sets its value to 0, and the count returns to 2.
		assertTrue(idleUntil(() -> count("SELECT count(*) FROM bookmark WHERE type = 'like' AND from_person = 21 AND value = 0") == 1, 10000));
		countsOf(1, 2, 1);
	}

	@Test
	public void aCommentIsSentThenDeleted()
	{
		signIn();
		startApp();
		Intent[] created = waitFor("BOOKMARK_CREATE");
		BookmarkManager.saveActionSync(Entry.retrieveData(4), "comment", "", "Nice coffee");
		// The created comment's id comes back in the broadcast.
		long id = await(created).getLongExtra("_id", 0);
		assertTrue(id > 0);
		assertEquals(1, count("SELECT count(*) FROM bookmark WHERE _id = ? AND info = 'Nice coffee' AND link = '4'", id));
		// Entry 4 now shows one comment and still no likes.
		countsOf(4, 0, 1);

		Intent[] deleted = waitFor("BOOKMARK_DELETE");
		BookmarkManager.deleteActionSync(id);
		assertEquals(id, await(deleted).getLongExtra("_id", 0));
		assertEquals(0, count("SELECT count(*) FROM bookmark WHERE _id = ?", id));
		// a second delete fails: _id 0
		deleted = waitFor("BOOKMARK_DELETE");
		BookmarkManager.deleteActionSync(id);
		assertEquals(0, await(deleted).getLongExtra("_id", -1));
	}

	@Test
	public void aFavouriteIsCreatedAndDeleted()
	{
		signIn();
		startApp();
		// A favourite on ongoing item 2 by participant 21; createBookmark fills in the object's id
		// once the server answers.
		Bookmark favorite = new Bookmark();
		favorite.setType("favorite");
		favorite.setMode("ongoing");
		favorite.setLink("2");
		favorite.setValue(1);
		favorite.setFromPerson(21);
		RequestsManager.createBookmark(favorite);
		assertTrue(idleUntil(() -> favorite.getId() > 0 && count("SELECT count(*) FROM bookmark WHERE type = 'favorite' AND link = '2'") == 1, 10000));
		RequestsManager.deleteBookmark(favorite);
		// After the delete, no favourite row is left.
		assertTrue(idleUntil(() -> count("SELECT count(*) FROM bookmark WHERE type = 'favorite'") == 0, 10000));
	}

	@Test
	public void signedOutACommentIsNotSent()
	{
		startApp();
		Intent[] created = waitFor("BOOKMARK_CREATE");
		BookmarkManager.saveActionSync(Entry.retrieveData(4), "comment", "", "Nice coffee");
		// Signed out, the test idles 1.5 s, and the create broadcast must still not have come.
		idleUntil(() -> false, 1500);
		assertNull(created[0]);
		countsOf(4, 0, 0);
	}
}
