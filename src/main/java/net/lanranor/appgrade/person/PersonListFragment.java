/*
 * Shows persons of one type from the database in a fast-scrolling list, optionally narrowed by
 * search text, a subtype mask, category ids, favorites and a liked entry. Setters and
 * onActivityResult store these criteria. configureList turns them into a query through
 * configureQuery, hands a non-empty cursor to a PersonCursorAdapter and opens the tapped person.
 * The database is fetched in onCreateView and first used in onActivityCreated, so update relies on
 * the view having been created.
 */
package net.lanranor.appgrade.person;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

import net.lanranor.R;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.app.StickyListFragment;
import net.lanranor.model.Entry;
import net.lanranor.navigationmanager.NavigationManager;
import net.lanranor.util.KeyboardResources;
import net.lanranor.util.ResourceManager;
import net.lanranor.util.SubtypeGetter;

public class PersonListFragment extends StickyListFragment {

	public static final int FILTER_REQUEST_CODE = 101;
	public static final String RESULT_KEY = "returnkey";
	private static final String PERSON_TYPE = "PersonType";

	/**
	 * Bit mask returned by the filter screen; 0 adds no subtype condition.
	 */
	private int mFilterSubtypes = 0;
	private String mCategoryIds;				// Used by Filter functionality
	private boolean mIsFavorite = false;
	private AppgradeDatabase mDatabase;
	/**
	 * An id of 0 marks a plain list; calling setEntry with a real entry before onCreateView turns
	 * this into the list of people who liked that entry.
	 */
	private Entry mEntry = new Entry();			// Used by "Who Likes" screen functionallity
	private String mSearch = "";
	private String mPersonType;

	public PersonListFragment() {
	}

	public static PersonListFragment newInstance(String type) {
		PersonListFragment listFragment = new PersonListFragment();
		Bundle args = new Bundle();
		args.putString(PERSON_TYPE, type);
		listFragment.setArguments(args);
		return listFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Arguments exist only when the fragment is built through newInstance.
		mPersonType = getArguments().getString(PERSON_TYPE);

		if (mEntry.getId() != 0) {
			String quantity;

			// Chooses grammar by count: 1 like gives the singular string, and 0 or 3 give the
			// plural; each is formatted with the count and used as the action bar title.
			if (mEntry.getLikes() == 1) {
				quantity = String.format(ResourceManager.getString(R.string.quantity_like_singular), mEntry.getLikes());

			} else {
				quantity = String.format(ResourceManager.getString(R.string.quantity_like_plural), mEntry.getLikes());
			}

			getBaseActivity().configureActionBar(quantity);
		}

		mDatabase = AppgradeDatabase.getInstance();

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mListView.setFastScrollEnabled(true);

		configureList();
	}

	/**
	 * Builds the extra SQL condition that the database call appends, with each part starting with
	 * AND; e.g. search ab"c gives AND person.search_ascii LIKE "%ab""c%", and no criteria give an
	 * empty string.
	 */
	private String configureQuery() {
		String query = "";

		if (mSearch != null && !mSearch.equals("")) {
			// Double quotes are doubled so the search text stays inside the literal
			query += " AND person.search_ascii LIKE \"%" + mSearch.replace("\"", "\"\"") +
					"%\" ";
		}

		if (mFilterSubtypes != 0) {
			// joinSubtypes turns the mask into a comma list, so subtypes 1 and 4 give premium
			// IN(1, 4).
			query += " AND person.premium IN(" + joinSubtypes(mFilterSubtypes) +
					") ";
		}

		return query;
	}

	private void configureList() {
		// The entry id is passed along with the other criteria; it stays 0 unless setEntry
		// supplied an entry.
		final Cursor cursorPerson = mDatabase.retrieveAllPersonsByType(mPersonType, configureQuery(), mIsFavorite,
				mCategoryIds, mEntry.getId());

		if (cursorPerson.getCount() > 0) {
			hideEmptySearch();

			// The adapter this one replaces closes its cursor.
			closeListCursor();
			PersonCursorAdapter adapter = new PersonCursorAdapter(
					getActivity(), cursorPerson, true);
			this.mListView.setAdapter(adapter);

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					KeyboardResources.hideKeyboard(getActivity());
					NavigationManager.open(getBaseActivity(), "person", id);
				}
			});

		// Only show Empty Search if inside a search, like for firt page layout
		} else if (!TextUtils.isEmpty(mSearch) || !TextUtils.isEmpty(mCategoryIds) || mFilterSubtypes != 0 || mIsFavorite) {
			showEmptySearch();
		}
		// A non-empty cursor now belongs to the adapter; an empty one was never handed on, so it
		// is closed here.
		if (cursorPerson.getCount() == 0)
			cursorPerson.close();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful answer to the filter request that carries RESULT_KEY replaces the
		// subtype mask and reloads the list.
		if (resultCode == Activity.RESULT_OK && requestCode == FILTER_REQUEST_CODE && data.hasExtra(RESULT_KEY)) {
			mFilterSubtypes = data.getExtras().getInt(RESULT_KEY);
			configureList();
		}
	}

	private String joinSubtypes(int subtypeMask) {
		List<Integer> subtypes = SubtypeGetter.getAll(subtypeMask);
		// The first subtype gets no leading comma; the loop prefixes ", " to each of the rest.
		String query = String.valueOf(subtypes.get(0));

		for (int i = 1; i < subtypes.size(); i++) {
			query += ", " + String.valueOf(subtypes.get(i));
		}

		return query;
	}

	@Override
	protected String getEmptyMessage() {
		// Favorites take precedence, then the like list; otherwise the string resource is looked
		// up by name, e.g. type "speaker" gives "speaker_empty".
		return mIsFavorite ? ResourceManager.getString(R.string.empty_favorite)
				: 	isLikeList() ? ResourceManager.getString(R.string.like_empty) :
					ResourceManager.getString(mPersonType + "_empty");
	}

	private boolean isLikeList() {
		// Only participant lists tied to an entry count as like lists.
		return mPersonType.equals("participant") && 
				mEntry.getId() != 0;
	}

	@Override
	protected void update() {
		configureList();
	}

	// ---------- Getters/Setters ----------
	public AppgradeDatabase getDatabase() {
		return mDatabase;
	}

	public void setFavorite(boolean isFavorite) {
		// The setters only store criteria; the caller reloads afterwards with update.
		mIsFavorite = isFavorite;
	}

	public void setSearch(String search) {
		this.mSearch = search;
	}

	public void setCategoryIds(String categoryIds) {
		this.mCategoryIds = categoryIds;
	}

	// ---------- Setters only ----------
	public void setEntry(Entry entry) {
		this.mEntry = entry;
	}

}
