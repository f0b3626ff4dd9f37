/*
 * Retired home screen: gives ObsoleteFragment its title string and the home mode key.
 */
package net.lanranor.appgrade.obsolete.home;

import net.lanranor.R;
import net.lanranor.appgrade.obsolete.ObsoleteFragment;
import net.lanranor.navigationmanager.ListFragmentManager;

public class HomeFragment extends ObsoleteFragment {

	public HomeFragment() {
		super(R.string.obsolete_home, ListFragmentManager.MODE_HOME);
	}
}
