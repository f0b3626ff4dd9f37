/*
 * Loads a product by the "objectId" argument in onCreate, then looks up the company and place by
 * the ids found on that row. onCreateView turns these fields into a header of name and brand, a
 * visitation card with company and floorplan rows, then hyperlinks and about cards. onCreate must
 * run first, since every field the view uses is filled there.
 */
package net.lanranor.appgrade.product;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.model.Bookmark;
import net.lanranor.model.Entity;
import net.lanranor.util.DetailFragment;
import net.lanranor.util.ResourceManager;

@SuppressLint("InflateParams")
public class ProductDetailFragment extends DetailFragment {

	/**
	 * Created up front, so getFavoriteEntity and onCreateView have an object even when no product
	 * row is found.
	 */
	private Entity mProduct = new Entity("product");
	private String mBrand, mCompanyName, mPlaceName;
	/**
	 * Stay 0 when the product row is missing, and the company and place lookups then run with id
	 * 0.
	 */
	private long mCompanyId, mPlaceId;

	public static ProductDetailFragment newInstance(long entityId) {
		ProductDetailFragment detailFragment = new ProductDetailFragment();
		Bundle args = new Bundle();
		args.putLong("objectId", entityId);
		detailFragment.setArguments(args);
		return detailFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppgradeDatabase database = AppgradeDatabase.getInstance();
		Cursor cursor = database.retrieveProductById(getArguments().getLong("objectId"));
		if (cursor.moveToFirst()) {
			mProduct.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			mProduct.setType(cursor.getString(cursor.getColumnIndex("type")));
			mProduct.setName(cursor.getString(cursor.getColumnIndex("name")));
			mProduct.setInfo(cursor.getString(cursor.getColumnIndex("info")));
			mBrand = cursor.getString(cursor.getColumnIndex("brand"));
			mCompanyId = cursor.getLong(cursor.getColumnIndex("company"));
			mPlaceId = cursor.getLong(cursor.getColumnIndex("place"));
			// A first value from the product query, replaced below when the place row itself is
			// found.
			mPlaceName = cursor.getString(cursor.getColumnIndex("product_place_name"));
			mProduct.setBookmarks(Bookmark.retrieveSingleBookmarksByEntityId(mProduct));
			mProduct.setHyperlinks(Entity.retrieveHyperlinksByEntityId("product", mProduct.getId()));
		}
		// Each cursor is closed right after it is read, before the next query opens another.
		cursor.close();
		Cursor company = database.retrieveCompanyById(mCompanyId);
		if (company.moveToFirst())
			mCompanyName = company.getString(company.getColumnIndex("name"));
		company.close();
		Cursor place = database.retrievePlaceById(mPlaceId);
		if (place.moveToFirst())
			mPlaceName = place.getString(place.getColumnIndex("name"));
		place.close();
		mModuleType = "Product";
		mScreenName = "Product Detail - " + mProduct.getName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		View view = inflater.inflate(R.layout.fragment_entity_detail, null);
		view.findViewById(R.id.header_background).setBackgroundColor(AppgradeApplication.mainColor);
		mLinearLayoutInformation = (LinearLayout) view.findViewById(R.id.linearLayoutInformation);
		getBaseActivity().configureActionBar(ResourceManager.getString(mProduct.getType() + "_detail"));
		setHasOptionsMenu(true);

		((TextView) view.findViewById(R.id.textViewTitle)).setText(mProduct.getName());
		((TextView) view.findViewById(R.id.textViewSubtitle)).setText(mBrand);

		LinearLayout cardView = addCard(ResourceManager.getString(R.string.section_visitation));
		if (mCompanyName != null)
			addCompanyView(cardView, mCompanyName, mCompanyId, null);
		// Added unconditionally, even with a null place name; unlike PersonDetailFragment, the
		// card is never removed.
		addFloorplanView(cardView, ResourceManager.getString(R.string.detail_title_local), mPlaceName, mPlaceId);

		addHyperlinksCard(mProduct.getHyperlinks());
		addAboutCard(mProduct.getInfo());
		return view;
	}

	@Override
	protected Entity getFavoriteEntity() {
		return mProduct;
	}

	@Override
	protected String getPageName() {
		return mScreenName;
	}
}
