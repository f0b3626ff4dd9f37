package net.lanranor.appgrade.obsolete;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.lanranor.R;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.app.ContentFragment;
import net.lanranor.util.ResourceManager;

/**
 * A screen of a retired module: shows its title and the app setting stored under its mode, if
 * the event has one, else a notice that the module is no longer offered.
 */
public abstract class ObsoleteFragment extends ContentFragment {

	private final int mTitle;
	private final String mMode;

	protected ObsoleteFragment(int title, String mode) {
		mTitle = title;
		mMode = mode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getBaseActivity().configureActionBar(ResourceManager.getString(mTitle));
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		String info = AppgradeDatabase.getInstance().retrieveEntityMeta("app", 0, mMode);
		((TextView) view.findViewById(R.id.message_text)).setText(
				TextUtils.isEmpty(info) ? ResourceManager.getString(R.string.obsolete_message) : info);
		return view;
	}
}
