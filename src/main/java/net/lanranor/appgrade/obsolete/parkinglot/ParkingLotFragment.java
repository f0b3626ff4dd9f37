/*
 * Retired parking-lot screen: gives ObsoleteFragment its title string and the parking-lot mode
 * key.
 */
package net.lanranor.appgrade.obsolete.parkinglot;

import net.lanranor.R;
import net.lanranor.appgrade.obsolete.ObsoleteFragment;
import net.lanranor.navigationmanager.ListFragmentManager;

public class ParkingLotFragment extends ObsoleteFragment {

	public ParkingLotFragment() {
		super(R.string.obsolete_parking_lot, ListFragmentManager.MODE_PARKING_LOT);
	}
}
