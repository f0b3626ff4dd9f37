/*
 * Stores people for one event in the person table, with their category links and an optional
 * nova_user_id meta row. A person with an empty name is ignored entirely, so neither the relations
 * nor the row are touched. For everyone else, the categories are replaced first and then the row
 * is written with INSERT OR REPLACE, so a row that conflicts on a unique key is overwritten.
 * delete removes the shared side data, the person row and every rel_ongoing_person link that names
 * this person.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawPerson;
import net.lanranor.database.model.ralf.RequestJson;
import net.lanranor.util.StringNormalizer;

public class PersonQuery extends EntityUpdater<RawPerson> {

    private SQLiteStatement sqLiteStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO person(_id,event_slug,ext_id,name,info,premium,type,company,mail,phone,job_title,attending_start_time,attending_end_time,is_available_for_meeting,search_ascii,photo,company_name,headline) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
    SQLiteStatement sqLiteMetaStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO meta(event_slug,type,name,info,mode,link) VALUES (?,?,?,?,?,?)");


    public PersonQuery(RequestJson<RawPerson> jsonData, String eventSlug) {
        mTableName = "person";
        this.mData = jsonData.content;
        this.mEventSlug = eventSlug;
    }

    @Override
    protected void insert(RawPerson person) {
        // TextUtils.isEmpty treats null and "" the same way, so either one skips the person.
        if(!TextUtils.isEmpty(person.getName())) {
            insertOrUpdateRelations(person);
            insertOrUpdatePerson(person);
        }
    }

    private void insertOrUpdatePerson(RawPerson person) {

        // The photo is the first thumbnail, or else the first image, or else it stays empty. For
        // example, thumbnails [] and images ["a.jpg", "b.jpg"] give "a.jpg".
        String photo = "";
        if(person.getAttachment() != null) {
            if(person.getAttachment().getThumbnail() != null && !person.getAttachment().getThumbnail().isEmpty()) {
                photo = person.getAttachment().getThumbnail().get(0);
            } else if(person.getAttachment().getImage() != null && !person.getAttachment().getImage().isEmpty()) {
                photo = person.getAttachment().getImage().get(0);
            }
        }

        String companyName = "";
        // company_name and headline are read from meta. An absent key gives an empty string, and a
        // present value must be a non-null string.
        if(person.getMeta() != null && person.getMeta().containsKey("company_name")) {
            companyName = (String) person.getMeta().get("company_name");
        }

        String headline = "";
        if(person.getMeta() != null && person.getMeta().containsKey("headline")) {
            headline = (String) person.getMeta().get("headline");
        }

        sqLiteStatement.clearBindings();
        sqLiteStatement.bindLong(1, person.getId());
        sqLiteStatement.bindString(2, mEventSlug);
        sqLiteStatement.bindString(3, (person.getExtId() != null) ? person.getExtId() : "");
        sqLiteStatement.bindString(4, (person.getName() != null) ? person.getName() : "");
        sqLiteStatement.bindString(5, (person.getInfo() != null) ? person.getInfo() : "");
        sqLiteStatement.bindLong(6, person.getPremium());
        sqLiteStatement.bindString(7, (person.getType() != null) ? person.getType() : "");
        sqLiteStatement.bindLong(8, person.getCompany());
        sqLiteStatement.bindString(9, (person.getEmail() != null) ? person.getEmail() : "");
        sqLiteStatement.bindString(10, (person.getPhone() != null) ? person.getPhone() : "");
        sqLiteStatement.bindString(11, (person.getJobTitle() != null) ? person.getJobTitle() : "");
        sqLiteStatement.bindLong(12, person.getAttendingStartTime());
        sqLiteStatement.bindLong(13, person.getAttendingEndTime());
        sqLiteStatement.bindLong(14, person.isAvailableForMeeting());
        sqLiteStatement.bindString(15, getSearchString(person));
        sqLiteStatement.bindString(16,photo);
        sqLiteStatement.bindString(17,companyName);
        sqLiteStatement.bindString(18,headline);
        sqLiteStatement.execute();

        //Insert Meta
        if(person.getMeta() != null && person.getMeta().containsKey("nova_user_id")) {
            // The nova_user_id meta row links back with mode "person" and the person id, the key
            // the base delete clears. Its value must be a non-null string.
            sqLiteMetaStatement.clearBindings();
            sqLiteMetaStatement.bindString(1,mEventSlug);
            sqLiteMetaStatement.bindString(2,"entity_meta");
            sqLiteMetaStatement.bindString(3,"nova_user_id");
            sqLiteMetaStatement.bindString(4,(String) person.getMeta().get("nova_user_id"));
            sqLiteMetaStatement.bindString(5,"person");
            sqLiteMetaStatement.bindLong(6,person.getId());
            sqLiteMetaStatement.execute();
        }
    }


    /**
     * Joins the name, info, job title and a non-empty company_name with single spaces, skipping
     * empty parts, then normalizes the result. For example, name "Ana", empty info, job title
     * "CTO" and company_name "Acme" give normalize("Ana CTO Acme"). insert only gets here with a
     * non-empty name, so the joined text never starts with a space.
     */
    private String getSearchString(RawPerson person) {
        String search = "";
        if (!TextUtils.isEmpty(person.getName())) {
            search = person.getName();
        }
        if (!TextUtils.isEmpty(person.getInfo())) {
            search = search + " " + person.getInfo();
        }
        if (!TextUtils.isEmpty(person.getJobTitle())) {
            search = search + " " + person.getJobTitle();
        }

        if(person.getMeta() != null && person.getMeta().containsKey("company_name") && !TextUtils.isEmpty((CharSequence) person.getMeta().get("company_name")))
            search = search + " " + person.getMeta().get("company_name");

        return StringNormalizer.normalize(search);
    }

    private void insertOrUpdateRelations(RawPerson person) {
        manageCategoryRelations(person);
    }

    @Override
    protected void delete(RawPerson person) {
        super.delete(person);
        // Links from ongoing items to this person sit in rel_ongoing_person keyed by person_id, so
        // they are cleared here as well.
        AppgradeDatabase.mSqliteDatabase.execSQL("DELETE FROM rel_ongoing_person WHERE person_id = ? AND event_slug = ?", new Object[]{String.valueOf(person.getId()), mEventSlug});
    }
}
