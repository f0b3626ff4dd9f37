/*
 * Opens each section through openMenu, which finds a menu link's drawer position in
 * MenuApp.retrieveAllMenu() and clicks that row. The tests then read pager tab titles, cursor rows
 * per tab and the joined visible texts of detail screens. After each UI action, idle() runs the
 * main looper's queued work. Only steps that wait on a server reply poll with idleUntil. Alarms,
 * notifications and the share intent are checked through Robolectric shadows, and options menus
 * through RoboMenu. changeOnServer restarts mServer with an edited copy of stubs/event.json, so a
 * later sync() receives a changed item.
 */
package net.lanranor.appgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import net.lanranor.R;
import net.lanranor.StandInTest;
import net.lanranor.appgrade.company.CompanyDetailFragment;
import net.lanranor.appgrade.floorplan.FloorplanFragment;
import net.lanranor.appgrade.login.FormLoginFragment;
import net.lanranor.appgrade.ongoing.OnGoingDetailFragment;
import net.lanranor.appgrade.person.ParticipantDetailFragment;
import net.lanranor.appgrade.person.PersonDetailFragment;
import net.lanranor.appgrade.product.ProductDetailFragment;
import net.lanranor.appgrade.subevent.SubeventDetailFragment;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.app.BaseActivity;
import net.lanranor.model.MenuApp;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The company, product, person, ongoing, subevent and floorplan screens, opened from the launcher's
 * menu against the stand-in.
 */
public class SectionsTest extends StandInTest {

	/**
	 * Each test assigns this from startApp(); every helper reads the screen through it.
	 */
	private BaseActivity mActivity;

	@Test
	public void companyListHasPremiumTabSearchFiltersAndDetail() {
		signIn();
		mActivity = startApp();
		openMenu("exhibitor");
		// Lists are compared through List.toString, so the order of tabs and rows matters.
		assertEquals("[Premium, All]", tabTitles().toString());
		assertEquals("[Acme Tools]", names(tabList(0)).toString());
		assertEquals("[Acme Tools, Blue Robotics, Cedar Software]", names(tabList(1)).toString());

		search("robot");
		assertEquals("[Blue Robotics]", names(tabList(1)).toString());
		// Clearing the search first makes the filter alone decide the rows that follow.
		search("");
		filter("Tools");
		assertEquals("[Acme Tools]", names(tabList(1)).toString());
		// Choosing the same label again unticks it, so the full list is back before row 1 is
		// clicked.
		filter("Tools");

		clickRow(tabList(1), 1);
		assertTrue(content() instanceof CompanyDetailFragment);
		// texts() is also the assertion message, so a failure prints everything the screen shows.
		assertTrue(texts(), texts().contains("Blue Robotics|Robotics|Contact|Email|hello@blue.example|Place|A2"));
		favorite();
		mActivity.onBackPressed();
		idle();
		// After the company is marked a favourite and the test goes back, the favourite filter
		// keeps only that company.
		filter(context().getString(R.string.filter_favorite));
		assertEquals("[Blue Robotics]", names(tabList(1)).toString());
	}

	@Test
	public void productListAndDetail() {
		mActivity = startApp();
		openMenu("product");
		assertEquals("[Premium, All]", tabTitles().toString());
		assertEquals("[X1 drill]", names(tabList(0)).toString());
		search("saw");
		assertEquals("[Saw S2]", names(tabList(1)).toString());
		clickRow(tabList(1), 0);
		assertTrue(content() instanceof ProductDetailFragment);
		assertTrue(texts(), texts().contains("Saw S2|Acme|Visit|Company|Acme Tools|Place|A1|About|Circular saw."));
	}

	@Test
	public void personListsByTypeParticipantsOnlyWhenAccredited() {
		mActivity = startApp();
		openMenu("speaker");
		assertEquals("[John Park, Lena Schmidt, Marta Vidal, Omar Haddad]", names(tabList(0)).toString());
		clickRow(tabList(0), 2);
		assertTrue(content() instanceof PersonDetailFragment);
		assertTrue(texts(), texts().contains("Marta Vidal|CEO|Contact|Company|Acme Tools|Links|Twitter"));

		openMenu("participant");
		// Signed out, the participant section shows the login form with participant texts instead
		// of a list.
		assertTrue(content() instanceof FormLoginFragment);
		assertEquals(context().getString(R.string.participant_access_title), mActivity.getSupportActionBar().getTitle());
		assertTrue(texts().contains(context().getString(R.string.participant_access_description)));

		signIn();
		openMenu("participant");
		// Once signed in, the subtype filter narrows the participants to one.
		filter(context().getString(R.string.subtype_delegate));
		assertEquals("[Bruno Costa]", names(tabList(0)).toString());
		clickRow(tabList(0), 0);
		assertTrue(content() instanceof ParticipantDetailFragment);
		assertTrue(texts(), texts().contains("Bruno Costa|Organiser"));
	}

	@Test
	public void onGoingListTabsSearchDayAndDetail() {
		mActivity = startApp();
		openMenu("talk");
		assertEquals("[Current, Past]", tabTitles().toString());
		assertEquals("[Keynote: tools of tomorrow, Robots in the warehouse]", names(tabList(0)).toString());
		assertEquals("[Opening]", names(tabList(1)).toString());
		search("robot");
		assertEquals("[Robots in the warehouse]", names(tabList(0)).toString());
		search("");
		// Months are zero-based, as DatePickerDialog.updateDate takes them; this day has no items,
		// so the empty-search view shows.
		pickDay(2030, 0, 2);
		assertEquals(View.VISIBLE, content().getView().findViewById(R.id.empty_search).getVisibility());
		pickDay(2030, 0, 1);
		// Going back to the first day brings back both current items.
		assertEquals(2, names(tabList(0)).size());

		clickRow(tabList(0), 0);
		assertTrue(content() instanceof OnGoingDetailFragment);
		// A regex is used because the When and Questions values are not fixed, and "Speakers?"
		// accepts either heading.
		assertTrue(texts(), texts().matches(".*Keynote: tools of tomorrow\\|Tools\\|Visit\\|When\\|.*\\|Company\\|Acme Tools\\|Place\\|Room 1\\|"
				+ "Questions\\|.*\\|Speakers?\\|John Park\\|Marta Vidal\\|About\\|Where hand tools are going\\..*"));
		clickText("Room 1");
		assertTrue(content() instanceof FloorplanFragment);
		// Tapping the place opens the floorplan with that place named as marked.
		assertEquals("Room 1", ((TextView) content().getView().findViewById(R.id.floorplan_marked)).getText().toString());
	}

	@Test
	public void alarmIsSetKeptThroughASyncCancelledSetAgainRefusedWhenEndedAndNotifies() throws Exception {
		mActivity = startApp();
		openMenu("talk");
		clickRow(tabList(0), 0);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));

		clickText("When");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Choice 1 of the alarm dialog is picked before OK.
		dialog.getListView().performItemClick(null, 1, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The trigger is 15 × 60000 ms before the constant, so choice 1 gives a 15-minute lead.
		assertEquals(1893488400000L - 15 * 60000L, alarm.getTriggerAtMs());
		// The alarm meta of ongoing 2 reads "1" while an alarm is set and "" once it is cancelled.
		assertEquals("1", alarmMark(2));

		// Firing the alarm posts a notification titled with the item's name.
		alarms.fireAlarm(alarm);
		idle();
		List<Notification> notifications = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals("Keynote: tools of tomorrow", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));

		// the server changes the ongoing; after a sync its detail still shows the alarm on
		changeOnServer(2, "Moved to the main hall.");
		// The sync pulls the restarted server's edited data; reopening the detail then shows the
		// new description.
		sync();
		mActivity.onBackPressed();
		idle();
		clickRow(tabList(0), 0);
		assertTrue(texts(), texts().contains("Moved to the main hall."));
		clickText("When");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals("", alarmMark(2));
		// set again an hour ahead: its notification says so, not the cancelled one's 15 minutes
		clickText("When");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This time no choice is picked, so the dialog's default lead applies, and its
		// notification text says one hour.
		idle();
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		idle();
		Notification again = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
		assertEquals(context().getString(R.string.alarm_1_hour), again.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		mActivity.onBackPressed();
		idle();
		clickRow(tabList(1), 0);
		// An item in the Past tab refuses an alarm with a toast instead of a dialog.
		clickText("When");
		idle();
		assertEquals(context().getString(R.string.alarm_disable), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAlarmIsNotSetOnceItsItemHasStarted() {
		mActivity = startApp();
		// startdate is stored in seconds; one minute ago makes ongoing 3 already started and the
		// first row of the current tab.
		AppgradeDatabase.mSqliteDatabase.execSQL("UPDATE ongoing SET startdate = ? WHERE _id = 3", new Object[] { System.currentTimeMillis() / 1000 - 60 });
		openMenu("talk");
		clickRow(tabList(0), 0); // it is now the first to start
		assertTrue(texts(), texts().startsWith("Robots in the warehouse"));
		View when = find(content().getView(), "When");
		// The found text view has no listener, so the loop climbs to the ancestor that takes the
		// tap.
		while (!when.hasOnClickListeners())
			when = (View) when.getParent();
		ImageView icon = (ImageView) when.findViewById(R.id.imageViewAction);
		// The icon's filter object is kept, and assertSame later shows it was never replaced.
		ColorFilter unset = icon.getColorFilter();
		when.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
		assertSame(unset, icon.getColorFilter());
	}

	@Test
	public void favoriteUnfavoriteAndShareOnGoing() {
		signIn();
		mActivity = startApp();
		openMenu("talk");
		clickRow(tabList(0), 1);
		// A RoboMenu filled by the fragment's own onCreateOptionsMenu lets the test read the
		// favourite item's checked state.
		RoboMenu menu = new RoboMenu(mActivity);
		content().onCreateOptionsMenu(menu, mActivity.getMenuInflater());
		content().onOptionsItemSelected(menu.findItem(R.id.menu_favorite));
		assertTrue(menu.findItem(R.id.menu_favorite).isChecked());
		// The item's check changes at once, but the bookmark is stored through the server, so its
		// value is polled.
		assertTrue(idleUntil(() -> favoriteValue(3) == 1, 10000));
		content().onOptionsItemSelected(menu.findItem(R.id.menu_favorite));
		assertFalse(menu.findItem(R.id.menu_favorite).isChecked());
		assertTrue(idleUntil(() -> favoriteValue(3) == 0, 10000));

		content().onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
		Intent chooser = shadowOf(mActivity).getNextStartedActivity();
		// Share starts a chooser whose EXTRA_INTENT carries the actual share intent.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Robots in the warehouse - "));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void subeventsAndFloorplanFromTheMenu() {
		mActivity = startApp();
		openMenu("subevent");
		ListView list = (ListView) content().getView().findViewById(R.id.list);
		assertEquals("[Welcome dinner, Factory visit]", names(list).toString());
		clickRow(list, 1);
		assertTrue(content() instanceof SubeventDetailFragment);
		assertTrue(texts(), texts().contains("Factory visit|Industrial park|Visit|When|"));

		openMenu("floorplan");
		View plan = content().getView().findViewById(R.id.floorplan_view);
		assertEquals(View.GONE, content().getView().findViewById(R.id.floorplan_marked).getVisibility());
		// The view is measured and laid out by hand at 220×200 so that draw has a size to render
		// into the bitmap.
		plan.measure(View.MeasureSpec.makeMeasureSpec(220, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		plan.layout(0, 0, 220, 200);
		Bitmap bitmap = Bitmap.createBitmap(220, 200, Bitmap.Config.ARGB_8888);
		plan.draw(new Canvas(bitmap));
		// The floor's colour (#DDDDDD from its place row) fills the plan and the stands on it.
		assertEquals(0xFFDDDDDD, bitmap.getPixel(60, 50));
	}

	private void openMenu(String link) {
		// Drawer positions follow the order of retrieveAllMenu(); every entry with that link is
		// clicked, and a missing link clicks nothing.
		List<MenuApp> menu = MenuApp.retrieveAllMenu();
		ListView drawer = (ListView) mActivity.findViewById(R.id.drawer_list);
		for (int i = 0; i < menu.size(); i++)
			if (menu.get(i).getLink().equals(link))
				drawer.performItemClick(null, i, 0);
		idle();
	}

	private void idle() {
		// Runs the tasks already due on the main looper without moving the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Fragment content() {
		return mActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private ViewPager pager() {
		return (ViewPager) content().getView().findViewById(R.id.pager);
	}

	private List<String> tabTitles() {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < pager().getAdapter().getCount(); i++)
			titles.add(pager().getAdapter().getPageTitle(i).toString());
		return titles;
	}

	private ListView tabList(int tab) {
		// The list is taken from the view of the fragment the pager adapter returns for that tab,
		// so that view must already exist.
		return (ListView) ((FragmentPagerAdapter) pager().getAdapter()).getItem(tab).getView().findViewById(R.id.list);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		// A hidden list counts as having no rows, as when a search matches nothing.
		if (list.getVisibility() == View.VISIBLE)
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Cursor cursor = (Cursor) list.getAdapter().getItem(i);
				names.add(cursor.getString(cursor.getColumnIndex("name")));
			}
		return names;
	}

	private void clickRow(ListView list, int position) {
		// The adapter's row id is passed as the id, the value the detail screens are opened with.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		idle();
	}

	private void search(String text) {
		((EditText) content().getView().findViewById(R.id.search_text)).setText(text);
		idle();
	}

	/** Ticks (or unticks) the filter dialog's choice of that label, then OK. */
	private void filter(String label) {
		content().onOptionsItemSelected(new RoboMenuItem(R.id.menu_filter));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView choices = dialog.getListView();
		for (int i = 0; i < choices.getAdapter().getCount(); i++)
			if (label.equals(choices.getAdapter().getItem(i).toString())) {
				choices.getAdapter().getView(i, null, choices); // sets the current tick, as drawing would
				// Every choice whose label matches is clicked once, which toggles its tick.
				choices.performItemClick(null, i, i);
			}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void pickDay(int year, int month, int day) {
		content().onOptionsItemSelected(new RoboMenuItem(R.id.menu_date));
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		// The date takes effect only when the positive button is pressed.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void favorite() {
		RoboMenu menu = new RoboMenu(mActivity);
		// The fragment fills a fresh RoboMenu so the favourite item exists to be selected, as in
		// favoriteUnfavoriteAndShareOnGoing.
		content().onCreateOptionsMenu(menu, mActivity.getMenuInflater());
		content().onOptionsItemSelected(menu.findItem(R.id.menu_favorite));
		idle();
	}

	/** The texts of the screen, joined by "|". */
	private String texts() {
		List<String> texts = new ArrayList<>();
		collect(content().getView(), texts);
		return android.text.TextUtils.join("|", texts);
	}

	private static void collect(View view, List<String> texts) {
		// Hidden views are skipped with all their children, and empty texts are left out, so only
		// what shows is joined, in depth-first order.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	/** Taps the row that shows this text. */
	private void clickText(String text) {
		View view = find(content().getView(), text);
		// A text view with no click listener hands the tap to the nearest ancestor that has one; a
		// missing text makes find return null and this loop throw.
		while (!view.hasOnClickListeners())
			view = (View) view.getParent();
		view.performClick();
		idle();
	}

	private static View find(View view, String text) {
		// The first match in depth-first order wins; null if none matches.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static String alarmMark(long onGoingId) {
		// Reads the "alarm" meta that the app stores for an ongoing row.
		return AppgradeDatabase.getInstance().retrieveEntityMeta("ongoing", onGoingId, "alarm");
	}

	/** The server changes the ongoing's description: a stand-in serves a data file that says so. */
	private void changeOnServer(long onGoingId, String description) throws IOException {
		// The data file is read relative to the working directory, edited in memory, and only the
		// changed copy is served.
		JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/event.json")), StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement onGoing : data.getAsJsonObject("content").getAsJsonArray("ongoing"))
			if (onGoing.getAsJsonObject().get("id").getAsLong() == onGoingId) {
				onGoing.getAsJsonObject().addProperty("description", description);
				// last_update is set to now, in seconds, so the sync takes the item as changed.
				onGoing.getAsJsonObject().addProperty("last_update", System.currentTimeMillis() / 1000L);
			}
		File changed = File.createTempFile("event", ".json");
		Files.write(changed.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		// The running server is stopped before serve starts one on the edited file.
		mServer.stop();
		serve(changed);
	}

	private static int favoriteValue(long onGoingId) {
		Cursor cursor = AppgradeDatabase.getInstance().retrieveBookmarks("ongoing", onGoingId, 21, "favorite");
		// The last bookmark row holds the current value for user 21; -1 means the item has no
		// favourite bookmark yet.
		return cursor.moveToLast() ? cursor.getInt(cursor.getColumnIndex("value")) : -1;
	}
}
