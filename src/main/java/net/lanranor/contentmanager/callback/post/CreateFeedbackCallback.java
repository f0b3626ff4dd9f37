/*
 * Reports the outcome of the feedback post through a local send_feedback_broadcast intent; its
 * send_feedback_status extra is true on success and false on failure. The returned ids are
 * ignored. The extra key differs from the "success" key that the other callbacks use.
 */
package net.lanranor.contentmanager.callback.post;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

import net.lanranor.AppgradeApplication;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Broadcasts whether the feedback was accepted; nothing is stored.
 */
public class CreateFeedbackCallback implements Callback<List<Long>>
{
	@Override
	public void success(List<Long> ids, Response response)
	{
		sendFinishedStatus(true);
	}

	@Override
	public void failure(RetrofitError error)
	{
		sendFinishedStatus(false);
	}

	private void sendFinishedStatus(boolean status)
	{
		Intent intent = new Intent("send_feedback_broadcast");
		intent.putExtra("send_feedback_status", status);
		LocalBroadcastManager.getInstance(AppgradeApplication.getContext()).sendBroadcast(intent);
	}
}
