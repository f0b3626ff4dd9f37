/*
 * Routes each synced collection page to the query class that writes its table, with one static
 * method per collection. Each method takes the page and the event slug its rows belong to. Every
 * manage method makes the same two calls in the same order: AppgradeDatabase.getInstance(), then
 * build the query and call update(). Some item types feed more than one table: RawMenu serves
 * menus and webviews, RawLink serves advertisements and hyperlinks, and configs go to MetaQuery.
 * createListItem lets a single item take the same path as a full page.
 */
package net.lanranor.database;

import java.util.ArrayList;

import net.lanranor.database.model.ralf.RawAgenda;
import net.lanranor.database.model.ralf.RawBookmark;
import net.lanranor.database.model.ralf.RawCategory;
import net.lanranor.database.model.ralf.RawCompany;
import net.lanranor.database.model.ralf.RawConfig;
import net.lanranor.database.model.ralf.RawEntry;
import net.lanranor.database.model.ralf.RawLink;
import net.lanranor.database.model.ralf.RawMail;
import net.lanranor.database.model.ralf.RawMenu;
import net.lanranor.database.model.ralf.RawOnGoing;
import net.lanranor.database.model.ralf.RawPerson;
import net.lanranor.database.model.ralf.RawPlace;
import net.lanranor.database.model.ralf.RawProduct;
import net.lanranor.database.model.ralf.RawQuestion;
import net.lanranor.database.model.ralf.RawSubevent;
import net.lanranor.database.model.ralf.RequestJson;
import net.lanranor.database.table.AdvertisementQuery;
import net.lanranor.database.table.AgendaQuery;
import net.lanranor.database.table.BookmarkQuery;
import net.lanranor.database.table.CategoryQuery;
import net.lanranor.database.table.CompanyQuery;
import net.lanranor.database.table.EntryQuery;
import net.lanranor.database.table.HyperlinkQuery;
import net.lanranor.database.table.MailQuery;
import net.lanranor.database.table.MenuQuery;
import net.lanranor.database.table.MetaQuery;
import net.lanranor.database.table.OnGoingQuery;
import net.lanranor.database.table.PersonQuery;
import net.lanranor.database.table.PlaceQuery;
import net.lanranor.database.table.ProductQuery;
import net.lanranor.database.table.QuestionQuery;
import net.lanranor.database.table.SubeventQuery;
import net.lanranor.database.table.WebViewQuery;

/**
 * Stores one page of each synced collection under an event slug through its table updater. The
 * database is opened first, since the updaters compile their statements when created.
 */
public class InsertionContentManager
{
	/**
	 * Wraps a single item as a page, e.g. an entry the user has just posted or deleted.
	 */
	public static <T> RequestJson<T> createListItem(T item)
	{
		// Builds a page whose content holds exactly the one item. For example,
		// createListItem(entry) followed by manageEntries(page, slug) sends a one-row page through
		// EntryQuery. A null item is still added, giving a list of size one that holds null.
		RequestJson<T> requestJson = new RequestJson<T>();
		requestJson.content = new ArrayList<T>();
		requestJson.content.add(item);
		return requestJson;
	}

	public static void managePersons(RequestJson<RawPerson> data, String eventSlug)
	{
		// The returned instance is discarded, and the call is kept only for its side effect. It
		// must stay before the constructor, because the shown query classes read
		// AppgradeDatabase.mSqliteDatabase in a field initializer.
		AppgradeDatabase.getInstance();
		// The query is built and used in one expression and never kept, so in the shown query
		// classes each call compiles its statement anew.
		new PersonQuery(data, eventSlug).update();
	}

	public static void manageOnGoings(RequestJson<RawOnGoing> data, String eventSlug)
	{
		AppgradeDatabase.getInstance();
		new OnGoingQuery(data, eventSlug).update();
	}

	public static void manageQuestion(RequestJson<RawQuestion> data, String eventSlug)
	{
		AppgradeDatabase.getInstance();
		new QuestionQuery(data, eventSlug).update();
	}

	public static void manageConfig(RequestJson<RawConfig> data, String eventSlug)
	{
		// Config items are written by MetaQuery.
		AppgradeDatabase.getInstance();
		new MetaQuery(data, eventSlug).update();
	}

	public static void manageEntries(RequestJson<RawEntry> data, String eventSlug)
	{
		AppgradeDatabase.getInstance();
		new EntryQuery(data, eventSlug).update();
	}

	public static void manageCompanies(RequestJson<RawCompany> data, String eventSlug)
	{
		AppgradeDatabase.getInstance();
		new CompanyQuery(data, eventSlug).update();
	}

	public static void manageProducts(RequestJson<RawProduct> data, String eventSlug)
	{
		AppgradeDatabase.getInstance();
		new ProductQuery(data, eventSlug).update();
	}

	public static void managePlaces(RequestJson<RawPlace> data, String eventSlug)
	{
		AppgradeDatabase.getInstance();
		new PlaceQuery(data, eventSlug).update();
	}

	public static void manageMenu(RequestJson<RawMenu> data, String eventSlug)
	{
		AppgradeDatabase.getInstance();
		new MenuQuery(data, eventSlug).update();
	}

	public static void manageWebViews(RequestJson<RawMenu> data, String eventSlug)
	{
		// Webview pages use RawMenu, the same item type as manageMenu, but WebViewQuery writes
		// them.
		AppgradeDatabase.getInstance();
		new WebViewQuery(data, eventSlug).update();
	}

	public static void manageCategories(RequestJson<RawCategory> data, String eventSlug)
	{
		AppgradeDatabase.getInstance();
		new CategoryQuery(data, eventSlug).update();
	}

	public static void manageAdvertisements(RequestJson<RawLink> data, String eventSlug)
	{
		AppgradeDatabase.getInstance();
		// AdvertisementQuery stores the type, name, mode, link and first image of each RawLink;
		// hyperlinks share this item type but go through HyperlinkQuery.
		new AdvertisementQuery(data, eventSlug).update();
	}

	public static void manageHyperlinks(RequestJson<RawLink> data, String eventSlug)
	{
		AppgradeDatabase.getInstance();
		new HyperlinkQuery(data, eventSlug).update();
	}

	public static void manageSubevents(RequestJson<RawSubevent> data, String eventSlug)
	{
		AppgradeDatabase.getInstance();
		new SubeventQuery(data, eventSlug).update();
	}

	public static void manageBookmarks(RequestJson<RawBookmark> data, String eventSlug)
	{
		AppgradeDatabase.getInstance();
		new BookmarkQuery(data, eventSlug).update();
	}

	public static void manageMails(RequestJson<RawMail> data, String eventSlug)
	{
		AppgradeDatabase.getInstance();
		new MailQuery(data, eventSlug).update();
	}

	public static void manageAgenda(RequestJson<RawAgenda> data, String eventSlug)
	{
		AppgradeDatabase.getInstance();
		// Writes to participant_agenda, where the server id fills both _id and id.
		new AgendaQuery(data, eventSlug).update();
	}
}
