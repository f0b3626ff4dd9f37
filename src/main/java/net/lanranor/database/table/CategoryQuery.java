/*
 * Mirrors one event's categories into the category table. Each active row is written through one
 * precompiled INSERT OR REPLACE keyed by _id. A row with active 0 goes through delete, which first
 * runs the base row deletion for this table and event, then removes that category's rows from
 * categoryRelation.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawCategory;
import net.lanranor.database.model.ralf.RequestJson;

/**
 * Categories; a deleted category also leaves every entity it was given to.
 */
public class CategoryQuery extends UpdateDatabaseManager<RawCategory> {

    /**
     * Compiled once per instance on the shared database; the seven values insert passes to execute
     * must keep this column order, and a null value is bound as "".
     */
    private SQLiteStatement sqLiteStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO category(_id,event_slug,ext_id,type,name,info,parent) VALUES (?,?,?,?,?,?,?)");

    public CategoryQuery(RequestJson<RawCategory> jsonData, String eventSlug) {
        mTableName = "category";
        this.mData = jsonData.content;
        this.mEventSlug = eventSlug;
    }

    @Override
    protected void insert(RawCategory category) {
        execute(sqLiteStatement, category.getId(), mEventSlug, category.getExtId(), category.getType(), category.getName(),
                category.getInfo(), category.getParent());
    }

    @Override
    protected void delete(RawCategory category) {
        super.delete(category);
        // Scoped by event_slug, so the same category id under another event keeps its relations.
        AppgradeDatabase.mSqliteDatabase.execSQL("DELETE FROM categoryRelation WHERE category_id = ? AND event_slug = ?", new Object[]{category.getId(), mEventSlug});
    }
}
