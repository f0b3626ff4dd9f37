/*
 * Lists every stored favourite from the local database in a two-line list and opens the tapped one
 * through NavigationManager. Each row's mode and link columns drive the navigation, and its type
 * column is shown as a readable title from ResourceManager. The list is first built in
 * onActivityCreated; update rebuilds it from a fresh cursor.
 */
package net.lanranor.appgrade.favorite;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import net.lanranor.R;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.app.StickyListFragment;
import net.lanranor.navigationmanager.NavigationManager;
import net.lanranor.util.ResourceManager;

/**
 * Everything the user marked favourite, of any type; a tap opens its detail.
 */
public class FavoriteFragment extends StickyListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getBaseActivity().configureActionBar(ResourceManager.getString(R.string.favorite_title));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's item is its cursor moved to the tapped row, so the columns read
				// here belong to that favourite.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				NavigationManager.open(getBaseActivity(), cursor.getString(cursor.getColumnIndex("mode")),
						cursor.getLong(cursor.getColumnIndex("link")));
			}
		});
		update();
	}

	@Override
	protected void update() {
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2,
				AppgradeDatabase.getInstance().retrieveFavorites(), new String[] { "name", "type" },
				new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor, int column) {
				// Returning false leaves text1 to the default binding of name; text2 shows
				// ResourceManager.getTitle of the type instead of the raw value.
				if (view.getId() != android.R.id.text2)
					return false;
				((TextView) view).setText(ResourceManager.getTitle(cursor.getString(column)));
				return true;
			}
		});
		mListView.setAdapter(adapter);
	}

	@Override
	protected String getEmptyMessage() {
		return ResourceManager.getString(R.string.empty_favorite);
	}
}
