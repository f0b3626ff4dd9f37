/*
 * login builds a client for the sign-in server through RestManager, sends the user name, password
 * and a passport token, and hands the reply to a new LoginCallback. On success the returned user
 * id, authorization and participant id are kept through User.save. In both cases a local broadcast
 * carries the success flag, so a screen must register for LOGIN_BROADCAST before it calls login.
 */
package net.lanranor.contentmanager.callback.post;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import net.lanranor.AppgradeApplication;
import net.lanranor.contentmanager.RalfRequest;
import net.lanranor.contentmanager.RestManager;
import net.lanranor.contentmanager.callback.post.jsonresponse.Login;
import net.lanranor.model.User;
import net.lanranor.util.PassportToken;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Signs in at the sign-in server. On success the user is kept (User.save) for the current event;
 * then LOGIN_BROADCAST with "success".
 */
public class LoginCallback implements Callback<Login>
{
	/**
	 * The action string is "LOGIN", which is not the same as the constant's name.
	 */
	public static final String	LOGIN_BROADCAST = "LOGIN";

	public static void login(String username, String password)
	{
		RestManager.createClient(AppgradeApplication.getAuthServer(), RalfRequest.class, 100)
				.login(username, password, PassportToken.getPassportToken(""), new LoginCallback());
	}

	@Override
	public void success(Login login, Response response)
	{
		User.save(login.id, login.authorization, login.participant);
		sendFinishedStatus(true);
	}

	@Override
	public void failure(RetrofitError error)
	{
		sendFinishedStatus(false);
	}

	private void sendFinishedStatus(boolean status)
	{
		Intent intent = new Intent(LOGIN_BROADCAST);
		intent.putExtra("success", status);
		LocalBroadcastManager.getInstance(AppgradeApplication.getContext()).sendBroadcast(intent);
	}
}
