/*
 * Shows one subevent, read by the "objectId" argument in onCreate into plain fields. onCreateView
 * turns those fields into a header of name and address, a visitation card with optional date and
 * address rows, and an about card. getPageName returns the screen name built in onCreate, so
 * onCreate has to run before either of the others.
 */
package net.lanranor.appgrade.subevent;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.util.DateFormatter;
import net.lanranor.util.DetailFragment;
import net.lanranor.util.ResourceManager;

@SuppressLint("InflateParams")
public class SubeventDetailFragment extends DetailFragment {

	/**
	 * All stay null, and the times 0, when no row matches the id.
	 */
	private String mName, mInfo, mAddress;
	private long mStart, mEnd;

	public static SubeventDetailFragment newInstance(long entityId) {
		SubeventDetailFragment detailFragment = new SubeventDetailFragment();
		Bundle args = new Bundle();
		args.putLong("objectId", entityId);
		detailFragment.setArguments(args);
		return detailFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cursor cursor = AppgradeDatabase.getInstance().retrieveSubeventById(getArguments().getLong("objectId"));
		if (cursor.moveToFirst()) {
			mName = cursor.getString(cursor.getColumnIndex("name"));
			mInfo = cursor.getString(cursor.getColumnIndex("info"));
			mAddress = cursor.getString(cursor.getColumnIndex("address"));
			// Times are stored in seconds.
			mStart = cursor.getLong(cursor.getColumnIndex("start_time")) * 1000L;
			// E.g. 1,700,000,000 s becomes 1,700,000,000,000 ms for DateFormatter.
			mEnd = cursor.getLong(cursor.getColumnIndex("end_time")) * 1000L;
		}
		cursor.close();
		mModuleType = "Subevent";
		// With no row, mName is null and string concatenation gives "Subevent Detail - null".
		mScreenName = "Subevent Detail - " + mName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		View view = inflater.inflate(R.layout.fragment_entity_detail, null);
		view.findViewById(R.id.header_background).setBackgroundColor(AppgradeApplication.mainColor);
		mLinearLayoutInformation = (LinearLayout) view.findViewById(R.id.linearLayoutInformation);
		getBaseActivity().configureActionBar(ResourceManager.getString(R.string.subevent_detail));

		((TextView) view.findViewById(R.id.textViewTitle)).setText(mName);
		((TextView) view.findViewById(R.id.textViewSubtitle)).setText(mAddress);

		LinearLayout cardView = addCard(ResourceManager.getString(R.string.section_visitation));
		// A start of 0, from a missing row or a zero column, leaves the date row out. Only times
		// are shown for start and end, with the date taken from the start.
		if (mStart > 0)
			addRow(cardView, ResourceManager.getString(R.string.detail_title_date), DateFormatter.format(mStart, R.string.date_format) + ", "
					+ DateFormatter.correctTime(DateFormatter.format(mStart, R.string.time_format)) + " - "
					+ DateFormatter.correctTime(DateFormatter.format(mEnd, R.string.time_format)), null);
		// The address is also the subtitle; the row is added only for non-empty text.
		if (!TextUtils.isEmpty(mAddress))
			addRow(cardView, ResourceManager.getString(R.string.detail_title_address), mAddress, null);

		addAboutCard(mInfo);
		return view;
	}

	@Override
	protected String getPageName() {
		return mScreenName;
	}
}
