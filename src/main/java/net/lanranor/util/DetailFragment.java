/*
 * Gives detail screens a kit of row builders that all end in addRow, each choosing a title, a text
 * and a tap action. openDetail and openList wrap NavigationManager.open with a mode plus an id or
 * a link, while website and hyperlink rows start an ACTION_VIEW intent. The options menu shows a
 * favourite star only when a subclass returns an entity from getFavoriteEntity. Tapping the star
 * runs saveFavorite, which flips the entity's "favorite" bookmark in place, queues the save
 * through BookmarkManager and redraws the star, or shows the login dialog to signed-out users.
 */
package net.lanranor.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import net.lanranor.R;
import net.lanranor.appgrade.login.FormLoginFragment;
import net.lanranor.contentmanager.BookmarkManager;
import net.lanranor.framework.app.ContentFragment;
import net.lanranor.model.Bookmark;
import net.lanranor.model.Entity;
import net.lanranor.model.Question;
import net.lanranor.model.User;
import net.lanranor.navigationmanager.NavigationManager;

/**
 * The base of the detail screens: it builds titled cards (R.layout.card_detail) into
 * mLinearLayoutInformation, and rows (R.layout.cell_detail_row) into a card; a row with a target
 * opens it through NavigationManager. The subclass sets mInflater and mLinearLayoutInformation in
 * onCreateView before adding cards.
 */
public class DetailFragment extends ContentFragment {

	/**
	 * Every builder inflates through this, so it must be set before the first card or row is
	 * added.
	 */
	protected LayoutInflater mInflater;
	protected LinearLayout mLinearLayoutInformation;
	protected String mScreenName;
	protected String mModuleType;

	/**
	 * Adds an empty card with this title and returns it; rows go into it.
	 */
	protected LinearLayout addCard(String title) {
		// With attachToRoot false, inflate returns the card itself rather than
		// mLinearLayoutInformation, so the cast and the title lookup apply to the new card; it is
		// then added by hand below.
		LinearLayout card = (LinearLayout) mInflater.inflate(R.layout.card_detail, mLinearLayoutInformation, false);
		((TextView) card.findViewById(R.id.card_title)).setText(title);
		mLinearLayoutInformation.addView(card);
		return card;
	}

	/**
	 * Every row builder ends here. The title is hidden when empty, which is how typed-list rows
	 * passing "" show only their text. The row is returned so callers can reach its optional
	 * views, such as imageViewAction or row_image. A null listener leaves a row that does nothing
	 * on tap.
	 */
	protected View addRow(ViewGroup cardView, String title, String text, View.OnClickListener listener) {
		View row = mInflater.inflate(R.layout.cell_detail_row, cardView, false);
		TextView titleView = (TextView) row.findViewById(R.id.row_title);
		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		((TextView) row.findViewById(R.id.row_text)).setText(text);
		row.setOnClickListener(listener);
		cardView.addView(row);
		return row;
	}

	/**
	 * mode and id are captured when the row is built, but getBaseActivity is read only on tap, so
	 * the row opens from whatever activity hosts the fragment at that moment.
	 */
	private View.OnClickListener openDetail(final String mode, final long id) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationManager.open(getBaseActivity(), mode, id);
			}
		};
	}

	/**
	 * Same as openDetail, but hands NavigationManager a link string naming the list instead of an
	 * id.
	 */
	private View.OnClickListener openList(final String mode, final String link) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationManager.open(getBaseActivity(), mode, link);
			}
		};
	}

	/**
	 * The day and hours (ms) with the alarm icon; a tap goes to the listener.
	 */
	protected void addAlarmView(ViewGroup cardView, long startDate, long endDate, boolean hasAlarm,
			View.OnClickListener listener) {
		// Builds "date, start - end" and passes each hour through correctTime; for example, a
		// 09:30 to 11:00 slot ends in "9:30 - 11:00", with the date part in the
		// R.string.date_format pattern.
		String text = DateFormatter.format(startDate, R.string.date_format) + ", "
				+ DateFormatter.correctTime(DateFormatter.format(startDate, R.string.time_format)) + " - "
				+ DateFormatter.correctTime(DateFormatter.format(endDate, R.string.time_format));
		View row = addRow(cardView, ResourceManager.getString(R.string.detail_title_date), text, listener);
		ImageView action = (ImageView) row.findViewById(R.id.imageViewAction);
		action.setVisibility(View.VISIBLE);
		action.setImageResource(hasAlarm ? R.drawable.icon_alarm_on : R.drawable.icon_alarm);
		// Only the plain alarm icon is tinted to list_section_color; the "on" icon keeps its own
		// colours.
		if (!hasAlarm)
			BitmapUtils.applyRawColor(action, R.color.list_section_color);
	}

	/**
	 * Nothing is added for id 0 (no company).
	 */
	protected void addCompanyView(ViewGroup cardView, String name, long id, String photo) {
		if (id == 0)
			return;
		View row = addRow(cardView, ResourceManager.getString(R.string.detail_title_company), name, openDetail("company", id));
		// The image view is made visible only when there is a photo URL, and ImageLoader fills it
		// in the background.
		if (!TextUtils.isEmpty(photo)) {
			ImageView image = (ImageView) row.findViewById(R.id.row_image);
			image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(photo, image);
		}
	}

	protected void addCompanyListView(ViewGroup cardView) {
		addRow(cardView, ResourceManager.getString(R.string.detail_title_company), ResourceManager.getTitle("exhibitor"),
				openList("company", "exhibitor"));
	}

	protected void addProductView(ViewGroup cardView, String name, long id) {
		addRow(cardView, ResourceManager.getString(R.string.detail_title_product), name, openDetail("product", id));
	}

	protected void addProductListView(ViewGroup cardView) {
		addRow(cardView, ResourceManager.getString(R.string.detail_title_product), ResourceManager.getTitle("product"),
				openList("product", "product"));
	}

	/**
	 * The title is the string resource named type + "_detail"; a type with no such string gives
	 * "", and addRow then hides the title (the same holds for addPersonView).
	 */
	protected void addOnGoingView(ViewGroup cardView, String type, String name, long id) {
		addRow(cardView, ResourceManager.getString(type + "_detail"), name, openDetail("ongoing", id));
	}

	/**
	 * List rows pass an empty text, so only the title from getTitle(link) names the list.
	 */
	protected void addOnGoingListView(ViewGroup cardView, String link) {
		addRow(cardView, ResourceManager.getTitle(link), "", openList("ongoing", link));
	}

	/**
	 * With clickable false the row only shows the name.
	 */
	protected void addPersonView(ViewGroup cardView, String type, String name, long id, boolean clickable) {
		addRow(cardView, ResourceManager.getString(type + "_detail"), name, clickable ? openDetail("person", id) : null);
	}

	protected void addPersonListView(ViewGroup cardView, String link) {
		addRow(cardView, ResourceManager.getTitle(link), "", openList("person", link));
	}

	protected void addPlaceView(ViewGroup cardView, String name, long id) {
		addRow(cardView, ResourceManager.getString(R.string.detail_title_local), name, openDetail("place", id));
	}

	/**
	 * The place on the floorplan; nothing when there is no place name.
	 */
	protected void addFloorplanView(ViewGroup cardView, String title, String placeName, long placeId) {
		if (!TextUtils.isEmpty(placeName))
			addRow(cardView, title, placeName, openDetail("place", placeId));
	}

	/**
	 * Overload with no place: a generic "local" row that opens the floorplan list.
	 */
	protected void addFloorplanView(ViewGroup cardView) {
		addRow(cardView, ResourceManager.getString(R.string.detail_title_local), ResourceManager.getString(R.string.floorplan),
				openList("floorplan", "floorplan"));
	}

	/**
	 * Opens the question form of the ongoing item, using mode Question.ONGOING with that item's
	 * id.
	 */
	protected void addQuestionView(ViewGroup cardView, String title, long onGoingId) {
		addRow(cardView, title, ResourceManager.getString(R.string.question_send_hint), openDetail(Question.ONGOING, onGoingId));
	}

	/**
	 * The raw url is both the shown text and the ACTION_VIEW target.
	 */
	protected void addWebsiteView(ViewGroup cardView, final String url) {
		addRow(cardView, ResourceManager.getString(R.string.detail_title_website), url, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}

	/**
	 * A "Links" card, one website row per hyperlink (name, url in info); none when empty.
	 */
	protected void addHyperlinksCard(List<? extends Entity> hyperlinks) {
		if (hyperlinks == null || hyperlinks.isEmpty())
			return;
		LinearLayout card = addCard(ResourceManager.getString(R.string.section_links));
		// url is copied into a final local for each entity, so each listener opens its own link.
		for (Entity hyperlink : hyperlinks) {
			final String url = hyperlink.getInfo();
			addRow(card, hyperlink.getName(), url, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			});
		}
	}

	/**
	 * One card per type (titled by the type's title), one row per entity opening its detail.
	 */
	protected void addTypedListCard(Map<String, List<Entity>> typedList) {
		// A null map adds nothing, and types with empty lists are skipped so no card is left
		// without rows; cards follow the map's iteration order.
		if (typedList == null)
			return;
		for (Map.Entry<String, List<Entity>> type : typedList.entrySet()) {
			if (type.getValue().isEmpty())
				continue;
			LinearLayout card = addCard(ResourceManager.getTitle(type.getKey()));
			for (Entity entity : type.getValue())
				addRow(card, "", entity.getName(), openDetail(entity.getEntity(), entity.getId()));
		}
	}

	/**
	 * Nothing is added for empty info; otherwise an About card holds a single text cell with info.
	 */
	protected void addAboutCard(String info) {
		if (TextUtils.isEmpty(info))
			return;
		LinearLayout card = addCard(ResourceManager.getString(R.string.section_about));
		TextView text = (TextView) mInflater.inflate(R.layout.cell_detail_text, card, false);
		text.setText(info);
		card.addView(text);
	}

	/**
	 * The comment form under the card's comments: comment_text, the send button, progressbar,
	 * comment_list and empty_comments_text.
	 */
	protected void addSendComment(LinearLayout cardView, View.OnClickListener sendListener) {
		// Only the send button is wired here; the caller reaches comment_text and the other form
		// views through cardView.
		View form = mInflater.inflate(R.layout.card_send_comment, cardView, false);
		form.findViewById(R.id.send_comment).setOnClickListener(sendListener);
		cardView.addView(form);
	}

	protected boolean getBooleanFavorite(Bookmark bookmark) {
		// Only value 1 counts as favourite; a missing bookmark or any other value reads as off.
		return bookmark != null && bookmark.getValue() == 1;
	}

	protected int getStar(boolean isFavorite) {
		return isFavorite ? R.drawable.icon_star_on : R.drawable.icon_star_off;
	}

	/**
	 * The entity whose favourite star the menu shows; null (the default) shows no such menu, for
	 * the screens that build their own.
	 */
	protected Entity getFavoriteEntity() {
		return null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// With no entity, no menu is inflated, which leaves the subclass's own menu untouched.
		if (getFavoriteEntity() == null)
			return;
		inflater.inflate(R.menu.fragment_entity_detail, menu);
		// Needs getBookmarks() to be non-null; a missing "favorite" entry shows the star off.
		boolean isFavorite = getBooleanFavorite(getFavoriteEntity().getBookmarks().get("favorite"));
		menu.findItem(R.id.menu_favorite).setChecked(isFavorite).setIcon(getStar(isFavorite));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item is still passed to super afterwards, and its result is returned whether or not
		// the favourite was handled.
		if (item.getItemId() == R.id.menu_favorite && getFavoriteEntity() != null)
			saveFavorite(item, getFavoriteEntity());
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Turns the entity's favourite over (signed-in users only, else the login dialog) and shows
	 * the new state on the menu item.
	 */
	protected void saveFavorite(MenuItem item, Entity entity) {
		if (!User.isLoggedIn()) {
			showLoginDialog();
			return;
		}
		Bookmark bookmark = entity.getBookmarks().get("favorite");
		// The new state is the inverse of the current one. It is computed before any bookmark is
		// created, so a missing bookmark counts as off and the first tap sets value 1.
		boolean isFavorite = !getBooleanFavorite(bookmark);
		if (bookmark == null) {
			bookmark = new Bookmark();
			// The new bookmark goes into the entity's own map, so the menu and later reads see the
			// change without a reload.
			entity.getBookmarks().put("favorite", bookmark);
		}
		bookmark.setValue(isFavorite ? 1 : 0);
		// The local bookmark and the star change at once, without waiting for the save to finish.
		BookmarkManager.saveActionAsync(entity, "favorite", isFavorite ? 1 : 0);
		item.setChecked(isFavorite);
		item.setIcon(getStar(isFavorite));
	}

	/**
	 * Back and outside taps don't close this dialog. The positive button replaces the content with
	 * a fresh FormLoginFragment, and Cancel just closes it.
	 */
	protected void showLoginDialog() {
		new AlertDialog.Builder(getActivity())
				.setMessage(ResourceManager.getString(R.string.login_required))
				.setCancelable(false)
				.setPositiveButton(ResourceManager.getString(R.string.login_message_title), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						getBaseActivity().switchContent(new FormLoginFragment());
					}
				})
				.setNegativeButton(ResourceManager.getString(R.string.cancel), null)
				.show();
	}

	/**
	 * Informational only: OK dismisses the dialog with no further action.
	 */
	protected void showNoConnectionDialog() {
		new AlertDialog.Builder(getActivity())
				.setTitle(ResourceManager.getString(R.string.no_connection_title))
				.setMessage(ResourceManager.getString(R.string.no_connection_message))
				.setPositiveButton(ResourceManager.getString(R.string.ok), null)
				.show();
	}
}
