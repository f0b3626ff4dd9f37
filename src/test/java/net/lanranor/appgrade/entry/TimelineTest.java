/*
 * Robolectric screen tests for the timeline. They cover the entry list under its header, tapping
 * rows, the entry detail, likes, comments, deletion of a post from the options menu, and posting
 * with an image. The private helpers turn an entry index into a list position by adding the header
 * row count. For views on screen they also subtract the first visible position. Most tests call
 * signIn before startApp so the app starts signed in. The likes test signs in after start to check
 * the signed-out path first.
 */
package net.lanranor.appgrade.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.lanranor.R;
import net.lanranor.appgrade.ScreenTestBase;
import net.lanranor.appgrade.ZoomImageViewFragment;
import net.lanranor.appgrade.floorplan.FloorplanFragment;
import net.lanranor.appgrade.person.PersonListFragment;
import net.lanranor.contentmanager.RequestParams;
import net.lanranor.contentmanager.RequestsManager;
import net.lanranor.contentmanager.callback.post.jsonbody.CreateEntry;
import net.lanranor.model.Entry;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TimelineTest extends ScreenTestBase
{
	private ListView list()
	{
		return (ListView) view(R.id.listView);
	}

	private Entry entry(int index)
	{
		// Entry indices count from the first entry and not from the header, so the header rows are
		// skipped by adding their count.
		return (Entry) list().getItemAtPosition(index + list().getHeaderViewsCount());
	}

	/** The index of the entry that says this (posts of one second have no set order); -1 if none. */
	private int index(String info)
	{
		// The bound subtracts the header rows, so the search covers the entries only.
		for (int i = 0; i < list().getCount() - list().getHeaderViewsCount(); i++) {
			if (info.equals(entry(i).getInfo())) {
				return i;
			}
		}
		return -1;
	}

	private Entry entry(String info)
	{
		// The search runs twice when there is a match; the result is null when no entry carries
		// the text.
		return index(info) < 0 ? null : entry(index(info));
	}

	/** How many receivers wait for the local broadcast of the action. */
	@SuppressWarnings("unchecked")
	private static int receivers(String action) throws ReflectiveOperationException
	{
		// Reads the manager's private map from action to registered receivers by reflection,
		// because the support library offers no public count.
		Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
		actions.setAccessible(true);
		List<?> waiting = ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(context()))).get(action);
		// An action with no entry in the map has no receivers, so it counts as 0.
		return waiting == null ? 0 : waiting.size();
	}

	/** The view of a timeline row on screen (index among the entries). */
	private View row(int index, int id)
	{
		ListView list = list();
		// A ListView only holds child views for visible rows, so the child index is the position
		// minus the first visible one. For example, entry 0 under one header with nothing scrolled
		// is child 1. A row that is scrolled out of view has no child, and this call then fails.
		return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(id);
	}

	private String rowText(int index, int id)
	{
		return ((TextView) row(index, id)).getText().toString();
	}

	private void tap(int index)
	{
		ListView list = list();
		int position = index + list.getHeaderViewsCount();
		// The click goes through the list's item click path with no row view, using the same
		// position and id the adapter reports.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		screen();
	}

	@Test
	public void theTimelineListsItsTypesUnderTheHeaderWithServerCountsAndRefreshes() throws Exception
	{
		signIn();
		mActivity = startApp();
		assertTrue(screen() instanceof EntryFragment);
		// alias_news: news, short_post and push; the pinned entry first, then the newest
		assertEquals(4, list().getCount() - 1);
		assertEquals("Doors open at nine", entry(0).getName());
		assertEquals("Keynote in 10 minutes", entry(1).getName());
		assertEquals("Acme shows the X1", entry(3).getName());
		assertEquals(View.VISIBLE, view(R.id.image_header).getVisibility());
		assertEquals(View.GONE, view(R.id.button_send_layout).getVisibility());
		// Like counts arrive asynchronously after start, so the test polls for up to five seconds.
		assertTrue(idleUntil(() -> "2".equals(rowText(0, R.id.like_count)), 5000));
		assertEquals("1", rowText(0, R.id.comment_count));

		((EntryFragment) screen()).onRefresh();
		// onRefresh starts a service, which must be run before the up-to-date toast can appear.
		runStartedServices();
		assertTrue(idleUntil(() -> string(R.string.up_to_date).equals(toast()), 20000));
		offline();
		((EntryFragment) screen()).onRefresh();
		// Offline, the refresh answers at once with a toast, and the spinner is stopped without
		// waiting for a service.
		assertEquals(string(R.string.no_connection_alt), toast());
		assertFalse(((SwipeRefreshLayout) view(R.id.swipe_container)).isRefreshing());

		// a refresh whose screen is left before it ends lets that screen go
		online();
		open("Wall");
		// The baseline is taken before this refresh registers its receiver, so an unchanged count
		// after leaving means that receiver was removed.
		int waiting = receivers("UPDATE_DONE");
		((EntryFragment) screen()).onRefresh();
		open("Exhibitors");
		assertEquals(waiting, receivers("UPDATE_DONE"));
	}

	@Test
	public void aTapOpensTheDetailAShortPostItsOwnModeAndAPushNothing()
	{
		mActivity = startApp();
		// Entry 1 is the push: tapping it leaves the timeline showing.
		tap(1);
		assertTrue(screen() instanceof EntryFragment);
		// Entry 2 is the short post, which opens its own mode's screen, the floor plan, and back
		// returns to the timeline.
		tap(2);
		assertTrue(screen() instanceof FloorplanFragment);
		mActivity.onBackPressed();
		tap(0);
		assertTrue(screen() instanceof EntryDetailFragment);
		assertEquals("Doors open at nine", text(R.id.text1));
	}

	@Test
	public void theDetailShowsItsImageTextDateModeCardAndAuthor() throws Exception
	{
		mActivity = startApp();
		File png = File.createTempFile("image", ".png");
		// A 4×4 PNG is written to a temp file and saved in the image loader's disk cache under the
		// entry's image URL, so the detail can show an image without a network fetch.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
		ImageLoader.getInstance().getDiskCache().save("https://img.server.example/x1.png", new java.io.FileInputStream(png), null);
		tap(3);
		assertEquals("Acme shows the X1", text(R.id.text1));
		assertEquals("Visit stand A1.", text(R.id.text2));
		assertEquals(View.VISIBLE, view(R.id.date).getVisibility());
		assertEquals(View.GONE, view(R.id.personInfo).getVisibility());
		assertTrue(((android.view.ViewGroup) view(R.id.card_body)).getChildCount() > 0);
		// Tapping the top image opens it in the zoom view.
		click(R.id.imageViewTop);
		assertTrue(screen() instanceof ZoomImageViewFragment);

		open("Wall");
		// The first wall entry is a person's post, so the detail shows its author and hides the
		// top image.
		tap(0);
		assertEquals("Ana Ruiz", text(R.id.personName));
		assertEquals(View.VISIBLE, view(R.id.personInfo).getVisibility());
		assertEquals(View.GONE, view(R.id.imageViewTop).getVisibility());
	}

	@Test
	public void likesTurnOverFromTheRowAndTheDetailAndReachTheServer() throws Exception
	{
		mActivity = startApp();
		assertTrue(idleUntil(() -> "2".equals(rowText(0, R.id.like_count)), 5000));
		later();
		row(0, R.id.like_button).performClick();
		// Signed out, a like only opens the login-required dialog.
		assertEquals(string(R.string.login_required), dialog());

		signIn();
		later();
		row(0, R.id.like_button).performClick();
		row(0, R.id.like_button).performClick();
		assertEquals("3", rowText(0, R.id.like_count));
		ImageView like = (ImageView) row(0, R.id.like_button);
		assertEquals(R.drawable.icon_like_on, shadowOf(like.getDrawable()).getCreatedFromResId());
		// The like has to reach the server's stored count as well as the row.
		assertTrue(idleUntil(() -> server("entry/1/bookmark", "like").equals("3"), 5000));
		// the detail reads the like back from the database, once the server's answer is stored
		assertTrue(idleUntil(() -> Entry.retrieveData(1).getBookmarks().get("like") != null, 5000));

		tap(0);
		// The detail builds its count text from the stored like.
		assertEquals("3 likes", text(R.id.like_count));
		later();
		click(R.id.like_button);
		// In the detail, the same button takes the like back, and the server count follows down to
		// 2.
		assertEquals("2 likes", text(R.id.like_count));
		assertTrue(idleUntil(() -> server("entry/1/bookmark", "like").equals("2"), 5000));
		click(R.id.like_count);
		// Tapping the count opens the list of people who liked the entry.
		assertTrue(screen() instanceof PersonListFragment);
	}

	private android.view.ViewGroup comments()
	{
		return (android.view.ViewGroup) view(R.id.comment_list);
	}

	/** The comment box (the comments in the list above it use the same id). */
	private EditText commentBox()
	{
		// The first EditText found in the fragment's view is taken as the box.
		return (EditText) find(screen().getView(), v -> v instanceof EditText);
	}

	@Test
	public void commentsAreListedSentAndDeletedByTheirAuthor()
	{
		signIn();
		mActivity = startApp();
		tap(0);
		// Comments load after the detail opens, so the test polls until the one stored comment is
		// listed.
		assertTrue(idleUntil(() -> comments().getChildCount() == 1, 5000));
		View first = comments().getChildAt(0);
		assertEquals("See you there!", ((TextView) first.findViewById(R.id.comment_text)).getText().toString());
		assertEquals("David Lee", ((TextView) first.findViewById(R.id.person_name)).getText().toString());
		// The delete control is hidden on a comment by someone other than the signed-in user.
		assertEquals(View.GONE, first.findViewById(R.id.delete_comment).getVisibility());

		commentBox().setText("Great, thanks");
		click(R.id.send_comment);
		assertTrue(idleUntil(() -> comments().getChildCount() == 2, 5000));
		// After a successful send, the box is emptied and the server's comment count rises from 1
		// to 2.
		assertEquals("", commentBox().getText().toString());
		assertEquals("2", server("entry/1/bookmark", "comment"));
		View mine = comments().getChildAt(1);
		assertEquals("Ana Ruiz", ((TextView) mine.findViewById(R.id.person_name)).getText().toString());
		mine.findViewById(R.id.delete_comment).performClick();
		// Deleting needs a confirmation, after which the list and the server count both drop back
		// to 1.
		confirm();
		assertTrue(idleUntil(() -> comments().getChildCount() == 1, 5000));
		assertEquals("1", server("entry/1/bookmark", "comment"));
	}

	@Test
	public void aCommentNeedsTextAConnectionAndTheServer()
	{
		signIn();
		mActivity = startApp();
		tap(0);
		click(R.id.send_comment);
		// Empty text is rejected with a toast before any connection check.
		assertEquals(string(R.string.comment_send_empty), toast());
		commentBox().setText("Hello");
		offline();
		click(R.id.send_comment);
		assertEquals(string(R.string.no_connection_message), dialog());
		online();
		revokeToken();
		click(R.id.send_comment);
		// With a rejected token, the send reaches the server and fails, and the typed text stays
		// in the box.
		assertTrue(idleUntil(() -> string(R.string.comment_send_error_content).equals(dialog()), 5000));
		assertEquals("Hello", commentBox().getText().toString());
	}

	@Test
	public void aSuperUserDeletesAPostFromTheMenuAndItLeavesTheTimeline()
	{
		// The second account is the one whose menu offers the delete item on a wall post.
		signIn("bruno@staff.example", "bruno-pass");
		mActivity = startApp();
		open("Wall");
		tap(0);
		ShadowActivity activity = shadowOf(mActivity);
		// The menu is rebuilt after the detail opens, so the visibility check sees the detail's
		// items.
		mActivity.invalidateOptionsMenu();
		screen();
		assertTrue(activity.getOptionsMenu().findItem(R.id.menu_news_delete).isVisible());
		revokeToken();
		activity.clickMenuItem(R.id.menu_news_delete);
		confirm();
		// With a rejected token, the delete fails with a toast and the detail stays open.
		assertTrue(idleUntil(() -> string(R.string.timeline_delete_error).equals(toast()), 5000));

		restoreToken();
		activity.clickMenuItem(R.id.menu_news_delete);
		confirm();
		assertTrue(idleUntil(() -> screen() instanceof EntryFragment, 5000));
		// A count of 0 means the wall list has no header row, unlike the news timeline.
		assertEquals(0, list().getCount());
		assertEquals(string(R.string.person_post_empty), text(R.id.timeline_empty_text));
		assertFalse(server("entry", null).contains("keynote?"));
	}

	@Test
	public void aSyncBringsOthersPostsToTheWallOpenOnReturnAndAPostWithAnImageKeepsIt() throws Exception
	{
		signIn("bruno@staff.example", "bruno-pass");
		// The second account's request parameters are captured before signing in as the default
		// user, so the test can post as another participant while the app stays signed in.
		RequestParams bruno = RequestsManager.getRequestParamsForUser();
		signIn();
		mActivity = startApp();
		open("Wall");
		// the app goes to the background and comes back: the open wall still follows the sync
		mController.pause().stop();
		// The pause and return happen before the sync, so the wall must still pick up the sync
		// after a restart.
		mController.restart().resume();
		CreateEntry post = new CreateEntry();
		post.type = "person_post";
		post.info = "Hall B opens at ten";
		post.from_person = 22;
		// The second post has no from_person, so the wall shows it without an author.
		CreateEntry unsigned = new CreateEntry();
		unsigned.type = "person_post";
		unsigned.info = "Lost keys at the desk";
		bruno.request.createEntry(bruno.userId, Arrays.asList(post, unsigned), bruno.token, bruno.source, new Callback<List<Long>>() {
			public void success(List<Long> ids, Response response) {}
			public void failure(RetrofitError error) {}
		});
		assertTrue(idleUntil(() -> server("entry", null).contains("Lost keys at the desk"), 5000));
		sync();
		assertNotNull(entry("Hall B opens at ten"));
		// a row that showed Ana as the author, reused for a post without one, shows no author
		View row = list().getAdapter().getView(index("Who is going to the keynote?"), null, list());
		// The first row is built for a post with an author and then passed back as the convertView
		// for the post without one. This checks that the adapter clears the name and the avatar's
		// click listener when it reuses a row.
		row = list().getAdapter().getView(index("Lost keys at the desk"), row, list());
		assertEquals("", ((TextView) row.findViewById(R.id.personName)).getText().toString());
		assertFalse(row.findViewById(R.id.correctorAvatarImage).hasOnClickListeners());

		// The first click on the send button opens the post screen, and the second click, with no
		// text, is rejected with a toast.
		click(R.id.textSendButton);
		assertTrue(screen() instanceof EntryPostFragment);
		click(R.id.textSendButton);
		assertEquals(string(R.string.timeline_send_empty), toast());
		setText(R.id.post_content, "Stand A1 is busy");
		offline();
		click(R.id.textSendButton);
		assertEquals(string(R.string.timeline_send_no_connection), dialog());
		online();

		File png = File.createTempFile("image", ".png");
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
		// A 8×8 PNG is written to a temp file and returned to the fragment as the result of the
		// chooser it started, which makes the image holder visible.
		click(R.id.image_photo);
		ShadowActivity activity = shadowOf(mActivity);
		Intent chooser = activity.getNextStartedActivityForResult().intent;
		activity.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertEquals(View.VISIBLE, view(R.id.image_holder).getVisibility());
		// the answer comes while the app is in the background, and the upload and return follow
		view(R.id.textSendButton).performClick();
		// The app is stopped right after sending. The test waits until the server has the post,
		// plus 200 ms more, and then resumes, so the upload result arrives while in the
		// background.
		mController.pause().stop();
		assertTrue(idleUntil(() -> server("entry", null).contains("Stand A1 is busy"), 5000));
		idleUntil(() -> false, 200);
		mController.restart().resume();
		assertTrue(idleUntil(() -> screen() instanceof EntryFragment, 10000));
		// The stored entry points at the uploaded copy under /uploads/.
		assertTrue(entry("Stand A1 is busy").getImage().contains("/uploads/"));
		assertTrue(server("entry", null).contains("Stand A1 is busy"));
		sync();
		// A later sync keeps the uploaded image URL instead of clearing it.
		assertTrue(entry("Stand A1 is busy").getImage().contains("/uploads/"));
	}
}
