/*
 * Stores one event's hyperlinks in the hyperlink table. The inherited update hands each active row
 * to insert, which writes it with one precompiled INSERT OR REPLACE keyed by _id; a row with
 * active 0 is deleted by the base class.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawLink;
import net.lanranor.database.model.ralf.RequestJson;

/**
 * Links of an entity (mode = its table, link = its id) to a url.
 */
public class HyperlinkQuery extends UpdateDatabaseManager<RawLink> {

    private SQLiteStatement sqLiteStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO hyperlink(_id,event_slug,mode,link,url,name,icon) VALUES (?,?,?,?,?,?,?)");

    public HyperlinkQuery(RequestJson<RawLink> jsonData, String eventSlug) {
        mTableName = "hyperlink";
        this.mData = jsonData.content;
        this.mEventSlug = eventSlug;
    }

    @Override
    protected void insert(RawLink hyperlink) {
        // A null name or icon is bound as "" by execute, not as SQL NULL.
        execute(sqLiteStatement, hyperlink.getId(), mEventSlug, hyperlink.getMode(), hyperlink.getLink(), hyperlink.getUrl(),
                hyperlink.getName(), hyperlink.getIcon());
    }
}
