/*
 * Holds a person's profile and loads it from the local database. retrieveData reads one row from
 * retrievePersonById, then fills bookmarks, categories, company, ongoing entries, hyperlinks and
 * social networks with further queries. retrieveSimpleData reads only that row's own columns and
 * returns an empty Person when no row matches. retrieveMyData calls retrieveSimpleData for the
 * participant id held by User. Meta is a separate holder for a headline and company name and does
 * not share the Person fields of the same names.
 */
package net.lanranor.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lanranor.database.AppgradeDatabase;

public class Person extends Entity {
	/**
	 * Passed to Entity's constructor and used as the entity key when categories and hyperlinks are
	 * queried; both fragment managers also match the mode string "person" against it.
	 */
	public static final String ENTITY = "person";
	public static final String TYPE_SPEAKER = "speaker";
	public static final String TYPE_AUTHOR = "author";
	/**
	 * Compared with the person's type column when a detail screen is opened, and with the link
	 * when a person list is opened, to decide whether the screen is gated.
	 */
	public static final String TYPE_PARTICIPANT = "participant";
	/**
	 * Subtype values are single bits, so they can be combined with OR and tested with AND. For
	 * example, DELEGATE | ACCREDITED = 2 | 1 = 3, PREMIUM is 4, SUPER_USER is 512 and LANRANOR_USER
	 * is 1024.
	 */
	public static final int PARTICIPANT_SUBTYPE_LANRANOR_USER = 1 << 10;
	public static final int PARTICIPANT_SUBTYPE_SUPER_USER = 1 << 9;
	public static final int PARTICIPANT_SUBTYPE_DELEGATE = 1 << 1;
	public static final int PARTICIPANT_SUBTYPE_ACCREDITED = 1 << 0;
	public static final int PARTICIPANT_SUBTYPE_PREMIUM = 1 << 2;
		
	private String job_title;
	private String phone;
	private String email;
	private int premium;
	private String company_name;
	private List<String> socialNetworks;
	private String headline;
	private Company company;
	/**
	 * Created eagerly so getMeta returns an object until setMeta is called with something else;
	 * createMeta swaps in a fresh instance and drops any values set on the old one.
	 */
	private Meta meta = new Meta();
	private long attending_start_time;
	private long attending_end_time;
	/**
	 * Kept as the int read from the is_available_for_meeting column, so isAvailableForMeeting
	 * returns that int and not a boolean.
	 */
	private int is_available_for_meeting;
	/**
	 * Filled by retrieveData from the person's ongoing rows, as lists of entities grouped under
	 * string keys.
	 */
	private HashMap<String, List<Entity>> onGoing;
	
	public Person() {
		super(ENTITY);
	}
	
	public long getAttendingStartTime() {
		return attending_start_time;
	}

	public void setAttendingStartTime(long attending_start_time) {
		this.attending_start_time = attending_start_time;
	}

	public long getAttendingEndTime() {
		return attending_end_time;
	}

	public void setAttendingEndTime(long attending_end_time) {
		this.attending_end_time = attending_end_time;
	}
	
	public int isAvailableForMeeting() {
		return is_available_for_meeting;
	}

	public void setIsAvailableForMeeting(int is_available_for_meeting) {
		this.is_available_for_meeting = is_available_for_meeting;
	}
	
	public String getJobTitle() {
		return job_title;
	}
	
	public void setJobTitle(String job_title) {
		this.job_title = job_title;
	}
	
	public Company getCompany() {
		return company;
	}
	
	public void setCompany(Company company) {
		this.company = company;
	}
	
	public Meta getMeta() {
		return meta;
	}
	
	public void setMeta(Meta meta) {
		this.meta = meta;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * The getter and setter are named "mail" but store the email field; retrieveData fills it from
	 * the "mail" column.
	 */
	public String getMail() {
		return email;
	}

	public void setMail(String mail) {
		this.email = mail;
	}
	
	public int getPremium() {
		return premium;
	}

	public void setPremium(int premium) {
		this.premium = premium;
	}
	
	public void createMeta() {
		setMeta(new Meta());
	}
	
	public String getCompanyName() {
		return company_name;
	}

	public void setCompanyName(String company_name) {
		this.company_name = company_name;
	}
	
	public List<String> getSocialNetworks() {
		return socialNetworks;
	}
	
	public void setSocialNetworks(List<String> socialNetworks) {
		this.socialNetworks = socialNetworks;
	}
	
	public String getHeadline() {
		return headline;
	}
	
	public void setHeadline(String headline) {
		this.headline = headline;
	}
	
	public HashMap<String, List<Entity>> getOnGoings() {
		return onGoing;
	}
	
	public void setOnGoingDetail(HashMap<String, List<Entity>> onGoing) {
		this.onGoing = onGoing;
	}
	
	/**
	 * Reads the first row of the person query. Every column is looked up by name, so a renamed
	 * column breaks only its own line. The row's _id replaces the passed personId, and the later
	 * lookups use person.getId(), so they run with the stored id.
	 */
	public static Person retrieveData(long personId) {
		AppgradeDatabase database = AppgradeDatabase.getInstance();
		Cursor cursor = database.retrievePersonById(personId);
		cursor.moveToFirst();

		Person person = new Person();
		person.setId(personId);
		person.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		person.setExtId(cursor.getString(cursor.getColumnIndex("ext_id")));
		person.setName(cursor.getString(cursor.getColumnIndex("name")));
		person.setInfo(cursor.getString(cursor.getColumnIndex("info")));
		person.setType(cursor.getString(cursor.getColumnIndex("type")));
		person.setExtId(cursor.getString(cursor.getColumnIndex("ext_id")));
		person.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
		person.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
		person.setMail(cursor.getString(cursor.getColumnIndex("mail")));
		person.setJobTitle(cursor.getString(cursor.getColumnIndex("job_title")));
		person.setPremium(cursor.getInt(cursor.getColumnIndex("premium")));
		person.setCompanyName(cursor.getString(cursor.getColumnIndex("company_name")));
		person.setAttendingEndTime(cursor.getLong(cursor.getColumnIndex("attending_end_time")));
		person.setAttendingStartTime(cursor.getLong(cursor.getColumnIndex("attending_start_time")));
		person.setIsAvailableForMeeting(cursor.getInt(cursor.getColumnIndex("is_available_for_meeting")));
		person.setBookmarks(Bookmark.retrieveSingleBookmarksByEntityId(person));
		person.setCategory(retrieveAllCategoriesByEntity(Person.ENTITY, person.getId()));
		// The company column holds a company id, and 0 stands for no company, for which
		// retrieveCompany returns null. The column is read from the open cursor here, so the
		// cursor can only be closed after this line.
		person.setCompany(retrieveCompany(database, cursor.getLong(cursor.getColumnIndex("company"))));
		person.setOnGoingDetail(retrieveAllOnGoings(person.getId()));
		person.setHyperlinks(retrieveHyperlinksByEntityId(Person.ENTITY, person.getId()));
		person.setSocialNetworks(retrieveSocialNetworks(database, person.getId()));
		cursor.close();
		return person;
	}

	private static HashMap<String, List<Entity>> retrieveAllOnGoings(long personId) {
		Cursor cursor =  AppgradeDatabase.getInstance().retrieveOnGoingsByPersonId(personId);
		return getOnGoingHashMap(cursor);
	}
	
	/**
	 * Collects the "info" column of each social network row in cursor order. A person with no rows
	 * gets an empty list rather than null.
	 */
	private static ArrayList<String> retrieveSocialNetworks(AppgradeDatabase database, long personId) {
		Cursor cursor =  database.retrieveAllSocialNetworkByPersonId(personId);
		ArrayList<String> socialNetworks = new ArrayList<String>();
		while(cursor.moveToNext()) {
			socialNetworks.add(cursor.getString(cursor.getColumnIndex("info")));	
		}
		cursor.close();
		return socialNetworks;	
	}
	
	/**
	 * Skips the query for id 0. It also returns null when no row matches. Only the id and name of
	 * the company are filled in.
	 */
	private static Company retrieveCompany(AppgradeDatabase database, long companyId) {
		Company company = null;	
		if (companyId != 0) {
			Cursor cursorCompany = database.retrieveCompanyById(companyId);
			if (cursorCompany.moveToFirst()) {
				company = new Company();
				company.setId(cursorCompany.getLong(cursorCompany.getColumnIndex("_id")));
				company.setName(cursorCompany.getString(cursorCompany.getColumnIndex("name")));
			}
			cursorCompany.close();
		}

		return company;
	}
	
	/**
	 * A lighter load for lists and for the current user. It copies the same columns as
	 * retrieveData but loads no bookmarks, categories, company, ongoing entries, hyperlinks or
	 * social networks. When no row matches, it returns a new Person whose fields keep their
	 * defaults.
	 */
	public static Person retrieveSimpleData(long personId) {
		AppgradeDatabase database = AppgradeDatabase.getInstance();
		Cursor cursor = database.retrievePersonById(personId);
		Person person;
		if (cursor.getCount() == 0){
			person = new Person();
		}
		else {
			cursor.moveToFirst();
			person = new Person();
			person.setId(personId);
			person.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			person.setExtId(cursor.getString(cursor.getColumnIndex("ext_id")));
			person.setName(cursor.getString(cursor.getColumnIndex("name")));
			person.setInfo(cursor.getString(cursor.getColumnIndex("info")));
			person.setType(cursor.getString(cursor.getColumnIndex("type")));
			person.setExtId(cursor.getString(cursor.getColumnIndex("ext_id")));
			person.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
			person.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			person.setMail(cursor.getString(cursor.getColumnIndex("mail")));
			person.setJobTitle(cursor.getString(cursor.getColumnIndex("job_title")));
			person.setPremium(cursor.getInt(cursor.getColumnIndex("premium")));
			person.setCompanyName(cursor.getString(cursor.getColumnIndex("company_name")));
			person.setAttendingEndTime(cursor.getLong(cursor.getColumnIndex("attending_end_time")));
			person.setAttendingStartTime(cursor.getLong(cursor.getColumnIndex("attending_start_time")));
			person.setIsAvailableForMeeting(cursor.getInt(cursor.getColumnIndex("is_available_for_meeting")));
		}
		cursor.close();
		return person;
	}
	
	/**
	 * An id of zero or below means there is no participant, so an empty Person is returned without
	 * touching the database. For example, id 0 gives new Person(), and id 42 gives
	 * retrieveSimpleData(42).
	 */
	public static Person retrieveMyData() {
		long personId = User.getParticipantId();
		Person person;
		if(User.getParticipantId() > 0){
			person = retrieveSimpleData(personId);
		} else {
			person = new Person();
		}	
		return person;
	}

	/**
	 * An inner, non-static class, so each instance belongs to an enclosing Person. This is why the
	 * field initialiser and createMeta can call new Meta() directly.
	 */
	public class Meta {
		private String headline;
		private String company_name;
		
		public String getHeadline() {
			return headline;
		}
		
		public void setHeadline(String headline) {
			this.headline = headline;
		}
		
		public String getCompanyName() {
			return company_name;
		}

		public void setCompanyName(String company_name) {
			this.company_name = company_name;
		}
	}

}
