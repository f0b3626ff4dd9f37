/*
 * On a successful profile image upload, the returned thumbnail url becomes the photo of the
 * signed-in participant's person row, found by User.getParticipantId and the request's event slug.
 * A local PERSON_UPDATE broadcast, the same action SinglePersonCallback sends, then carries that
 * id so person screens can reload. A failure changes no row and sends 0.
 */
package net.lanranor.contentmanager.callback.post;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import net.lanranor.AppgradeApplication;
import net.lanranor.contentmanager.RequestParams;
import net.lanranor.contentmanager.callback.get.SinglePersonCallback;
import net.lanranor.contentmanager.callback.post.jsonresponse.UploadImage;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.model.User;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The uploaded thumbnail becomes the signed-in participant's photo; then PERSON_UPDATE with the
 * participant's "_id" (0 on failure).
 */
public class PersonImageCallback implements Callback<UploadImage>
{
	private RequestParams	mParams;

	public PersonImageCallback(RequestParams params)
	{
		mParams = params;
	}

	@Override
	public void success(UploadImage image, Response response)
	{
		// Only the thumbnail url is kept; the full image url in the reply is not stored.
		AppgradeDatabase.mSqliteDatabase.execSQL("UPDATE person SET photo = ? WHERE _id = ? AND event_slug = ?",
				new Object[] { image.thumbnail, User.getParticipantId(), mParams.eventSlug });
		sendFinishedStatus(User.getParticipantId());
	}

	@Override
	public void failure(RetrofitError error)
	{
		sendFinishedStatus(0);
	}

	private void sendFinishedStatus(long id)
	{
		Intent intent = new Intent(SinglePersonCallback.PERSON_UPDATE);
		intent.putExtra("_id", id);
		LocalBroadcastManager.getInstance(AppgradeApplication.getContext()).sendBroadcast(intent);
	}
}
