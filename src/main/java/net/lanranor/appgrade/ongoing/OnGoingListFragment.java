/*
 * Lists ongoing items of one type from a database cursor, limited to items that end after now or
 * before now. The list can be narrowed by search text, a single day, favorites and category ids.
 * configureQuery builds an SQL suffix that goes to retrieveAllOnGoingsByType along with the
 * favorite and category values, and configureList runs the query, swaps the adapter cursor and
 * sets item clicks or the empty-search state. setSearch refreshes on its own, while the other
 * setters only store state until update() is called. Setting a date clears the categories, and
 * setting categories clears the date.
 */
package net.lanranor.appgrade.ongoing;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.Calendar;

import net.lanranor.R;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.app.StickyListFragment;
import net.lanranor.navigationmanager.NavigationManager;
import net.lanranor.util.KeyboardResources;
import net.lanranor.util.ResourceManager;

/**
 * Fragment with the ListView of all ongoings.
 */
public class OnGoingListFragment extends StickyListFragment {

    /**
     * Argument keys; COMING holds the end-date direction despite its value.
     */
    private static final String ONGOING_TYPE = "type";
    private static final String COMING = "past_events";
    private static final String OPT = "opt";

    /**
     * The only option configureQuery handles; any other value, such as the -1 from the
     * two-argument factory, adds no end-date clause.
     */
    public static final int OPT_ALL = 0;

    private String mOnGoingType;

    private AppgradeDatabase mDatabase;

    private boolean mIsFavorite = false;
    /**
     * 0 means no day filter; otherwise it holds epoch milliseconds of the chosen day.
     */
    private long mDate = 0;
    private String mSearch = "";
    /**
     * Null until set; the empty-state check treats null and "" alike through TextUtils.isEmpty.
     */
    private String mCategoryIds;

    private OnGoingCursorAdapter mListAdapter;
    private int mOpt;

    private boolean isComing;

    /**
     * With opt -1, the list has no end-date condition, so upcoming and past rows both appear.
     */
    public static OnGoingListFragment newInstance(String type, boolean coming) {
        return newInstance(type, -1, coming);
    }

    public static OnGoingListFragment newInstance(String type, int opt, boolean coming) {
        OnGoingListFragment listFragment = new OnGoingListFragment();
        Bundle args = new Bundle();
        args.putString(ONGOING_TYPE, type);
        args.putInt(OPT, opt);
        args.putBoolean(COMING, coming);
        listFragment.setArguments(args);
        return listFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        mOnGoingType = getArguments().getString(ONGOING_TYPE);
        mDatabase = AppgradeDatabase.getInstance();
        // Despite its "past_events" key, the flag is true for rows whose end date is still ahead,
        // which is why OnGoingFragment passes true for its current list.
        isComing = getArguments().getBoolean(COMING);
        mOpt = getArguments().getInt(OPT);

        // Shows the base activity's banner while this list is on screen.
        getBaseActivity().setBannerBehavior(View.VISIBLE);
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setFastScrollEnabled(true);

        // The adapter starts without a cursor; configureList gives it one right away.
        mListAdapter = new OnGoingCursorAdapter(getActivity(), null, true);
        mListView.setAdapter(mListAdapter);

        configureList();
    }

    /**
     * Columns are compared in seconds. With now at 1,700,000,000,000 ms, an upcoming list gets "
     * AND ongoing.enddate > 1700000000". A row ending at exactly that second matches neither the
     * upcoming nor the past list.
     */
    private String configureQuery() {

        String query = "";
        switch (mOpt) {
            case OPT_ALL:
                if (isComing) {
                    query = " AND ongoing.enddate > " + Calendar.getInstance().getTimeInMillis() / 1000;
                } else {
                    query = " AND ongoing.enddate < " + Calendar.getInstance().getTimeInMillis() / 1000;
                }
                break;

        }

        if (!TextUtils.isEmpty(mSearch)) {
            // sqlEscapeString quotes the pattern and doubles single quotes, so "o'clock" becomes
            // '%o''clock%' and stays a string literal.
            query = query + " AND ongoing.search_ascii LIKE " +
                DatabaseUtils.sqlEscapeString("%" + mSearch + "%") + " ";
        }

        if (mDate != 0) {
            query = query + queryFilterDate();
        }

        return query;
    }

    /**
     * Day bounds use the default time zone. MILLISECOND is not reset, but the division by 1000
     * below drops it.
     */
    private String queryFilterDate() {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(mDate);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);

        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(mDate);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);

        // Both bounds are inclusive, covering 00:00:00 to 23:59:59 of that day in seconds.
        return " AND ongoing.startdate >= " +
            start.getTimeInMillis() / 1000 + " AND ongoing.startdate <= " +
            end.getTimeInMillis() / 1000;
    }

    private void configureList() {
        // Every call builds a fresh query, so each setter's change takes effect here.
        Cursor cursorOnGoings = mDatabase.retrieveAllOnGoingsByType(mOnGoingType,
                configureQuery(), mIsFavorite, mCategoryIds);
        
        // changeCursor closes the previous cursor.
        mListAdapter.changeCursor(cursorOnGoings);
        mListAdapter.notifyDataSetChanged();
        
        // The click listener is set only when rows exist; the id passed is the row id the adapter
        // reports.
        if (cursorOnGoings.getCount() > 0) {
            hideEmptySearch();
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    KeyboardResources.hideKeyboard(getActivity());
                    NavigationManager.open(getBaseActivity(), "ongoing", id);
                }
            });
        } else if (!TextUtils.isEmpty(mSearch) || !TextUtils.isEmpty(mCategoryIds) ||
                mDate != 0 || mIsFavorite) {
            // With no rows and no active filter, neither empty-search call is made here.
            showEmptySearch();
        }
    }

    @Override
    public void update() {
        configureList();   
    }

    @Override
    protected String getEmptyMessage() {
        // The per-type message key is the type plus "_empty".
        return mIsFavorite ? ResourceManager.getString(R.string.empty_favorite)
                : ResourceManager.getString(mOnGoingType + "_empty");
    }

    public void setSearch(String search) {
        // Skips the requery when the text is unchanged; mSearch starts as "", so an empty search
        // does nothing at first.
        if (!mSearch.equals(search)) {
            mSearch = search;
            update();
        }
    }
    
    /**
     * Null until onCreateView, which lets OnGoingFragment use it as a readiness check.
     */
    public AppgradeDatabase getDatabase() {
        return mDatabase;
    }

    public void setFavorite(boolean isFavorite) {
        mIsFavorite = isFavorite;
    }
    
    public void setOptions(long date) {
        // A date filter drops any category filter; update() must follow for the change to show.
        mCategoryIds = "";
        mDate = date;
    }

    public void setCategoryIds(String categoryId) {
        // A category filter resets the date to 0, which removes the day clause.
        mDate = 0;
        mCategoryIds = categoryId;
    }
}
