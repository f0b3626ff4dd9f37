/*
 * Lists the user's mails from the local database and asks the server for fresh ones when the
 * screen is created, rebuilding the list whenever the MailCallback update broadcast arrives while
 * the fragment is started. A zero readdate marks a mail as unread, which bolds its title. Opening
 * a mail shows its title and body in a dialog; if it was unread, the local row gets the current
 * time in seconds as its read date, the server is told, and the list is rebuilt so the bold goes
 * away.
 */
package net.lanranor.appgrade.mail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import net.lanranor.R;
import net.lanranor.contentmanager.RequestsManager;
import net.lanranor.contentmanager.callback.get.MailCallback;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.app.StickyListFragment;
import net.lanranor.util.ResourceManager;

/**
 * The user's mails, unread ones in bold. Opening one shows it and marks it read, here and on the
 * server.
 */
public class MailFragment extends StickyListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getBaseActivity().configureActionBar(ResourceManager.getString(R.string.mail_title));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openMail((Cursor) parent.getItemAtPosition(position));
			}
		});
		// Stored mails appear at once; a later update broadcast, handled by mMailReceiver,
		// rebuilds the list.
		update();
		RequestsManager.getMails();
	}

	@Override
	protected void update() {
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2,
				AppgradeDatabase.getInstance().retrieveMails(), new String[] { "name", "from_name" },
				new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor, int column) {
				// The binder only adjusts the style and always returns false, so the adapter still
				// sets the text of both lines itself.
				if (view.getId() == android.R.id.text1) {
					// Row views are reused, so the typeface is set both ways rather than only to
					// bold.
					boolean unread = cursor.getLong(cursor.getColumnIndex("readdate")) == 0;
					((TextView) view).setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
				}
				return false;
			}
		});
		mListView.setAdapter(adapter);
	}

	@Override
	protected String getEmptyMessage() {
		return ResourceManager.getString(R.string.mail_empty);
	}

	private void openMail(Cursor cursor) {
		// Read before update below swaps in a new adapter and cursor, while this cursor still sits
		// on the tapped row.
		long id = cursor.getLong(cursor.getColumnIndex("_id"));
		new AlertDialog.Builder(getActivity())
				.setTitle(cursor.getString(cursor.getColumnIndex("name")))
				.setMessage(cursor.getString(cursor.getColumnIndex("info")))
				.setNeutralButton(ResourceManager.getString(R.string.ok), null)
				.show();
		if (cursor.getLong(cursor.getColumnIndex("readdate")) == 0) {
			// Stored in seconds, e.g. 1,700,000,000,123 ms becomes 1,700,000,000; any non-zero
			// value then counts as read.
			AppgradeDatabase.getInstance().updateMailRead(id, System.currentTimeMillis() / 1000L);
			RequestsManager.markMailAsRead(id);
			update();
		}
	}

	private BroadcastReceiver mMailReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			update();
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMailReceiver, new IntentFilter(MailCallback.MAIL_UPDATE));
	}

	@Override
	public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMailReceiver);
	}
}
