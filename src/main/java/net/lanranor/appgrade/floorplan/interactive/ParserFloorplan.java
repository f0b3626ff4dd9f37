/*
 * Turns the stored places and their exhibitors into Stand objects for the interactive floorplan.
 * The constructor loads the per-floor colors. parse first derives a drawing ratio from the map's
 * largest extent, then builds one Stand per row with four scaled corner points, a display name and
 * a color. Every stand goes into mStandList and into mStandHashMap under its place id; places
 * whose type is neither stand nor floor also go into mServiceList. The collections are never
 * reset, so a second parse appends every stand again.
 */
package net.lanranor.appgrade.floorplan.interactive;

import android.database.Cursor;
import android.graphics.PointF;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;

import net.lanranor.database.AppgradeDatabase;

public class ParserFloorplan {

    /**
     * Fallback colors, used only when the stand's floor has no entry in mapColors; the empty one
     * marks places without any name.
     */
    private static final int STAND_COLOR = 0x828282FF;
    private static final int STAND_EMPTY_COLOR = 0x999999FF;

    /**
     * Stays 12 when retrieveMapMaxSize returns no row.
     */
    private float mDrawingRatio = 12;
    private float maxMapSize = 2048f;
    private AppgradeDatabase mDatabase;
    private SparseArray<Integer> mapColors;

    public HashMap<Long, Stand> mStandHashMap = new HashMap<>();
    public ArrayList<Stand> mStandList = new ArrayList<>();
    public ArrayList<Stand> mServiceList = new ArrayList<>();

    public ParserFloorplan(){
        this.mapColors = MapColors.getColors();
        this.mDatabase = AppgradeDatabase.getInstance();
    }

    public void parse(){
        Cursor cursor = this.mDatabase.retrieveAllPlacesWithExhibitors();
        // Must run before the loop, since getCoordinate reads mDrawingRatio.
        mapScale();

        while (cursor.moveToNext()) {
            createStand(cursor);
        }

        cursor.close();
    }

    private void createStand(Cursor cursor){
        long idStand = cursor.getLong(cursor.getColumnIndex("_id"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String info = cursor.getString(cursor.getColumnIndex("info"));
        int floor = cursor.getInt(cursor.getColumnIndex("floor"));
        float x = cursor.getFloat(cursor.getColumnIndex("x"));
        float y = cursor.getFloat(cursor.getColumnIndex("y"));
        int width = cursor.getInt(cursor.getColumnIndex("width"));
        int height = cursor.getInt(cursor.getColumnIndex("height"));
        String exhibitorName = "";
        long idExhibitor = cursor.getLong(cursor.getColumnIndex("company__id"));
        // A non-empty info text wins over the company name; with neither, the name stays empty.
        if (info != null && !info.equals("")) {
            exhibitorName = info;
        } else {
            String companyName = cursor.getString(cursor.getColumnIndex("company_name"));
            if (companyName != null)
                exhibitorName = companyName;
        }

        // A floor color, when present, applies to every place on that floor, named or not.
        Integer color = this.mapColors.get(floor);

        if (color == null)
            color = exhibitorName.equals("") ? STAND_EMPTY_COLOR : STAND_COLOR;

        Stand stand = new Stand(
                getCoordinate(x, y, width, height),
                idStand, idExhibitor, exhibitorName, type, floor, color
        );

        this.mStandList.add(stand);
        this.mStandHashMap.put(idStand, stand);

        // type must not be null here.
        if(!type.equals("stand") && !type.equals("floor")) {
            mServiceList.add(stand);
        }
    }

    /**
     * Corners come in the order (x, y), (x+width, y), (x, y+height), (x+width, y+height), each
     * scaled by mDrawingRatio. With ratio 2, x 10, y 5, width 4 and height 3 they are (20,10),
     * (28,10), (20,16), (28,16).
     */
    private ArrayList<PointF> getCoordinate(float x, float y, float width, float height) {
        ArrayList<PointF> coordinate = new ArrayList<>();
        coordinate.add(new PointF(mDrawingRatio * x, mDrawingRatio * y));
        coordinate.add(new PointF((x + width) * mDrawingRatio, mDrawingRatio * y));
        coordinate.add(new PointF(mDrawingRatio * x, (y + height) * mDrawingRatio));
        coordinate.add(new PointF((x + width) * mDrawingRatio, (y + height) * mDrawingRatio));
        return coordinate;
    }

    // Scales the drawing so the larger map dimension fits maxMapSize
    private void mapScale(){
        Cursor cursor = this.mDatabase.retrieveMapMaxSize();
        if (cursor.moveToFirst()) {
            int max_x = cursor.getInt(cursor.getColumnIndex("MAX_X"));
            int max_y = cursor.getInt(cursor.getColumnIndex("MAX_Y"));
            int max_height = cursor.getInt(cursor.getColumnIndex("MAX_HEIGHT"));
            int max_width = cursor.getInt(cursor.getColumnIndex("MAX_WIDTH"));
            // For example, MAX_X 900 plus MAX_WIDTH 124 gives 1024; against a height of 600 that
            // makes mapSize 1024 and the ratio 2048 / 1024 = 2.
            float mapWidth = max_x + max_width;
            float mapHeight = max_y + max_height;
            float mapSize = mapHeight > mapWidth ? mapHeight : mapWidth;
            mDrawingRatio = maxMapSize / mapSize;
        }
        cursor.close();
    }

}
