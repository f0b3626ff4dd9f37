package net.lanranor.contentmanager.callback.get;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;

import net.lanranor.contentmanager.EventContentManager;
import net.lanranor.contentmanager.RequestParams;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.Contract;
import net.lanranor.database.model.ralf.RequestJson;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

/**
 * Fetches a collection page by page: a full page (rpp items) asks for the next one, a shorter page
 * ends it. Then everything is saved at once and the server's time of the first page becomes the
 * type's lastUpdate, so the next sync asks only for what changed since. A failed page saves
 * nothing.
 */
public abstract class GenericCallback<T> implements Callback<RequestJson<T>>
{
	protected RequestParams		mParams;
	private RequestJson<T>		mAll = new RequestJson<T>();
	private long				mServerTime;

	public GenericCallback(RequestParams params)
	{
		mParams = params;
		mAll.content = new ArrayList<T>();
	}

	protected abstract void getPage();

	/** Asks for the first page. */
	public void start()
	{
		getPage();
	}

	protected abstract void saveData(RequestJson<T> requestJson);

	@Override
	public void success(RequestJson<T> requestJson, Response response)
	{
		if (mServerTime == 0) {
			mServerTime = getServerTime(response);
		}
		if (requestJson != null && requestJson.content != null) {
			mAll.content.addAll(requestJson.content);
			if (requestJson.content.size() >= mParams.rpp) {
				mParams.page++;
				getPage();
				return;
			}
		}
		saveData(mAll);
		saveLastUpdate();
		EventContentManager.done(this);
	}

	@Override
	public void failure(RetrofitError error)
	{
		EventContentManager.done(this);
	}

	private void saveLastUpdate()
	{
		ContentValues cv = new ContentValues();
		cv.put("event_slug", mParams.eventSlug);
		cv.put(Contract.UpdateTable.TYPE, mParams.type);
		cv.put(Contract.UpdateTable.LAST_UPDATE, mServerTime);
		AppgradeDatabase.mSqliteDatabase.delete(Contract.UpdateTable.TABLE_NAME, Contract.UpdateTable.TYPE + " = ? AND event_slug = ?",
				new String[] { mParams.type, mParams.eventSlug });
		AppgradeDatabase.mSqliteDatabase.insertWithOnConflict(Contract.UpdateTable.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	// The HTTP Date header, in seconds; 0 (fetch everything next time) when it is missing
	private static long getServerTime(Response response)
	{
		for (Header h : response.getHeaders()) {
			if ("Date".equalsIgnoreCase(h.getName())) {
				return Date.parse(h.getValue()) / 1000L;
			}
		}
		return 0;
	}
}
