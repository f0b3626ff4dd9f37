package net.lanranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import net.lanranor.appgrade.entry.EntryFragment;
import net.lanranor.framework.app.BaseActivity;

import org.junit.Test;

public class StartTest extends StandInTest
{
	/** The launcher syncs from the stand-in, lists its menu and opens the first section. */
	@Test
	public void launcherShowsMenuAndFirstSection()
	{
		// Returns only after the first sync's UPDATE_DONE broadcast; otherwise it throws.
		BaseActivity activity = startApp();

		ListAdapter menu = ((ListView) activity.findViewById(R.id.drawer_list)).getAdapter();
		assertEquals("News", menu.getItem(0));
		assertEquals("Wall", menu.getItem(1));
		assertEquals("News", activity.getSupportActionBar().getTitle());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof EntryFragment);
		ListView timeline = (ListView) activity.findViewById(R.id.listView);
		// Runs the main looper for up to 5 s until the list has an adapter with at least one row.
		assertTrue(idleUntil(() -> timeline.getAdapter() != null && timeline.getAdapter().getCount() > 0, 5000));
	}
}
