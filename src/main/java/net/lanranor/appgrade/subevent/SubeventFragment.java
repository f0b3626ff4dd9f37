/*
 * Lists the subevents of the type given in the arguments and opens a tapped one. The type is read
 * in onCreateView and then used by update() for the query and by getEmptyMessage for the message
 * key. Both depend on onCreateView having run first.
 */
package net.lanranor.appgrade.subevent;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.app.EntityCursorAdapter;
import net.lanranor.framework.app.StickyListFragment;
import net.lanranor.navigationmanager.NavigationManager;
import net.lanranor.util.ResourceManager;

/**
 * The subevents of one type, by start time; a tap opens the subevent.
 */
public class SubeventFragment extends StickyListFragment {

	/**
	 * Set in onCreateView; null before then.
	 */
	private String mType;

	public static SubeventFragment newInstance(String type) {
		SubeventFragment fragment = new SubeventFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mType = getArguments().getString("type");
		getBaseActivity().configureActionBar(ResourceManager.getTitle(mType));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		update();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// id is the adapter's row id, the cursor's _id, handed to NavigationManager under
				// "subevent".
				NavigationManager.open(getBaseActivity(), "subevent", id);
			}
		});
	}

	@Override
	protected void update() {
		Cursor cursor = AppgradeDatabase.getInstance().retrieveAllSubevents(mType);
		// autoRequery is true here; each row's subtitle is its "address" column.
		mListView.setAdapter(new EntityCursorAdapter(getActivity(), cursor, true) {
			@Override
			protected String getSubtitle(Cursor cursor) {
				return getString(cursor, "address");
			}
		});
	}

	@Override
	protected String getEmptyMessage() {
		// The resource key is the type plus "_empty", e.g. type "t" gives "t_empty".
		return ResourceManager.getString(mType + "_empty");
	}

	@Override
	protected String getPageName() {
		return "Subevent List";
	}
}
