/*
 * Builds the tabbed list screen for one ongoing type. onAttach asks the database for upcoming and
 * past items of that type and adds one tab per non-empty group. When both groups are empty, it
 * adds a single current tab so the screen still has content. Search, category, favorite and date
 * changes from EntityListFragment are forwarded only to the child lists whose tab exists and whose
 * view has been created.
 */
package net.lanranor.appgrade.ongoing;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

import net.lanranor.R;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.app.EntityListFragment;
import net.lanranor.framework.app.analytics.Analytics;
import net.lanranor.framework.model.Tab;
import net.lanranor.util.ResourceManager;

/**
 * Fragment with the list of ongoings.
 */
public class OnGoingFragment extends EntityListFragment {

    /**
     * Always created, even without a current tab, because it also serves as the fallback tab when
     * both groups are empty.
     */
    private OnGoingListFragment mCurrentOnGoingFragment;
    /**
     * Created only when past items exist; otherwise it stays null.
     */
    private OnGoingListFragment mPastOnGoingFragment;
    
    /**
     * These flags gate all forwarding below, so the fallback tab never receives search or filter
     * changes.
     */
    private boolean mHasNextEvents;
    private boolean mHasPastEvents;

    public static OnGoingFragment newInstance(String onGoingType) {
        OnGoingFragment onGoingFragment = new OnGoingFragment();

        Bundle args = new Bundle();
        args.putString("type", onGoingType);
        onGoingFragment.setArguments(args);

        return onGoingFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mEntityName = "ongoing";
        mEntityType = getArguments().getString("type");

        ArrayList<Tab> tabs = new ArrayList<Tab>();

        // Each result is compared with zero to decide whether that tab is shown.
        mHasNextEvents = AppgradeDatabase.getInstance().retrieveNextOnGoingsByType(mEntityType) > 0;
        mHasPastEvents = AppgradeDatabase.getInstance().retrievePastOnGoingsByType(mEntityType) > 0;

        // true selects rows whose end date is still ahead; OPT_ALL applies that end-date clause.
        mCurrentOnGoingFragment = OnGoingListFragment.newInstance(mEntityType, OnGoingListFragment.OPT_ALL, true);
        if (mHasNextEvents) {
            tabs.add(new Tab(ResourceManager.getString(R.string.tab_current_ongoing),
                mCurrentOnGoingFragment, "Current " + mScreenName + " List"));
        }

        if (mHasPastEvents) {
            mPastOnGoingFragment = OnGoingListFragment.newInstance(mEntityType, OnGoingListFragment.OPT_ALL, false);
            tabs.add(new Tab(ResourceManager.getString(R.string.tab_past_ongoing),
                mPastOnGoingFragment, "Past " + mScreenName + " List"));
        }

        // Both groups are empty here, and the tab gets a fixed analytics name.
        if (tabs.size() == 0) {
            tabs.add(new Tab(ResourceManager.getString(R.string.tab_current_ongoing),
                mCurrentOnGoingFragment, "Tab - OnGoing Empty (no content yet)"));
        }

        setTabs(tabs);
    }

    @Override
    protected void applySearch() {
        // Analytics is sent even if no child list receives the search.
        Analytics.sendFilterEvent(mScreenName, mScreenName, mSearch);
        // getDatabase stays null until the child's onCreateView runs, so lists whose view has not
        // been created are skipped.
        if (mHasNextEvents && mCurrentOnGoingFragment != null && mCurrentOnGoingFragment.getDatabase() != null) {
            // setSearch refreshes the list itself, so no update() call follows.
            mCurrentOnGoingFragment.setSearch(mSearch);
        }
        if (mHasPastEvents && mPastOnGoingFragment != null && mPastOnGoingFragment.getDatabase() != null) {
            mPastOnGoingFragment.setSearch(mSearch);
        }
    }

    @Override
    protected void applyFilter() {
        Analytics.sendFilterEvent(mScreenName, mScreenName, String.valueOf(mFilterCategoryIds));

        if (mHasNextEvents && mCurrentOnGoingFragment != null && mCurrentOnGoingFragment.getDatabase() != null) {
            // setCategoryIds also clears the child's date filter, so a category filter replaces a
            // date filter.
            mCurrentOnGoingFragment.setFavorite(mFilterFavorite);
            mCurrentOnGoingFragment.setCategoryIds(mFilterCategoryIds);
            mCurrentOnGoingFragment.update();
        }

        if (mHasPastEvents && mPastOnGoingFragment != null && mPastOnGoingFragment.getDatabase() != null) {
            mPastOnGoingFragment.setFavorite(mFilterFavorite);
            mPastOnGoingFragment.setCategoryIds(mFilterCategoryIds);
            mPastOnGoingFragment.update();
        }
    }

    @Override
    protected void applyDates(long date) {
        Analytics.sendFilterEvent(mScreenName, mScreenName, String.valueOf(date));

        if (mHasNextEvents && mCurrentOnGoingFragment != null && mCurrentOnGoingFragment.getDatabase() != null) {
            // setOptions clears the child's category ids, so a date filter replaces a category
            // filter; update() then requeries.
            mCurrentOnGoingFragment.setOptions(date);
            mCurrentOnGoingFragment.update();
        }

        if (mHasPastEvents && mPastOnGoingFragment != null && mPastOnGoingFragment.getDatabase() != null) {
            mPastOnGoingFragment.setOptions(date);
            mPastOnGoingFragment.update();
        }
    }
}
