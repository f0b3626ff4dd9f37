/*
 * Retired check-in screen: gives ObsoleteFragment its title string and the check-in mode key.
 */
package net.lanranor.appgrade.obsolete.checkin;

import net.lanranor.R;
import net.lanranor.appgrade.obsolete.ObsoleteFragment;
import net.lanranor.navigationmanager.ListFragmentManager;

public class CheckinFragment extends ObsoleteFragment {

	public CheckinFragment() {
		super(R.string.obsolete_checkin, ListFragmentManager.MODE_CHECKIN);
	}
}
