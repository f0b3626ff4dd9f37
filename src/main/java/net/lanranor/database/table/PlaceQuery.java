/*
 * Writes one event's places into the place table, including the floor and the x, y, width and
 * height that position each one. It uses one precompiled INSERT OR REPLACE keyed by _id and
 * manages no relations.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawPlace;
import net.lanranor.database.model.ralf.RequestJson;

public class PlaceQuery extends EntityUpdater<RawPlace> {

    /**
     * The eleven values insert passes must follow this column order.
     */
    private SQLiteStatement sqLiteStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO place(_id,event_slug,ext_id,type,name,info,floor,x,y,width,height) VALUES (?,?,?,?,?,?,?,?,?,?,?)");

    public PlaceQuery(RequestJson<RawPlace> jsonData, String eventSlug) {
        mTableName = "place";
        this.mData = jsonData.content;
        this.mEventSlug = eventSlug;
    }

    @Override
    protected void insert(RawPlace place) {
        execute(sqLiteStatement, place.getId(), mEventSlug, place.getExtId(), place.getType(), place.getName(), place.getInfo(),
                place.getFloor(), place.getX(), place.getY(), place.getWidth(), place.getHeight());
    }
}
