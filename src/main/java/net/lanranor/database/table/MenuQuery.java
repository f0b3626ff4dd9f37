/*
 * Writes one event's menu items into the menu table with one precompiled INSERT OR REPLACE keyed
 * by _id. Unlike most of the entity writers, it handles no category or attachment relations.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawMenu;
import net.lanranor.database.model.ralf.RequestJson;

/**
 * Menu items: type "home" for the home buttons, any other type for the drawer.
 */
public class MenuQuery extends EntityUpdater<RawMenu> {

    /**
     * There is no ext_id column here; the nine values in insert follow this order.
     */
    private SQLiteStatement sqLiteStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO menu(_id,event_slug,type,name,info,mode,link,sort,icon) VALUES (?,?,?,?,?,?,?,?,?)");

    public MenuQuery(RequestJson<RawMenu> jsonData, String eventSlug) {
        mTableName = "menu";
        this.mData = jsonData.content;
        this.mEventSlug = eventSlug;
    }

    @Override
    protected void insert(RawMenu menu) {
        execute(sqLiteStatement, menu.getId(), mEventSlug, menu.getType(), menu.getName(), menu.getInfo(), menu.getMode(),
                menu.getLink(), menu.getSort(), menu.getIcon());
    }
}
