/*
 * Callback for a batch bookmark delete: on success each bookmark given to the constructor is
 * marked inactive in the store. Rows are keyed by each bookmark's own id, not by the ids the
 * server answers.
 */
package net.lanranor.contentmanager.callback.delete;

import java.util.List;

import net.lanranor.contentmanager.RequestParams;
import net.lanranor.database.InsertionContentManager;
import net.lanranor.database.model.ralf.RawBookmark;
import net.lanranor.model.Bookmark;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Once the server has deleted the bookmarks, their rows go too. A failure keeps them.
 */
public class DeleteBookmarkCallback implements Callback<List<Long>>
{
	private RequestParams	mParams;
	private List<Bookmark>	mBookmarks;

	public DeleteBookmarkCallback(RequestParams params, List<Bookmark> bookmarks)
	{
		mParams = params;
		mBookmarks = bookmarks;
	}

	@Override
	public void success(List<Long> ids, Response response)
	{
		for (Bookmark bookmark : mBookmarks) {
			delete(bookmark.getId(), mParams.eventSlug);
		}
	}

	@Override
	public void failure(RetrofitError error)
	{
	}

	/**
	 * Shared with DeleteBookmarkSyncCallback: a one-item list holding a RawBookmark with active 0
	 * tells manageBookmarks to remove that row.
	 */
	static void delete(long id, String eventSlug)
	{
		RawBookmark raw = new RawBookmark();
		raw.setId(id);
		raw.setActive(0);
		InsertionContentManager.manageBookmarks(InsertionContentManager.createListItem(raw), eventSlug);
	}
}
