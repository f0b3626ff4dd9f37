/*
 * Lists the participant's agenda from the local database and refreshes it when the schedule
 * download finishes. onActivityCreated first fills the list from what is already stored, then asks
 * RequestsManager for the participant's schedule. The ParticipantScheduleCallback broadcast,
 * received only between onStart and onStop, triggers update, which rebuilds the adapter from a
 * fresh cursor. Each row shows the name and a start to end range formatted from second-based
 * timestamps.
 */
package net.lanranor.appgrade.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.lanranor.R;
import net.lanranor.contentmanager.RequestsManager;
import net.lanranor.contentmanager.callback.get.ParticipantScheduleCallback;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.app.StickyListFragment;
import net.lanranor.model.User;
import net.lanranor.util.DateFormatter;
import net.lanranor.util.ResourceManager;

/**
 * The signed-in participant's agenda (participant_agenda), by start time, fetched again from the
 * server each time the screen opens.
 */
public class CalendarFragment extends StickyListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getBaseActivity().configureActionBar(ResourceManager.getString(R.string.agenda_title));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Stored rows are shown at once so the list does not wait for the request; the broadcast
		// replaces them later.
		update();
		RequestsManager.getParticipantSchedule(User.getParticipantId());
	}

	@Override
	protected void update() {
		// Builds a new adapter over a new agenda cursor on each call, so every refresh queries the
		// database again.
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2,
				AppgradeDatabase.getInstance().retrieveAgenda(User.getParticipantId()), new String[] { "name", "startdate" },
				new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor, int column) {
				// Only the second line is custom: returning false lets the adapter bind the name
				// into text1 as usual. For text2 the bound startdate and the enddate column read
				// by name are each multiplied by 1000, e.g. 3600 becomes 3,600,000 ms, then
				// formatted and joined with " - ".
				if (view.getId() != android.R.id.text2)
					return false;
				// times are in seconds
				((TextView) view).setText(DateFormatter.format(cursor.getLong(column) * 1000L, R.string.complete_date_format) + " - "
						+ DateFormatter.format(cursor.getLong(cursor.getColumnIndex("enddate")) * 1000L, R.string.complete_date_format));
				return true;
			}
		});
		mListView.setAdapter(adapter);
	}

	@Override
	protected String getEmptyMessage() {
		return ResourceManager.getString(R.string.agenda_empty);
	}

	private BroadcastReceiver mScheduleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			update();
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Registered only while started, so a schedule broadcast sent while the fragment is
		// stopped is not received.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mScheduleReceiver,
				new IntentFilter(ParticipantScheduleCallback.PARTICIPANT_SCHEDULE));
	}

	@Override
	public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mScheduleReceiver);
	}
}
