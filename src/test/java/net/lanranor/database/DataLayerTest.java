/*
 * Runs the database layer under Robolectric without any network. Each test builds pages in the
 * server's JSON shape, parses them with Gson into the Raw* classes, and passes them with an event
 * slug to InsertionContentManager's update methods. It then checks the stored rows with SQL counts
 * and through the model classes' readers. The first tests also write the same ids under a second
 * slug, so the asserts show that replaces and deletes stay within one event. writeEvent stores a
 * small linked event that three tests then read back: models, list queries and floorplan, and the
 * signed-in user.
 */
package net.lanranor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lanranor.AppgradeApplication;
import net.lanranor.appgrade.floorplan.interactive.MapColors;
import net.lanranor.appgrade.floorplan.interactive.ParserFloorplan;
import net.lanranor.database.model.ralf.RawBookmark;
import net.lanranor.database.model.ralf.RawCategory;
import net.lanranor.database.model.ralf.RawCompany;
import net.lanranor.database.model.ralf.RawConfig;
import net.lanranor.database.model.ralf.RawEntry;
import net.lanranor.database.model.ralf.RawLink;
import net.lanranor.database.model.ralf.RawMenu;
import net.lanranor.database.model.ralf.RawOnGoing;
import net.lanranor.database.model.ralf.RawPerson;
import net.lanranor.database.model.ralf.RawPlace;
import net.lanranor.database.model.ralf.RawProduct;
import net.lanranor.database.model.ralf.RawQuestion;
import net.lanranor.database.model.ralf.RequestJson;
import net.lanranor.model.Entry;
import net.lanranor.model.MenuApp;
import net.lanranor.model.OnGoing;
import net.lanranor.model.Person;
import net.lanranor.model.Question;
import net.lanranor.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The data layer on rows written through the table updaters, as the sync writes them.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest
{
	/**
	 * A second event slug; the same ids are written under it to show that updates under mSlug
	 * leave its rows alone.
	 */
	private static final String	OTHER	= "other-event";

	/**
	 * Rows written under this slug are the ones the models, the list queries and User read in
	 * these tests.
	 */
	private final String		mSlug	= AppgradeApplication.getCurrentEventSlug();

	/** A page of the server's JSON (single quotes for brevity). */
	private static <T> RequestJson<T> page(Class<T[]> type, String json)
	{
		RequestJson<T> page = new RequestJson<T>();
		// Turns single quotes into double quotes so the short test strings become valid JSON. A
		// value containing an apostrophe would be changed too, so test values must not contain
		// one.
		page.content = Arrays.asList(new Gson().fromJson(json.replace('\'', '"'), type));
		return page;
	}

	private static long count(String from, String... args)
	{
		// Called only for its setup, before the static mSqliteDatabase field is read on the next
		// line; the returned instance is discarded.
		AppgradeDatabase.getInstance();
		// "from" is everything after FROM, so "person WHERE _id = ?" with one arg gives SELECT
		// COUNT(*) FROM person WHERE _id = ? with that arg bound.
		return DatabaseUtils.longForQuery(AppgradeDatabase.mSqliteDatabase, "SELECT COUNT(*) FROM " + from, args);
	}

	/**
	 * Collects the "name" column of every row in cursor order and closes the cursor, so callers
	 * must not use it afterwards.
	 */
	private static List<String> names(Cursor cursor)
	{
		List<String> names = new ArrayList<String>();
		while (cursor.moveToNext())
			names.add(cursor.getString(cursor.getColumnIndex("name")));
		cursor.close();
		return names;
	}

	@Test
	public void personAndOnGoingUpdatersReplaceAndDeleteWithinTheirEvent()
	{
		String persons = "[{'id':1,'ext_id':'p1','type':'speaker','name':'Ana','category':[5],'meta':{'nova_user_id':'n1'},"
				+ "'attachment':{'image':['ana.png']}},{'id':2,'ext_id':'p2','type':'speaker','name':'Bo'}]";
		// The same page goes to OTHER first and then to mSlug; the last asserts of this test show
		// that OTHER's copies survive every later change.
		InsertionContentManager.managePersons(page(RawPerson[].class, persons), OTHER);
		InsertionContentManager.managePersons(page(RawPerson[].class, persons), mSlug);
		// The first attachment image becomes the photo column, and each meta key becomes a meta
		// row whose link is the person id.
		assertEquals(1, count("person WHERE _id = 1 AND photo = 'ana.png' AND event_slug = ?", mSlug));
		assertEquals(1, count("meta WHERE name = 'nova_user_id' AND link = 1 AND event_slug = ?", mSlug));

		InsertionContentManager.manageOnGoings(page(RawOnGoing[].class,
				"[{'id':10,'type':'talk','title':'Old','person':[1,2],'category':[5],'meta':{'question_enable':'1'}}]"), mSlug);
		// Writes id 10 again with only person 2 and no category. The asserts expect the row
		// replaced and its relations rebuilt: person 1's link is gone and the ongoing's category
		// relations are removed.
		InsertionContentManager.manageOnGoings(page(RawOnGoing[].class, "[{'id':10,'type':'talk','title':'New','person':[2]}]"), mSlug);
		assertEquals("a second write replaces the row", 1, count("ongoing WHERE name = 'New'"));
		assertEquals(1, count("rel_ongoing_person WHERE ongoing_id = 10 AND person_id = 2"));
		assertEquals(0, count("rel_ongoing_person WHERE person_id = 1"));
		assertEquals(0, count("categoryRelation WHERE mode = 'ongoing'"));

		// Category [6] replaces [5], so exactly one category relation remains for person 1,
		// pointing at 6.
		InsertionContentManager.managePersons(page(RawPerson[].class, "[{'id':1,'ext_id':'p1','name':'Ann','category':[6]}]"), mSlug);
		assertEquals(1, count("person WHERE name = 'Ann' AND event_slug = ?", mSlug));
		assertEquals(1, count("categoryRelation WHERE mode = 'person' AND link = 1 AND event_slug = ?", mSlug));
		assertEquals(1, count("categoryRelation WHERE category_id = 6"));

		// An item with 'active':0 deletes the row. Person 2 goes, leaving one person under mSlug.
		// Deleting ongoing 10 also removes its person links and its meta rows.
		InsertionContentManager.managePersons(page(RawPerson[].class, "[{'id':2,'active':0}]"), mSlug);
		InsertionContentManager.manageOnGoings(page(RawOnGoing[].class, "[{'id':10,'active':0}]"), mSlug);
		assertEquals(1, count("person WHERE event_slug = ?", mSlug));
		assertEquals(0, count("ongoing"));
		assertEquals(0, count("rel_ongoing_person"));
		assertEquals(0, count("meta WHERE mode = 'ongoing'"));
		// OTHER still has both persons and person 1's single category relation from the first
		// page.
		assertEquals(2, count("person WHERE event_slug = ?", OTHER));
		assertEquals(1, count("categoryRelation WHERE event_slug = ?", OTHER));
	}

	@Test
	public void aPersonWithoutExtIdOrThumbnailAndAnUntypedOnGoingWithPersonsAreStored()
	{
		// An empty thumbnail list next to an image still gives 'cy.png' as the photo, and a
		// missing ext_id is stored as ''.
		InsertionContentManager.managePersons(page(RawPerson[].class,
				"[{'id':3,'type':'speaker','name':'Cy','attachment':{'thumbnail':[],'image':['cy.png']}}]"), mSlug);
		InsertionContentManager.manageOnGoings(page(RawOnGoing[].class, "[{'id':12,'title':'Untyped','person':[3]}]"), mSlug);
		assertEquals(1, count("person WHERE _id = 3 AND ext_id = '' AND photo = 'cy.png'"));
		assertEquals(1, count("ongoing WHERE _id = 12"));
		assertEquals(1, count("rel_ongoing_person WHERE ongoing_id = 12 AND person_id = 3"));
	}

	@Test
	public void questionAndMetaUpdatersReplaceAndDeleteWithinTheirEvent()
	{
		// OTHER is written first and mSlug second with identical ids, so any update under mSlug
		// that leaked into OTHER would show in the last two counts.
		for (String slug : new String[] { OTHER, mSlug }) {
			InsertionContentManager.manageQuestion(page(RawQuestion[].class, "[{'id':7,'info':'Why?','mode':'ongoing','link':10}]"), slug);
			InsertionContentManager.manageConfig(page(RawConfig[].class, "[{'id':1,'name':'external_api','info':'a'},{'id':2,'name':'no_info'}]"), slug);
		}
		InsertionContentManager.manageQuestion(page(RawQuestion[].class, "[{'id':7,'info':'How?','mode':'ongoing','link':10}]"), mSlug);
		// Config rows land in meta, read back as mode "app" with link 0. Rewriting id 1 with info
		// 'b' replaces it, so mSlug keeps two meta rows: external_api and no_info.
		InsertionContentManager.manageConfig(page(RawConfig[].class, "[{'id':1,'name':'external_api','info':'b'}]"), mSlug);
		assertEquals(1, count("question WHERE info = 'How?' AND event_slug = ?", mSlug));
		assertEquals("b", AppgradeDatabase.getInstance().retrieveEntityMeta("app", 0, "external_api"));
		assertEquals(2, count("meta WHERE event_slug = ?", mSlug));

		InsertionContentManager.manageQuestion(page(RawQuestion[].class, "[{'id':7,'active':0}]"), mSlug);
		// After this delete, retrieveEntityMeta gives "" rather than null. The no_info row, sent
		// without info, is stored with info ''.
		InsertionContentManager.manageConfig(page(RawConfig[].class, "[{'id':1,'name':'external_api','active':0}]"), mSlug);
		assertEquals(0, count("question WHERE event_slug = ?", mSlug));
		assertEquals("", AppgradeDatabase.getInstance().retrieveEntityMeta("app", 0, "external_api"));
		assertEquals(1, count("meta WHERE name = 'no_info' AND info = '' AND event_slug = ?", mSlug));
		assertEquals(1, count("question WHERE event_slug = ?", OTHER));
		assertEquals(2, count("meta WHERE event_slug = ?", OTHER));
	}

	/** A small event: company 3 on place 4, participant 1 of it, talk 10 there, entries, bookmarks, menu. */
	private void writeEvent()
	{
		// The ids are chosen so the items link up: company 3 has place 4 and category 5, person 1
		// works for company 3, and talk 10 uses all three plus person 1.
		InsertionContentManager.manageCategories(page(RawCategory[].class, "[{'id':5,'name':'Keynote'}]"), mSlug);
		InsertionContentManager.manageCompanies(page(RawCompany[].class, "[{'id':3,'type':'exhibitor','name':'Acme','premium':1,'category':[5],"
				+ "'place':[4],'attachment':{'thumbnail':['acme.png']}},{'id':8,'type':'exhibitor','name':'Bravo'},{'id':9,'type':'sponsor','name':'Cobalt'}]"), mSlug);
		InsertionContentManager.managePersons(page(RawPerson[].class, "[{'id':1,'ext_id':'p1','type':'participant','name':'Ana','premium':3,'company':3},"
				+ "{'id':2,'ext_id':'p2','type':'participant','name':'Bo','premium':4}]"), mSlug);
		// Dates are in seconds. Talk 10 starts an hour ahead (3600 s) and talk 11 ran from 1000 to
		// 2000, long past; retrievePastOnGoingsByType counts talk 11.
		long now = System.currentTimeMillis() / 1000;
		InsertionContentManager.manageOnGoings(page(RawOnGoing[].class, "[{'id':10,'type':'talk','title':'Opening','startdate':" + (now + 3600)
				+ ",'enddate':" + (now + 7200) + ",'company':3,'place':4,'person':[1],'category':[5],'meta':{'place_name':'Hall A','question_enable':'1'}},"
				+ "{'id':11,'type':'talk','title':'Past','startdate':1000,'enddate':2000}]"), mSlug);
		InsertionContentManager.manageHyperlinks(page(RawLink[].class, "[{'id':30,'name':'Slides','mode':'ongoing','link':'10','url':'http://s'}]"), mSlug);
		InsertionContentManager.manageProducts(page(RawProduct[].class, "[{'id':40,'type':'showcase','name':'Gadget','category':[5]},"
				+ "{'id':41,'type':'showcase','name':'Widget'},{'id':42,'type':'other','name':'Thing'}]"), mSlug);
		InsertionContentManager.managePlaces(page(RawPlace[].class, "[{'id':4,'type':'stand','floor':1,'x':10,'y':5,'width':3,'height':4},"
				+ "{'id':6,'type':'toilet','info':'WC','floor':1,'x':50,'y':5,'width':2,'height':2},"
				+ "{'id':1,'type':'floor','info':'#336699','floor':1,'x':0,'y':0,'width':100,'height':50}]"), mSlug);
		InsertionContentManager.manageQuestion(page(RawQuestion[].class, "[{'id':7,'info':'Why?','mode':'ongoing','link':10,'from_person':2}]"), mSlug);
		InsertionContentManager.manageEntries(page(RawEntry[].class, "[{'id':20,'type':'news','name':'Hello','pub_date':100},"
				+ "{'id':21,'type':'person_post','info':'Hi all','from_person':1,'pub_date':200},{'id':22,'type':'push','pub_date':300}]"), mSlug);
		// Two likes of entry 20, one comment on it by person 2, and favourites by person 1 of talk
		// 10 and company 8. The favourite list queries depend on the last two.
		InsertionContentManager.manageBookmarks(page(RawBookmark[].class, "[{'id':50,'type':'like','mode':'entry','link':'20','value':1,'from_person':1},"
				+ "{'id':51,'type':'like','mode':'entry','link':'20','value':1,'from_person':2},"
				+ "{'id':52,'type':'comment','mode':'entry','link':'20','info':'Nice','from_person':2,'pub_date':150},"
				+ "{'id':53,'type':'favorite','mode':'ongoing','link':'10','value':1,'from_person':1},"
				+ "{'id':54,'type':'favorite','mode':'company','link':'8','value':1,'from_person':1}]"), mSlug);
		// The stored like count of entry 20 is set to 2, which getLikes reads back below.
		AppgradeDatabase.getInstance().updateBookmarkCount("like", "entry", "20", 2);
		// Menu 60 is type menu with sort 1; home items 62 and 61 have sorts 2 and 1. The asserts
		// expect the home list ordered by sort, so 61 "Map" comes first.
		InsertionContentManager.manageMenu(page(RawMenu[].class, "[{'id':60,'type':'menu','name':'News','mode':'entry','link':'news','sort':1},"
				+ "{'id':62,'type':'home','info':'Talks','mode':'ongoing','link':'talk','sort':2},{'id':61,'type':'home','info':'Map','sort':1}]"), mSlug);
		// The third argument is the participant id: person 1, whom retrieveMyData and isUserOwner
		// recognise below.
		User.save("u1", "Basic token", 1);
	}

	@Test
	public void modelsReadWhatTheUpdatersStored()
	{
		writeEvent();
		Person person = Person.retrieveData(1);
		assertEquals("Acme", person.getCompany().getName());
		assertEquals("Opening", person.getOnGoings().get("talk").get(0).getName());
		assertEquals("Ana", Person.retrieveMyData().getName());
		assertEquals("Bo", Person.retrieveSimpleData(2).getName());
		assertEquals("Why?", Question.retrieveAllData(10).get(0).getInfo());

		// Takes a ready SQL list of quoted types, so push entry 22 is left out. Entry 21 (pub_date
		// 200) comes before entry 20 (pub_date 100).
		List<Entry> entries = Entry.retrieveAllData("'news','person_post'");
		assertEquals(2, entries.size());
		assertEquals(21, entries.get(0).getId());
		Entry entry = Entry.retrieveData(20);
		assertEquals(2, entry.getLikes());
		assertEquals(1, entry.getBookmarks().get("like").getValue());
		// Comment 52 was written by person 2, so its person reads back as Bo.
		assertEquals("Bo", Entry.retrieveCommentsByEntityId(entry).get(0).getPerson().getName());

		OnGoing onGoing = OnGoing.retrieveData(10);
		assertEquals("Acme", onGoing.getCompany().getName());
		assertEquals("Hall A", onGoing.getPlaceName());
		assertTrue(onGoing.isQuestionEnable());
		// Persons are grouped by their type, so Ana appears under "participant".
		assertEquals("Ana", onGoing.getPersons().get("participant").get(0).getName());
		assertEquals("http://s", onGoing.getHyperlinks().get(0).getInfo());
		assertEquals("Keynote", onGoing.getCategory().get(0).getName());
		assertEquals(1, onGoing.getBookmarks().get("favorite").getValue());
		// The row holds seconds, and the assertion expects milliseconds: now + 3600 s converted
		// must still be ahead of currentTimeMillis.
		assertTrue(onGoing.getStartDate() > System.currentTimeMillis());

		assertEquals(1, MenuApp.retrieveMenuByLink("news").getSort());
		// The test expects 0 for the "talk" link, unlike "news", which keeps its sort 1.
		assertEquals(0, MenuApp.retrieveMenuByLink("talk").getSort());
		assertEquals("Map", MenuApp.retrieveHomeMenu().get(0).getInfo());
	}

	@Test
	public void listQueriesHonourTypeClauseFavouritesCategoriesAndLikers()
	{
		writeEvent();
		AppgradeDatabase database = AppgradeDatabase.getInstance();
		// Arguments are type, an extra SQL clause, favourites only, and a category list. Sponsor
		// Cobalt is excluded; Acme and Bravo come back in that order.
		assertEquals(Arrays.asList("Acme", "Bravo"), names(database.retrieveAllCompaniesByType("exhibitor", "", false, null)));
		// The clause is pasted into the SQL as written, so it needs its leading AND; only Acme has
		// premium 1.
		assertEquals(Arrays.asList("Acme"), names(database.retrieveAllCompaniesByType("exhibitor", " AND company.premium = 1 ", false, null)));
		// With favourites on, only company 8 remains: person 1 favourited it in bookmark 54.
		assertEquals(Arrays.asList("Bravo"), names(database.retrieveAllCompaniesByType("exhibitor", "", true, "")));
		// Category "5" keeps only Gadget, the one showcase product linked to category 5.
		assertEquals(Arrays.asList("Gadget"), names(database.retrieveAllProducts("showcase", "", false, "5")));
		// Talk 10 passes all three filters: the search clause, person 1's favourite (bookmark 53),
		// and category 5 within the comma-separated list "2,5".
		assertEquals(Arrays.asList("Opening"), names(database.retrieveAllOnGoingsByType("talk", " AND ongoing.search_ascii LIKE '%open%'", true, "2,5")));
		// Only talk 11 has ended, so the count is 1.
		assertEquals(1, database.retrievePastOnGoingsByType("talk"));
		assertEquals(Arrays.asList("Ana", "Bo"), names(database.retrieveAllPersonsByType("participant", "", false, null, 20)));
		// Only Bo has premium 4.
		assertEquals(Arrays.asList("Bo"), names(database.retrieveAllPersonsByType("participant", " AND person.premium IN(4) ", false, null, 20)));
		assertTrue(names(database.retrieveAllPersonsByType("participant", "", false, null, 21)).isEmpty());

		ParserFloorplan parser = new ParserFloorplan();
		// parse reads the stored places. All three (stand 4, toilet 6 and floor 1) go to
		// mStandList, and the toilet's info 'WC' names the service entry.
		parser.parse();
		assertEquals(3, parser.mStandList.size());
		assertEquals("WC", parser.mServiceList.get(0).mName);
		assertEquals("Acme", parser.mStandHashMap.get(4L).mName);
		assertEquals(3, parser.mStandHashMap.get(4L).mIdExhibitor);
		// ratio 2048 / (largest x 50 + largest width 100): the stand at x 10 starts at 136.5
		assertEquals(136.53f, parser.mStandHashMap.get(4L).mCoordinate.get(0).x, 0.01f);
		// The floor place's info '#336699' becomes the colour for floor 1.
		assertEquals(Color.parseColor("#336699FF"), (int) MapColors.getColors().get(1));
	}

	@Test
	public void userIsKeptPerEventAndAnswersFromTheParticipantsSubtype()
	{
		writeEvent();
		assertTrue(User.isLoggedIn());
		assertEquals("u1", User.getUserId());
		// The user is stored per event, so OTHER, which nobody signed in to, gives "".
		assertEquals("", User.getUserId(OTHER));
		assertTrue(User.isUserOwner(1));
		assertFalse(User.isUserOwner(2));
		// Both answers follow person 1's premium value. With 3 the user is accredited without
		// super-user access; rewriting it to 512 below gives the reverse.
		assertTrue(User.isAccredited());
		assertFalse(User.hasSuperUserAccess());

		InsertionContentManager.managePersons(page(RawPerson[].class, "[{'id':1,'ext_id':'p1','name':'Ana','premium':512}]"), mSlug);
		assertFalse(User.isAccredited());
		assertTrue(User.hasSuperUserAccess());

		// After logout the participant id is 0, and super-user access is gone even though person 1
		// still has premium 512.
		User.logout();
		assertFalse(User.isLoggedIn());
		assertEquals(0, User.getParticipantId());
		assertFalse(User.hasSuperUserAccess());
	}
}
