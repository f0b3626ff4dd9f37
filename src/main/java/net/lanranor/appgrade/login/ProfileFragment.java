/*
 * Shows the signed-in participant's name and the non-empty lines of job title, company, mail and
 * phone from Person.retrieveMyData, with a sign-out button. Signing out clears the user, pops the
 * back stack once and puts a new login form in the content area.
 */
package net.lanranor.appgrade.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.lanranor.R;
import net.lanranor.framework.app.ContentFragment;
import net.lanranor.model.Person;
import net.lanranor.model.User;
import net.lanranor.util.ResourceManager;

/**
 * The signed-in participant's own data, and sign-out.
 */
public class ProfileFragment extends ContentFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getBaseActivity().configureActionBar(ResourceManager.getString(R.string.profile_title));
		View view = inflater.inflate(R.layout.fragment_profile, container, false);

		Person person = Person.retrieveMyData();
		((TextView) view.findViewById(R.id.profile_name)).setText(person.getName());
		StringBuilder data = new StringBuilder();
		// Empty or null values are skipped so no blank lines appear, and the final trim drops the
		// last newline, e.g. only a title and a mail give two lines.
		for (String line : new String[] { person.getJobTitle(), person.getCompanyName(), person.getMail(), person.getPhone() }) {
			if (!TextUtils.isEmpty(line)) data.append(line).append('\n');
		}
		((TextView) view.findViewById(R.id.profile_data)).setText(data.toString().trim());

		Button logout = (Button) view.findViewById(R.id.profile_logout);
		logout.setText(ResourceManager.getString(R.string.profile_logout));
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				User.logout();
				getBaseActivity().getSupportFragmentManager().popBackStack();
				getBaseActivity().switchContent(new FormLoginFragment());
			}
		});
		return view;
	}
}
