/*
 * Runs the app's screens end to end under Robolectric against the local server in mServer. Each
 * test sets mActivity from startApp(), often after signIn() so the app starts signed in, then
 * moves through the drawer or NavigationManager and acts through the ScreenTestBase helpers. Steps
 * that only touch the UI settle through screen(). Steps that wait on a server reply poll with
 * idleUntil before asserting. The private helpers here read the cursor-backed list in R.id.list
 * and fill the login form and the note dialog.
 */
package net.lanranor.appgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.lanranor.R;
import net.lanranor.appgrade.entry.EntryDetailFragment;
import net.lanranor.appgrade.login.FormLoginFragment;
import net.lanranor.appgrade.login.ProfileFragment;
import net.lanranor.appgrade.mail.MailFragment;
import net.lanranor.appgrade.obsolete.photo.PhotoSetsFragment;
import net.lanranor.appgrade.person.PersonDetailFragment;
import net.lanranor.appgrade.webview.WebViewFragment;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.model.User;
import net.lanranor.navigationmanager.NavigationManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ScreensTest extends ScreenTestBase
{
	/** The list's rows, by their name column. */
	private List<String> rows()
	{
		// Before data loads the adapter can be null; the loop condition then yields an empty list
		// instead of throwing, so conditions such as rows().isEmpty() can be polled at any time.
		ListAdapter adapter = ((ListView) view(R.id.list)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each item is a Cursor positioned at row i, so its name column is read at once,
			// before the next getItem call.
			Cursor cursor = (Cursor) adapter.getItem(i);
			rows.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		return rows;
	}

	private void clickRow(String name)
	{
		((ListView) view(R.id.list)).performItemClick(null, rows().indexOf(name), 0);
		screen();
	}

	private static AlertDialog shown()
	{
		// The cast fails with a ClassCastException if the latest dialog is not an AlertDialog,
		// such as the progress dialog shown while a request runs.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Waits for an alert (not the progress dialog) to show. */
	private static void awaitAlert()
	{
		// The progress dialog is not an AlertDialog, so the wait ends only once an alert is both
		// the latest dialog and showing.
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
	}

	private void signInWith(String user, String password)
	{
		((EditText) view(R.id.login_user)).setText(user);
		((EditText) view(R.id.login_password)).setText(password);
		// click() settles only the UI; the server's answer to the sign-in comes later, so callers
		// wait for its result.
		click(R.id.login_button);
	}

	@Test
	public void aWrongPasswordFailsTheRightOneShowsTheProfileAndTheProfileSignsOut()
	{
		mActivity = startApp();
		assertTrue(open("My profile") instanceof FormLoginFragment);
		assertEquals("Sign in", mActivity.getSupportActionBar().getTitle());

		signInWith("ana@visitor.example", "wrong");
		// dialog() reads the alert and dismisses it, so the next sign-in attempt starts with no
		// alert on screen.
		awaitAlert();
		assertEquals("Wrong e-mail or password, or no connection.", dialog());
		assertFalse(User.isLoggedIn());

		signInWith("ana@visitor.example", "ana-pass");
		// The profile replaces the form only after the server accepts the password, hence the
		// wait.
		assertTrue(idleUntil(() -> screen() instanceof ProfileFragment, 10000));
		assertEquals(21, User.getParticipantId());
		assertEquals("Ana Ruiz", text(R.id.profile_name));
		assertEquals("Buyer\nCedar Software\nana@visitor.example", text(R.id.profile_data));

		// Signing out needs no server round trip: the user state and the login form are checked
		// right after the click.
		click(R.id.profile_logout);
		assertFalse(User.isLoggedIn());
		assertTrue(screen() instanceof FormLoginFragment);
	}

	@Test
	public void aSignInThatAScreenAskedForShowsThatScreenAgain()
	{
		mActivity = startApp();
		NavigationManager.open(mActivity, "entry", 1);
		// The like button ignores a tap within a second of the last, so the clock is moved past
		// that window first.
		later();
		click(R.id.like_button);
		// Signed out, the tap shows a prompt whose positive button leads to the login form.
		confirm();
		assertTrue(screen() instanceof FormLoginFragment);
		signInWith("ana@visitor.example", "ana-pass");
		// After signing in, the app returns to the entry screen that asked for it, not to the
		// profile.
		assertTrue(idleUntil(() -> screen() instanceof EntryDetailFragment, 10000));
		assertEquals("Doors open at nine", text(R.id.text1));
	}

	@Test
	public void aGatedModeShowsItsTextsSendsTheRecoveryAndOpensOnceSignedIn()
	{
		mActivity = startApp();
		// Signed out, Messages shows the login form with the mail texts in place of the usual
		// sign-in texts.
		assertTrue(open("Messages") instanceof FormLoginFragment);
		assertEquals(context().getString(R.string.mail_access_title), mActivity.getSupportActionBar().getTitle());
		assertEquals(context().getString(R.string.mail_access_description), text(R.id.login_description));

		((EditText) view(R.id.login_user)).setText("nobody@visitor.example");
		// An unknown address makes the recovery request fail with an alert; the known address
		// below gets a toast.
		click(R.id.login_forgot);
		awaitAlert();
		assertEquals("The password recovery could not be sent.", dialog());

		((EditText) view(R.id.login_user)).setText("ana@visitor.example");
		click(R.id.login_forgot);
		// The success toast appears only after the server answers, so the test waits for any toast
		// first.
		idleUntil(() -> toast() != null, 10000);
		assertEquals("We sent you an e-mail to reset your password.", toast());

		signInWith("ana@visitor.example", "ana-pass");
		assertTrue(idleUntil(() -> screen() instanceof MailFragment, 10000));
	}

	private void saveNote(String name, String info)
	{
		((EditText) shown().findViewById(R.id.note_name)).setText(name);
		((EditText) shown().findViewById(R.id.note_info)).setText(info);
		// shown() is read again for each field and the button, so they all come from the latest
		// dialog.
		shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void notesAreAddedEditedAndDeletedThroughTheServer()
	{
		signIn();
		mActivity = startApp();
		open("Notes");
		assertEquals("No notes yet.", text(R.id.empty_list));

		// Menu item 1 opens the empty note dialog that saveNote fills and confirms.
		shadowOf(mActivity).clickMenuItem(1);
		saveNote("Acme", "Ask for a quote");
		// The wait ends once the query reports a non-zero value for the new note's ralf_id, which
		// needs the server's reply to have been written to the row.
		idleUntil(() -> count("SELECT ralf_id FROM note WHERE name = 'Acme'") != 0, 10000);
		assertEquals(List.of("Acme"), rows());

		clickRow("Acme");
		assertEquals("Acme", ((EditText) shown().findViewById(R.id.note_name)).getText().toString());
		saveNote("Acme Tools", "Quote asked");
		// The edit counts as stored once the renamed note's sync column reads 1.
		idleUntil(() -> count("SELECT sync FROM note WHERE name = 'Acme Tools'") == 1, 10000);
		assertEquals(List.of("Acme Tools"), rows());

		ListView list = (ListView) view(R.id.list);
		// The long-click listener is called directly for row 0; its confirmation's positive button
		// deletes the note through the server.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> rows().isEmpty(), 10000);
		assertEquals(0, count("SELECT count(*) FROM note"));
	}

	@Test
	public void aNoteTheServerNeverGotIsKeptUnsentAndDeletedHere()
	{
		signIn();
		mActivity = startApp();
		open("Notes");
		// The setting is changed after the app has started, so this save goes to an address other
		// than the test server's and fails.
		context().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("api_server", "http://127.0.0.1:9/").commit();
		shadowOf(mActivity).clickMenuItem(1);
		saveNote("Offline", "Written on the train");
		awaitAlert();
		assertEquals("The change could not be sent; try again later.", dialog());
		assertEquals(List.of("Offline"), rows());

		ListView list = (ListView) view(R.id.list);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The unsent note is removed with no wait, since no server reply is involved.
		assertEquals(List.of(), rows());
	}

	@Test
	public void mailsAreListedAndOpeningOneMarksItReadOnTheServer()
	{
		signIn();
		mActivity = startApp();
		open("Messages");
		// Mails are listed in this order, so "Hello" is row 1 below.
		assertEquals(List.of("Meeting", "Hello"), rows());

		clickRow("Hello");
		assertEquals("Shall we meet at stand B1?", dialog());
		// The condition is never true, so this only idles for the whole bound while the read mark
		// is sent.
		idleUntil(() -> false, 500); // the read mark reaches the server
		// a fresh copy of the mails from the server says it was read
		AppgradeDatabase.mSqliteDatabase.execSQL("DELETE FROM mail");
		// Clearing both the mails and their updateTable row makes reopening Messages load the
		// mails again from the server.
		AppgradeDatabase.mSqliteDatabase.execSQL("DELETE FROM updateTable WHERE type = 'mail'");
		open("Messages");
		idleUntil(() -> rows().size() == 2, 10000);
		Cursor hello = (Cursor) ((ListView) view(R.id.list)).getAdapter().getItem(1);
		// A non-zero readdate on row 1, "Hello", shows that the server stored the read mark.
		assertNotEquals(0, hello.getLong(hello.getColumnIndex("readdate")));
	}

	@Test
	public void theAgendaListsTheParticipantsMeetings()
	{
		signIn();
		mActivity = startApp();
		open("My agenda");
		idleUntil(() -> !rows().isEmpty(), 10000);
		assertEquals(List.of("Meeting"), rows());
	}

	@Test
	public void favouritesListWhatTheUserMarkedAndOpenItsDetail()
	{
		signIn();
		mActivity = startApp();
		open("Speakers");
		ListView speakers = (ListView) view(R.id.list);
		speakers.performItemClick(null, 0, speakers.getAdapter().getItemId(0));
		// The opened detail's objectId is kept so the favourite's detail can be checked against
		// it.
		long id = screen().getArguments().getLong("objectId");
		shadowOf(mActivity).clickMenuItem(R.id.menu_favorite);
		// The favourite is stored through the server, so the test waits for the one bookmark row
		// with value 1.
		idleUntil(() -> count("SELECT count(*) FROM bookmark WHERE type = 'favorite' AND value = 1") == 1, 10000);

		open("Favourites");
		assertEquals(List.of("John Park"), rows());
		ListView list = (ListView) view(R.id.list);
		// The row's second text names the section the favourite came from.
		assertEquals("Speakers", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2)).getText().toString());
		clickRow("John Park");
		assertTrue(screen() instanceof PersonDetailFragment);
		assertEquals(id, screen().getArguments().getLong("objectId"));
	}

	@Test
	public void webPagesOpenFromTheirListAndAboutAppShowsItsPage()
	{
		mActivity = startApp();
		open("Practical info");
		assertEquals(List.of("Getting there", "Opening hours"), rows());
		clickRow("Getting there");
		// The page body is checked through the WebView shadow's last loadDataWithBaseURL call.
		assertEquals("<p>Metro line 3, stop Expo.</p>", shadowOf((WebView) screen().getView()).getLastLoadDataWithBaseURL().data);

		NavigationManager.open(mActivity, "about_app", "about_app");
		assertTrue(screen() instanceof WebViewFragment);
		assertEquals("About the app", mActivity.getSupportActionBar().getTitle());
		// About the app shows the HTML held in the app's own string resource.
		assertEquals(context().getString(R.string.html_lanranor), shadowOf((WebView) screen().getView()).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void offlinePhotosRetryOnceConnectedAndTheOtherModesOpenTheirScreens()
	{
		mActivity = startApp();
		ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so the test can restore it through the shadow itself rather
		// than with online().
		NetworkInfo online = manager.getActiveNetworkInfo();
		offline();
		NavigationManager.open(mActivity, "photo", "photo");
		assertTrue(screen() instanceof TryConnectionFragment);
		click(R.id.message_button);
		// Retrying while still offline stays on the retry screen.
		assertTrue(screen() instanceof TryConnectionFragment);

		shadowOf(manager).setActiveNetworkInfo(online);
		click(R.id.message_button);
		assertTrue(screen() instanceof PhotoSetsFragment);

		NavigationManager.open(mActivity, "parking_lot", "parking_lot");
		// screen() settles the navigation before the action bar title is read.
		screen();
		assertEquals("Parking", mActivity.getSupportActionBar().getTitle());
		assertEquals("This service is no longer offered in the app.", text(R.id.message_text));

		NavigationManager.open(mActivity, "chat", "chat");
		// An unknown mode gets a message that names it.
		assertEquals("This version of the app cannot show \"chat\".", text(R.id.message_text));
	}
}
