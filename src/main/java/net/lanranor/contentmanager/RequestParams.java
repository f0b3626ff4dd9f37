package net.lanranor.contentmanager;

import android.database.Cursor;

import java.util.Locale;

import net.lanranor.AppgradeApplication;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.Contract;

/**
 * What a request sends besides its own arguments. With incremental true, lastUpdate is the time of
 * the type's last finished sync (GenericCallback stores it), so only what changed since is fetched.
 */
public class RequestParams
{
	public RalfRequest	request;
	public String		type, language, source, token, userId, eventSlug;
	public long			lastUpdate;
	public int			page = 1, rpp = 10;

	public RequestParams(RalfRequest request, boolean incremental)
	{
		this(request, "", incremental);
	}

	public RequestParams(RalfRequest request, String type, boolean incremental)
	{
		this(request, AppgradeApplication.getCurrentEventSlug(), type, incremental);
	}

	public RequestParams(RalfRequest request, String eventSlug, String type, boolean incremental)
	{
		this.request = request;
		this.eventSlug = eventSlug;
		this.type = type;
		language = Locale.getDefault().getLanguage();
		source = "android";
		if (incremental) {
			lastUpdate = readLastUpdate();
		}
	}

	private long readLastUpdate()
	{
		AppgradeDatabase.getInstance();
		Cursor cursor = AppgradeDatabase.mSqliteDatabase.rawQuery("SELECT " + Contract.UpdateTable.LAST_UPDATE + " FROM "
				+ Contract.UpdateTable.TABLE_NAME + " WHERE " + Contract.UpdateTable.TYPE + " = ? AND event_slug = ?", new String[] { type, eventSlug });
		long last = cursor.moveToFirst() ? cursor.getLong(0) : 0;
		cursor.close();
		return last;
	}
}
