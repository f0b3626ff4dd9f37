package net.lanranor.framework.model;

import android.support.v4.app.Fragment;

/**
 * One tab of an EntityListFragment: its title, its list and the screen name tracked when shown.
 */
public class Tab {

	private final String mTitle;
	private final Fragment mFragment;
	private final String mScreenName;

	public Tab(String title, Fragment fragment, String screenName) {
		mTitle = title;
		mFragment = fragment;
		mScreenName = screenName;
	}

	public String getTitle() {
		return mTitle;
	}

	public Fragment getFragment() {
		return mFragment;
	}

	public String getScreenName() {
		return mScreenName;
	}
}
