/*
 * Reports the outcome of a password recovery request as a local PASSWORD_RECOVERY broadcast with a
 * success boolean. The body is read as a plain Object and ignored, so any answer that Retrofit can
 * parse counts as success and any RetrofitError counts as failure.
 */
package net.lanranor.contentmanager.callback.post;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import net.lanranor.AppgradeApplication;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Broadcasts PASSWORD_RECOVERY with "success": whether the server knew the user and sent the mail.
 */
public class SendPasswordRecoveryCallback implements Callback<Object>
{
	public static final String PASSWORD_RECOVERY = "PASSWORD_RECOVERY";

	@Override
	public void success(Object o, Response response)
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
		Intent intent = new Intent(PASSWORD_RECOVERY);
		intent.putExtra("success", status);
		LocalBroadcastManager.getInstance(AppgradeApplication.getContext()).sendBroadcast(intent);
	}
}
