package net.lanranor.framework.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.lanranor.R;

/**
 * A list of one entity type. With no rows at all the list shows its empty view; a search or filter
 * that matches nothing shows the empty-search view instead of the list. Both say getEmptyMessage.
 */
public abstract class StickyListFragment extends ContentFragment {

	protected ListView mListView;
	private TextView mEmptyView;
	private TextView mEmptySearchView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sticky_list, container, false);
		mListView = (ListView) view.findViewById(R.id.list);
		mEmptyView = (TextView) view.findViewById(R.id.empty_list);
		mEmptySearchView = (TextView) view.findViewById(R.id.empty_search);
		mListView.setEmptyView(mEmptyView);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mEmptyView.setText(getEmptyMessage());
	}

	protected void showEmptySearch() {
		mEmptySearchView.setText(getEmptyMessage());
		mEmptySearchView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}

	protected void hideEmptySearch() {
		mEmptySearchView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Closes the cursor of the list's adapter, before a new adapter replaces it.
	 */
	protected void closeListCursor() {
		if (mListView.getAdapter() instanceof CursorAdapter)
			((CursorAdapter) mListView.getAdapter()).changeCursor(null);
	}

	@Override
	public void onDestroyView() {
		// The list's last cursor goes with it; onActivityCreated makes a new one.
		closeListCursor();
		super.onDestroyView();
	}

	protected abstract void update();

	protected abstract String getEmptyMessage();
}
