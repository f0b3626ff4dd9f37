/*
 * Shows one person, loaded in onCreate from the "objectId" argument. onCreate also sets the module
 * type and the screen name that getPageName returns. onCreateView, which reads mPerson, builds a
 * header of name and job title, then a contact card, hyperlinks, ongoing items and an about card,
 * in that order. Subclasses add rows through addContactRows; it runs after the company view and
 * before the card is checked for emptiness.
 */
package net.lanranor.appgrade.person;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;
import net.lanranor.model.Entity;
import net.lanranor.model.Person;
import net.lanranor.util.DetailFragment;
import net.lanranor.util.ResourceManager;

@SuppressLint("InflateParams")
public class PersonDetailFragment extends DetailFragment {

	/**
	 * Protected so that a subclass's addContactRows can read it; set in onCreate.
	 */
	protected Person mPerson;

	public static PersonDetailFragment newInstance(long entityId) {
		return withId(new PersonDetailFragment(), entityId);
	}

	/**
	 * Generic so a subclass gets back its own type with the same "objectId" argument set.
	 */
	static <T extends PersonDetailFragment> T withId(T detailFragment, long entityId) {
		Bundle args = new Bundle();
		args.putLong("objectId", entityId);
		detailFragment.setArguments(args);
		return detailFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPerson = Person.retrieveData(getArguments().getLong("objectId"));
		mModuleType = "Person";
		// E.g. a person named "X" gives "Person Detail - X".
		mScreenName = "Person Detail - " + mPerson.getName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		// Inflated with a null root, which is what the InflateParams suppression on the class
		// covers.
		View view = inflater.inflate(R.layout.fragment_entity_detail, null);
		view.findViewById(R.id.header_background).setBackgroundColor(AppgradeApplication.mainColor);
		mLinearLayoutInformation = (LinearLayout) view.findViewById(R.id.linearLayoutInformation);
		// The title resource key is the person's type plus "_detail", e.g. type "t" looks up
		// "t_detail".
		getBaseActivity().configureActionBar(ResourceManager.getString(mPerson.getType() + "_detail"));
		setHasOptionsMenu(true);

		((TextView) view.findViewById(R.id.textViewTitle)).setText(mPerson.getName());
		((TextView) view.findViewById(R.id.textViewSubtitle)).setText(mPerson.getJobTitle());

		LinearLayout cardView = addCard(ResourceManager.getString(R.string.section_contact));
		if (mPerson.getCompany() != null)
			addCompanyView(cardView, mPerson.getCompany().getName(), mPerson.getCompany().getId(), null);
		addContactRows(cardView);
		// A card holding only one child after the company and contact rows is taken out of the
		// layout, which the code treats as no rows having been added.
		if (cardView.getChildCount() == 1)
			mLinearLayoutInformation.removeView(cardView);

		addHyperlinksCard(mPerson.getHyperlinks());
		addTypedListCard(mPerson.getOnGoings());
		addAboutCard(mPerson.getInfo());
		return view;
	}

	/**
	 * Rows only a signed-in user may see; none for a public person.
	 */
	protected void addContactRows(LinearLayout cardView) {
	}

	@Override
	protected Entity getFavoriteEntity() {
		return mPerson;
	}

	@Override
	protected String getPageName() {
		return mScreenName;
	}
}
