/*
 * Builds a message screen with a retry button from the shared message layout, titled with the
 * caller's title. The mode and link given to newInstance travel in the fragment arguments, so they
 * survive re-creation of the fragment. They are handed to NavigationManager.open only when
 * Reachability reports a connection; otherwise a short toast repeats the offline message and the
 * screen stays.
 */
package net.lanranor.appgrade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.lanranor.R;
import net.lanranor.framework.app.ContentFragment;
import net.lanranor.navigationmanager.NavigationManager;
import net.lanranor.util.Reachability;
import net.lanranor.util.ResourceManager;
import net.lanranor.views.Toast;

/**
 * Stands in for an online-only screen while offline; retry opens the same mode and link once a
 * connection is back.
 */
public class TryConnectionFragment extends ContentFragment {

	private static final String TITLE = "title";
	private static final String MODE = "mode";
	private static final String LINK = "link";

	public static TryConnectionFragment newInstance(String title, String mode, String link) {
		TryConnectionFragment fragment = new TryConnectionFragment();
		Bundle args = new Bundle();
		args.putString(TITLE, title);
		args.putString(MODE, mode);
		args.putString(LINK, link);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getBaseActivity().configureActionBar(getArguments().getString(TITLE));
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		((TextView) view.findViewById(R.id.message_text)).setText(ResourceManager.getString(R.string.try_connection_message));
		Button retry = (Button) view.findViewById(R.id.message_button);
		retry.setText(ResourceManager.getString(R.string.try_connection_retry));
		retry.setVisibility(View.VISIBLE);
		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked at click time, not when the screen is built, so a connection that comes
				// back while this screen is open is picked up on the next tap.
				if (Reachability.isConnected()) {
					// Mode and link are read from the arguments rather than captured locals, so
					// they are the values saved with the fragment.
					NavigationManager.open(getBaseActivity(), getArguments().getString(MODE), getArguments().getString(LINK));
				} else {
					Toast.makeText(getActivity(), ResourceManager.getString(R.string.try_connection_message), Toast.LENGTH_SHORT).show();
				}
			}
		});
		return view;
	}
}
