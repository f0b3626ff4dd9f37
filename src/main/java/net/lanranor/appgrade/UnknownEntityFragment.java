/*
 * Shows a fixed title and a message naming a menu mode the app could not map to a screen, reusing
 * the shared message layout. The mode is kept in the fragment arguments so it survives
 * re-creation.
 */
package net.lanranor.appgrade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.lanranor.R;
import net.lanranor.framework.app.ContentFragment;
import net.lanranor.util.ResourceManager;

/**
 * Shown for a menu mode this app does not know: it names the mode.
 */
public class UnknownEntityFragment extends ContentFragment {

	private static final String MODE = "mode";

	public static UnknownEntityFragment newInstance(String mode) {
		UnknownEntityFragment fragment = new UnknownEntityFragment();
		Bundle args = new Bundle();
		args.putString(MODE, mode);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getBaseActivity().configureActionBar(ResourceManager.getString(R.string.unknown_entity_title));
		// The message resource is a format pattern whose placeholder the mode fills; a null mode
		// is printed as "null" by String.format.
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		((TextView) view.findViewById(R.id.message_text)).setText(
				String.format(ResourceManager.getString(R.string.unknown_entity_message), getArguments().getString(MODE)));
		return view;
	}
}
