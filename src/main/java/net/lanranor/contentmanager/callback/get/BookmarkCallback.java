package net.lanranor.contentmanager.callback.get;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import net.lanranor.AppgradeApplication;
import net.lanranor.contentmanager.RequestParams;
import net.lanranor.database.InsertionContentManager;
import net.lanranor.database.model.ralf.RawBookmark;
import net.lanranor.database.model.ralf.RequestJson;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Stores an entry's bookmarks (likes and comments of everyone) and broadcasts BOOKMARK_SAVE, so the
 * comments are shown again; on failure the stored ones are shown.
 */
public class BookmarkCallback implements Callback<RequestJson<RawBookmark>>
{
	private RequestParams	mParams;

	public BookmarkCallback(RequestParams params)
	{
		mParams = params;
	}

	@Override
	public void success(RequestJson<RawBookmark> requestJson, Response response)
	{
		InsertionContentManager.manageBookmarks(requestJson, mParams.eventSlug);
		sendFinishedStatus();
	}

	@Override
	public void failure(RetrofitError error)
	{
		sendFinishedStatus();
	}

	private void sendFinishedStatus()
	{
		LocalBroadcastManager.getInstance(AppgradeApplication.getContext()).sendBroadcast(new Intent("BOOKMARK_SAVE"));
	}
}
