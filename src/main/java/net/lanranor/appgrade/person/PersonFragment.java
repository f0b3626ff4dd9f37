/*
 * Builds a person screen with one "all" tab holding a PersonListFragment, and forwards search text
 * and filter choices from the base list fragment to that list. newInstance stores the type in the
 * arguments. onAttach reads the type, creates the list and registers the tab, so the list field is
 * set once the fragment is attached. Search and filter changes copy state into the list and then
 * ask it to reload.
 */
package net.lanranor.appgrade.person;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

import net.lanranor.R;
import net.lanranor.framework.app.EntityListFragment;
import net.lanranor.framework.app.analytics.Analytics;
import net.lanranor.framework.model.Tab;
import net.lanranor.util.ResourceManager;

public class PersonFragment extends EntityListFragment {

	private static final String PERSON_TYPE = "type";

	private PersonListFragment mPersonListFragment;

	public PersonFragment() {
	}
	
	public static PersonFragment newInstance(String type) {
		PersonFragment personFragment = new PersonFragment();
		Bundle args = new Bundle();
		args.putString(PERSON_TYPE, type);
		personFragment.setArguments(args);
		return personFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mEntityName = "person";
		// Without arguments, as after the plain constructor, the type falls back to "speaker".
		mEntityType = getArguments() != null ? getArguments().getString(
				PERSON_TYPE) : "speaker";

		ArrayList<Tab> tabs = new ArrayList<Tab>();

		mPersonListFragment = PersonListFragment.newInstance(mEntityType);
		tabs.add(new Tab(ResourceManager.getString(R.string.tab_all),
				mPersonListFragment, mScreenName + " List"));

		setTabs(tabs);
	}

	@Override
	protected void applySearch() {
		Analytics.sendFilterEvent(mScreenName, mScreenName, mSearch);

		// The list's database is set in its onCreateView, so a search that arrives before the list
		// view exists is skipped rather than run as a query.
		if (mPersonListFragment != null
				&& mPersonListFragment.getDatabase() != null) {
			mPersonListFragment.setSearch(mSearch);
			mPersonListFragment.update();
		}
	}

	@Override
	protected void applyFilter() {
		Analytics.sendFilterEvent(mScreenName, mScreenName,
				String.valueOf(mFilterCategoryIds));

		mPersonListFragment.setCategoryIds(mFilterCategoryIds);
		mPersonListFragment.setFavorite(mFilterFavorite);
		mPersonListFragment.update();

	}

}
