/*
 * Handles the reply to a mail fetch. On success the returned mails go through
 * InsertionContentManager.manageMails under the request's event slug, and only then is the result
 * reported. On failure nothing is stored. In both cases EventContentManager.done is told that this
 * callback has finished, and a local MAIL_UPDATE broadcast carries the boolean success extra.
 */
package net.lanranor.contentmanager.callback.get;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import net.lanranor.AppgradeApplication;
import net.lanranor.contentmanager.EventContentManager;
import net.lanranor.contentmanager.RequestParams;
import net.lanranor.database.InsertionContentManager;
import net.lanranor.database.model.ralf.RawMail;
import net.lanranor.database.model.ralf.RequestJson;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Stores the user's mails (messages, meetings, appointments) under the slug they were asked for,
 * then broadcasts MAIL_UPDATE with "success".
 */
public class MailCallback implements Callback<RequestJson<RawMail>>
{
	public static final String	MAIL_UPDATE = "MAIL_UPDATE";

	private RequestParams		mParams;

	public MailCallback(RequestParams params)
	{
		mParams = params;
	}

	@Override
	public void success(RequestJson<RawMail> requestJson, Response response)
	{
		// mParams.eventSlug is read when the reply arrives, so the params object must keep the
		// same slug until the request ends.
		InsertionContentManager.manageMails(requestJson, mParams.eventSlug);
		sendFinishedStatus(true);
	}

	@Override
	public void failure(RetrofitError error)
	{
		sendFinishedStatus(false);
	}

	private void sendFinishedStatus(boolean status)
	{
		EventContentManager.done(this);
		Intent intent = new Intent(MAIL_UPDATE);
		intent.putExtra("success", status);
		LocalBroadcastManager.getInstance(AppgradeApplication.getContext()).sendBroadcast(intent);
	}
}
