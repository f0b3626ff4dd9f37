/*
 * Stores ongoing items for one event in the ongoing table, together with their category links,
 * person links and a question_enable meta row. insert first replaces the category and person
 * relations, then writes the ongoing row, falling back to an UPDATE keyed by _id and event_slug
 * when the insert reports failure, and finally writes the meta row. Text columns get empty strings
 * in place of nulls, and the place_name and slido meta entries are copied into their own columns.
 * delete removes everything the base class removes, plus the person links.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.List;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawOnGoing;
import net.lanranor.database.model.ralf.RequestJson;
import net.lanranor.util.StringNormalizer;

public class OnGoingQuery extends EntityUpdater<RawOnGoing> {

    /**
     * The 13 placeholders follow this column list, and insertOnGoing binds them by these
     * positions.
     */
    private SQLiteStatement sqLiteInsertStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO ongoing(_id,event_slug,ext_id,type,name,startdate,enddate,info,company,place,search_ascii,ongoing_place_name,slido) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)");
    /**
     * Parameters 1 to 11 carry the same values as the insert, in the same column order, and
     * parameters 12 and 13 select the row.
     */
    SQLiteStatement sqLiteUpdateStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("UPDATE ongoing SET ext_id = ?,type = ?,name = ?,startdate = ?,enddate = ?,info = ?,company = ?,place = ?,search_ascii = ?,ongoing_place_name = ?,slido = ? WHERE _id = ? AND event_slug = ?");
    /**
     * With OR IGNORE, a person link that conflicts with a constraint of rel_ongoing_person is
     * skipped instead of aborting the run.
     */
    SQLiteStatement sqLitePersonStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR IGNORE INTO rel_ongoing_person(event_slug,ongoing_id,person_id,ongoing_type) VALUES (?,?,?,?)");
    SQLiteStatement sqLiteMetaStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO meta(event_slug,type,name,info,mode,link) VALUES (?,?,?,?,?,?)");

    public OnGoingQuery(RequestJson<RawOnGoing> jsonData, String eventSlug) {
        mTableName = "ongoing";
        this.mData = jsonData.content;
        this.mEventSlug = eventSlug;
    }

    @Override
    protected void insert(RawOnGoing onGoing) {
        // The relations are keyed only by the item's id, so they are written before the ongoing
        // row exists.
        insertOrUpdateRelations(onGoing);
        insertOrUpdateOnGoing(onGoing);
    }

    private void insertOrUpdateOnGoing(RawOnGoing onGoing) {
        long result =  insertOnGoing(onGoing);
        // executeInsert returns the new row id, or -1 when no row was inserted, so only a negative
        // result leads to the update.
        if(result < 0) {
            updateOnGoing(onGoing);
        }

        // The meta row is written on both the insert path and the update path.
        insertOnGoingMeta(onGoing);
    }

    private void insertOnGoingMeta(RawOnGoing onGoing) {
        // The value under question_enable is cast to String and passed to bindString, so it must
        // be a non-null string.
        if(onGoing.getMeta() != null && onGoing.getMeta().containsKey("question_enable")) {

            sqLiteMetaStatement.clearBindings();
            sqLiteMetaStatement.bindString(1,mEventSlug);
            sqLiteMetaStatement.bindString(2,"entity_meta");
            sqLiteMetaStatement.bindString(3,"question_enable");
            sqLiteMetaStatement.bindString(4,(String) onGoing.getMeta().get("question_enable"));
            sqLiteMetaStatement.bindString(5,"ongoing");
            // The meta row points back with mode "ongoing" and link set to the ongoing id, which
            // is the key the base delete uses to clear meta.
            sqLiteMetaStatement.bindLong(6,onGoing.getId());
            sqLiteMetaStatement.execute();
        }
    }

    private long insertOnGoing(RawOnGoing onGoing) {

        // Missing meta, or a missing place_name key, leaves the column as an empty string. A value
        // that is present must be a non-null string.
        String placeName = "";
        if(onGoing.getMeta() != null && onGoing.getMeta().containsKey("place_name")) {
            placeName = (String) onGoing.getMeta().get("place_name");
        }

        String slido = "";
        if(onGoing.getMeta() != null && onGoing.getMeta().containsKey("slido")) {
            slido = (String) onGoing.getMeta().get("slido");
        }

        sqLiteInsertStatement.clearBindings();
        sqLiteInsertStatement.bindLong(1, onGoing.getId());
        sqLiteInsertStatement.bindString(2, mEventSlug);
        sqLiteInsertStatement.bindString(3, (onGoing.getExtId() != null) ? onGoing.getExtId() : "");
        sqLiteInsertStatement.bindString(4, (onGoing.getType() != null) ? onGoing.getType() : "");
        sqLiteInsertStatement.bindString(5, (onGoing.getTitle() != null) ? onGoing.getTitle() : "");
        // The start and end dates, company and place are bound as longs as they come.
        sqLiteInsertStatement.bindLong(6, onGoing.getStartDate());
        sqLiteInsertStatement.bindLong(7, onGoing.getEndDate());
        sqLiteInsertStatement.bindString(8, (onGoing.getDescription() != null) ? onGoing.getDescription() : "");
        sqLiteInsertStatement.bindLong(9, onGoing.getCompany());
        sqLiteInsertStatement.bindLong(10, onGoing.getPlace());
        sqLiteInsertStatement.bindString(11, getSearchString(onGoing));
        sqLiteInsertStatement.bindString(12,placeName);
        sqLiteInsertStatement.bindString(13,slido);
        return sqLiteInsertStatement.executeInsert();
    }

    private void updateOnGoing(RawOnGoing onGoing) {

        String placeName = "";
        if(onGoing.getMeta() != null && onGoing.getMeta().containsKey("place_name")) {
            placeName = (String) onGoing.getMeta().get("place_name");
        }

        String slido = "";
        if(onGoing.getMeta() != null && onGoing.getMeta().containsKey("slido")) {
            slido = (String) onGoing.getMeta().get("slido");
        }

        sqLiteUpdateStatement.clearBindings();
        sqLiteUpdateStatement.bindString(1, (onGoing.getExtId() != null) ? onGoing.getExtId() : "");
        sqLiteUpdateStatement.bindString(2, (onGoing.getType() != null) ? onGoing.getType() : "");
        sqLiteUpdateStatement.bindString(3, (onGoing.getTitle() != null) ? onGoing.getTitle() : "");
        sqLiteUpdateStatement.bindLong(4, onGoing.getStartDate());
        sqLiteUpdateStatement.bindLong(5, onGoing.getEndDate());
        sqLiteUpdateStatement.bindString(6, (onGoing.getDescription() != null) ? onGoing.getDescription() : "");
        sqLiteUpdateStatement.bindLong(7, onGoing.getCompany());
        sqLiteUpdateStatement.bindLong(8, onGoing.getPlace());
        sqLiteUpdateStatement.bindString(9, getSearchString(onGoing));
        sqLiteUpdateStatement.bindString(10,placeName);
        sqLiteUpdateStatement.bindString(11,slido);
        sqLiteUpdateStatement.bindLong(12, onGoing.getId());
        sqLiteUpdateStatement.bindString(13, mEventSlug);
        sqLiteUpdateStatement.execute();
    }

    /**
     * Builds the search_ascii text from the title checks and a non-empty place_name meta entry,
     * joined by single spaces, then passes it through StringNormalizer.normalize. With no title
     * and no place_name, normalize receives the empty string.
     */
    private String getSearchString(RawOnGoing onGoing) {
        String search = "";
        if (!TextUtils.isEmpty(onGoing.getTitle())) {
            search = onGoing.getTitle();
        }
        if (!TextUtils.isEmpty(onGoing.getTitle())) {
            search = search + " " + onGoing.getTitle();
        }
        if (onGoing.getMeta() != null && onGoing.getMeta().containsKey("place_name") && !TextUtils.isEmpty((CharSequence) onGoing.getMeta().get("place_name")))
            search = search + " " + onGoing.getMeta().get("place_name");

        return StringNormalizer.normalize(search);
    }

    private void insertOrUpdateRelations(RawOnGoing onGoing) {
        manageCategoryRelations(onGoing);
        managePersonRelations(onGoing);
    }

    @Override
    protected void delete(RawOnGoing ongoing) {
        super.delete(ongoing);
        // Person links are keyed by ongoing_id, which the base delete does not touch, so they are
        // removed here after the shared cleanup.
        deleteAllPersonRelations(ongoing.getId());
    }

    /**
     * This uses the same delete-then-insert replacement as the category relations, so a null
     * person list leaves the item with no person links.
     */
    private void managePersonRelations(RawOnGoing onGoing) {
        deleteAllPersonRelations(onGoing.getId());
        if (onGoing.getPerson() != null) {
            createRelationOnGoingPerson(onGoing);
        }
    }

    private void createRelationOnGoingPerson(RawOnGoing onGoing) {
        List<Long> person = onGoing.getPerson();
        int personSize = person.size();
        for (int i = 0; i < personSize; i++) {
            sqLitePersonStatement.clearBindings();
            sqLitePersonStatement.bindString(1, mEventSlug);
            sqLitePersonStatement.bindLong(2, onGoing.getId());
            sqLitePersonStatement.bindLong(3, person.get(i));
            // The ongoing item's own type, or an empty string, is copied onto every link row.
            sqLitePersonStatement.bindString(4, (onGoing.getType() != null) ? onGoing.getType() : "");
            sqLitePersonStatement.execute();
        }
    }

    private void deleteAllPersonRelations(long onGoingId) {
        AppgradeDatabase.mSqliteDatabase.execSQL("DELETE FROM rel_ongoing_person WHERE ongoing_id = ? AND event_slug = ?", new Object[]{String.valueOf(onGoingId), mEventSlug});
    }

}
