/*
 * Writes app-level settings into the shared meta table for one event. Every RawConfig becomes a
 * meta row with mode "app", link 0 and type "entity_meta", and rows are identified by name. delete
 * overrides the id-based removal of the base class and matches on name instead.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawConfig;
import net.lanranor.database.model.ralf.RequestJson;

public class MetaQuery extends EntityUpdater<RawConfig> {

    SQLiteStatement sqLiteStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO meta(info,name,mode,link,type,event_slug) VALUES (?,?,?,?,?,?)");

    public MetaQuery(RequestJson<RawConfig> jsonData, String eventSlug) {
        mTableName = "meta";
        this.mData = jsonData.content;
        this.mEventSlug = eventSlug;
    }

    @Override
    protected void insert(RawConfig meta) {
        sqLiteStatement.clearBindings();
        // A null info or name is stored as an empty string, because bindString takes no null.
        sqLiteStatement.bindString(1, meta.getInfo() != null ? meta.getInfo() : "");
        sqLiteStatement.bindString(2, meta.getName() != null ? meta.getName() : "");
        sqLiteStatement.bindString(3, "app");
        sqLiteStatement.bindLong(4, 0);
        sqLiteStatement.bindString(5, "entity_meta");
        sqLiteStatement.bindString(6, mEventSlug);
        sqLiteStatement.execute();
    }

    /**
     * Settings rows are found by name, not by id.
     */
    @Override
    protected void delete(RawConfig meta) {
        // Requiring mode 'app' keeps entity-owned meta rows, which carry their table name as mode,
        // out of reach of this delete.
        AppgradeDatabase.mSqliteDatabase.execSQL("DELETE FROM meta WHERE mode = 'app' AND name = ? AND event_slug = ?", new Object[]{meta.getName(), mEventSlug});
    }
}
