/*
 * Retired social screen: gives ObsoleteFragment the social title string and the social mode key.
 */
package net.lanranor.appgrade.obsolete.social;

import net.lanranor.R;
import net.lanranor.appgrade.obsolete.ObsoleteFragment;
import net.lanranor.navigationmanager.ListFragmentManager;

public class SocialFragment extends ObsoleteFragment {

	public SocialFragment() {
		super(R.string.social, ListFragmentManager.MODE_SOCIAL);
	}
}
