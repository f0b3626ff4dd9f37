/*
 * Lists the web pages stored under the link in the arguments, showing each name. A tap opens
 * WebViewFragment with that row's info as content and its mode as type. The link also sets the
 * action-bar title through ResourceManager.getTitle, and update() rebuilds the list from a fresh
 * query.
 */
package net.lanranor.appgrade.webview;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import net.lanranor.R;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.app.StickyListFragment;
import net.lanranor.util.ResourceManager;

/**
 * The web pages of one link (their type), by sort; a tap opens the page, whose mode says whether
 * its info is a url or html.
 */
public class WebviewListFragment extends StickyListFragment {

	/**
	 * Argument key shared by newInstance, onCreateView and update.
	 */
	private static final String LINK = "link";

	public static WebviewListFragment newInstance(String link) {
		WebviewListFragment fragment = new WebviewListFragment();
		Bundle args = new Bundle();
		args.putString(LINK, link);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getBaseActivity().configureActionBar(ResourceManager.getTitle(getArguments().getString(LINK)));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition hands back the adapter's cursor moved to the tapped row.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				String name = cursor.getString(cursor.getColumnIndex("name"));
				// The name serves as both title and page name, and JavaScript and zoom are always
				// on. A mode of "url" loads info as an address; any other mode renders it as HTML.
				getBaseActivity().switchContent(WebViewFragment.newInstance(cursor.getString(cursor.getColumnIndex("info")), name,
						true, true, cursor.getString(cursor.getColumnIndex("mode")), name));
			}
		});
		update();
	}

	@Override
	protected void update() {
		// A fresh cursor for the link on each call, the name shown in text1; flag 0 means no
		// auto-requery.
		mListView.setAdapter(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1,
				AppgradeDatabase.getInstance().retrieveWebViews(getArguments().getString(LINK)), new String[] { "name" },
				new int[] { android.R.id.text1 }, 0));
	}

	@Override
	protected String getEmptyMessage() {
		return ResourceManager.getString(R.string.webview_empty);
	}
}
