/*
 * Writes one event's timeline entries into the entry table. Category and attachment relations are
 * handled first, then the row is written with one precompiled INSERT OR REPLACE keyed by _id.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawEntry;
import net.lanranor.database.model.ralf.RequestJson;

/**
 * Writes timeline entries with their category and attachment relations. The image is the
 * entry's own image, else its first attachment.
 */
public class EntryQuery extends EntityUpdater<RawEntry> {

    /**
     * The fourteen values insert passes to execute must follow this column order.
     */
    private SQLiteStatement sqLiteStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO entry(_id,event_slug,ext_id,type,name,info,mode,link,premium,language,pub_date,pin_date,from_person,image) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

    public EntryQuery(RequestJson<RawEntry> jsonData, String eventSlug) {
        mTableName = "entry";
        this.mData = jsonData.content;
        this.mEventSlug = eventSlug;
    }

    @Override
    protected void insert(RawEntry entry) {
        manageCategoryRelations(entry);
        manageAttachmentRelations(entry);
        // TextUtils.isEmpty treats null and "" alike, so an entry whose image is "" also falls
        // back to its first attachment's image.
        String image = !TextUtils.isEmpty(entry.getImage()) ? entry.getImage() : entry.getFirstImage();
        execute(sqLiteStatement, entry.getId(), mEventSlug, entry.getExtId(), entry.getType(), entry.getName(), entry.getInfo(),
                entry.getMode(), entry.getLink(), entry.getPremium(), entry.getLanguage(), entry.getPubDate(), entry.getPinDate(),
                entry.getFromPerson(), image);
    }
}
