/*
 * Copies the user's messages and meetings for one event into the mail table. The inherited update
 * sends each active row to insert, which writes it with one precompiled INSERT OR REPLACE keyed by
 * _id; rows with active 0 are deleted by the base class.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawMail;
import net.lanranor.database.model.ralf.RequestJson;

/**
 * Messages and meetings of the user, as the server holds them (local 0).
 */
public class MailQuery extends UpdateDatabaseManager<RawMail> {

    /**
     * Fifteen columns but fourteen placeholders: local is fixed to 0 in the SQL itself, so insert
     * passes execute exactly fourteen values.
     */
    private SQLiteStatement sqLiteStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO mail(_id,event_slug,ext_id,type,name,info,from_person,to_person,parent,createddate,startdate,enddate,readdate,status,local) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,0)");

    public MailQuery(RequestJson<RawMail> jsonData, String eventSlug) {
        mTableName = "mail";
        this.mData = jsonData.content;
        this.mEventSlug = eventSlug;
    }

    @Override
    protected void insert(RawMail mail) {
        execute(sqLiteStatement, mail.getId(), mEventSlug, mail.getExtId(), mail.getType(), mail.getName(), mail.getInfo(),
                mail.getFromPerson(), mail.getToPerson(), mail.getParent(), mail.getCreatedDate(), mail.getStartDate(), mail.getEndDate(),
                mail.getReadDate(), mail.getStatus());
    }
}
