/*
 * Fetches bookmark counts for the entries on screen each time the list stops scrolling, when the
 * "entry_interaction_enable" flag is on. List positions are turned into adapter positions by
 * subtracting the header count given by EntryFragment.
 */
package net.lanranor.appgrade.entry;

import android.widget.AbsListView;

import net.lanranor.contentmanager.RequestsManager;
import net.lanranor.util.ResourceManager;

public class TimelineScrollListener implements AbsListView.OnScrollListener{

    private final int mHeaderCount;
    private final EntryAdapter mAdapter;
    private final boolean mFlagEntryInteractionEnable;

    public TimelineScrollListener(int headerCount, EntryAdapter adapter) {
        this.mHeaderCount = headerCount;
        this.mAdapter = adapter;
        mFlagEntryInteractionEnable = ResourceManager.getFlag("entry_interaction_enable");
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mFlagEntryInteractionEnable) {
            if (scrollState == SCROLL_STATE_IDLE) {
                int firstEntryVisible = view.getFirstVisiblePosition() - mHeaderCount;
                int lastEntryVisible = view.getLastVisiblePosition() - mHeaderCount;

                // Requests are made only when the whole visible range lies within the adapter.
                // With a header count of 1, visible list rows 3 to 6 map to entries 2 to 5 and are
                // requested if the adapter holds at least 6 items. While the header is still on
                // screen, the first entry index is -1, so nothing is requested.
                if (firstEntryVisible >= 0 && lastEntryVisible < mAdapter.getCount()) {
                    for (int i = firstEntryVisible; i <= lastEntryVisible; i++) {
                        RequestsManager.getBookmarkCount(mAdapter.getItem(i), i);
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //Do nothing
    }
}
