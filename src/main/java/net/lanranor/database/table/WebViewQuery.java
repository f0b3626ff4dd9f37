/*
 * Writes one event's web pages into the webview table, reading them as RawMenu rows, with one
 * precompiled INSERT OR REPLACE keyed by _id. The search text is only the normalized name, so the
 * url or html kept in info is never searched.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawMenu;
import net.lanranor.database.model.ralf.RequestJson;
import net.lanranor.util.StringNormalizer;

/**
 * Web pages of the event: info holds the page's url (mode "url") or its html.
 */
public class WebViewQuery extends EntityUpdater<RawMenu> {

    /**
     * The nine values insert passes must follow this column order.
     */
    private SQLiteStatement sqLiteStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO webview(_id,event_slug,type,name,info,mode,sort,icon,search_ascii) VALUES (?,?,?,?,?,?,?,?,?)");

    public WebViewQuery(RequestJson<RawMenu> jsonData, String eventSlug) {
        mTableName = "webview";
        this.mData = jsonData.content;
        this.mEventSlug = eventSlug;
    }

    @Override
    protected void insert(RawMenu webview) {
        execute(sqLiteStatement, webview.getId(), mEventSlug, webview.getType(), webview.getName(), webview.getInfo(), webview.getMode(),
                webview.getSort(), webview.getIcon(), StringNormalizer.normalize(webview.getName()));
    }
}
