/*
 * Refreshes one participant's agenda. On success it deletes that person's participant_agenda rows
 * for the request's event slug and inserts the returned agenda through manageAgenda. It then
 * broadcasts PARTICIPANT_SCHEDULE locally with the person id and a success flag. On failure no row
 * is touched and the broadcast carries false.
 */
package net.lanranor.contentmanager.callback.get;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import net.lanranor.AppgradeApplication;
import net.lanranor.contentmanager.RequestParams;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.InsertionContentManager;
import net.lanranor.database.model.ralf.RawAgenda;
import net.lanranor.database.model.ralf.RequestJson;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Replaces the participant's schedule (participant_agenda) with the server's, then broadcasts
 * PARTICIPANT_SCHEDULE with the participant's "_id" and "success".
 */
public class ParticipantScheduleCallback implements Callback<RequestJson<RawAgenda>>
{
	public static final String	PARTICIPANT_SCHEDULE = "PARTICIPANT_SCHEDULE";

	private RequestParams		mParams;
	/**
	 * The person whose rows are deleted; the id also goes into the broadcast, so receivers can
	 * ignore replies that are about other people.
	 */
	private long				mParticipantId;

	public ParticipantScheduleCallback(RequestParams params, long participantId)
	{
		mParams = params;
		mParticipantId = participantId;
	}

	@Override
	public void success(RequestJson<RawAgenda> requestJson, Response response)
	{
		// Deleting before inserting means rows that this reply no longer contains do not stay
		// behind in the agenda.
		AppgradeDatabase.mSqliteDatabase.execSQL("DELETE FROM participant_agenda WHERE person_id = ? AND event_slug = ?",
				new Object[] { mParticipantId, mParams.eventSlug });
		InsertionContentManager.manageAgenda(requestJson, mParams.eventSlug);
		sendFinishedStatus(true);
	}

	@Override
	public void failure(RetrofitError error)
	{
		sendFinishedStatus(false);
	}

	private void sendFinishedStatus(boolean status)
	{
		Intent intent = new Intent(PARTICIPANT_SCHEDULE);
		intent.putExtra("_id", mParticipantId);
		intent.putExtra("success", status);
		LocalBroadcastManager.getInstance(AppgradeApplication.getContext()).sendBroadcast(intent);
	}
}
