/*
 * Builds the company screen as a set of tabs. On attach it creates one CompanyListFragment showing
 * every company of the requested type. When the database reports at least one premium company, it
 * also creates a second list restricted to premium companies and adds it as the first tab. The
 * applySearch and applyFilter overrides log an analytics event, then pass the current search text,
 * favorite flag and category ids to each child list.
 */
package net.lanranor.appgrade.company;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

import net.lanranor.R;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.app.EntityListFragment;
import net.lanranor.framework.app.analytics.Analytics;
import net.lanranor.framework.model.Tab;
import net.lanranor.util.ResourceManager;

public class CompanyFragment extends EntityListFragment {

	private CompanyListFragment listAllFragment;
	private CompanyListFragment listPremiumFragment;

	private boolean hasPremium = false;

	/**
	 * The type goes into the arguments bundle so onAttach can read it back; without arguments,
	 * onAttach falls back to "exhibitor".
	 */
	public static CompanyFragment newInstance(String type) {

		CompanyFragment companyFragment = new CompanyFragment();

		Bundle args = new Bundle();
		args.putString("type", type);

		companyFragment.setArguments(args);

		return companyFragment;
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		mEntityName = "company";

		mEntityType = getArguments() != null ? getArguments().getString("type") : "exhibitor";

		ArrayList<Tab> tabs = new ArrayList<Tab>();

		// Decided once per attach; applySearch and applyFilter rely on it to know whether
		// listPremiumFragment was created at all.
		hasPremium = AppgradeDatabase.getInstance().hasAnyPremiumCompany();

		// Normal List
		listAllFragment = CompanyListFragment.newInstance(mEntityType, CompanyListFragment.OPT_ALL);

		// Premium List
		if (hasPremium) {

			listPremiumFragment = CompanyListFragment.newInstance(mEntityType, CompanyListFragment.OPT_PREMIUM);
			listPremiumFragment.setPremium(true);

			tabs.add(new Tab(ResourceManager.getString(R.string.tab_premium), listPremiumFragment, mScreenName + " List Premium"));
		}

		tabs.add(new Tab(ResourceManager.getString(R.string.tab_all), listAllFragment, mScreenName + " List"));

		this.setTabs(tabs);
	}

	@Override
	protected void applySearch() {

		Analytics.sendFilterEvent(mScreenName, mScreenName, mSearch);

		// The child's database is only assigned in its onCreateView, so a search arriving before
		// the child view exists is dropped after the analytics event.
		if (listAllFragment != null && listAllFragment.getDatabase() != null) {
			listAllFragment.setSearch(mSearch);

			listAllFragment.setPremium(false);

			if (hasPremium) {
				listPremiumFragment.setSearch(mSearch);
				listPremiumFragment.setPremium(true);
			}
		}
	}

	@Override
	protected void applyFilter() {

		Analytics.sendFilterEvent(mScreenName, mScreenName, String.valueOf(mFilterCategoryIds));

		// These setters only store values, so each list needs the explicit update call to rebuild
		// its query.
		listAllFragment.setFavorite(mFilterFavorite);
		listAllFragment.setCategoryIds(mFilterCategoryIds);
		listAllFragment.update();

		if (hasPremium) {
			listPremiumFragment.setFavorite(mFilterFavorite);
			listPremiumFragment.setCategoryIds(mFilterCategoryIds);
			listPremiumFragment.update();
		}
	}
}
