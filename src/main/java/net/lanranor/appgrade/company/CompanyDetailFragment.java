/*
 * Loads one company by id in onCreate and builds its detail screen in onCreateView from the
 * DetailFragment helpers: a header with name and first category, a contact card with site and
 * place rows, then hyperlinks and an about card. Because loading happens in onCreate, the fields
 * are filled before any view is built. The loaded Company is also what getFavoriteEntity returns
 * for the favourite action.
 */
package net.lanranor.appgrade.company;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.model.Bookmark;
import net.lanranor.model.Company;
import net.lanranor.model.Entity;
import net.lanranor.util.DetailFragment;
import net.lanranor.util.ResourceManager;

/**
 * The lint warning is silenced because onCreateView inflates the layout without a parent.
 */
@SuppressLint("InflateParams")
public class CompanyDetailFragment extends DetailFragment {

	/**
	 * Created up front so the getters used later are called on an object even when no row is
	 * found.
	 */
	private Company mCompany = new Company();
	private String mAddress, mEmail, mPhone, mSite;

	public static CompanyDetailFragment newInstance(long entityId) {
		CompanyDetailFragment detailFragment = new CompanyDetailFragment();
		Bundle args = new Bundle();
		args.putLong("objectId", entityId);
		detailFragment.setArguments(args);
		return detailFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cursor cursor = AppgradeDatabase.getInstance().retrieveCompanyById(getArguments().getLong("objectId"));
		// No row for the id leaves mCompany unfilled and the four contact strings null; each of
		// those is then skipped when the view is built.
		if (cursor.moveToFirst()) {
			mCompany.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			mCompany.setType(cursor.getString(cursor.getColumnIndex("type")));
			mCompany.setName(cursor.getString(cursor.getColumnIndex("name")));
			mCompany.setInfo(cursor.getString(cursor.getColumnIndex("info")));
			mAddress = cursor.getString(cursor.getColumnIndex("address"));
			mEmail = cursor.getString(cursor.getColumnIndex("email"));
			mPhone = cursor.getString(cursor.getColumnIndex("phone"));
			mSite = cursor.getString(cursor.getColumnIndex("site"));
			mCompany.setBookmarks(Bookmark.retrieveSingleBookmarksByEntityId(mCompany));
			mCompany.setCategory(Entity.retrieveAllCategoriesByEntity(Company.ENTITY, mCompany.getId()));
			mCompany.setHyperlinks(Entity.retrieveHyperlinksByEntityId(Company.ENTITY, mCompany.getId()));
		}
		cursor.close();
		mModuleType = "Company";
		mScreenName = "Company Detail - " + mCompany.getName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		View view = inflater.inflate(R.layout.fragment_entity_detail, null);
		view.findViewById(R.id.header_background).setBackgroundColor(AppgradeApplication.mainColor);
		mLinearLayoutInformation = (LinearLayout) view.findViewById(R.id.linearLayoutInformation);
		// The action bar title is a string resource picked by the company's type, e.g. type
		// "exhibitor" looks up "exhibitor_detail".
		getBaseActivity().configureActionBar(ResourceManager.getString(mCompany.getType() + "_detail"));
		setHasOptionsMenu(true);

		((TextView) view.findViewById(R.id.textViewTitle)).setText(mCompany.getName());
		TextView subtitle = (TextView) view.findViewById(R.id.textViewSubtitle);
		// Only the first category is shown; with null or no categories the subtitle is removed
		// from the layout instead of left blank.
		if (mCompany.getCategory() != null && !mCompany.getCategory().isEmpty())
			subtitle.setText(mCompany.getCategory().get(0).getName());
		else
			subtitle.setVisibility(View.GONE);

		LinearLayout cardView = addCard(ResourceManager.getString(R.string.section_contact));
		addTextRow(cardView, R.string.detail_title_address, mAddress);
		addTextRow(cardView, R.string.detail_title_phone, mPhone);
		addTextRow(cardView, R.string.detail_title_email, mEmail);
		if (!TextUtils.isEmpty(mSite))
			addWebsiteView(cardView, mSite);
		// One floorplan row per place linked to the company, each with the same local label and
		// that place's id.
		Cursor places = AppgradeDatabase.getInstance().retrievePlacesByCompanyId(mCompany.getId());
		while (places.moveToNext())
			addFloorplanView(cardView, ResourceManager.getString(R.string.detail_title_local),
					places.getString(places.getColumnIndex("name")), places.getLong(places.getColumnIndex("_id")));
		places.close();

		addHyperlinksCard(mCompany.getHyperlinks());
		addAboutCard(mCompany.getInfo());
		return view;
	}

	/**
	 * Adds a row only for non-empty text, so a missing contact field leaves no title without a
	 * value.
	 */
	private void addTextRow(LinearLayout cardView, int title, String text) {
		if (!TextUtils.isEmpty(text))
			addRow(cardView, ResourceManager.getString(title), text, null);
	}

	@Override
	protected Entity getFavoriteEntity() {
		return mCompany;
	}

	@Override
	protected String getPageName() {
		return mScreenName;
	}
}
