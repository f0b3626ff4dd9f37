package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawNote;
import net.lanranor.database.model.ralf.RequestJson;

/**
 * Notes of the user from the server. The local _id is the row's own; a note is found by its
 * server id (ralf_id), so a local note that has been sent is replaced rather than doubled. Its
 * companies go to note_relation.
 */
public class NoteQuery extends UpdateDatabaseManager<RawNote> {

    private SQLiteStatement sqLiteStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT INTO note(event_slug,ralf_id,type,name,info,pub_date,active,sync) VALUES (?,?,?,?,?,?,1,1)");
    private SQLiteStatement sqLiteRelationStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT INTO note_relation(note_id,mode,link,event_slug) VALUES (?,'company',?,?)");

    public NoteQuery(RequestJson<RawNote> jsonData, String eventSlug) {
        mTableName = "note";
        this.mData = jsonData.content;
        this.mEventSlug = eventSlug;
    }

    @Override
    protected void insert(RawNote note) {
        delete(note);
        long noteId = execute(sqLiteStatement, mEventSlug, note.getId(), note.getType(), note.getName(), note.getInfo(), note.getPubDate());
        if (note.getCompany() != null) {
            for (Long company : note.getCompany()) {
                execute(sqLiteRelationStatement, noteId, company, mEventSlug);
            }
        }
    }

    @Override
    protected void delete(RawNote note) {
        AppgradeDatabase.mSqliteDatabase.execSQL("DELETE FROM note_relation WHERE event_slug = ? AND note_id IN (SELECT _id FROM note WHERE ralf_id = ? AND event_slug = ?)", new Object[]{mEventSlug, note.getId(), mEventSlug});
        AppgradeDatabase.mSqliteDatabase.execSQL("DELETE FROM note WHERE ralf_id = ? AND event_slug = ?", new Object[]{note.getId(), mEventSlug});
    }
}
