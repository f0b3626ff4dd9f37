/*
 * Callback for a batch note delete: on success it runs two SQL deletes per note, scoped to the
 * request's event slug. It reports through CreateNoteCallback's shared broadcast on both outcomes.
 */
package net.lanranor.contentmanager.callback.delete;

import java.util.List;

import net.lanranor.contentmanager.RequestParams;
import net.lanranor.contentmanager.callback.post.CreateNoteCallback;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.model.Note;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Once the server has deleted the notes, their rows and relations go too; then NOTE_UPDATE with
 * "success". A failure keeps them.
 */
public class DeleteNoteCallback implements Callback<List<Long>>
{
	private RequestParams	mParams;
	private List<Note>		mNotes;

	public DeleteNoteCallback(RequestParams params, List<Note> notes)
	{
		mParams = params;
		mNotes = notes;
	}

	@Override
	public void success(List<Long> ids, Response response)
	{
		for (Note note : mNotes) {
			// One bind array serves both statements, because note_id in note_relation and _id in
			// note take the same note id. For example, note 42 of the current event loses its
			// relations first, then its row.
			Object[] args = new Object[] { note.getId(), mParams.eventSlug };
			AppgradeDatabase.mSqliteDatabase.execSQL("DELETE FROM note_relation WHERE note_id = ? AND event_slug = ?", args);
			AppgradeDatabase.mSqliteDatabase.execSQL("DELETE FROM note WHERE _id = ? AND event_slug = ?", args);
		}
		CreateNoteCallback.sendFinishedStatus(true);
	}

	@Override
	public void failure(RetrofitError error)
	{
		CreateNoteCallback.sendFinishedStatus(false);
	}
}
