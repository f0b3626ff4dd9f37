/*
 * Handles taps on timeline rows: it loads the tapped entry from the database by the row id, logs
 * the tap, then navigates by entry type. A "short_post" opens its own mode and link, a "push"
 * entry opens nothing, and any other type opens the entry screen with the id.
 */
package net.lanranor.appgrade.entry;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.app.BaseActivity;
import net.lanranor.framework.app.analytics.Analytics;
import net.lanranor.navigationmanager.NavigationManager;

public class EntryItemClickListener implements AdapterView.OnItemClickListener {
    private BaseActivity mBaseActivity;
    private AppgradeDatabase mDatabase;

    public EntryItemClickListener(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
        mDatabase = AppgradeDatabase.getInstance();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is the adapter's row id and is used as the entry's database id; if no row
        // matches, nothing happens beyond closing the cursor.
        Cursor cursor = mDatabase.retrieveEntryById(id);
        if (cursor.moveToFirst()) {
            final String name = cursor.getString(cursor.getColumnIndex("name"));
            final String mode = cursor.getString(cursor.getColumnIndex("mode"));
            final String link = cursor.getString(cursor.getColumnIndex("link"));
            final String type = cursor.getString(cursor.getColumnIndex("type"));

            // The event is sent for every found entry, including "push" entries, which then open
            // nothing.
            Analytics.sendEvent("Timeline", "Timeline", mode, name);
            if (type.equals("short_post")) {
                NavigationManager.open(mBaseActivity, mode, link);
            } else if (!type.equals("push")) {
                NavigationManager.open(mBaseActivity, "entry", id);
            }
        }
        cursor.close();
    }
}
