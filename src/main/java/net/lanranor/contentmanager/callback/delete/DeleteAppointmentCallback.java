/*
 * Retrofit callback for an appointment delete: success writes an inactive mail row through
 * InsertionContentManager, and both outcomes end in the same broadcast, so a waiting screen learns
 * the result.
 */
package net.lanranor.contentmanager.callback.delete;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

import net.lanranor.AppgradeApplication;
import net.lanranor.contentmanager.RequestParams;
import net.lanranor.contentmanager.callback.get.MailCallback;
import net.lanranor.database.InsertionContentManager;
import net.lanranor.database.model.ralf.RawMail;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Once the server has deleted the appointment, its mail row goes too; then MAIL_UPDATE.
 */
public class DeleteAppointmentCallback implements Callback<List<Long>>
{
	private RequestParams	mParams;
	private long			mId;

	public DeleteAppointmentCallback(RequestParams params, long idAppointment)
	{
		mParams = params;
		mId = idAppointment;
	}

	@Override
	public void success(List<Long> ids, Response response)
	{
		// A RawMail with only the id set and active 0 is what manageMails receives; mId, the
		// appointment id, serves as the mail id.
		RawMail mail = new RawMail();
		mail.setId(mId);
		mail.setActive(0);
		InsertionContentManager.manageMails(InsertionContentManager.createListItem(mail), mParams.eventSlug);
		sendFinishedStatus(true);
	}

	@Override
	public void failure(RetrofitError error)
	{
		sendFinishedStatus(false);
	}

	private void sendFinishedStatus(boolean status)
	{
		// Receivers read "success"; false means the server call failed and the row is kept.
		Intent intent = new Intent(MailCallback.MAIL_UPDATE);
		intent.putExtra("success", status);
		LocalBroadcastManager.getInstance(AppgradeApplication.getContext()).sendBroadcast(intent);
	}
}
