package net.lanranor.contentmanager.callback.post;

import com.google.gson.Gson;

import java.util.List;

import net.lanranor.contentmanager.RequestParams;
import net.lanranor.database.InsertionContentManager;
import net.lanranor.database.model.ralf.RawBookmark;
import net.lanranor.database.model.ralf.RequestJson;
import net.lanranor.model.Bookmark;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Once the server has the bookmarks (a like, a favourite), they are stored under their server ids.
 * A failure changes nothing: the screen has already shown the change.
 */
public class CreateBookmarkCallback implements Callback<List<Long>>
{
	private RequestParams	mParams;
	private List<Bookmark>	mBookmarks;

	public CreateBookmarkCallback(RequestParams params, List<Bookmark> bookmarks)
	{
		mParams = params;
		mBookmarks = bookmarks;
	}

	@Override
	public void success(List<Long> ids, Response response)
	{
		for (int i = 0; i < mBookmarks.size(); i++) {
			store(mBookmarks.get(i), ids.get(i), mParams.eventSlug);
		}
	}

	@Override
	public void failure(RetrofitError error)
	{
	}

	/** Stores the bookmark under its server id (its fields are the stored row's JSON names). */
	static void store(Bookmark bookmark, long id, String eventSlug)
	{
		bookmark.setId(id);
		Gson gson = new Gson();
		RawBookmark raw = gson.fromJson(gson.toJsonTree(bookmark), RawBookmark.class);
		InsertionContentManager.manageBookmarks(InsertionContentManager.createListItem(raw), eventSlug);
	}
}
