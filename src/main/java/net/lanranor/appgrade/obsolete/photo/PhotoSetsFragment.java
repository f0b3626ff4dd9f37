/*
 * Retired photo screen: gives ObsoleteFragment the photo title string and the photo mode key.
 */
package net.lanranor.appgrade.obsolete.photo;

import net.lanranor.R;
import net.lanranor.appgrade.obsolete.ObsoleteFragment;
import net.lanranor.navigationmanager.ListFragmentManager;

public class PhotoSetsFragment extends ObsoleteFragment {

	public PhotoSetsFragment() {
		super(R.string.photo, ListFragmentManager.MODE_PHOTO);
	}
}
