/*
 * Shows products of one type in a fast-scrolling list, narrowed by search text, category ids,
 * favorites and, for the premium tab, the premium flag. onCreateView reads the type and fetches
 * the database. onActivityCreated and update both run configureList, which builds the extra
 * condition in configureQuery, runs the query and binds a non-empty cursor to a
 * ProductCursorAdapter whose rows open the tapped product.
 */
package net.lanranor.appgrade.product;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import net.lanranor.R;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.app.StickyListFragment;
import net.lanranor.navigationmanager.NavigationManager;
import net.lanranor.util.KeyboardResources;
import net.lanranor.util.ResourceManager;

public class ProductListFragment extends StickyListFragment {

	private static final String PRODUCT_TYPE = "type";
	private String mProductType;
	private AppgradeDatabase mDatabase;

	private String mCategoryIds;                    // used on Filter
	private boolean mIsFavorite = false;
	private boolean isPremium = false;
	private String mSearch = "";

	public ProductListFragment() {}

	public static ProductListFragment newInstance(String type) {
		ProductListFragment listFragment = new ProductListFragment();
		Bundle args = new Bundle();
		args.putString(PRODUCT_TYPE, type);
		listFragment.setArguments(args);
		return listFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments exist only when the fragment is built through newInstance.
		mProductType = getArguments().getString(PRODUCT_TYPE);

		mDatabase = AppgradeDatabase.getInstance();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mListView.setFastScrollEnabled(true);
		configureList();
	}

	private String configureQuery() {
		String query = "";

		// TextUtils.isEmpty treats null and "" alike; e.g. search 5" gives AND
		// product.search_ascii LIKE "%5""%".
		if (!TextUtils.isEmpty(mSearch)) {
			// Double quotes are doubled so the search text stays inside the literal
			query += " AND product.search_ascii LIKE \"%" + mSearch.replace("\"", "\"\"") +
					"%\" ";
		}

		// Set by the premium tab, this keeps only rows whose premium column equals 1.
		if (isPremium) {
			query += " AND product.premium = 1 ";
		}

		return query;
	}

	private void configureList() {
		Cursor cursorProducts = mDatabase.retrieveAllProducts(mProductType, configureQuery(),
				mIsFavorite, mCategoryIds);

		if (cursorProducts.getCount() > 0) {
			cursorProducts.moveToFirst();
			hideEmptySearch();

			// The adapter this one replaces closes its cursor.
			closeListCursor();
			mListView.setAdapter(createCursorAdapter(cursorProducts));
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					KeyboardResources.hideKeyboard(getActivity());
					NavigationManager.open(getBaseActivity(), "product", id);
				}
			});
		} else if (!TextUtils.isEmpty(mSearch) || !TextUtils.isEmpty(mCategoryIds) || mIsFavorite) {
			showEmptySearch();
        }
		// An empty cursor never reaches an adapter, so it is closed here; a non-empty one is owned
		// by the adapter.
		if (cursorProducts.getCount() == 0)
			cursorProducts.close();
	}

	private ProductCursorAdapter createCursorAdapter(Cursor cursor) {
		return new ProductCursorAdapter(getActivity(), cursor, true);
	}

	@Override
	protected String getEmptyMessage() {
		// The fallback looks up a string resource by name, e.g. type "showcase" gives
		// "showcase_empty".
		return mIsFavorite ? ResourceManager.getString(R.string.empty_favorite)
				: ResourceManager.getString(mProductType + "_empty");
	}

	@Override
	protected void update() {
		configureList();
	}
	
	// ---------- Getters/Setters ----------
	public void setSearch(String search) {
		// Reloads only when the text actually changes, so setting the same text twice runs the
		// query once.
		if (!mSearch.equals(search)) {
			mSearch = search;
			update();
		}
	}

	public AppgradeDatabase getDatabase () {
		return mDatabase;
	}

	public void setCategoryIds(String categoryIds) {
		// The category and favorite setters only store values; the caller must call update
		// afterwards.
		this.mCategoryIds = categoryIds;
	}

	public void setFavorite(boolean isFavorite) {
		mIsFavorite = isFavorite;
	}

	public void setPremium(boolean isPremium) {
		// This does not reload; the flag takes effect on the next configureList.
		this.isPremium = isPremium;
	}

}
