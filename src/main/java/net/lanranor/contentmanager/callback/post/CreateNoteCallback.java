/*
 * Records the server ids of posted notes. Ids are matched to notes by position, so ids.get(i)
 * belongs to mNotes.get(i). Each local note row, found by its local _id and event slug, gets that
 * id in ralf_id and sync set to 1; saveNote sets sync back to 0 on the next edit. A local
 * NOTE_UPDATE broadcast then reports the result, and its sender is public so other code can send
 * the same broadcast.
 */
package net.lanranor.contentmanager.callback.post;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

import net.lanranor.AppgradeApplication;
import net.lanranor.contentmanager.RequestParams;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.model.Note;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Once the server has the notes (created or updated), each stored note keeps its server id
 * (ralf_id) and is marked as sent; then NOTE_UPDATE with "success".
 */
public class CreateNoteCallback implements Callback<List<Long>>
{
	public static final String	NOTE_UPDATE = "NOTE_UPDATE";

	private RequestParams		mParams;
	private List<Note>			mNotes;

	public CreateNoteCallback(RequestParams params, List<Note> notes)
	{
		mParams = params;
		mNotes = notes;
	}

	@Override
	public void success(List<Long> ids, Response response)
	{
		for (int i = 0; i < mNotes.size(); i++) {
			Note note = mNotes.get(i);
			// The in-memory Note is updated as well, so code that holds the list sees the server
			// id.
			note.setRalfId(ids.get(i));
			AppgradeDatabase.mSqliteDatabase.execSQL("UPDATE note SET ralf_id = ?, sync = 1 WHERE _id = ? AND event_slug = ?",
					new Object[] { ids.get(i), note.getId(), mParams.eventSlug });
		}
		sendFinishedStatus(true);
	}

	@Override
	public void failure(RetrofitError error)
	{
		sendFinishedStatus(false);
	}

	public static void sendFinishedStatus(boolean status)
	{
		Intent intent = new Intent(NOTE_UPDATE);
		intent.putExtra("success", status);
		LocalBroadcastManager.getInstance(AppgradeApplication.getContext()).sendBroadcast(intent);
	}
}
