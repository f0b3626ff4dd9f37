/*
 * Writes advertisement pages into the advertisement table, binding seven values per item in column
 * order. The photo is getFirstImage, so a thumbnail wins over a full image, and an item with
 * neither stores an empty string.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawLink;
import net.lanranor.database.model.ralf.RequestJson;

/**
 * Advertisements (type "skin", "banner"...): the photo is the first attachment, a tap opens
 * mode with link.
 */
public class AdvertisementQuery extends UpdateDatabaseManager<RawLink> {

    /**
     * Compiled in a field initializer, which runs before the constructor body, so mSqliteDatabase
     * must already be set.
     */
    private SQLiteStatement sqLiteStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO advertisement(_id,event_slug,type,name,mode,link,photo) VALUES (?,?,?,?,?,?,?)");

    public AdvertisementQuery(RequestJson<RawLink> jsonData, String eventSlug) {
        mTableName = "advertisement";
        this.mData = jsonData.content;
        this.mEventSlug = eventSlug;
    }

    @Override
    protected void insert(RawLink advertisement) {
        execute(sqLiteStatement, advertisement.getId(), mEventSlug, advertisement.getType(), advertisement.getName(),
                advertisement.getMode(), advertisement.getLink(), advertisement.getFirstImage());
    }
}
