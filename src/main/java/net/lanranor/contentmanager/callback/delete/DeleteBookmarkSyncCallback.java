/*
 * Sync counterpart of DeleteBookmarkCallback for a single bookmark: the row goes through the
 * shared delete helper, and the broadcast lets the waiting screen update on either outcome.
 */
package net.lanranor.contentmanager.callback.delete;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

import net.lanranor.AppgradeApplication;
import net.lanranor.contentmanager.RequestParams;
import net.lanranor.model.Bookmark;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Deletes the bookmark's row once the server has deleted it, then broadcasts BOOKMARK_DELETE with
 * its "_id", 0 when the delete failed.
 */
public class DeleteBookmarkSyncCallback implements Callback<List<Long>>
{
	private RequestParams	mParams;
	private Bookmark		mBookmark;

	public DeleteBookmarkSyncCallback(RequestParams params, Bookmark bookmark)
	{
		mParams = params;
		mBookmark = bookmark;
	}

	@Override
	public void success(List<Long> ids, Response response)
	{
		// The row is removed before the broadcast, so a screen that reloads on BOOKMARK_DELETE no
		// longer sees it.
		DeleteBookmarkCallback.delete(mBookmark.getId(), mParams.eventSlug);
		sendFinishedStatus(mBookmark.getId());
	}

	@Override
	public void failure(RetrofitError error)
	{
		sendFinishedStatus(0);
	}

	private void sendFinishedStatus(long id)
	{
		Intent intent = new Intent("BOOKMARK_DELETE");
		intent.putExtra("_id", id);
		LocalBroadcastManager.getInstance(AppgradeApplication.getContext()).sendBroadcast(intent);
	}
}
