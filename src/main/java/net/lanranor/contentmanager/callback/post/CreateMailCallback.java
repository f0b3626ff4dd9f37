/*
 * After the server accepts a new mail, the sent CreateMail is turned into a Gson tree and given
 * the server id and a creation time. It is then converted to a RawMail and stored through
 * manageMails as a one-item list under the event slug, and MAIL_UPDATE reports the result. The
 * static sendFinishedStatus is also called by ReplyMeetingCallback, so both share one broadcast.
 */
package net.lanranor.contentmanager.callback.post;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import net.lanranor.AppgradeApplication;
import net.lanranor.contentmanager.RequestParams;
import net.lanranor.contentmanager.callback.get.MailCallback;
import net.lanranor.contentmanager.callback.post.jsonbody.CreateMail;
import net.lanranor.database.InsertionContentManager;
import net.lanranor.database.model.ralf.RawMail;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Once the server accepts a message, meeting or appointment, stores it as a mail under the new id,
 * then broadcasts MAIL_UPDATE with "success".
 */
public class CreateMailCallback implements Callback<List<Long>>
{
	private RequestParams	mParams;
	private CreateMail		mMail;

	public CreateMailCallback(RequestParams params, CreateMail mail)
	{
		mParams = params;
		mMail = mail;
	}

	@Override
	public void success(List<Long> ids, Response response)
	{
		// the body's fields are the mail's own JSON names
		Gson gson = new Gson();
		JsonObject mail = gson.toJsonTree(mMail).getAsJsonObject();
		// Only the first returned id is used, because this callback holds a single mail.
		mail.addProperty("id", ids.get(0));
		// createddate is stored in seconds, for example 5,250 ms becomes 5; retrieveMails sorts on
		// this column, newest first.
		mail.addProperty("createddate", System.currentTimeMillis() / 1000L);
		InsertionContentManager.manageMails(InsertionContentManager.createListItem(gson.fromJson(mail, RawMail.class)), mParams.eventSlug);
		sendFinishedStatus(true);
	}

	@Override
	public void failure(RetrofitError error)
	{
		sendFinishedStatus(false);
	}

	static void sendFinishedStatus(boolean status)
	{
		Intent intent = new Intent(MailCallback.MAIL_UPDATE);
		intent.putExtra("success", status);
		LocalBroadcastManager.getInstance(AppgradeApplication.getContext()).sendBroadcast(intent);
	}
}
