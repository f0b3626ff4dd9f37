/*
 * Builds a map from floor number to color out of the database's places of type floor. Each row's
 * info text, with FF appended, goes through Color.parseColor, and a later row for the same floor
 * replaces an earlier one.
 */
package net.lanranor.appgrade.floorplan.interactive;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Color;
import android.util.SparseArray;

import net.lanranor.database.AppgradeDatabase;

public class MapColors {
    @SuppressLint("UseSparseArrays")
    public static SparseArray<Integer> getColors() {
        SparseArray<Integer> colors = new SparseArray<>();

        AppgradeDatabase database = AppgradeDatabase.getInstance();
        Cursor c = database.retrievePlaceByType("floor");

        while (c.moveToNext()) {
            int floor = c.getInt(c.getColumnIndex("floor"));
            String stringColor = c.getString(c.getColumnIndex("info"));
            Integer color = Color.parseColor(stringColor + "FF");
            colors.put(floor, color);
        }
        c.close();

        return colors;
    }
}
