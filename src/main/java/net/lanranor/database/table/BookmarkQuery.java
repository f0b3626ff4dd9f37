/*
 * Writes bookmark pages into the bookmark table, binding twelve values per item. The last two
 * columns, active and sync, are literals in the SQL rather than bound values.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawBookmark;
import net.lanranor.database.model.ralf.RequestJson;

/**
 * Bookmarks as the server holds them, so they are stored with sync 1.
 */
public class BookmarkQuery extends UpdateDatabaseManager<RawBookmark> {

    /**
     * The statement writes active as 1 and never reads getActive. OR REPLACE overwrites a row
     * whose unique key already exists instead of failing.
     */
    private SQLiteStatement sqLiteStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO bookmark(_id,event_slug,ext_id,type,name,info,mode,link,value,from_person,pub_date,last_update,active,sync) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,1,1)");

    public BookmarkQuery(RequestJson<RawBookmark> jsonData, String eventSlug) {
        mTableName = "bookmark";
        this.mData = jsonData.content;
        this.mEventSlug = eventSlug;
    }

    @Override
    protected void insert(RawBookmark bookmark) {
        // The argument order follows the column list, ending with last_update for the twelfth
        // placeholder.
        execute(sqLiteStatement, bookmark.getId(), mEventSlug, bookmark.getExtId(), bookmark.getType(), bookmark.getName(), bookmark.getInfo(),
                bookmark.getMode(), bookmark.getLink(), bookmark.getValue(), bookmark.getFromPerson(), bookmark.getPubDate(), bookmark.getLastUpdate());
    }
}
