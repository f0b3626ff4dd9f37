/*
 * Defines every local database table and column name as string constants, with one nested holder
 * class per table, so inserts, updates and queries share one spelling. For example, the bookmark
 * count callback writes through BookmarkCountTable and the image callback updates
 * EntryTable.IMAGE. The nested classes are abstract and hold only constants, so they cannot be
 * instantiated. Each also takes on EntityBaseColumns or BaseColumns, whose columns are not listed
 * here. Changing a value here renames the column for every caller at once, so it must stay in step
 * with the table definitions.
 */
package net.lanranor.database;

public class Contract
{
	/**
	 * Entry rows. PostImageCallback matches them by id and by an event_slug column, which it names
	 * as a literal instead of through a constant here.
	 */
	public abstract static class EntryTable implements EntityBaseColumns
	{
		public static final String	TABLE_NAME		= "entry";

		public static final String	MODE			= "mode";

		public static final String	LINK			= "link";

		public static final String	PREMIUM			= "premium";

		public static final String	LANGUAGE		= "language";
		
		public static final String	PUB_DATE		= "pub_date";
		
		public static final String	FROM_PERSON		= "from_person";
		
		/**
		 * Holds the uploaded image URL; the same string is also the key for the bitmap in the
		 * image loader caches.
		 */
		public static final String	IMAGE 			= "image";
	
		public static final String 	PIN_DATE 		= "pin_date";
		
	}
	
	/**
	 * Uses the same MODE, LINK, PREMIUM and FROM_PERSON spellings as EntryTable, and adds STATUS
	 * and EXT_ID.
	 */
	public abstract static class QuestionTable implements EntityBaseColumns
	{
		public static final String	TABLE_NAME		= "question";

		public static final String	MODE			= "mode";

		public static final String	LINK			= "link";

		public static final String	PREMIUM			= "premium";

		public static final String	FROM_PERSON		= "from_person";
		
		public static final String	STATUS			= "status";
		
		public static final String	EXT_ID			= "ext_id";
	}

	/**
	 * Bookmark rows, each with a mode and link, a value, an author, publish and last-update times,
	 * and active and sync flags.
	 */
	public abstract static class BookmarkTable implements EntityBaseColumns
	{
		public static final String	EXT_ID			= "ext_id";

		public static final String	TABLE_NAME		= "bookmark";

		public static final String	MODE			= "mode";

		public static final String	LINK			= "link";
		
		public static final String	VALUE			= "value";
		
		public static final String	FROM_PERSON		= "from_person";
		
		public static final String	PUB_DATE		= "pub_date";
		
		public static final String  LAST_UPDATE		= "last_update";
		
		public static final String  ACTIVE		= "active";

		public static final String SYNC				= "sync";
	}

	/**
	 * Counters written by BookmarkCountCallback. TYPE holds like or comment, MODE holds entry,
	 * LINK holds the entry id as text and COUNT holds the number. The event_slug column is written
	 * there by its literal name.
	 */
	public abstract static class BookmarkCountTable implements BaseColumns
	{

		public static final String	TABLE_NAME		= "bookmark_count";

		public static final String	TYPE			= "type";

		public static final String	MODE			= "mode";

		public static final String	LINK			= "link";
		
		public static final String	COUNT			= "count";
	}

	/**
	 * Same TYPE, MODE and LINK trio as BookmarkCountTable, plus a SOURCE and a SYNC flag.
	 */
	public abstract static class AttachmentTable implements BaseColumns
	{
		public static final String	TABLE_NAME		= "attachment";

        public static final String	TYPE			= "type";

        public static final String	MODE			= "mode";

        public static final String	LINK			= "link";

        public static final String	SOURCE			= "source";
        
        public static final String	SYNC			= "sync";

	}

    /**
     * Like OnGoingTable and MailTable, its date columns are spelled startdate and enddate with no
     * underscore, unlike SubeventTable's start_time.
     */
    public abstract static class ParticipantAgendaTable implements BaseColumns
    {
        public static final String	TABLE_NAME		= "participant_agenda";

        public static final String	END_DATE		= "enddate";

        public static final String	TYPE			= "type";

        public static final String	ID				= "id";

        public static final String	OBJECT_ID		= "object_id";

        public static final String	OBJECT_TYPE_ID	= "object_type_id";

        public static final String	PERSON			= "person_id";

        public static final String	RECORD_DATE		= "recorddate";

        public static final String	START_DATE		= "startdate";

        /**
         * The Java name and the column differ: anything built with TITLE reads or writes the name
         * column.
         */
        public static final String	TITLE			= "name";

    }

    public abstract static class AdvertisementTable implements BaseColumns
	{
		public static final String	TABLE_NAME		= "advertisement";

		public static final String	TYPE			= "type";

		public static final String	MODE			= "mode";

		public static final String	LINK			= "link";

		public static final String	PHOTO			= "photo";
	}

	/**
	 * Like MenuTable, it has SORT and ICON; WebViewTable adds SEARCH_ASCII, while MenuTable adds
	 * LINK.
	 */
	public abstract static class WebViewTable implements EntityBaseColumns
	{
		public static final String	TABLE_NAME		= "webview";

		public static final String	MODE			= "mode";

		public static final String	SORT			= "sort";

		public static final String	ICON 			= "icon";

		public static final String	SEARCH_ASCII	= "search_ascii";
	}
	
	public abstract static class MenuTable implements EntityBaseColumns
    {
        public static final String TABLE_NAME		= "menu";

        public static final String LINK				= "link";

        public static final String MODE				= "mode";

        public static final String SORT				= "sort";

        public static final String ICON				= "icon";
    }

	/**
	 * PUB_DATE, ACTIVE and SYNC use the same column spellings as BookmarkTable.
	 */
	public abstract static class NoteTable implements EntityBaseColumns
	{
		public static final String	TABLE_NAME		= "note";
		
		public static final String	PUB_DATE		= "pub_date";
		
		public static final String	ACTIVE			= "active";
		
		public static final String	SYNC			= "sync";
		
		public static final String  RALF_ID			= "ralf_id";
	}
	
	/**
	 * Pairs a NOTE_ID with the same MODE and LINK pair that other tables use to point at an item.
	 */
	public abstract static class NoteRelationTable implements  BaseColumns
    {
        public static final String TABLE_NAME 		= "note_relation";

        public static final String NOTE_ID    		= "note_id";

        public static final String MODE    			= "mode";

        public static final String LINK    			= "link";
    }

	/**
	 * Times here are spelled with underscores, start_time and end_time, with the time zone kept in
	 * its own TIMEZONE column.
	 */
	public abstract static class SubeventTable implements EntityBaseColumns
	{
		public static final String	TABLE_NAME			= "subevent";
		
		public static final String	USER_LEVEL			= "user_level";
		
		public static final String	ADDRESS				= "address";
		
		public static final String	RESTRICTED			= "restricted";
		
		public static final String	START_TIME			= "start_time";
		
		public static final String	END_TIME		    = "end_time";
		
		public static final String	TIMEZONE	    	= "timezone";
		
		public static final String	SEARCH_ASCII    	= "search_ascii";

		public static final String   REGISTER_ENABLE    = "register_enable";

		public static final String	EXT_ID    			= "ext_id";
		
		public static final String	SLUG				= "slug";
		
		public static final String	PUB_TIME    		= "pub_time";
	}

	/**
	 * Relation rows that hold only an ongoing type, an ongoing id and a person id.
	 */
	public abstract static class RelationOnGoingPersonTable implements BaseColumns
	{
		public static final String	TABLE_NAME			= "rel_ongoing_person";

		public static final String	ONGOING_TYPE		= "ongoing_type";

		public static final String	ONGOING_ID			= "ongoing_id";

		public static final String	PERSON_ID			= "person_id";
	}

	public abstract static class OnGoingTable implements EntityBaseColumns
	{
		public static final String	TABLE_NAME			= "ongoing";
		
		public static final String	START_DATE			= "startdate";
		
		public static final String	END_DATE			= "enddate";
		
		public static final String	PLACE				= "place";

		/**
		 * Prefixed with its table name, as are the product and company PLACE_NAME values, so the
		 * three names cannot clash within one result set.
		 */
		public static final String  PLACE_NAME			= "ongoing_place_name";

		public static final String   SLIDO				= "slido";

		public static final String   ALARM				= "alarm";
		
		public static final String	COMPANY				= "company";
		
		public static final String	SEARCH_ASCII    	= "search_ascii";

		public static final String	EXT_ID				= "ext_id";
	}

	public abstract static class HyperlinkTable implements BaseColumns
	{
		public static final String	TABLE_NAME			= "hyperlink";
		
		public static final String	MODE				= "mode";
		
		public static final String	LINK				= "link";
		
		public static final String	URL					= "url";
		
		public static final String	NAME				= "name";
		
		public static final String	ICON				= "icon";
	}
	
	/**
	 * Mail rows with sender, recipient, parent, status and several date columns.
	 */
	public abstract static class MailTable implements EntityBaseColumns
	{
		public static final String	TABLE_NAME			= "mail";
		
		/**
		 * The Java name FROM maps to from_person, the same spelling EntryTable.FROM_PERSON uses.
		 */
		public static final String	FROM				= "from_person";	
		
		public static final String	TO					= "to_person";
		
		public static final String	ALARM				= "alarm";
		
		public static final String	PARENT				= "parent";
		
		public static final String	CREATED_DATE		= "createddate";
		
		public static final String	START_DATE			= "startdate";
		
		public static final String	END_DATE			= "enddate";
		
		public static final String	STATUS				= "status";
		
		public static final String	LOCAL				= "local";
		
		public static final String	READ_DATE			= "readdate";
		
		public static final String	EXT_ID				= "ext_id";
		
	}

	/**
	 * Product rows. SEARCH_ASCII and EXT_ID use the same spellings as PersonTable and
	 * CompanyTable.
	 */
	public abstract static class ProductTable implements EntityBaseColumns
	{
		public static final String	TABLE_NAME		= "product";
		
		public static final String	COD				= "cod";
		
		public static final String	PERSON			= "person";
		
		public static final String	COMPANY			= "company";
		
		public static final String	PLACE			= "place";
		
		public static final String	BRAND			= "brand";
		
		public static final String	SORT			= "sort";

		public static final String	EXT_ID			= "ext_id";
		
		public static final String	PREMIUM			= "premium";
		
		public static final String 	ONGOING			= "ongoing";
		
		public static final String	SEARCH_ASCII   	= "search_ascii";

		public static final String	PLACE_NAME   	= "product_place_name";
	}

	public abstract static class CompanyTable implements EntityBaseColumns
	{
		public static final String	TABLE_NAME			= "company";
		
		public static final String	ADDRESS				= "address";
		
		public static final String	EMAIL				= "email";
		
		public static final String	PHONE				= "phone";
		
		public static final String	SITE				= "site";
		
		public static final String	PHOTO				= "photo";

		/**
		 * NOTE_FLAG maps to the column note, not note_flag.
		 */
		public static final String   NOTE_FLAG			= "note";
		
		public static final String	SEARCH_ASCII    	= "search_ascii";
		
		public static final String	EXT_ID    			= "ext_id";
		
		public static final String	PREMIUM    			= "premium";

		public static final String	PRODUCT_COUNT    	= "product_count";

		public static final String	PLACE_NAME   		= "company_place_name";
	}

	/**
	 * Person rows. Attendance is held as two columns, ATTENDING_START_TIME and ATTENDING_END_TIME.
	 */
	public abstract static class PersonTable implements EntityBaseColumns
	{
		public static final String	TABLE_NAME			= "person";

		public static final String	COMPANY				= "company";

		public static final String   COMPANY_NAME       = "company_name";

		public static final String	JOB_TITLE			= "job_title";

		public static final String   HEADLINE           = "headline";

		public static final String	PHONE				= "phone";

		public static final String	MAIL				= "mail";

		public static final String	PHOTO				= "photo";

		public static final String	SEARCH_ASCII		= "search_ascii";

        public static final String	EXT_ID				= "ext_id";

        public static final String	PREMIUM				= "premium";

		public static final String   	ATTENDING_START_TIME    = "attending_start_time";

		public static final String   	ATTENDING_END_TIME      = "attending_end_time";

		public static final String          IS_AVAILABLE_FOR_MEETING	= "is_available_for_meeting";


	}
	
	public abstract static class RelationCompanyPlaceTable implements BaseColumns
	{
		
		public static final String	TABLE_NAME			= "rel_company_place";
		
		public static final String	COMPANY_ID			= "company_id";
		
		public static final String	PLACE_ID			= "place_id";
	}
	
	public abstract static class RelationEntryPlaceTable implements BaseColumns
	{
		
		public static final String	TABLE_NAME			= "rel_entry_place";
		
		/**
		 * ENTRY_ID maps to the column ongoing_id, so queries built with it address ongoing_id.
		 */
		public static final String	ENTRY_ID			= "ongoing_id";
		
		public static final String	PLACE_ID			= "place_id";
	}
	
	public abstract static class RelationPersonPlaceTable implements BaseColumns
	{
		public static final String	TABLE_NAME			= "rel_person_place";
		
		/**
		 * PERSON_ID also maps to ongoing_id, the same string RelationEntryPlaceTable.ENTRY_ID
		 * uses.
		 */
		public static final String	PERSON_ID			= "ongoing_id";
		
		public static final String	PLACE_ID			= "place_id";
	}

	/**
	 * The geometry columns x, y, width and height sit next to FLOOR and EXT_ID.
	 */
	public abstract static class PlaceTable implements EntityBaseColumns
	{
		public static final String	TABLE_NAME			= "place";
		
		public static final String	FLOOR				= "floor";
		
		public static final String	X					= "x";
		
		public static final String	Y				    = "y";
		
		public static final String	WIDTH				= "width";
		
		public static final String	HEIGHT				= "height";
		
		public static final String	EXT_ID				= "ext_id";
	}
	
	public abstract static class CategoryRelationTable implements BaseColumns
	{
		/**
		 * The table name categoryRelation is camel-cased, unlike most names here. SQLite matches
		 * identifiers without regard to case, so only the spelling has to stay the same.
		 */
		public static final String	TABLE_NAME			= "categoryRelation";
		
		public static final String	MODE				= "mode";
		
		public static final String	LINK				= "link";
		
		public static final String	CATEGORY_ID			= "category_id";
	}
	
	/**
	 * Category rows that can point to a PARENT, each with a name, info and an external id.
	 */
	public abstract static class CategoryTable implements BaseColumns
	{
		public static final String	TABLE_NAME			= "category";
		
		public static final String	EXT_ID				= "ext_id";
		
		public static final String	INFO				= "info";
		
		public static final String	PARENT				= "parent";
		
		public static final String	NAME				= "name";
	}
	
	public abstract static class UpdateTable implements BaseColumns
	{
		/**
		 * The table name updateTable and the column lastUpdate are both camel-cased. SQLite
		 * ignores case when matching them, but the spelling must still stay the same.
		 */
		public static final String	TABLE_NAME			= "updateTable";
		
		public static final String	TYPE				= "type";
		
		public static final String	LAST_UPDATE				= "lastUpdate";
	}
}
