/*
 * Shows one list of companies of a given type, read from the database as a cursor and bound to a
 * CompanyCursorAdapter. Each refresh first runs configureQuery, which turns the search text and
 * premium flag into extra SQL conditions. It then runs showCompanies, which queries with those
 * conditions plus the favorite flag and category ids, and either swaps in a new adapter or shows
 * the empty-search state. Only setSearch refreshes by itself; setPremium, setFavorite and
 * setCategoryIds just store values until update is called.
 */
package net.lanranor.appgrade.company;

import android.annotation.SuppressLint;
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

@SuppressLint("InflateParams")
public class CompanyListFragment extends StickyListFragment {

	/**
	 * Argument keys; OPT holds one of the OPT_ constants as an int, whatever its key text says.
	 */
	private final static String COMPANY_TYPE = "type";
	private final static String OPT = "isPremiumList";

	public static final int OPT_ALL = 0;
	public static final int OPT_PREMIUM = 1;
	public static final int OPT_FAVORITE = 2;

	private String mCompanyType;
	private int mOpt;

	private String mSearch = "";
	private String mQuery = "";
	private boolean mIsFavorite = false;
	private String mCategoryIds;

	private AppgradeDatabase mDatabase;

	private boolean isPremium;

	public static CompanyListFragment newInstance(String type, int opt) {

		CompanyListFragment listFragment = new CompanyListFragment();

		Bundle args = new Bundle();
		args.putInt(OPT, opt);
		args.putString(COMPANY_TYPE, type);

		listFragment.setArguments(args);

		return listFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Arguments and the database are read here rather than earlier, so getDatabase returns
		// null until the view has been created.
		mCompanyType = getArguments().getString(COMPANY_TYPE);
		mOpt = getArguments().getInt(OPT);

		mDatabase = AppgradeDatabase.getInstance();

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		mListView.setFastScrollEnabled(true);

		configureList();
	}

	private void configureQuery() {

		// Each condition begins with " AND ", so the two can be combined in any mix; with no
		// search and no premium flag the string stays empty. Example: search a"b with premium set
		// gives  AND company.search_ascii LIKE "%a""b%"  AND company.premium = 1 .
		mQuery = "";

		// Double quotes are doubled so the search text stays inside the quoted literal
		if (!TextUtils.isEmpty(mSearch)) mQuery += " AND company.search_ascii LIKE \"%" + mSearch.replace("\"", "\"\"") + "%\" ";

		if (isPremium) mQuery += " AND company.premium = 1 ";
	}

	private void configureList() {

		configureQuery();

		showCompanies();
	}

	private void showCompanies() {

		Cursor cursorCompanies = mDatabase.retrieveAllCompaniesByType(mCompanyType, mQuery, mIsFavorite, mCategoryIds);

		// With rows, a fresh adapter takes over the cursor. With none, the empty-search view
		// appears only when a search, category filter or favorite filter is active; otherwise the
		// list is left as it was.
		if (cursorCompanies.getCount() > 0) {

			hideEmptySearch();

			// The adapter this one replaces closes its cursor.
			closeListCursor();
			CompanyCursorAdapter adapter = new CompanyCursorAdapter(getActivity(), cursorCompanies, true);
			mListView.setAdapter(adapter);

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					KeyboardResources.hideKeyboard(getActivity());
					// The id passed is the row id the adapter reports for the tapped position.
					NavigationManager.open(getBaseActivity(), "company", id);
				}
			});
		} else if (!TextUtils.isEmpty(mSearch) || !TextUtils.isEmpty(mCategoryIds) || mIsFavorite) {
			// An empty result with no filter active leaves the current list and empty state
			// untouched.
			showEmptySearch();
		}
		// An empty cursor is never handed to an adapter, so it must be closed here.
		if (cursorCompanies.getCount() == 0)
			cursorCompanies.close();
	}

	@Override
	protected void update() {

		configureList();
	}

	@Override
	protected String getEmptyMessage() {

		// The favorite filter takes precedence over the list option. Otherwise the message is
		// looked up by resource name; for example, type "exhibitor" gives the "exhibitor_empty"
		// string.
		String message = "";

		if (mIsFavorite)
			message = ResourceManager.getString(R.string.empty_favorite);
		else
			switch (mOpt) {
			case OPT_FAVORITE:
				message = ResourceManager.getString(R.string.empty_favorite);
				break;
			default:
				message = ResourceManager.getString(mCompanyType + "_empty");
				break;
		}

		return message;
	}

	public void setSearch(String search) {

		// Refreshes only when the text changes, so repeating the same search, or passing "" at
		// first, runs no query.
		if (!mSearch.equals(search)) {
			mSearch = search;
			update();
		}
	}

	public AppgradeDatabase getDatabase() {

		return mDatabase;
	}

	public boolean isPremium() {

		return isPremium;
	}

	/**
	 * Does not refresh; configureQuery reads the value on the next update.
	 */
	public void setPremium(boolean isPremium) {

		this.isPremium = isPremium;
	}

	public boolean isFavorite() {

		return mIsFavorite;
	}

	public void setFavorite(boolean isFavorite) {

		mIsFavorite = isFavorite;
	}

	public void setCategoryIds(String categoryIds) {

		mCategoryIds = categoryIds;
	}

}
