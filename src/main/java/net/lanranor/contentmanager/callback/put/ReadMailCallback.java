package net.lanranor.contentmanager.callback.put;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Nothing to do either way: the mail screen keeps its own read state, and a read mark that did not
 * reach the server is sent again the next time the mail is opened.
 */
public class ReadMailCallback implements Callback<List<Long>>
{
	@Override
	public void success(List<Long> ids, Response response)
	{
	}

	@Override
	public void failure(RetrofitError error)
	{
	}
}
