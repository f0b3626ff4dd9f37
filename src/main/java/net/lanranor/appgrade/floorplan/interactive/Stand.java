package net.lanranor.appgrade.floorplan.interactive;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * One place of the floorplan in drawing coordinates: corners top-left, top-right, bottom-left,
 * bottom-right. The color is RGBA, as ParserFloorplan and MapColors give it.
 */
public class Stand {

	public ArrayList<PointF> mCoordinate;
	public long mId;
	public long mIdExhibitor;
	public String mName;
	public String mType;
	public int mFloor;
	public int mColor;

	public Stand(ArrayList<PointF> coordinate, long id, long idExhibitor, String name, String type, int floor, int color) {
		mCoordinate = coordinate;
		mId = id;
		mIdExhibitor = idExhibitor;
		mName = name;
		mType = type;
		mFloor = floor;
		mColor = color;
	}
}
