package net.lanranor.appgrade.floorplan;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

import net.lanranor.model.Place;

public class FloorplanManager {

	/**
	 * The floorplan with the given places marked; null marks none and shows the whole plan.
	 */
	public static Fragment showFloorplan(ArrayList<Place> places) {
		long[] ids = new long[places == null ? 0 : places.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = places.get(i).getId();
		return FloorplanFragment.newInstance(ids);
	}
}
