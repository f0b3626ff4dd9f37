/*
 * Tests the app's sync against a running API by counting rows in the local database after the app
 * starts through the base class's helpers. The second test signs in, changes the server's data
 * through a separate REST client using the stored token, syncs again and checks that the changes
 * arrive. The third points the api_server setting at a dead address and checks that sync returns
 * and keeps the rows already stored.
 */
package net.lanranor.contentmanager;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import net.lanranor.AppgradeApplication;
import net.lanranor.StandInTest;
import net.lanranor.contentmanager.callback.post.jsonbody.CreateEntry;
import net.lanranor.model.User;

import org.junit.Test;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SyncTest extends StandInTest
{
	@Test
	public void theFirstSyncStoresEveryCollectionPageByPage()
	{
		startApp();
		// 18 menu items and 12 persons take two pages of 10
		String[] tables = { "menu", "person", "entry", "company", "product", "ongoing", "place", "category", "advertisement", "hyperlink",
				"subevent", "webview", "question" };
		// Expected counts pair with the tables by index. Each assertion carries the table name as
		// its message, so a mismatch names the table.
		long[] expected = { 18, 12, 5, 3, 3, 4, 5, 3, 2, 2, 2, 2, 2 };
		for (int i = 0; i < tables.length; i++) {
			assertEquals(tables[i], expected[i], count("SELECT count(*) FROM " + tables[i] + " WHERE event_slug = 'expo2026'"));
		}
		assertEquals(1, count("SELECT count(*) FROM meta WHERE name = 'event_name' AND mode = 'app'"));
		// The test expects one updateTable row with a lastUpdate above zero for each of the 13
		// collections checked above, plus one more.
		assertEquals(13 + 1, count("SELECT count(*) FROM updateTable WHERE lastUpdate > 0"));
		// signed out: no mails
		assertEquals(0, count("SELECT count(*) FROM mail"));
	}

	@Test
	public void aSecondSyncBringsWhatChangedOnTheServer()
	{
		signIn();
		startApp();
		assertEquals(2, count("SELECT count(*) FROM mail"));
		// another device of the user posts an entry and deletes one
		RalfRequest other = RestManager.createClient(AppgradeApplication.getApiServer() + "expo2026", RalfRequest.class, 100);
		// The stored authorization starts with a six-character prefix such as "Basic ", and
		// substring(6) drops it to leave the bare token. Without signIn first, the default ""
		// would make substring throw.
		String token = context().getSharedPreferences("expo2026", Context.MODE_PRIVATE).getString("userAuthorization", "").substring(6);
		CreateEntry post = new CreateEntry();
		post.name = "Ana Ruiz";
		post.type = "person_post";
		post.info = "From my tablet";
		post.from_person = 21;
		// Each slot receives either the id list or the RetrofitError, so the wait below also ends
		// when a call fails.
		Object[] answers = new Object[2];
		other.createEntry(User.getUserId(), Collections.singletonList(post), token, "test", answer(answers, 0));
		other.deleteEntry(User.getUserId(), Collections.singletonList(4L), token, "test", answer(answers, 1));
		idleUntil(() -> answers[0] != null && answers[1] != null, 10000);

		sync();
		assertEquals(1, count("SELECT count(*) FROM entry WHERE info = 'From my tablet' AND type = 'person_post'"));
		assertEquals(0, count("SELECT count(*) FROM entry WHERE _id = 4"));
		// Five entries, as after the first sync: one posted and entry 4 deleted, so 5 + 1 - 1 = 5.
		assertEquals(5, count("SELECT count(*) FROM entry"));
	}

	@Test
	public void aSyncWhoseServerIsGoneStillEnds()
	{
		startApp();
		// nothing answers on port 1
		context().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("api_server", "http://127.0.0.1:1/api/v1_1/event/").commit();
		sync();
		// The first sync stored 5 entries, and the failed sync must leave all of them in place.
		assertEquals(5, count("SELECT count(*) FROM entry"));
	}

	/**
	 * Builds a callback that stores either outcome in answers[i]; the test then polls the array
	 * until both slots are filled.
	 */
	private static Callback<List<Long>> answer(Object[] answers, int i)
	{
		return new Callback<List<Long>>() {
			public void success(List<Long> ids, Response response)
			{
				answers[i] = ids;
			}

			public void failure(RetrofitError error)
			{
				answers[i] = error;
			}
		};
	}
}
