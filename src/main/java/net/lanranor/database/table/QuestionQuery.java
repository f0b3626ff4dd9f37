/*
 * Writes questions for one event into the question table with one INSERT OR REPLACE per item, so a
 * row that conflicts with an existing one on a unique key replaces it. mode and link are taken
 * from the question's own fields, and no relations are updated. Removal falls to the inherited
 * EntityUpdater.delete, which clears attachments, categories and meta rows and then deletes the
 * row by _id and event slug.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawQuestion;
import net.lanranor.database.model.ralf.RequestJson;

public class QuestionQuery extends EntityUpdater<RawQuestion> {

    private SQLiteStatement sqLiteStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO question(_id,event_slug,info,mode,link,type,status,premium,from_person) VALUES (?,?,?,?,?,?,?,?,?)");

    public QuestionQuery(RequestJson<RawQuestion> jsonData, String eventSlug) {
        mTableName = "question";
        this.mData = jsonData.content;
        this.mEventSlug = eventSlug;
    }

    @Override
    public void insert(RawQuestion question) {
        sqLiteStatement.clearBindings();
        sqLiteStatement.bindLong(1, question.getId());
        sqLiteStatement.bindString(2, mEventSlug);
        // The text fields fall back to empty strings when null, while link, status, premium and
        // from_person are bound directly as longs.
        sqLiteStatement.bindString(3, (question.getInfo() != null) ? question.getInfo() : "");
        sqLiteStatement.bindString(4, (question.getMode() != null) ? question.getMode() : "");
        sqLiteStatement.bindLong(5, question.getLink());
        sqLiteStatement.bindString(6, (question.getType() != null) ? question.getType() : "");
        sqLiteStatement.bindLong(7, question.getStatus());
        sqLiteStatement.bindLong(8, question.getPremium());
        sqLiteStatement.bindLong(9, question.getFromPerson());
        sqLiteStatement.execute();
    }
}
