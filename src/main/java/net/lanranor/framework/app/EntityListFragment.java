/*
 * Builds a list screen from a ViewPager of tab fragments, a live search field and a filter menu,
 * and keeps the search, category, favourite, subtype and day state. setTabs must be called before
 * onCreateView, because the pager adapter and the tab strip's visibility read mTabs there. Typing
 * sets mSearch and calls applySearch. The filter dialog's OK sets the favourite and category state
 * and calls applyFilter, and on participant lists it also sends the subtype mask straight to every
 * tab fragment. The date picker calls applyDates.
 */
package net.lanranor.framework.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;
import net.lanranor.appgrade.person.PersonListFragment;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.model.Tab;
import net.lanranor.model.Person;
import net.lanranor.util.ResourceManager;
import net.lanranor.util.StringNormalizer;

/**
 * A list screen: the tabs the subclass sets in onAttach (one list fragment each), a search field,
 * and the filter menu (favourites and the categories of this entity; participant subtypes on
 * participant lists; a day for ongoings). The subclass passes the state on to its lists in
 * applySearch, applyFilter and applyDates.
 */
public abstract class EntityListFragment extends ContentFragment {

	/**
	 * Used as bit flags in mFilterSubtypes; SUBTYPES[i] goes with SUBTYPE_NAMES[i], so both arrays
	 * must keep the same order and length.
	 */
	private static final int[] SUBTYPES = { Person.PARTICIPANT_SUBTYPE_ACCREDITED, Person.PARTICIPANT_SUBTYPE_DELEGATE,
			Person.PARTICIPANT_SUBTYPE_PREMIUM };
	private static final int[] SUBTYPE_NAMES = { R.string.subtype_accredited, R.string.subtype_delegate,
			R.string.subtype_premium };

	/**
	 * Matched against categoryRelation.mode to find this list's categories; the value "ongoing"
	 * also shows the day menu item.
	 */
	protected String mEntityName;
	/**
	 * The action bar title is derived from it, and Person.TYPE_PARTICIPANT adds the subtype
	 * choices to the filter.
	 */
	protected String mEntityType;
	/**
	 * Null when the fragment has no arguments or no "type" string.
	 */
	protected String mScreenName;
	/**
	 * Trimmed, normalized search text; "" until the user types.
	 */
	protected String mSearch = "";
	/**
	 * Ticked category ids joined with commas, e.g. "3,17"; "" means no category filter.
	 */
	protected String mFilterCategoryIds = "";
	protected boolean mFilterFavorite = false;

	private List<Tab> mTabs = new ArrayList<Tab>();
	/**
	 * OR of the ticked SUBTYPES; 0 means none is ticked.
	 */
	private int mFilterSubtypes = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mScreenName = getArguments() != null ? getArguments().getString("type") : null;
	}

	protected void setTabs(List<Tab> tabs) {
		mTabs = tabs;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_entity_list, container, false);
		getBaseActivity().configureActionBar(ResourceManager.getTitle(mEntityType));
		setHasOptionsMenu(true);

		ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		// Keeps every tab's fragment alive, so search and filter changes reach all tabs and not
		// only the visible one; the limit never drops below 1.
		pager.setOffscreenPageLimit(Math.max(1, mTabs.size()));
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mTabs.get(position).getFragment();
			}

			@Override
			public int getCount() {
				return mTabs.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return mTabs.get(position).getTitle();
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Each tab switch is tracked under that tab's screen name, while onResume tracks
				// the first tab through getPageName.
				trackPage(mTabs.get(position).getScreenName());
			}
		});
		// With zero or one tab, the tab strip is hidden.
		if (mTabs.size() < 2)
			view.findViewById(R.id.tab_strip).setVisibility(View.GONE);

		EditText search = (EditText) view.findViewById(R.id.search_text);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Normalized with the same StringNormalizer that fills the stored search_ascii
				// columns, so both sides are compared in the same form.
				mSearch = StringNormalizer.normalize(s.toString().trim());
				applySearch();
			}
		});
		return view;
	}

	@Override
	protected String getPageName() {
		// With tabs, the first tab's name is tracked on resume, since the pager starts on it.
		return mTabs.isEmpty() ? mScreenName : mTabs.get(0).getScreenName();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_entity_list, menu);
		// The day picker is offered only on ongoing lists, the kind that takes applyDates.
		menu.findItem(R.id.menu_date).setVisible("ongoing".equals(mEntityName));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_filter) {
			showFilterDialog();
			return true;
		} else if (item.getItemId() == R.id.menu_date) {
			showDateDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * One list of choices: favourites, this entity's categories, then (participants only) the
	 * subtypes. OK applies the ticked ones.
	 */
	private void showFilterDialog() {
		// labels and checked share one index layout: 0 is favourites, 1 to n are the categories,
		// then come the subtypes. E.g. 2 categories on a participant list give 6 rows, with
		// subtypes at 3, 4 and 5.
		final List<String> labels = new ArrayList<String>();
		final List<Long> categoryIds = new ArrayList<Long>();
		labels.add(ResourceManager.getString(R.string.filter_favorite));
		// Offers only categories linked to this entity kind under the current event. DISTINCT
		// collapses the one joined row per relation into one row per category, and the rows are
		// sorted by name.
		Cursor cursor = AppgradeDatabase.mSqliteDatabase.rawQuery("SELECT DISTINCT category._id, category.name FROM category"
				+ " INNER JOIN categoryRelation ON categoryRelation.category_id = category._id"
				+ " AND categoryRelation.event_slug = category.event_slug"
				+ " WHERE categoryRelation.mode = ? AND category.event_slug = ? ORDER BY category.name",
				new String[] { mEntityName, AppgradeApplication.getCurrentEventSlug() });
		while (cursor.moveToNext()) {
			categoryIds.add(cursor.getLong(0));
			labels.add(cursor.getString(1));
		}
		cursor.close();
		final boolean withSubtypes = Person.TYPE_PARTICIPANT.equals(mEntityType);
		if (withSubtypes)
			for (int name : SUBTYPE_NAMES)
				labels.add(ResourceManager.getString(name));

		// Filled from the current state, so the dialog opens showing what is active.
		final boolean[] checked = new boolean[labels.size()];
		checked[0] = mFilterFavorite;
		// Ids are compared as strings, the form in which mFilterCategoryIds keeps them.
		List<String> current = TextUtils.isEmpty(mFilterCategoryIds) ? new ArrayList<String>()
				: java.util.Arrays.asList(mFilterCategoryIds.split(","));
		for (int i = 0; i < categoryIds.size(); i++)
			checked[i + 1] = current.contains(String.valueOf(categoryIds.get(i)));
		if (withSubtypes)
			for (int i = 0; i < SUBTYPES.length; i++)
				checked[1 + categoryIds.size() + i] = (mFilterSubtypes & SUBTYPES[i]) != 0;

		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(ResourceManager.getString(R.string.filter_title))
				.setMultiChoiceItems(labels.toArray(new String[labels.size()]), checked,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which, boolean isChecked) {
								// Taps change only this local array; the state changes on OK
								// alone, so Cancel leaves every filter as it was.
								checked[which] = isChecked;
							}
						})
				.setPositiveButton(ResourceManager.getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mFilterFavorite = checked[0];
						List<String> ids = new ArrayList<String>();
						for (int i = 0; i < categoryIds.size(); i++)
							if (checked[i + 1])
								ids.add(String.valueOf(categoryIds.get(i)));
						// Empty when no category is ticked, which clears the category filter.
						mFilterCategoryIds = TextUtils.join(",", ids);
						applyFilter();
						// Subtypes are not passed through applyFilter but separately, after it,
						// through applySubtypes.
						if (withSubtypes)
							applySubtypes(checked, 1 + categoryIds.size());
					}
				})
				.setNegativeButton(ResourceManager.getString(R.string.cancel), null)
				.show();
		// The dialog ticks its rows only as it draws them: tick them now, so a tap turns over the
		// state the user sees.
		for (int i = 0; i < checked.length; i++)
			dialog.getListView().setItemChecked(i, checked[i]);
	}

	/**
	 * Hands the subtype mask to the participant lists the way PersonListFragment takes it.
	 */
	private void applySubtypes(boolean[] checked, int offset) {
		// Rebuilt from 0, so subtypes that are no longer ticked drop out of the mask.
		mFilterSubtypes = 0;
		for (int i = 0; i < SUBTYPES.length; i++)
			if (checked[offset + i])
				mFilterSubtypes |= SUBTYPES[i];
		// Every tab receives the mask as if PersonListFragment's own filter had returned it, with
		// FILTER_REQUEST_CODE and RESULT_OK.
		Intent data = new Intent().putExtra(PersonListFragment.RESULT_KEY, mFilterSubtypes);
		for (Tab tab : mTabs)
			tab.getFragment().onActivityResult(PersonListFragment.FILTER_REQUEST_CODE, Activity.RESULT_OK, data);
	}

	private void showDateDialog() {
		// The picker opens on today's date.
		Calendar now = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar date = Calendar.getInstance();
				// Noon of the picked day in the device's time zone, so the value lies well inside
				// that day.
				date.set(year, month, day, 12, 0, 0);
				applyDates(date.getTimeInMillis());
			}
		}, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		// The neutral button clears the day filter by passing 0.
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, ResourceManager.getString(R.string.filter_all_days),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						applyDates(0);
					}
				});
		dialog.show();
	}

	protected abstract void applySearch();

	protected abstract void applyFilter();

	/**
	 * A day to show (any time of it, in ms), or 0 for every day. Only ongoing lists take it.
	 */
	protected void applyDates(long date) {
	}
}
