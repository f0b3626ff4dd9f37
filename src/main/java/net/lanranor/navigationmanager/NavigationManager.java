package net.lanranor.navigationmanager;

import net.lanranor.framework.app.BaseActivity;

/**
 * Opens a screen in the activity: by id a detail (DetailFragmentManager), by link a list
 * (ListFragmentManager). When the manager gives null, nothing changes.
 */
public class NavigationManager {

	public static void open(BaseActivity baseActivity, String mode, long id) {
		baseActivity.switchContent(DetailFragmentManager.open(baseActivity, mode, id));
	}

	public static void open(BaseActivity baseActivity, String mode, String link) {
		baseActivity.switchContent(ListFragmentManager.open(mode, link));
	}
}
