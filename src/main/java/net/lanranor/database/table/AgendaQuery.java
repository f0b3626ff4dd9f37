/*
 * Writes agenda pages into participant_agenda, one INSERT OR REPLACE per item, through a statement
 * compiled when the query is built.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawAgenda;
import net.lanranor.database.model.ralf.RequestJson;

/**
 * The participant's schedule (participant_agenda); _id and id both hold the server id.
 */
public class AgendaQuery extends UpdateDatabaseManager<RawAgenda> {

    /**
     * Placeholders bind by position, so a column added here needs its value at the same place in
     * insert; the eleven placeholders match eleven arguments.
     */
    private SQLiteStatement sqLiteStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO participant_agenda(_id,id,event_slug,type,name,object_id,object_type_id,person_id,recorddate,startdate,enddate) VALUES (?,?,?,?,?,?,?,?,?,?,?)");

    public AgendaQuery(RequestJson<RawAgenda> jsonData, String eventSlug) {
        mTableName = "participant_agenda";
        this.mData = jsonData.content;
        this.mEventSlug = eventSlug;
    }

    @Override
    protected void insert(RawAgenda agenda) {
        // Example: an item with id 42 binds 42, 42, then the slug, then type, name and the agenda
        // fields.
        execute(sqLiteStatement, agenda.getId(), agenda.getId(), mEventSlug, agenda.getType(), agenda.getName(), agenda.getObjectId(),
                agenda.getObjectTypeId(), agenda.getPersonId(), agenda.getRecordDate(), agenda.getStartDate(), agenda.getEndDate());
    }
}
