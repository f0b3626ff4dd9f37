/*
 * Builds a product screen of list tabs for one product type and forwards search and filter changes
 * to every list it created. onAttach checks once whether any premium product exists. If one does,
 * a premium-only ProductListFragment tab comes first, followed by the tab that lists all products.
 * hasPremium decides throughout whether the premium list is touched, since that field stays null
 * otherwise.
 */
package net.lanranor.appgrade.product;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

import net.lanranor.R;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.app.EntityListFragment;
import net.lanranor.framework.app.analytics.Analytics;
import net.lanranor.framework.model.Tab;
import net.lanranor.util.ResourceManager;

public class ProductFragment extends EntityListFragment {

	private ProductListFragment listAllFragment;
	private ProductListFragment listPremiumFragment;
	private boolean hasPremium = false;

	public ProductFragment() {
	}

	public static ProductFragment newInstance(String type) {
		ProductFragment productFragment = new ProductFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		productFragment.setArguments(args);
		return productFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mEntityName = "product";
		// Without arguments the type defaults to "showcase".
		mEntityType = getArguments() != null ? getArguments().getString(
				"type") : "showcase";

		ArrayList<Tab> tabs = new ArrayList<Tab>();

		// This is checked only on attach, so premium products added later show no tab until the
		// fragment attaches again.
		hasPremium = AppgradeDatabase.getInstance().hasAnyPremiumProduct();

		listAllFragment = ProductListFragment.newInstance(mEntityType);

		if (hasPremium) {
			listPremiumFragment = ProductListFragment.newInstance(mEntityType);
			listPremiumFragment.setPremium(true);
			tabs.add(new Tab(ResourceManager.getString(R.string.tab_premium),
					listPremiumFragment, mEntityType + " List Premium"));
		}

		tabs.add(new Tab(ResourceManager.getString(R.string.tab_all),
				listAllFragment, mEntityType + " List"));

		setTabs(tabs);
	}

	@Override
	protected void applySearch() {
		Analytics.sendFilterEvent(mScreenName, mScreenName, mSearch);

		// The database is set in the list's onCreateView, and until then the search is not passed
		// on. Each list's setSearch reloads that list itself when the text changed, so no update
		// call follows.
		if (listAllFragment != null && listAllFragment.getDatabase() != null) {
			listAllFragment.setSearch(mSearch);

			if (hasPremium) {
				listPremiumFragment.setSearch(mSearch);
				listPremiumFragment.setPremium(true);
			}
		}
	}

	@Override
	protected void applyFilter() {
		Analytics.sendFilterEvent(mScreenName, mScreenName,
				String.valueOf(mFilterCategoryIds));

		// The filter setters only store values, so each list is reloaded explicitly afterwards.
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
