/*
 * Posts one bookmark and waits for the answer. On success the first returned id is handed, with
 * the bookmark, to CreateBookmarkCallback.store, which saves the bookmark under that id. The same
 * id then goes out in a local BOOKMARK_CREATE broadcast. On failure nothing is stored and the
 * broadcast carries 0.
 */
package net.lanranor.contentmanager.callback.post;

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
 * Stores the bookmark (a comment) once the server has it, then broadcasts BOOKMARK_CREATE with its
 * "_id", 0 when it was not accepted.
 */
public class CreateBookmarkSyncCallback implements Callback<List<Long>>
{
	private RequestParams	mParams;
	private Bookmark		mBookmark;

	public CreateBookmarkSyncCallback(RequestParams params, Bookmark bookmark)
	{
		mParams = params;
		mBookmark = bookmark;
	}

	@Override
	public void success(List<Long> ids, Response response)
	{
		CreateBookmarkCallback.store(mBookmark, ids.get(0), mParams.eventSlug);
		sendFinishedStatus(ids.get(0));
	}

	@Override
	public void failure(RetrofitError error)
	{
		sendFinishedStatus(0);
	}

	private void sendFinishedStatus(long id)
	{
		// The action is written out here rather than taken from a constant, so receivers must
		// register for exactly BOOKMARK_CREATE.
		Intent intent = new Intent("BOOKMARK_CREATE");
		intent.putExtra("_id", id);
		LocalBroadcastManager.getInstance(AppgradeApplication.getContext()).sendBroadcast(intent);
	}
}
