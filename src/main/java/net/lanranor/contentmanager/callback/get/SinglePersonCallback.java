/*
 * Fetches one person. On success the reply goes through managePersons under the request's event
 * slug, and a local PERSON_UPDATE broadcast carries the first returned person's id. An empty reply
 * or a failed request sends 0 instead, so receivers must read 0 as nothing loaded.
 */
package net.lanranor.contentmanager.callback.get;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import net.lanranor.AppgradeApplication;
import net.lanranor.contentmanager.RequestParams;
import net.lanranor.database.InsertionContentManager;
import net.lanranor.database.model.ralf.RawPerson;
import net.lanranor.database.model.ralf.RequestJson;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Stores the person under the slug it was asked for, then broadcasts PERSON_UPDATE with its "_id"
 * (0 when the server did not give it).
 */
public class SinglePersonCallback implements Callback<RequestJson<RawPerson>>
{
	public static final String	PERSON_UPDATE = "PERSON_UPDATE";

	private RequestParams		mParams;

	public SinglePersonCallback(RequestParams params)
	{
		mParams = params;
	}

	@Override
	public void success(RequestJson<RawPerson> requestJson, Response response)
	{
		InsertionContentManager.managePersons(requestJson, mParams.eventSlug);
		// Only the first item's id is reported: if two persons come back, both are stored but only
		// the first is named in the broadcast.
		sendFinishedStatus(requestJson.content.isEmpty() ? 0 : requestJson.content.get(0).getId());
	}

	@Override
	public void failure(RetrofitError error)
	{
		sendFinishedStatus(0);
	}

	private void sendFinishedStatus(long id)
	{
		Intent intent = new Intent(PERSON_UPDATE);
		intent.putExtra("_id", id);
		LocalBroadcastManager.getInstance(AppgradeApplication.getContext()).sendBroadcast(intent);
	}
}
