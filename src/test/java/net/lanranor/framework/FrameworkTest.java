/*
 * Drives the app's screens under Robolectric after the base class's startApp. Tests click menu
 * rows in the drawer and open details through NavigationManager. After each step they drain the
 * main looper so fragment transactions and posted work finish. They then inspect the fragment in
 * content_frame, its pager tabs, the banner, toasts, dialogs and the action bar title. The private
 * helpers all read through mActivity.
 */
package net.lanranor.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.lanranor.R;
import net.lanranor.StandInTest;
import net.lanranor.appgrade.company.CompanyDetailFragment;
import net.lanranor.appgrade.entry.EntryFragment;
import net.lanranor.appgrade.login.FormLoginFragment;
import net.lanranor.appgrade.person.PersonDetailFragment;
import net.lanranor.framework.app.BaseActivity;
import net.lanranor.framework.app.EntityListFragment;
import net.lanranor.model.MenuApp;
import net.lanranor.navigationmanager.NavigationManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The shared screen framework, run from the launcher against the stand-in: the list sections the
 * menu opens, the details opened by id, the back stack and the action bar's titles.
 */
public class FrameworkTest extends StandInTest {

	/**
	 * Set by each test from startApp before any helper runs; every helper dereferences it.
	 */
	private BaseActivity mActivity;

	@Test
	public void eachListSectionShowsItsTabsAndRowsAnEmptySearchSaysWhyAndOngoingsShowTheBanner() {
		mActivity = startApp();
		for (String link : new String[] { "exhibitor", "product", "speaker", "talk" }) {
			openMenu(link);
			assertTrue(link, content() instanceof EntityListFragment);
			// Every tab of every section must list at least one row.
			for (int tab = 0; tab < pager().getAdapter().getCount(); tab++)
				assertTrue(link + " tab " + tab, tabList(tab).getAdapter().getCount() > 0);
		}
		// The banner is visible while "talk", the last section opened, is showing, and hides when
		// "speaker" opens.
		View banner = mActivity.findViewById(R.id.banner);
		assertEquals(View.VISIBLE, banner.getVisibility());
		openMenu("speaker");
		assertEquals(View.GONE, banner.getVisibility());
		((EditText) content().getView().findViewById(R.id.search_text)).setText("nobody by this name");
		// Lets the search text change run before the asserts below; the search matches nobody, so
		// the list hides and empty_search, a sibling in the same parent, shows the section's empty
		// text.
		idle();
		View list = tabList(0);
		TextView emptySearch = (TextView) ((View) list.getParent()).findViewById(R.id.empty_search);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, emptySearch.getVisibility());
		assertEquals(context().getString(R.string.speaker_empty), emptySearch.getText().toString());

		openMenu("talk");
		// Clicking the banner on the talk list opens a company detail, and the banner hides again.
		banner.performClick();
		idle();
		assertTrue(content() instanceof CompanyDetailFragment);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void detailsOpenByIdOnlyForAnExistingRowAndParticipantsOnlyWhenSignedIn() {
		mActivity = startApp();
		Fragment first = content();

		// Id 0 leaves the screen unchanged and shows no toast. Id 999 also leaves it unchanged but
		// shows the ralf_sync_data toast.
		NavigationManager.open(mActivity, "company", 0);
		idle();
		assertEquals(first, content());
		assertNull(ShadowToast.getLatestToast());

		NavigationManager.open(mActivity, "company", 999);
		idle();
		assertEquals(first, content());
		assertEquals(context().getString(R.string.ralf_sync_data), ShadowToast.getTextOfLatestToast());

		NavigationManager.open(mActivity, "person", 11);
		idle();
		assertTrue(content() instanceof PersonDetailFragment);

		// Unlike person 11, person 22 opens its detail with a login_required dialog on top. The
		// dialog's positive button leads to the login form.
		NavigationManager.open(mActivity, "person", 22);
		idle();
		assertTrue(content() instanceof PersonDetailFragment);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(context().getString(R.string.login_required),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(content() instanceof FormLoginFragment);
	}

	@Test
	public void backReturnsToThePreviousScreenWithItsTitle() {
		mActivity = startApp();
		assertTrue(content() instanceof EntryFragment);
		assertEquals("News", title());

		openMenu("exhibitor");
		assertEquals("Exhibitors", title());
		// Tab 1 of the exhibitor section; its first row is clicked with the id its adapter gives.
		ListView all = tabList(1);
		all.performItemClick(null, 0, all.getAdapter().getItemId(0));
		idle();
		assertTrue(content() instanceof CompanyDetailFragment);
		assertEquals(context().getString(R.string.exhibitor_detail), title());

		// The first back returns to the exhibitor list with its title and a filled tab 1. The
		// second returns to the news screen.
		mActivity.onBackPressed();
		idle();
		assertTrue(content() instanceof EntityListFragment);
		assertEquals("Exhibitors", title());
		assertTrue(tabList(1).getAdapter().getCount() > 0);

		mActivity.onBackPressed();
		idle();
		assertTrue(content() instanceof EntryFragment);
		assertEquals("News", title());
	}

	private void openMenu(String link) {
		List<MenuApp> menu = MenuApp.retrieveAllMenu();
		ListView drawer = (ListView) mActivity.findViewById(R.id.drawer_list);
		// Clicks every drawer row whose index matches a menu item with this link, assuming the
		// drawer lists retrieveAllMenu in the same order. With no match, nothing is clicked.
		for (int i = 0; i < menu.size(); i++)
			if (menu.get(i).getLink().equals(link))
				drawer.performItemClick(null, i, 0);
		idle();
	}

	private static void idle() {
		// Runs everything queued on the main looper, so fragment commits and posted UI updates are
		// done before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Fragment content() {
		return mActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private String title() {
		return mActivity.getSupportActionBar().getTitle().toString();
	}

	private ViewPager pager() {
		return (ViewPager) content().getView().findViewById(R.id.pager);
	}

	private ListView tabList(int tab) {
		// Reads the list from the fragment the pager's adapter returns for that tab.
		return (ListView) ((FragmentPagerAdapter) pager().getAdapter()).getItem(tab).getView().findViewById(R.id.list);
	}
}
