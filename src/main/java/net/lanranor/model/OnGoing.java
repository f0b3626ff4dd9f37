/*
 * Builds a complete OnGoing from its own row and the related tables. retrieveData reads the
 * ongoing row, converts its timestamps from seconds to the milliseconds that ScheduleEntity uses,
 * and then runs separate queries for the alarm and question metas, the company, bookmarks,
 * categories, hyperlinks and the persons grouped by type. Every related lookup runs only when the
 * row exists, and each one needs the id that was set first.
 */
package net.lanranor.model;

import android.database.Cursor;

import java.util.HashMap;
import java.util.List;

import net.lanranor.database.AppgradeDatabase;

/**
 * A session, talk or other scheduled item, with its company, place and persons.
 */
public class OnGoing extends ScheduleEntity {
	public static final String ENTITY = "ongoing";

	private long place;
	private String placeName;
	/**
	 * Created up front so that getCompany never returns null; retrieveData fills it only when a
	 * matching company row is found.
	 */
	private Company company = new Company();
	private HashMap<String, List<Entity>> persons;
	private boolean questionEnable;

	public OnGoing() {
		super(ENTITY);
	}

	public long getPlace() { return place; }
	public String getPlaceName() { return placeName; }

	/**
	 * Never null: a company with id 0 when the ongoing has none.
	 */
	public Company getCompany() { return company; }

	/**
	 * The persons of the ongoing, by person type (speaker...).
	 */
	public HashMap<String, List<Entity>> getPersons() { return persons; }
	public boolean isQuestionEnable() { return questionEnable; }

	/**
	 * The ongoing with its relations. Dates become milliseconds. An unknown id gives an empty
	 * OnGoing.
	 */
	public static OnGoing retrieveData(long onGoingId) {
		AppgradeDatabase database = AppgradeDatabase.getInstance();
		Cursor cursor = database.retrieveOnGoingById(onGoingId);
		OnGoing onGoing = new OnGoing();
		if (cursor.moveToFirst()) {
			onGoing.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			onGoing.setExtId(cursor.getString(cursor.getColumnIndex("ext_id")));
			onGoing.setType(cursor.getString(cursor.getColumnIndex("type")));
			onGoing.setName(cursor.getString(cursor.getColumnIndex("name")));
			onGoing.setInfo(cursor.getString(cursor.getColumnIndex("info")));
			// For example, a start of 1500000000 seconds becomes 1500000000000 milliseconds.
			onGoing.setStartDate(cursor.getLong(cursor.getColumnIndex("startdate")) * 1000L);
			onGoing.setEndDate(cursor.getLong(cursor.getColumnIndex("enddate")) * 1000L);
			// The alarm is on only for the exact meta value "1"; equals is called on the returned
			// value, so retrieveEntityMeta is relied on to return a string.
			onGoing.setAlarm(database.retrieveEntityMeta(ENTITY, onGoing.getId(), "alarm").equals("1"));
			onGoing.place = cursor.getLong(cursor.getColumnIndex("place"));
			onGoing.placeName = cursor.getString(cursor.getColumnIndex("ongoing_place_name"));
			// When no company row matches, the company keeps id 0 and no name or photo.
			long companyId = cursor.getLong(cursor.getColumnIndex("company"));
			Cursor cursorCompany = database.retrieveCompanyById(companyId);
			if (cursorCompany.moveToFirst()) {
				onGoing.company.setId(companyId);
				onGoing.company.setName(cursorCompany.getString(cursorCompany.getColumnIndex("name")));
				onGoing.company.setPhoto(cursorCompany.getString(cursorCompany.getColumnIndex("photo")));
			}
			cursorCompany.close();
			onGoing.setBookmarks(Bookmark.retrieveSingleBookmarksByEntityId(onGoing));
			onGoing.setCategory(retrieveAllCategoriesByEntity(ENTITY, onGoing.getId()));
			onGoing.setHyperlinks(retrieveHyperlinksByEntityId(ENTITY, onGoing.getId()));
			// Keys come from the persons' type column in query order, and each person Entity
			// belongs to the person table.
			onGoing.persons = groupByType(database.retrievePersonsByOnGoingId(onGoing.getId()), Person.ENTITY);
			// The whole value must be "1" or "true", so "True" or "yes" gives false; the alarm
			// above accepts only "1".
			onGoing.questionEnable = database.retrieveEntityMeta(ENTITY, onGoing.getId(), "question_enable").matches("1|true");
		}
		cursor.close();
		return onGoing;
	}
}
