/*
 * Creates the schema when the database is first opened, and offers read helpers for the screens
 * plus a few small writes. getInstance must run before anything uses mSqliteDatabase, because
 * every helper, and every callback that writes, goes through the static handle it sets. Reads take
 * the current event slug from AppgradeApplication at call time, so switching events changes what
 * later queries see without reopening the database. Queries return open Cursors that the caller
 * must close, except count and retrieveEntityMeta, which close their own. Query values are bound
 * as text, while table names, caller clauses and orderings are pasted into the SQL.
 */
package net.lanranor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

import net.lanranor.AppgradeApplication;
import net.lanranor.model.User;

/**
 * The app's one SQLite database. Every table has an event_slug column, entity rows are keyed by
 * (_id, event_slug), and every read below is scoped to the current event's slug. Writers use
 * mSqliteDatabase directly.
 */
public class AppgradeDatabase extends SQLiteOpenHelper
{
	/**
	 * The file name inside the app's database directory; changing it opens a new, empty database.
	 */
	private static final String	DATABASE_NAME		= "appgrade.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which leaves the existing tables as they
	 * are.
	 */
	private static final int	DATABASE_VERSION	= 1;

	/**
	 * The leading columns shared by entity tables; the string ends with a comma and a space so
	 * each table's own columns can follow directly.
	 */
	private static final String	ENTITY		= "_id INTEGER, event_slug TEXT, ext_id TEXT, type TEXT, name TEXT, info TEXT, ";
	/**
	 * Closes a table definition with the composite key, so the same server id can exist once per
	 * event. A second row with the same pair either fails or replaces the first, depending on the
	 * conflict mode the writer uses.
	 */
	private static final String	KEY			= ", PRIMARY KEY (_id, event_slug))";
	/**
	 * The leading columns for local tables whose _id SQLite assigns, such as notes written before
	 * the server has given them an id.
	 */
	private static final String	ROW			= "_id INTEGER PRIMARY KEY AUTOINCREMENT, event_slug TEXT, ";

	/**
	 * onCreate runs these in order. The UNIQUE clauses let CONFLICT_REPLACE writes, such as
	 * updateBookmarkCount, replace the earlier row instead of adding another one.
	 */
	private static final String[] SCHEMA = {
		"CREATE TABLE entry (" + ENTITY + "mode TEXT, link TEXT, premium INTEGER DEFAULT 0, language TEXT, pub_date INTEGER DEFAULT 0, pin_date INTEGER DEFAULT 0, from_person INTEGER DEFAULT 0, image TEXT" + KEY,
		"CREATE TABLE question (" + ENTITY + "mode TEXT, link INTEGER, premium INTEGER DEFAULT 0, status INTEGER DEFAULT 0, from_person INTEGER DEFAULT 0" + KEY,
		"CREATE TABLE bookmark (" + ENTITY + "mode TEXT, link TEXT, value INTEGER DEFAULT 0, from_person INTEGER DEFAULT 0, pub_date INTEGER DEFAULT 0, last_update INTEGER DEFAULT 0, active INTEGER DEFAULT 1, sync INTEGER DEFAULT 0" + KEY,
		"CREATE TABLE bookmark_count (" + ROW + "type TEXT, mode TEXT, link TEXT, count INTEGER DEFAULT 0, UNIQUE (event_slug, type, mode, link))",
		"CREATE TABLE attachment (" + ROW + "type TEXT, mode TEXT, link INTEGER, source TEXT, sync INTEGER DEFAULT 1)",
		"CREATE TABLE participant_agenda (_id INTEGER, event_slug TEXT, id INTEGER, type TEXT, name TEXT, object_id INTEGER, object_type_id INTEGER, person_id INTEGER, recorddate INTEGER, startdate INTEGER, enddate INTEGER" + KEY,
		"CREATE TABLE advertisement (" + ENTITY + "mode TEXT, link TEXT, photo TEXT" + KEY,
		"CREATE TABLE webview (" + ENTITY + "mode TEXT, sort INTEGER DEFAULT 0, icon TEXT, search_ascii TEXT" + KEY,
		"CREATE TABLE menu (" + ENTITY + "mode TEXT, link TEXT, sort INTEGER DEFAULT 0, icon TEXT" + KEY,
		"CREATE TABLE note (" + ROW + "ralf_id INTEGER DEFAULT 0, type TEXT, name TEXT, info TEXT, pub_date INTEGER DEFAULT 0, active INTEGER DEFAULT 1, sync INTEGER DEFAULT 0)",
		"CREATE TABLE note_relation (" + ROW + "note_id INTEGER, mode TEXT, link INTEGER)",
		"CREATE TABLE subevent (" + ENTITY + "slug TEXT, address TEXT, timezone TEXT, user_level INTEGER DEFAULT 0, restricted INTEGER DEFAULT 0, register_enable INTEGER DEFAULT 0, start_time INTEGER, end_time INTEGER, pub_time INTEGER, search_ascii TEXT" + KEY,
		"CREATE TABLE rel_ongoing_person (event_slug TEXT, ongoing_id INTEGER, person_id INTEGER, ongoing_type TEXT, UNIQUE (event_slug, ongoing_id, person_id))",
		"CREATE TABLE ongoing (" + ENTITY + "startdate INTEGER, enddate INTEGER, company INTEGER DEFAULT 0, place INTEGER DEFAULT 0, search_ascii TEXT, ongoing_place_name TEXT, slido TEXT" + KEY,
		"CREATE TABLE hyperlink (_id INTEGER, event_slug TEXT, mode TEXT, link INTEGER, url TEXT, name TEXT, icon TEXT" + KEY,
		"CREATE TABLE mail (" + ENTITY + "from_person INTEGER, to_person INTEGER, alarm INTEGER DEFAULT 0, parent INTEGER DEFAULT 0, createddate INTEGER, startdate INTEGER, enddate INTEGER, status INTEGER DEFAULT 0, local INTEGER DEFAULT 0, readdate INTEGER DEFAULT 0" + KEY,
		"CREATE TABLE product (" + ENTITY + "cod TEXT, brand TEXT, person INTEGER DEFAULT 0, company INTEGER DEFAULT 0, place INTEGER DEFAULT 0, ongoing INTEGER DEFAULT 0, sort INTEGER DEFAULT 0, premium INTEGER DEFAULT 0, product_place_name TEXT, search_ascii TEXT" + KEY,
		"CREATE TABLE company (" + ENTITY + "address TEXT, email TEXT, phone TEXT, site TEXT, photo TEXT, note INTEGER DEFAULT 0, premium INTEGER DEFAULT 0, product_count INTEGER DEFAULT 0, company_place_name TEXT, search_ascii TEXT" + KEY,
		"CREATE TABLE person (" + ENTITY + "premium INTEGER DEFAULT 0, company INTEGER DEFAULT 0, company_name TEXT, job_title TEXT, headline TEXT, phone TEXT, mail TEXT, photo TEXT, attending_start_time INTEGER, attending_end_time INTEGER, is_available_for_meeting INTEGER DEFAULT 0, search_ascii TEXT" + KEY,
		"CREATE TABLE rel_company_place (event_slug TEXT, company_id INTEGER, place_id INTEGER)",
		"CREATE TABLE rel_entry_place (event_slug TEXT, ongoing_id INTEGER, place_id INTEGER)",
		"CREATE TABLE rel_person_place (event_slug TEXT, ongoing_id INTEGER, place_id INTEGER)",
		"CREATE TABLE place (" + ENTITY + "floor INTEGER DEFAULT 0, x REAL, y REAL, width INTEGER, height INTEGER" + KEY,
		"CREATE TABLE categoryRelation (event_slug TEXT, mode TEXT, link INTEGER, category_id INTEGER)",
		"CREATE TABLE category (" + ENTITY + "parent INTEGER DEFAULT 0" + KEY,
		"CREATE TABLE updateTable (" + ROW + "type TEXT, lastUpdate INTEGER DEFAULT 0, UNIQUE (event_slug, type))",
		"CREATE TABLE meta (" + ROW + "type TEXT, name TEXT, info TEXT, mode TEXT, link INTEGER, UNIQUE (event_slug, type, name, mode, link))"
	};

	/**
	 * Likes and comments of an entry come from bookmark_count, whose link holds the entry id as
	 * text.
	 */
	private static final String	ENTRY_SELECT	= "SELECT entry.*, IFNULL(l.count, 0) AS likes, IFNULL(c.count, 0) AS comments FROM entry"
			+ " LEFT JOIN bookmark_count l ON l.type = 'like' AND l.mode = 'entry' AND l.link = entry._id AND l.event_slug = entry.event_slug"
			+ " LEFT JOIN bookmark_count c ON c.type = 'comment' AND c.mode = 'entry' AND c.link = entry._id AND c.event_slug = entry.event_slug"
			+ " WHERE entry.event_slug = ?";

	/**
	 * The writable handle set by getInstance; it stays null until the first call, and writers
	 * outside this class use it directly.
	 */
	public static SQLiteDatabase		mSqliteDatabase;

	/**
	 * The helper and the application context it was built with; a different context rebuilds both.
	 */
	private static AppgradeDatabase		sInstance;
	private static Context				sContext;

	private AppgradeDatabase(Context context)
	{
		// A null cursor factory means SQLite's default cursors.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Opens the database on first use, and again for a new application context or once closed.
	 */
	public static synchronized AppgradeDatabase getInstance()
	{
		Context context = AppgradeApplication.getContext();
		// isOpen is reached only when sInstance is set, so mSqliteDatabase is already assigned;
		// short-circuit evaluation keeps it from being read while it is null.
		if (sInstance == null || sContext != context || !mSqliteDatabase.isOpen())
		{
			sContext = context;
			sInstance = new AppgradeDatabase(context);
			// Opening the database for writing runs onCreate on a fresh file, so the tables exist
			// before any query.
			mSqliteDatabase = sInstance.getWritableDatabase();
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// SQLiteOpenHelper runs onCreate once per new file, inside its own transaction, so a
		// failing statement leaves no half-built schema.
		for (String sql : SCHEMA)
			db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Version 1 is the only schema so far.
	}

	private static String slug()
	{
		return AppgradeApplication.getCurrentEventSlug();
	}

	/**
	 * Binds each argument as its String.valueOf text, so a long 42 becomes "42". SQLite applies
	 * the column's affinity in the comparison, so INTEGER columns still match numerically.
	 */
	private static Cursor query(String sql, Object... args)
	{
		String[] values = new String[args.length];
		for (int i = 0; i < args.length; i++)
			values[i] = String.valueOf(args[i]);
		return mSqliteDatabase.rawQuery(sql, values);
	}

	/**
	 * Returns the first column of the first row, or 0 when the query yields no row; the cursor is
	 * closed even if reading throws.
	 */
	private static long count(String sql, Object... args)
	{
		Cursor cursor = query(sql, args);
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * table is concatenated into the SQL text, while the id and the slug are bound.
	 */
	private static Cursor retrieveById(String table, long id)
	{
		return query("SELECT * FROM " + table + " WHERE _id = ? AND event_slug = ?", id, slug());
	}

	/**
	 * Rows of table of the given type (all types when empty), narrowed by the caller's
	 * " AND ..." clause, the user's favorites, any of the category ids (a list such as "3,7") and,
	 * for persons, the likers of an entry (likedEntryId != 0).
	 */
	private static Cursor retrieveAllByType(String table, String type, String clause, boolean isFavorite, String categoryIds,
			long likedEntryId, String order)
	{
		// args grows in the same order as the ? marks appended below; each branch adds its marks
		// and its values together so the two stay aligned.
		ArrayList<String> args = new ArrayList<String>();
		StringBuilder sql = new StringBuilder("SELECT " + table + ".* FROM " + table + " WHERE " + table + ".event_slug = ?");
		args.add(slug());
		// Both null and "" mean no type filter.
		if (!TextUtils.isEmpty(type)) {
			sql.append(" AND " + table + ".type = ?");
			args.add(type);
		}
		// The clause is appended as SQL text, so it must begin with " AND ", and any values in it
		// are not bound here.
		if (clause != null)
			sql.append(clause);
		if (isFavorite) {
			// The bookmark mode is the table name, so a favourite on a company has mode "company";
			// the user is the signed-in participant id.
			sql.append(" AND EXISTS (SELECT 1 FROM bookmark b WHERE b.type = 'favorite' AND b.value = 1 AND b.active = 1 AND b.mode = ? AND b.link = "
					+ table + "._id AND b.from_person = ? AND b.event_slug = " + table + ".event_slug)");
			args.add(table);
			args.add(String.valueOf(User.getParticipantId()));
		}
		ArrayList<String> categories = new ArrayList<String>();
		// Any run of non-digits separates ids, so "3, 7;x12" gives 3, 7 and 12. A leading
		// separator yields an empty first piece, which is skipped.
		if (categoryIds != null)
			for (String id : categoryIds.split("[^0-9]+"))
				if (!id.isEmpty()) categories.add(id);
		// One ? is added per id, so three ids give IN (?,?,?); a row matches when it belongs to
		// any of those categories.
		if (!categories.isEmpty()) {
			sql.append(" AND EXISTS (SELECT 1 FROM categoryRelation r WHERE r.mode = ? AND r.link = " + table + "._id AND r.event_slug = "
					+ table + ".event_slug AND r.category_id IN (" + TextUtils.join(",", Collections.nCopies(categories.size(), "?")) + "))");
			args.add(table);
			args.addAll(categories);
		}
		// Keeps persons whose id is the from_person of an active like on that entry, that is, the
		// people who liked it. Only retrieveAllPersonsByType passes a non-zero id.
		if (likedEntryId != 0) {
			sql.append(" AND EXISTS (SELECT 1 FROM bookmark b WHERE b.type = 'like' AND b.value = 1 AND b.active = 1 AND b.mode = 'entry' AND b.link = ?"
					+ " AND b.from_person = " + table + "._id AND b.event_slug = " + table + ".event_slug)");
			args.add(String.valueOf(likedEntryId));
		}
		// order is pasted in as given; each public wrapper below passes a fixed ordering.
		sql.append(" ORDER BY " + order);
		return mSqliteDatabase.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
	}

	public Cursor retrieveAllCompaniesByType(String type, String clause, boolean isFavorite, String categoryIds)
	{
		return retrieveAllByType("company", type, clause, isFavorite, categoryIds, 0, "company.name COLLATE NOCASE");
	}

	public Cursor retrieveAllProducts(String type, String clause, boolean isFavorite, String categoryIds)
	{
		return retrieveAllByType("product", type, clause, isFavorite, categoryIds, 0, "product.sort, product.name COLLATE NOCASE");
	}

	public Cursor retrieveAllOnGoingsByType(String type, String clause, boolean isFavorite, String categoryIds)
	{
		return retrieveAllByType("ongoing", type, clause, isFavorite, categoryIds, 0, "ongoing.startdate, ongoing.name COLLATE NOCASE");
	}

	/**
	 * With likedEntryId 0 every matching person is returned; otherwise only the persons who liked
	 * that entry.
	 */
	public Cursor retrieveAllPersonsByType(String type, String clause, boolean isFavorite, String categoryIds, long likedEntryId)
	{
		return retrieveAllByType("person", type, clause, isFavorite, categoryIds, likedEntryId, "person.name COLLATE NOCASE");
	}

	public boolean hasAnyPremiumCompany()
	{
		return count("SELECT COUNT(*) FROM company WHERE premium = 1 AND event_slug = ?", slug()) > 0;
	}

	public boolean hasAnyPremiumProduct()
	{
		return count("SELECT COUNT(*) FROM product WHERE premium = 1 AND event_slug = ?", slug()) > 0;
	}

	/**
	 * Ongoings of the type that have not ended yet (dates are in seconds).
	 */
	public long retrieveNextOnGoingsByType(String type)
	{
		// Returns a count, not a list. Both comparisons are strict, so with now at 5,000 s an
		// ongoing ending at exactly 5,000 counts as neither next nor past.
		return count("SELECT COUNT(*) FROM ongoing WHERE type = ? AND enddate > ? AND event_slug = ?", type, System.currentTimeMillis() / 1000, slug());
	}

	public long retrievePastOnGoingsByType(String type)
	{
		return count("SELECT COUNT(*) FROM ongoing WHERE type = ? AND enddate < ? AND event_slug = ?", type, System.currentTimeMillis() / 1000, slug());
	}

	public Cursor retrieveCompanyById(long id)
	{
		return retrieveById("company", id);
	}

	public Cursor retrieveProductById(long id)
	{
		return retrieveById("product", id);
	}

	public Cursor retrievePersonById(long id)
	{
		return retrieveById("person", id);
	}

	public Cursor retrieveOnGoingById(long id)
	{
		return retrieveById("ongoing", id);
	}

	public Cursor retrievePlaceById(long id)
	{
		return retrieveById("place", id);
	}

	public Cursor retrieveSubeventById(long id)
	{
		return retrieveById("subevent", id);
	}

	public Cursor retrieveEntryById(long id)
	{
		// ENTRY_SELECT already holds one bound mark, for the slug, so the slug comes first and the
		// id second.
		return query(ENTRY_SELECT + " AND entry._id = ?", slug(), id);
	}

	/**
	 * Entries whose type is in the list, given quoted and comma separated ("'news','person_post'"),
	 * pinned ones first, then the newest.
	 */
	public Cursor retrieveAllEntries(String types)
	{
		// The slug is the first argument and each listed type adds one mark, which is why nCopies
		// uses args.size() - 1. For example "'news','person_post'" gives the arguments slug, news,
		// person_post and the clause IN (?,?).
		ArrayList<String> args = new ArrayList<String>();
		args.add(slug());
		// Quotes and spaces are stripped so each type is bound as a plain value.
		for (String type : types.split(","))
			args.add(type.trim().replace("'", ""));
		return mSqliteDatabase.rawQuery(ENTRY_SELECT + " AND entry.type IN (" + TextUtils.join(",", Collections.nCopies(args.size() - 1, "?"))
				+ ") ORDER BY entry.pin_date DESC, entry.pub_date DESC", args.toArray(new String[args.size()]));
	}

	/**
	 * Stores a count of bookmarks (like, comment) of mode/link, replacing the previous one.
	 */
	public void updateBookmarkCount(String type, String mode, String link, int count)
	{
		// Rows are unique by (event_slug, type, mode, link), so CONFLICT_REPLACE deletes the old
		// row and inserts a new one with a new _id instead of adding a second count.
		ContentValues cv = new ContentValues();
		cv.put("event_slug", slug());
		cv.put(Contract.BookmarkCountTable.TYPE, type);
		cv.put(Contract.BookmarkCountTable.MODE, mode);
		cv.put(Contract.BookmarkCountTable.LINK, link);
		cv.put(Contract.BookmarkCountTable.COUNT, count);
		mSqliteDatabase.insertWithOnConflict(Contract.BookmarkCountTable.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Active bookmarks of mode/link: of one person (from_person) or, with type "comment", everyone's
	 * comments (person 0), oldest first.
	 */
	public Cursor retrieveBookmarks(String mode, long link, long person, String type)
	{
		// Any non-null type, not only "comment", ignores person and returns every user's active
		// bookmarks of that type. link is bound as text, which matches the TEXT link column.
		if (type != null)
			return query("SELECT * FROM bookmark WHERE type = ? AND mode = ? AND link = ? AND active = 1 AND event_slug = ? ORDER BY pub_date, _id",
					type, mode, link, slug());
		return query("SELECT * FROM bookmark WHERE mode = ? AND link = ? AND from_person = ? AND active = 1 AND event_slug = ? ORDER BY pub_date, _id",
				mode, link, person, slug());
	}

	public Cursor retrieveCategoriesByEntity(String mode, long id)
	{
		// Returns the categories linked to the entity through categoryRelation rows of that mode,
		// sorted by name.
		return query("SELECT category.* FROM category JOIN categoryRelation r ON r.category_id = category._id AND r.event_slug = category.event_slug"
				+ " WHERE r.mode = ? AND r.link = ? AND category.event_slug = ? ORDER BY category.name", mode, id, slug());
	}

	public Cursor retrieveHyperlinksByEntity(String mode, long id)
	{
		return query("SELECT * FROM hyperlink WHERE mode = ? AND link = ? AND event_slug = ? ORDER BY _id", mode, id, slug());
	}

	/**
	 * The info of an entity's meta row (e.g. question_enable of an ongoing), "" when none.
	 */
	public String retrieveEntityMeta(String mode, long id, String name)
	{
		// When several rows share the name, only the first is read.
		Cursor cursor = query("SELECT info FROM meta WHERE type = 'entity_meta' AND name = ? AND mode = ? AND link = ? AND event_slug = ?", name, mode, id, slug());
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : "";
		} finally {
			cursor.close();
		}
	}

	/**
	 * The person's social network links: meta rows of type social_network, one url per info.
	 */
	public Cursor retrieveAllSocialNetworkByPersonId(long personId)
	{
		return query("SELECT info FROM meta WHERE type = 'social_network' AND mode = 'person' AND link = ? AND event_slug = ?", personId, slug());
	}

	public Cursor retrieveOnGoingsByPersonId(long personId)
	{
		// rel_ongoing_person is unique per (event_slug, ongoing_id, person_id), so each ongoing
		// appears at most once for a person.
		return query("SELECT ongoing.* FROM ongoing JOIN rel_ongoing_person r ON r.ongoing_id = ongoing._id AND r.event_slug = ongoing.event_slug"
				+ " WHERE r.person_id = ? AND ongoing.event_slug = ? ORDER BY ongoing.startdate", personId, slug());
	}

	public Cursor retrievePersonsByOnGoingId(long onGoingId)
	{
		return query("SELECT person.* FROM person JOIN rel_ongoing_person r ON r.person_id = person._id AND r.event_slug = person.event_slug"
				+ " WHERE r.ongoing_id = ? AND person.event_slug = ? ORDER BY person.name COLLATE NOCASE", onGoingId, slug());
	}

	/**
	 * Sets or clears the alarm mark of an entity (an ongoing): its meta row "alarm", which a
	 * rewrite of the entity's row leaves in place and its deletion takes along.
	 */
	public void updateAlarmByEntityId(String entity, long id, boolean alarm)
	{
		// Deleting first means setting true twice does not hit the UNIQUE key of meta, and setting
		// false simply leaves no row.
		mSqliteDatabase.execSQL("DELETE FROM meta WHERE type = 'entity_meta' AND name = 'alarm' AND mode = ? AND link = ? AND event_slug = ?", new Object[]{entity, id, slug()});
		if (alarm)
			mSqliteDatabase.execSQL("INSERT INTO meta(event_slug,type,name,info,mode,link) VALUES (?,'entity_meta','alarm','1',?,?)", new Object[]{slug(), entity, id});
	}

	public Cursor retrieveAllQuestions(long onGoingId)
	{
		return query("SELECT * FROM question WHERE mode = 'ongoing' AND link = ? AND event_slug = ? ORDER BY _id", onGoingId, slug());
	}

	/**
	 * The user's messages, newest first, with the sender's name as from_name.
	 */
	public Cursor retrieveMails()
	{
		// The LEFT JOIN keeps mails whose sender is not stored, and from_name is then "". Mails
		// from the same second fall back to descending _id order.
		return query("SELECT mail.*, IFNULL(p.name, '') AS from_name FROM mail LEFT JOIN person p ON p._id = mail.from_person"
				+ " AND p.event_slug = mail.event_slug WHERE mail.event_slug = ? ORDER BY mail.createddate DESC, mail._id DESC", slug());
	}

	public void updateMailRead(long id, long readDate)
	{
		mSqliteDatabase.execSQL("UPDATE mail SET readdate = ? WHERE _id = ? AND event_slug = ?", new Object[]{readDate, id, slug()});
	}

	public Cursor retrieveNotes()
	{
		// Only active rows are returned; ties on pub_date fall back to the newest _id.
		return query("SELECT * FROM note WHERE active = 1 AND event_slug = ? ORDER BY pub_date DESC, _id DESC", slug());
	}

	/**
	 * Keeps a note the user wrote (id 0: a new one) as not yet sent; returns its local id.
	 */
	public long saveNote(long id, String name, String info, long pubDate)
	{
		// sync is reset to 0 on every save, so an edited note no longer shows as sent;
		// CreateNoteCallback sets it back to 1.
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("info", info);
		cv.put("pub_date", pubDate);
		cv.put("sync", 0);
		// An update leaves event_slug and ralf_id untouched. If no row matches, for example
		// because of a wrong id or another event, nothing is written but the id is still returned.
		if (id != 0) {
			mSqliteDatabase.update("note", cv, "_id = ? AND event_slug = ?", new String[] { String.valueOf(id), slug() });
			return id;
		}
		cv.put("event_slug", slug());
		// insert returns the new row id, or -1 when the insert fails.
		return mSqliteDatabase.insert("note", null, cv);
	}

	public Cursor retrieveAgenda(long personId)
	{
		return query("SELECT * FROM participant_agenda WHERE person_id = ? AND event_slug = ? ORDER BY startdate, _id", personId, slug());
	}

	/**
	 * The user's favourite bookmarks (mode, link) with the name and type of the item each one marks.
	 */
	public Cursor retrieveFavorites()
	{
		// For each of name and type, COALESCE takes the first non-null value among the four joined
		// tables. Only the table whose name equals b.mode can join, and its key allows at most one
		// row, so at most one value is non-null.
		StringBuilder sql = new StringBuilder("SELECT b._id, b.mode, b.link");
		String[] tables = { "company", "person", "product", "ongoing" };
		for (String column : new String[] { "name", "type" }) {
			sql.append(", COALESCE(");
			for (String table : tables)
				sql.append(table).append(".").append(column).append(", ");
			sql.append("'') AS ").append(column);
		}
		sql.append(" FROM bookmark b");
		for (String table : tables)
			sql.append(" LEFT JOIN ").append(table).append(" ON b.mode = '").append(table).append("' AND ").append(table)
					.append("._id = b.link AND ").append(table).append(".event_slug = b.event_slug");
		// A favourite of another mode, or one whose item is not stored, still gives a row with an
		// empty name and type.
		sql.append(" WHERE b.type = 'favorite' AND b.value = 1 AND b.active = 1 AND b.from_person = ? AND b.event_slug = ? ORDER BY name COLLATE NOCASE");
		return query(sql.toString(), User.getParticipantId(), slug());
	}

	public Cursor retrieveWebViews(String type)
	{
		return query("SELECT * FROM webview WHERE type = ? AND event_slug = ? ORDER BY sort, _id", type, slug());
	}

	public Cursor retrieveAdvertisementsByType(String type)
	{
		return query("SELECT * FROM advertisement WHERE type = ? AND event_slug = ? ORDER BY _id", type, slug());
	}

	/**
	 * Menu items: the home buttons (type "home") or the drawer's (any other type), by sort.
	 */
	public Cursor retrieveMenu(boolean home)
	{
		// Only one of two fixed operators is pasted in; rows whose type is NULL match neither
		// case.
		return query("SELECT * FROM menu WHERE type " + (home ? "=" : "<>") + " 'home' AND event_slug = ? ORDER BY sort, _id", slug());
	}

	public Cursor retrieveMenuByLink(String link)
	{
		// Returns at most the first drawer item with that link, by sort.
		return query("SELECT * FROM menu WHERE link = ? AND type <> 'home' AND event_slug = ? ORDER BY sort LIMIT 1", link, slug());
	}

	public Cursor retrievePlacesByCompanyId(long companyId)
	{
		return query("SELECT place.* FROM place JOIN rel_company_place r ON r.place_id = place._id AND r.event_slug = place.event_slug"
				+ " WHERE r.company_id = ? AND place.event_slug = ? ORDER BY place._id", companyId, slug());
	}

	public Cursor retrieveAllSubevents(String type)
	{
		return query("SELECT * FROM subevent WHERE type = ? AND event_slug = ? ORDER BY start_time, name", type, slug());
	}

	public Cursor retrievePlaceByType(String type)
	{
		return query("SELECT * FROM place WHERE type = ? AND event_slug = ? ORDER BY _id", type, slug());
	}

	/**
	 * Every place, with the company on it (company__id, company_name) when there is one.
	 */
	public Cursor retrieveAllPlacesWithExhibitors()
	{
		// A place holding two companies appears twice, once per company; a place with none appears
		// once, with company__id NULL.
		return query("SELECT place.*, company._id AS company__id, company.name AS company_name FROM place"
				+ " LEFT JOIN rel_company_place r ON r.place_id = place._id AND r.event_slug = place.event_slug"
				+ " LEFT JOIN company ON company._id = r.company_id AND company.event_slug = place.event_slug"
				+ " WHERE place.event_slug = ? ORDER BY place._id", slug());
	}

	/**
	 * One row (MAX_X, MAX_Y, MAX_WIDTH, MAX_HEIGHT) over the places, none when there are no places.
	 */
	public Cursor retrieveMapMaxSize()
	{
		// Without the HAVING clause, an aggregate over no rows would still return one row of
		// NULLs; HAVING COUNT(*) > 0 turns that into an empty cursor.
		return query("SELECT MAX(x) AS MAX_X, MAX(y) AS MAX_Y, MAX(width) AS MAX_WIDTH, MAX(height) AS MAX_HEIGHT FROM place"
				+ " WHERE event_slug = ? HAVING COUNT(*) > 0", slug());
	}
}
