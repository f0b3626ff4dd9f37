/*
 * Extends the person detail by filling the addContactRows hook with the participant's phone and
 * mail rows.
 */
package net.lanranor.appgrade.person;

import android.text.TextUtils;
import android.widget.LinearLayout;

import net.lanranor.R;
import net.lanranor.util.ResourceManager;

/**
 * A participant, shown to signed-in users only: the person detail plus phone and mail.
 */
public class ParticipantDetailFragment extends PersonDetailFragment {

	/**
	 * Goes through withId, so the id lands under the "objectId" key that
	 * PersonDetailFragment.onCreate reads.
	 */
	public static ParticipantDetailFragment newInstance(long entityId) {
		return withId(new ParticipantDetailFragment(), entityId);
	}

	@Override
	protected void addContactRows(LinearLayout cardView) {
		// Each row is skipped on null or empty text. With no company either, the card may hold a
		// single child, and the parent then removes it.
		if (!TextUtils.isEmpty(mPerson.getPhone()))
			addRow(cardView, ResourceManager.getString(R.string.detail_title_phone), mPerson.getPhone(), null);
		if (!TextUtils.isEmpty(mPerson.getMail()))
			addRow(cardView, ResourceManager.getString(R.string.detail_title_email), mPerson.getMail(), null);
	}
}
