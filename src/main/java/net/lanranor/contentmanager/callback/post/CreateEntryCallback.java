/*
 * Runs after the server accepts a new entry. It builds a local copy from the submitted body and
 * the first returned id, marks it active and stamps it with the current time. It then stores it
 * for the request's event and broadcasts TIMELINE_POST carrying that id. A failed request
 * broadcasts TIMELINE_POST with id 0 instead.
 */
package net.lanranor.contentmanager.callback.post;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Calendar;
import java.util.List;

import net.lanranor.AppgradeApplication;
import net.lanranor.contentmanager.RequestParams;
import net.lanranor.contentmanager.callback.post.jsonbody.CreateEntry;
import net.lanranor.database.InsertionContentManager;
import net.lanranor.database.model.ralf.RawEntry;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CreateEntryCallback implements Callback<List<Long>>
{
    private RequestParams   mParams;
    private CreateEntry     mCreateEntry;

    public CreateEntryCallback(RequestParams params, CreateEntry createEntry)
    {
        mParams = params;
        mCreateEntry = createEntry;
    }

    @Override
    public void failure(RetrofitError error)
    {
        sendFinishedStatus(0);
    }

    @Override
    public void success(List<Long> idList, Response response)
    {
        RawEntry entry = new RawEntry();
        // Only the first returned id is used; an empty list throws IndexOutOfBoundsException
        // before anything is stored or broadcast.
        entry.setId(idList.get(0));
        entry.setName(mCreateEntry.name);
        entry.setMode(mCreateEntry.mode);
        entry.setLink(mCreateEntry.link);
        entry.setInfo(mCreateEntry.info);
        entry.setType(mCreateEntry.type);
        entry.setFromPerson(mCreateEntry.from_person);
        // Converts to whole seconds since the epoch by integer division, which drops the
        // remainder; e.g. 12,345,678 ms becomes 12,345.
        long currentTime = Calendar.getInstance().getTimeInMillis() / 1000L;
        entry.setPubDate(currentTime);
        entry.setActive(1);

        // The store is written before the broadcast, so a receiver that queries it on
        // TIMELINE_POST can already find the new entry.
        InsertionContentManager.manageEntries(InsertionContentManager.createListItem(entry), mParams.eventSlug);
        
		sendFinishedStatus(idList.get(0));
    }

    private void sendFinishedStatus(long id) {
        Intent intent = new Intent("TIMELINE_POST");
        intent.putExtra("_id", id);
        LocalBroadcastManager.getInstance(AppgradeApplication.getContext()).sendBroadcast(intent);
    }
}
