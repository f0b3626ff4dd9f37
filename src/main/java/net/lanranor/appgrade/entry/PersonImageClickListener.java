package net.lanranor.appgrade.entry;

import android.view.View;

import net.lanranor.framework.app.BaseActivity;
import net.lanranor.navigationmanager.NavigationManager;

/**
 * Opens the person whose photo was tapped, e.g. a comment's author.
 */
public class PersonImageClickListener implements View.OnClickListener {

	private final long mPersonId;

	public PersonImageClickListener(long personId) {
		mPersonId = personId;
	}

	@Override
	public void onClick(View view) {
		NavigationManager.open((BaseActivity) view.getContext(), "person", mPersonId);
	}
}
