/*
 * Handles the server's reply to an entry deletion. On success it writes an inactive copy of the
 * entry into the local store for the request's event. Either way it then broadcasts a NEWS_DELETE
 * intent whose boolean status extra tells listeners whether the delete went through.
 */
package net.lanranor.contentmanager.callback.delete;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

import net.lanranor.AppgradeApplication;
import net.lanranor.contentmanager.RequestParams;
import net.lanranor.database.InsertionContentManager;
import net.lanranor.database.model.ralf.RawEntry;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeleteEntryCallback implements Callback<List<Long>>
{
	private RequestParams	mParams;
	private long			mId;

	public DeleteEntryCallback(RequestParams params, List<Long> entriesId)
	{

		mParams = params;
		// Only the first id is kept, so an empty list throws IndexOutOfBoundsException at
		// construction time.
		mId = entriesId.get(0);
	}

	@Override
	public void failure(RetrofitError error)
	{
		sendFinishedStatus(false);
	}

	@Override
	public void success(List<Long> ids, Response response)
	{
		// mark the entry as inactive locally
		RawEntry entry = new RawEntry();
		entry.setId(mId);
		entry.setActive(0);
		
        InsertionContentManager.manageEntries(InsertionContentManager.createListItem(entry), mParams.eventSlug);

		sendFinishedStatus(true);
	}

	private void sendFinishedStatus(boolean status)
	{
		Intent intent = new Intent("NEWS_DELETE");
		intent.putExtra("status", status);
		LocalBroadcastManager.getInstance(AppgradeApplication.getContext()).sendBroadcast(intent);
	}
}
