/*
 * Writes one event's subevents into the subevent table after handling their category and
 * attachment relations, using one precompiled INSERT OR REPLACE keyed by _id. The search text is
 * the normalized name followed by the address.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawSubevent;
import net.lanranor.database.model.ralf.RequestJson;
import net.lanranor.util.StringNormalizer;

public class SubeventQuery extends EntityUpdater<RawSubevent> {

    /**
     * The sixteen values insert passes must follow this column order; slug is the subevent's own,
     * separate from event_slug.
     */
    private SQLiteStatement sqLiteStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO subevent(_id,event_slug,ext_id,type,name,info,slug,address,timezone,user_level,restricted,register_enable,start_time,end_time,pub_time,search_ascii) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

    public SubeventQuery(RequestJson<RawSubevent> jsonData, String eventSlug) {
        mTableName = "subevent";
        this.mData = jsonData.content;
        this.mEventSlug = eventSlug;
    }

    @Override
    protected void insert(RawSubevent subevent) {
        manageCategoryRelations(subevent);
        manageAttachmentRelations(subevent);
        // A null address is replaced by "", e.g. name "Keynote" with no address gives
        // normalize("Keynote "), so "null" never becomes searchable.
        execute(sqLiteStatement, subevent.getId(), mEventSlug, subevent.getExtId(), subevent.getType(), subevent.getName(), subevent.getInfo(),
                subevent.getSlug(), subevent.getAddress(), subevent.getTimezone(), subevent.getUserLevel(), subevent.getRestricted(),
                subevent.getRegisterEnable(), subevent.getStartTime(), subevent.getEndTime(), subevent.getPubTime(),
                StringNormalizer.normalize(subevent.getName() + " " + (subevent.getAddress() != null ? subevent.getAddress() : "")));
    }
}
