/*
 * After the server accepts a meeting answer, the local mail row named by the answer's id gets the
 * answer's status. MAIL_UPDATE is then broadcast through CreateMailCallback's sender. On failure
 * the row keeps its old status and false is sent.
 */
package net.lanranor.contentmanager.callback.post;

import java.util.List;

import net.lanranor.contentmanager.RequestParams;
import net.lanranor.contentmanager.callback.post.jsonbody.MeetingResponse;
import net.lanranor.database.AppgradeDatabase;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Once the server has the answer, the meeting's stored status becomes it; then MAIL_UPDATE.
 */
public class ReplyMeetingCallback implements Callback<List<Long>>
{
	private RequestParams	mParams;
	private MeetingResponse	mResponse;

	public ReplyMeetingCallback(RequestParams params, MeetingResponse response)
	{
		mParams = params;
		mResponse = response;
	}

	@Override
	public void success(List<Long> ids, Response response)
	{
		// The returned ids are ignored; the row to update comes from the answer that was sent.
		AppgradeDatabase.mSqliteDatabase.execSQL("UPDATE mail SET status = ? WHERE _id = ? AND event_slug = ?",
				new Object[] { mResponse.status, mResponse.id, mParams.eventSlug });
		CreateMailCallback.sendFinishedStatus(true);
	}

	@Override
	public void failure(RetrofitError error)
	{
		CreateMailCallback.sendFinishedStatus(false);
	}
}
