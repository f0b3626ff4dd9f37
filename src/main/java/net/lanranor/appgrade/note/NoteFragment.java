/*
 * Lists the signed-in user's notes from the local database and runs add, edit and delete through
 * dialogs. A save goes to the local table first, and the row id returned by saveNote is kept on
 * the note before the note is sent. A delete of a note the server knows waits for a request.
 * Results come back as a local broadcast on CreateNoteCallback.NOTE_UPDATE. mNoteReceiver,
 * listening only between onStart and onStop, then closes the progress dialog, reports a failure
 * and reloads the list through update().
 */
package net.lanranor.appgrade.note;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import net.lanranor.R;
import net.lanranor.appgrade.login.FormLoginFragment;
import net.lanranor.contentmanager.RequestsManager;
import net.lanranor.contentmanager.callback.post.CreateNoteCallback;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.app.StickyListFragment;
import net.lanranor.model.Note;
import net.lanranor.model.User;
import net.lanranor.util.ResourceManager;

/**
 * The user's notes: a tap edits one, a long tap deletes it, the menu adds one. A new or edited note
 * is kept here first, then sent; a delete waits for the server.
 */
public class NoteFragment extends StickyListFragment {

	/**
	 * Item id of the action-bar add button, matched again in onOptionsItemSelected.
	 */
	private static final int MENU_ADD = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getBaseActivity().configureActionBar(ResourceManager.getString(R.string.note_title));
		// Without this call onCreateOptionsMenu is never invoked, so the add button would not
		// appear.
		setHasOptionsMenu(true);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cursor is already on the tapped row, so readNote copies that row; signed
				// out, signedIn() swaps in the login form instead.
				if (signedIn()) editNote(readNote((Cursor) parent.getItemAtPosition(position)));
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long tap, so the item click listener does not also
				// fire and open the edit dialog.
				if (signedIn()) deleteNote(readNote((Cursor) parent.getItemAtPosition(position)));
				return true;
			}
		});
		// Fills the list once both listeners are attached.
		update();
	}

	@Override
	protected void update() {
		// Builds a new adapter over a fresh cursor on each call, "name" into text1 and "info" into
		// text2. Flag 0 means no auto-requery, so changed rows show only when update() runs again.
		mListView.setAdapter(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2,
				AppgradeDatabase.getInstance().retrieveNotes(), new String[] { "name", "info" },
				new int[] { android.R.id.text1, android.R.id.text2 }, 0));
	}

	@Override
	protected String getEmptyMessage() {
		return ResourceManager.getString(R.string.note_empty);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(Menu.NONE, MENU_ADD, Menu.NONE, ResourceManager.getString(R.string.note_add))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Reports the add item as handled even when signed out, since signedIn() has already
		// opened the login form.
		if (item.getItemId() == MENU_ADD) {
			if (signedIn()) editNote(new Note());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Notes are sent as the signed-in user: signed out, the login form is shown instead.
	 */
	private boolean signedIn() {
		// Only the signed-out case changes the screen; the second check gives the caller false
		// then.
		if (!User.isLoggedIn())
			getBaseActivity().switchContent(new FormLoginFragment());
		return User.isLoggedIn();
	}

	/**
	 * Reads the row the cursor currently points at; "_id" is the local row and "ralf_id" the id
	 * the code treats as the server's, 0 when the note was never sent.
	 */
	private static Note readNote(Cursor cursor) {
		Note note = new Note();
		note.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		note.setRalfId(cursor.getLong(cursor.getColumnIndex("ralf_id")));
		note.setName(cursor.getString(cursor.getColumnIndex("name")));
		note.setInfo(cursor.getString(cursor.getColumnIndex("info")));
		note.setPubDate(cursor.getLong(cursor.getColumnIndex("pub_date")));
		return note;
	}

	private void editNote(final Note note) {
		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_note, null);
		final EditText name = (EditText) view.findViewById(R.id.note_name);
		final EditText info = (EditText) view.findViewById(R.id.note_info);
		name.setHint(ResourceManager.getString(R.string.note_name_hint));
		info.setHint(ResourceManager.getString(R.string.note_info_hint));
		name.setText(note.getName());
		info.setText(note.getInfo());
		new AlertDialog.Builder(getActivity())
				.setTitle(ResourceManager.getString(note.getRalfId() == 0 ? R.string.note_add : R.string.note_edit))
				.setView(view)
				.setPositiveButton(ResourceManager.getString(R.string.note_save), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						note.setName(name.getText().toString());
						note.setInfo(info.getText().toString());
						// Stored in seconds, e.g. 1,700,000,000,000 ms / 1000 = 1,700,000,000.
						note.setPubDate(System.currentTimeMillis() / 1000L);
						// The id returned by saveNote replaces the note's id, so the note sent
						// next refers to the row just saved.
						note.setId(AppgradeDatabase.getInstance().saveNote(note.getId(), note.getName(), note.getInfo(), note.getPubDate()));
						// Reloading before the request makes the saved note show at once, even if
						// sending later fails.
						update();
						// Closed by mNoteReceiver when the result broadcast arrives.
						getBaseActivity().showProgressDialog(ResourceManager.getString(R.string.note_sending));
						RequestsManager.createOrUpdateNote(note);
					}
				})
				.setNegativeButton(ResourceManager.getString(R.string.cancel), null)
				.show();
	}

	private void deleteNote(final Note note) {
		new AlertDialog.Builder(getActivity())
				.setMessage(ResourceManager.getString(R.string.note_delete_question))
				.setPositiveButton(ResourceManager.getString(R.string.note_delete), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// a note the server never got is only here
						if (note.getRalfId() == 0) {
							// The row is removed locally by its _id with no request and no
							// progress dialog.
							AppgradeDatabase.mSqliteDatabase.delete("note", "_id = ?", new String[] { String.valueOf(note.getId()) });
							update();
							return;
						}
						// The row stays in the list until the server answers and the receiver
						// reloads.
						getBaseActivity().showProgressDialog(ResourceManager.getString(R.string.note_sending));
						RequestsManager.deleteNote(note);
					}
				})
				.setNegativeButton(ResourceManager.getString(R.string.cancel), null)
				.show();
	}

	/**
	 * A missing "success" extra counts as failure because the default is false. Either way the
	 * list is reloaded, so it shows whatever the local table now holds.
	 */
	private BroadcastReceiver mNoteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getBaseActivity().dismissProgressDialog();
			if (!intent.getBooleanExtra("success", false)) {
				new AlertDialog.Builder(getActivity())
						.setMessage(ResourceManager.getString(R.string.note_error))
						.setNeutralButton(ResourceManager.getString(R.string.ok), null)
						.show();
			}
			update();
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so results arriving while the fragment is stopped
		// are not received here.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mNoteReceiver, new IntentFilter(CreateNoteCallback.NOTE_UPDATE));
	}

	@Override
	public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mNoteReceiver);
	}
}
