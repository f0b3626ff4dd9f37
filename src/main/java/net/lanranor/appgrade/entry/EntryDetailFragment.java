/*
 * Shows the detail screen for one entry whose id comes from the fragment arguments. onCreate loads
 * the entry and reads the interaction flag and colors, then onCreateView inflates the layout and
 * runs the config steps that fill the image, texts, type icon, linked-item views, like bar,
 * comments card and author block. Likes, comments and deletions start requests through
 * RequestsManager or BookmarkManager, and most of them open the shared progress dialog held in
 * mDialog. Results come back as local broadcasts whose receivers are registered in onStart and
 * removed in onStop; they dismiss that dialog and then rebuild the comment list or leave the
 * screen.
 */
package net.lanranor.appgrade.entry;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;
import net.lanranor.appgrade.ZoomImageViewFragment;
import net.lanranor.appgrade.person.PersonListFragment;
import net.lanranor.contentmanager.BookmarkManager;
import net.lanranor.contentmanager.RequestsManager;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.app.analytics.Analytics;
import net.lanranor.model.Bookmark;
import net.lanranor.model.Entry;
import net.lanranor.model.Person;
import net.lanranor.model.User;
import net.lanranor.navigationmanager.NavigationManager;
import net.lanranor.util.DateFormatter;
import net.lanranor.util.DetailFragment;
import net.lanranor.util.KeyboardResources;
import net.lanranor.util.Placeholder;
import net.lanranor.util.Reachability;
import net.lanranor.util.ResourceManager;
import net.lanranor.views.ColoredImageView;
import net.lanranor.views.ColoredTextView;
import net.lanranor.views.Toast;

/**
 * Uses mScreenName, mInflater and mLinearLayoutInformation, which are inherited because they are
 * not declared here; every config step looks up its views inside mLinearLayoutInformation.
 */
public class EntryDetailFragment extends DetailFragment {
	/**
	 * Broadcast actions used as the IntentFilter actions in onStart: NEWS_DELETE carries the
	 * result of deleting the entry, BOOKMARK_CREATE the result of sending a comment,
	 * BOOKMARK_DELETE the result of deleting a comment, and BOOKMARK_SAVE triggers a plain refresh
	 * of the comment list.
	 */
	public static final String NEWS_DELETE = "NEWS_DELETE";
	public static final String BOOKMARK_CREATE = "BOOKMARK_CREATE";
	public static final String BOOKMARK_DELETE = "BOOKMARK_DELETE";
	public static final String BOOKMARK_SAVE = "BOOKMARK_SAVE";
	private AppgradeDatabase mDatabase;
	private Entry mEntry;
	private EditText mCommentText;
	/**
	 * The progress dialog of the flow currently running (send comment, delete comment or delete
	 * entry); each flow replaces it, and the matching receiver dismisses it.
	 */
	private ProgressDialog mDialog;
	private LinearLayout mCommentsCardView;
	/**
	 * When false, configCommentsCard builds nothing, so mCommentsCardView and mCommentText stay
	 * null, and configCommentsCardContent returns without doing anything.
	 */
	private boolean mFlagEntryInteractionEnable;
	private int mDisableColor;
	private int mListSectionColor;
	/**
	 * Time, from SystemClock.elapsedRealtime in milliseconds, of the last like click that was
	 * accepted; it is used for the one-second debounce in LikeClickListener.
	 */
	private long mLastClickTime = 0;
	private Drawable mEmptyPhotoPlaceholder;
	private Drawable mLoadingPhotoPlaceholder;

	/**
	 * Puts the id under "objectId", the key that onCreate reads, so the id lives in the fragment
	 * arguments rather than in a field.
	 */
	public static EntryDetailFragment newInstance(long entityId) {
		EntryDetailFragment detailFragment = new EntryDetailFragment();
		Bundle args = new Bundle();
		args.putLong("objectId", entityId);
		detailFragment.setArguments(args);
		return detailFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDatabase = AppgradeDatabase.getInstance();
		long entryId = getArguments().getLong("objectId");
		// An id of 0 is taken to mean "no entry" and skips the lookup.
		if (entryId != 0) {
			mEntry = Entry.retrieveData(entryId);
		}
		// The screen name returned by getPageName separates posts of type "person_post" from every
		// other entry type.
		if (isPersonPost())
			mScreenName = "Person Post - " + mEntry.getName();
		else
			mScreenName = "News Detail - " + mEntry.getName();
		mFlagEntryInteractionEnable = ResourceManager.getFlag("entry_interaction_enable");
		mListSectionColor = AppgradeApplication.listSectionColor;
		mDisableColor = AppgradeApplication.disabledColor;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title resource name is built from the entry type, so type "news" looks up
		// "news_detail".
		getBaseActivity().configureActionBar(ResourceManager.getString(mEntry.getType() + "_detail"));
		setHasOptionsMenu(true);
		mInflater = inflater;
		View view = inflater.inflate(R.layout.fragment_entity_entry_detail, null);
		mLinearLayoutInformation = (LinearLayout) view.findViewById(R.id.linearLayoutInformation);
		mLoadingPhotoPlaceholder = Placeholder.loadingPersonImage();
		mEmptyPhotoPlaceholder = Placeholder.emptyPersonImage();
		// mLinearLayoutInformation must be assigned before these calls because each of them
		// searches inside it; configCommentsCard also has to run here so that onStart finds
		// mCommentsCardView already built.
		configImage();
		configContentCard();
		configIcon();
		configCommentsCard();
		configBookmarkCount();
		configPersonInfo();
		configModifiers();
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_news_detail, menu);
		// The delete item is made visible only for the entry's author or a super user; in every
		// other case it keeps whatever state the menu resource gives it.
		if (User.isUserOwner(mEntry.getFromPerson()) || User.hasSuperUserAccess()) {
			menu.findItem(R.id.menu_news_delete).setVisible(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		if (item.getItemId() == R.id.menu_news_delete) {
			showDeleteDialog();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Handles the like button: a click that comes less than 1000 ms after the last accepted one is
	 * dropped. Only accepted clicks update mLastClickTime, so with clicks at 5000, 5600 and 6100
	 * ms the click at 5600 is ignored and the one at 6100 goes through. A logged-out user gets the
	 * login dialog, but the click still counts for the debounce.
	 */
	private class LikeClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View likeButton) {
			// Ignore clicks that come within a second of the previous one
			if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			if (User.isLoggedIn()) {
				setLike((ColoredImageView) likeButton, mEntry);
			} else {
				showLoginDialog();
			}
		}
	}

	/**
	 * Opens the "participant" person list for the entry, which is reached by tapping a like count
	 * above zero; its own mEntry field hides the outer one.
	 */
	private class LikeListClickListener implements View.OnClickListener {
		private final Entry mEntry;

		public LikeListClickListener(Entry entry) {
			mEntry = entry;
		}

		@Override
		public void onClick(View view) {
			PersonListFragment personListFragment = PersonListFragment.newInstance("participant");
			personListFragment.setEntry(mEntry);
			getBaseActivity().switchContent(personListFragment);
		}

	}

	/**
	 * Shows the header image only when the entry has an image URL. The same tinted drawable is
	 * used for loading, failure and an empty URI, and the image is cached in memory and on disk.
	 * When loading fails or is cancelled, the tap listener is removed so the zoom screen cannot be
	 * opened without an image.
	 */
	private void configImage() {
		ImageView imageView = (ImageView) mLinearLayoutInformation.findViewById(R.id.imageViewTop);
		if (!TextUtils.isEmpty(mEntry.getImage())) {
			Drawable placeHolderImage = getActivity().getResources().getDrawable(R.drawable.home_featured);
			placeHolderImage.setColorFilter(mListSectionColor, PorterDuff.Mode.SRC_ATOP);
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(placeHolderImage)
					.showImageOnFail(placeHolderImage).showImageOnLoading(placeHolderImage).cacheInMemory(true)
					.cacheOnDisk(true).build();
			ImageLoader.getInstance().displayImage(mEntry.getImage(), imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							view.setOnClickListener(null);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							view.setOnClickListener(null);
						}
					});
			// Tapping the header opens the zoom screen with the same image URL.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getBaseActivity().switchContent(ZoomImageViewFragment.newInstance(mEntry.getImage()));
				}
			});
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	private void configContentCard() {

		TextView textName = (TextView) mLinearLayoutInformation.findViewById(R.id.text1);
		if (!TextUtils.isEmpty(mEntry.getName())) {
			textName.setText(mEntry.getName());
		} else {
			textName.setVisibility(View.GONE);
		}

		TextView textInfo = (TextView) mLinearLayoutInformation.findViewById(R.id.text2);
		if (!TextUtils.isEmpty(mEntry.getInfo())) {

			textInfo.setText(mEntry.getInfo());
			// Lifts any line limit and ellipsizing set by the layout, so the full info text is
			// shown.
			textInfo.setMaxLines(Integer.MAX_VALUE);
			textInfo.setEllipsize(null);
		} else {
			textInfo.setVisibility(View.GONE);
		}

		TextView textDate = (TextView) mLinearLayoutInformation.findViewById(R.id.date);
		// A date of 0 hides the date view. Any other value is multiplied by 1000 before
		// formatting, which treats the stored value as seconds and hands the formatter
		// milliseconds.
		if (mEntry.getPubDate() != 0) {
			String pubDate = DateFormatter.format(mEntry.getPubDate() * 1000,
					R.string.complete_date_format);
			textDate.setText(pubDate);
		} else {
			textDate.setVisibility(View.GONE);
		}

		LinearLayout view = (LinearLayout) mLinearLayoutInformation.findViewById(R.id.card_body);

		// The mode decides which linked-item view goes into the card body. For "company",
		// "ongoing", "person", "place" and "product" the link field is read as an id. For "url" it
		// is a web address, and an empty link adds nothing. An unknown or empty mode adds no view.
		if (!TextUtils.isEmpty(mEntry.getMode())) {
			if (mEntry.getMode().equals("company")) {
				addCompanyView(view);
			} else if (mEntry.getMode().equals("ongoing")) {
				addOnGoingView(view);
			} else if (mEntry.getMode().equals("person")) {
				addPersonView(view);
			} else if (mEntry.getMode().equals("place")) {
				addPlaceView(view);
			} else if (mEntry.getMode().equals("product")) {
				addProductView(view);
			} else if (mEntry.getMode().equals("url")) {
				if (!TextUtils.isEmpty(mEntry.getLink())) {
					addWebsiteView(view);
				}
			}
		}
	}

	/**
	 * Only the types "twitter", "facebook" and "instagram" get an icon, loaded by the name "icon_"
	 * plus the type (for example "icon_twitter") and tinted with a fixed color; for any other type
	 * the icon is hidden when the view exists.
	 */
	private void configIcon() {
		ImageView icon = (ImageView) mLinearLayoutInformation.findViewById(R.id.icon);
		switch (mEntry.getType()) {
		case "twitter":
		case "facebook":
		case "instagram":
			Drawable drawableIcon = getResources().getDrawable(
					ResourceManager.getDrawableIdByName("icon_" + mEntry.getType()));
			icon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.past_event_confirmed),
					PorterDuff.Mode.SRC_ATOP));
			icon.setImageDrawable(drawableIcon);
			icon.setVisibility(View.VISIBLE);
			break;
		default:
			if (icon != null) {
				icon.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Confirms before deleting the entry. On "yes" it shows the progress dialog and sends a
	 * one-element id list to RequestsManager.deleteEntry; the outcome arrives as NEWS_DELETE, and
	 * mDeleteEntryBroadcastReceiver dismisses the dialog. "No" only closes the prompt.
	 */
	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(ResourceManager.getString(R.string.timeline_delete_post))
				.setMessage(ResourceManager.getString(R.string.timeline_delete_confirm))
				.setPositiveButton(ResourceManager.getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						mDialog = ProgressDialog.show(getActivity(), "",
								ResourceManager.getString(R.string.comment_delete_loading), true);
						mDialog.show();
						List<Long> entriesId = new ArrayList<Long>();
						entriesId.add(mEntry.getId());
						RequestsManager.deleteEntry(entriesId);
						dialog.dismiss();
					}
				}).setNegativeButton(ResourceManager.getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Builds the comments card and its input row; the list inside the card is filled later by
	 * configCommentsCardContent.
	 */
	private void configCommentsCard() {
		if (mFlagEntryInteractionEnable) {
			mCommentsCardView = addCard(ResourceManager.getString(R.string.section_comment));
			addSendComment(mCommentsCardView, new SendCommentClickListener());
			mCommentText = (EditText) mCommentsCardView.findViewById(R.id.comment_text);
			mCommentText.setHint(ResourceManager.getString(R.string.comment_hint));
		}
	}

	/**
	 * Rebuilds the comment list from the comments stored on the device. It removes all existing
	 * rows first, so calling it again from several receivers does not duplicate them. The spinner
	 * is hidden on every call, and when there are no comments the empty-state text is shown in
	 * place of the list.
	 */
	private void configCommentsCardContent() {
		if (mFlagEntryInteractionEnable) {
			mCommentsCardView.findViewById(R.id.progressbar).setVisibility(View.GONE);
			LinearLayout commentList = (LinearLayout) mCommentsCardView.findViewById(R.id.comment_list);
			commentList.removeAllViews();
			mEntry.setCommentList(Entry.retrieveCommentsByEntityId(mEntry));
			if (mEntry.getCommentList().size() > 0) {
				mCommentsCardView.findViewById(R.id.empty_comments_text).setVisibility(View.GONE);
				for (final Bookmark comment : mEntry.getCommentList()) {
					View cellComment = mInflater.inflate(R.layout.cell_comment, null);
					TextView textComment = (TextView) cellComment.findViewById(R.id.comment_text);
					textComment.setText(comment.getInfo());
					TextView personName = (TextView) cellComment.findViewById(R.id.person_name);
					personName.setText(comment.getPerson().getName());
					ImageView imagePersonAvatar = (ImageView) cellComment.findViewById(R.id.person_image);
					// Tapping a commenter's avatar opens that person through
					// PersonImageClickListener, using the comment author's id.
					imagePersonAvatar.setOnClickListener(new PersonImageClickListener(comment.getPerson().getId()));
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageOnFail(mEmptyPhotoPlaceholder).showImageOnLoading(mLoadingPhotoPlaceholder)
							.showImageForEmptyUri(mEmptyPhotoPlaceholder).cacheInMemory(true).cacheOnDisk(true).build();
					ImageLoader.getInstance().displayImage(comment.getPerson().getPhoto(), imagePersonAvatar, options);
					final ImageView deleteComment = (ImageView) cellComment.findViewById(R.id.delete_comment);
					deleteComment.setOnClickListener(new DeleteCommentClickListener(comment.getId()));
					// The delete icon shows only for a super user or the comment's author; both
					// branches set visibility explicitly for every new row.
					if (!(User.hasSuperUserAccess() || User.isUserOwner(comment.getPerson().getId()))) {
						deleteComment.setVisibility(View.GONE);
					} else {
						deleteComment.setVisibility(View.VISIBLE);
					}
					commentList.addView(cellComment);
				}
			} else {
				TextView emptyComments = (TextView) mCommentsCardView.findViewById(R.id.empty_comments_text);
				emptyComments.setVisibility(View.VISIBLE);
				emptyComments.setText(ResourceManager.getString(R.string.comment_empty));
			}
		}
	}

	private boolean isPersonPost() {
		return mEntry.getType().equals("person_post");
	}

	/**
	 * Deletes one comment, identified by its bookmark id, after a yes/no prompt; the outcome
	 * arrives as a BOOKMARK_DELETE broadcast handled by mDeleteBookmarkBroadcastReceiver.
	 */
	private class DeleteCommentClickListener implements View.OnClickListener {

		private long mBookmarkId;

		public DeleteCommentClickListener(long bookmarkId) {
			mBookmarkId = bookmarkId;
		}

		@Override
		public void onClick(View v) {
			showDeleteDialog();
		}

		private void showDeleteDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(ResourceManager.getString(R.string.comment_delete))
					.setMessage(ResourceManager.getString(R.string.comment_delete_confirm))
					.setPositiveButton(ResourceManager.getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							mDialog = ProgressDialog.show(getActivity(), "",
									ResourceManager.getString(R.string.comment_delete_loading), true);
							mDialog.show();
							BookmarkManager.deleteActionSync(mBookmarkId);
							dialog.dismiss();
						}
					}).setNegativeButton(ResourceManager.getString(R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			builder.show();
		}
	}

	/**
	 * When interaction is enabled, this sets the like count and the like icon's on or off state
	 * from the entry's "like" bookmark and attaches the debounced listener. It then moves the
	 * actions bar into the content card and hides the comment count and comment button there,
	 * since comments have their own card. When interaction is disabled, the whole actions bar is
	 * hidden.
	 */
	private void configBookmarkCount() {
		if (mFlagEntryInteractionEnable) {
			int likes = mEntry.getLikes();
			setTextLikeCount(likes);
			ColoredImageView likeButton = (ColoredImageView) mLinearLayoutInformation.findViewById(R.id.like_button);
			likeButton.setImageResource(isLiked(mEntry) ? R.drawable.icon_like_on : R.drawable.icon_like_off);
			likeButton.setOnClickListener(new LikeClickListener());
			// Move the actions bar into the content card
			View view = mLinearLayoutInformation.findViewById(R.id.actionsLayout);
			// The bar has to be removed from its current parent first, because Android's addView
			// throws an IllegalStateException for a view that still has a parent.
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			viewGroup.removeView(view);
			LinearLayout newParent = (LinearLayout) mLinearLayoutInformation.findViewById(R.id.card_content);
			newParent.addView(view);
			mLinearLayoutInformation.findViewById(R.id.comment_count).setVisibility(View.GONE);
			mLinearLayoutInformation.findViewById(R.id.comment_button).setVisibility(View.GONE);
		} else {
			mLinearLayoutInformation.findViewById(R.id.actionsLayout).setVisibility(View.GONE);
		}
	}

	/**
	 * The author block appears only for "person_post" entries with a non-zero author id. It loads
	 * the Person from local data, tints the name with the section color and makes the avatar open
	 * the person; in every other case the block and its spacer are hidden.
	 */
	private void configPersonInfo() {
		if (mEntry.getType().equals("person_post") && mEntry.getFromPerson() != 0) {
			Person participant = Person.retrieveData(mEntry.getFromPerson());
			TextView personName = (TextView) mLinearLayoutInformation.findViewById(R.id.personName);
			ImageView personImage = (ImageView) mLinearLayoutInformation.findViewById(R.id.correctorAvatarImage);
			personName.setText(participant.getName());
			personName.setTextColor(mListSectionColor);
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(mEmptyPhotoPlaceholder)
					.showImageOnLoading(mLoadingPhotoPlaceholder).showImageForEmptyUri(mEmptyPhotoPlaceholder)
					.cacheInMemory(true).cacheOnDisk(true).build();
			ImageLoader.getInstance().displayImage(participant.getPhoto(), personImage, options);
			personImage.setOnClickListener(new PersonClickListener(mEntry.getFromPerson()));
		} else {
			mLinearLayoutInformation.findViewById(R.id.personInfo).setVisibility(View.GONE);
			mLinearLayoutInformation.findViewById(R.id.person_adjust).setVisibility(View.GONE);
		}
	}

	private class PersonClickListener implements View.OnClickListener {

		private final long mParticipantId;

		/**
		 * The Long argument is unboxed into the primitive field; callers pass the entry's author
		 * id.
		 */
		public PersonClickListener(Long participantId) {
			mParticipantId = participantId;
		}

		@Override
		public void onClick(View view) {
			NavigationManager.open(getBaseActivity(), "person", mParticipantId);
		}
	}

	/**
	 * Chooses the singular string only for exactly 1 like, so 0 gives "0" with the plural and 2
	 * gives "2" with the plural. A count above 0 is tinted and opens the list of likers when
	 * tapped; 0 or below gets the disabled color and its tap listener removed.
	 */
	private void setTextLikeCount(int likes) {
		int resourceString;
		if (likes == 1) {
			resourceString = R.string.quantity_like_singular;
		} else {
			resourceString = R.string.quantity_like_plural;
		}
		String quantity = String.format(ResourceManager.getString(resourceString), likes);
		ColoredTextView textViewLikeCount = (ColoredTextView) mLinearLayoutInformation.findViewById(R.id.like_count);
		textViewLikeCount.setText(quantity);
		if (likes > 0) {
			textViewLikeCount.setTextColor(mListSectionColor);
			textViewLikeCount.setOnClickListener(new LikeListClickListener(mEntry));
		} else if (likes <= 0) {
			textViewLikeCount.setTextColor(mDisableColor);
			textViewLikeCount.setOnClickListener(null);
		}
	}

	/**
	 * For "featured", "rss" and "news" entries the title takes the section color and may wrap over
	 * several lines; other types keep the layout's styling.
	 */
	private void configModifiers() {
		switch (mEntry.getType()) {
		case "featured":
		case "rss":
		case "news":
			((TextView) mLinearLayoutInformation.findViewById(R.id.text1)).setTextColor(mListSectionColor);
			((TextView) mLinearLayoutInformation.findViewById(R.id.text1)).setSingleLine(false);
			break;
		}
	}

	/**
	 * Reads the link as a numeric id and, if a matching row exists, adds a single ongoing-item
	 * view. If no row matches, nothing is added. Any exception, such as a link "abc" that cannot
	 * be parsed, falls back to the ongoing list view with the raw link.
	 */
	private void addOnGoingView(ViewGroup cardView) {
		try {
			long id = Long.valueOf(mEntry.getLink());
			Cursor cursor = mDatabase.retrieveOnGoingById(id);
			if (cursor.moveToFirst()) {
				long onGoingId = cursor.getLong(cursor.getColumnIndex("_id"));
				String onGoingTitle = cursor.getString(cursor.getColumnIndex("name"));
				String onGoingType = cursor.getString(cursor.getColumnIndex("type"));
				addOnGoingView(cardView, onGoingType, onGoingTitle, onGoingId);
			}
			cursor.close();
		} catch (Exception e) {
			addOnGoingListView(cardView, mEntry.getLink());
		}
	}

	/**
	 * Same lookup pattern for a person: a numeric link that matches a row adds one person view,
	 * and any exception falls back to the person list view with the raw link.
	 */
	private void addPersonView(ViewGroup cardView) {
		try {
			long id = Long.valueOf(mEntry.getLink());
			Cursor cursor = mDatabase.retrievePersonById(id);
			if (cursor.moveToFirst()) {
				long personId = cursor.getLong(cursor.getColumnIndex("_id"));
				String personName = cursor.getString(cursor.getColumnIndex("name"));
				String personType = cursor.getString(cursor.getColumnIndex("type"));
				addPersonView(cardView, personType, personName, personId, true);

			}
			cursor.close();
		} catch (Exception e) {
			addPersonListView(cardView, mEntry.getLink());
		}
	}

	/**
	 * Company lookup by numeric link; a failure falls back to the company list view, which gets no
	 * link.
	 */
	private void addCompanyView(ViewGroup cardView) {
		try {
			Long id = Long.valueOf(mEntry.getLink());
			Cursor cursor = mDatabase.retrieveCompanyById(id);
			if (cursor.moveToFirst()) {
				long companyId = cursor.getLong(cursor.getColumnIndex("_id"));
				String companyName = cursor.getString(cursor.getColumnIndex("name"));
				String companyPhoto = cursor.getString(cursor.getColumnIndex("photo"));
				addCompanyView(cardView, companyName, companyId, companyPhoto);
			}
			cursor.close();
		} catch (Exception e) {
			addCompanyListView(cardView);
		}
	}

	/**
	 * Product lookup by numeric link; a failure falls back to the product list view.
	 */
	private void addProductView(ViewGroup cardView) {
		try {
			Long id = Long.valueOf(mEntry.getLink());
			Cursor cursor = mDatabase.retrieveProductById(id);
			if (cursor.moveToFirst()) {
				long productId = cursor.getLong(cursor.getColumnIndex("_id"));
				String productName = cursor.getString(cursor.getColumnIndex("name"));
				addProductView(cardView, productName, productId);
			}
			cursor.close();
		} catch (Exception e) {
			addProductListView(cardView);
		}
	}

	private void addWebsiteView(ViewGroup cardView) {
		if (!mEntry.getLink().startsWith("http://") && !mEntry.getLink().startsWith("https://"))
			mEntry.setLink("http://" + mEntry.getLink());
		addWebsiteView(cardView, mEntry.getLink());
	}

	/**
	 * Place lookup by numeric link; unlike the other modes, a failure falls back to the floorplan
	 * view instead of a list.
	 */
	private void addPlaceView(ViewGroup cardView) {
		try {
			Long id = Long.valueOf(mEntry.getLink());
			Cursor cursor = mDatabase.retrievePlaceById(id);
			if (cursor.moveToFirst()) {
				long placeId = cursor.getLong(cursor.getColumnIndex("_id"));
				String placeName = cursor.getString(cursor.getColumnIndex("name"));
				addPlaceView(cardView, placeName, placeId);
			}
			cursor.close();
		} catch (Exception e) {
			addFloorplanView(cardView);
		}
	}

	/**
	 * Checks run in this order: logged in, then network reachable, then non-empty text. Only when
	 * all pass is the comment sent, so a logged-out user offline sees the login dialog first.
	 */
	private class SendCommentClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!User.isLoggedIn()) {
				showLoginDialog();
			} else if (!isConnected()) {
				showNoConnectionDialog();
			} else if (isEmptyComment()) {
				showEmptyError();
			} else {
				sendComment();
			}
		}
	}

	private void showEmptyError() {
		Toast.makeText(getActivity(), ResourceManager.getString(R.string.comment_send_empty), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Shown by mSendBookmarkBroadcastReceiver when the created comment comes back with an id of 0.
	 */
	private void showNotSentError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(ResourceManager.getString(R.string.comment_send_error_title))
				.setMessage(ResourceManager.getString(R.string.comment_send_error_content)).setCancelable(true)
				.setNeutralButton(ResourceManager.getString(R.string.comment_got_it), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	@Override
	protected String getPageName() {
		return mScreenName;
	}

	private boolean isConnected() {
		return Reachability.isConnected();
	}

	/**
	 * Only a zero-length string counts as empty here, so text made only of spaces passes.
	 */
	private boolean isEmptyComment() {
		return TextUtils.isEmpty(mCommentText.getText().toString());
	}

	/**
	 * Opens the progress dialog and sends the text as a "comment" bookmark. The field is not
	 * cleared here; mSendBookmarkBroadcastReceiver clears it only on success, so text that failed
	 * to send stays in place.
	 */
	private void sendComment() {
		mDialog = ProgressDialog.show(getActivity(), "", ResourceManager.getString(R.string.comment_send_loading),
				true);
		mDialog.show();
		String comment = mCommentText.getText().toString();
		BookmarkManager.saveActionSync(mEntry, "comment", "", comment);
	}

	/**
	 * Updates the screen before any response: the new state is the opposite of the current one,
	 * and it is saved asynchronously as 1 or 0. For example, 4 likes and not liked sends 1, raises
	 * the count to 5, writes 5 to the database's like count for this entry and shows the plural
	 * label. Analytics gets the entry's name, type and new state.
	 */
	private void setLike(ColoredImageView likeButton, Entry entry) {
		boolean isLiked = !isLiked(entry);
		int value = (isLiked) ? 1 : 0;
		BookmarkManager.saveActionAsync(entry, "like", value);
		Analytics.sendLikeEvent(entry.getName(), entry.getType(), isLiked);
		if (isLiked) {
			entry.setLikes(entry.getLikes() + 1);
		} else {
			entry.setLikes(entry.getLikes() - 1);
		}
		AppgradeDatabase.getInstance().updateBookmarkCount("like", "entry",
				String.valueOf(entry.getId()), entry.getLikes());
		int likes = entry.getLikes();
		setTextLikeCount(likes);
		likeButton.setImageResource(isLiked(mEntry) ? R.drawable.icon_like_on : R.drawable.icon_like_off);
	}

	/**
	 * A missing "like" bookmark, or one with any value other than 1, counts as not liked.
	 */
	private boolean isLiked(Entry entry) {
		Bookmark bookmark = entry.getBookmarks().get("like");
		return (bookmark != null && bookmark.getValue() == 1);
	}

	/**
	 * A returned "_id" of 0 means the comment was not created: the error dialog appears and the
	 * text is kept. Otherwise the field is cleared, the keyboard is closed and the list is rebuilt
	 * so the new comment appears.
	 */
	private BroadcastReceiver mSendBookmarkBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			mDialog.dismiss();
			if (intent.getExtras().getLong("_id") == 0) {
				showNotSentError();
			} else {
				mCommentText.setText("");
				KeyboardResources.hideKeyboard(getActivity());
				mCommentText.clearFocus();
				configCommentsCardContent();
			}
		}

	};

	/**
	 * An "_id" of 0 means the delete failed and only a toast is shown; otherwise the list is
	 * rebuilt without the removed comment.
	 */
	private BroadcastReceiver mDeleteBookmarkBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			mDialog.dismiss();
			if (intent.getExtras().getLong("_id") == 0) {
				Toast.makeText(getActivity(), ResourceManager.getString(R.string.comment_delete_error),
						Toast.LENGTH_SHORT).show();
			} else {
				configCommentsCardContent();
			}
		}

	};

	/**
	 * Reads the boolean "status" extra, which counts as false when it is missing. On success the
	 * back stack is popped, which leaves this screen; on failure a toast is shown.
	 */
	private BroadcastReceiver mDeleteEntryBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			mDialog.dismiss();
			boolean success = intent.getBooleanExtra("status", false);
			if (success) {
				getFragmentManager().popBackStack();
			} else {
				Toast.makeText(getActivity(), ResourceManager.getString(R.string.timeline_delete_error),
						Toast.LENGTH_SHORT).show();
			}
		}

	};

	/**
	 * Any BOOKMARK_SAVE broadcast rebuilds the comment list from local data without touching the
	 * progress dialog.
	 */
	private BroadcastReceiver mBookmarkBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			configCommentsCardContent();
		}
	};

	/**
	 * Registers all four receivers before the bookmark request goes out, so its BOOKMARK_SAVE
	 * response has a listener. When offline, the list is built at once from stored comments and a
	 * toast reports that comments could not be fetched.
	 */
	@Override
	public void onStart() {
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mDeleteEntryBroadcastReceiver,
				new IntentFilter(NEWS_DELETE));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mSendBookmarkBroadcastReceiver,
				new IntentFilter(BOOKMARK_CREATE));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mDeleteBookmarkBroadcastReceiver,
				new IntentFilter(BOOKMARK_DELETE));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBookmarkBroadcastReceiver,
				new IntentFilter(BOOKMARK_SAVE));
		if (Reachability.isConnected()) {
			RequestsManager.getBookmarkByEntryId(mEntry.getId());
		} else {
			configCommentsCardContent();
			Toast.makeText(getActivity(), ResourceManager.getString(R.string.comment_get_error), Toast.LENGTH_SHORT)
					.show();
		}
		super.onStart();
	}

	/**
	 * Removes the same four receivers that onStart registered, so every start and stop pair adds
	 * and removes each one once; results sent while the screen is stopped do not reach it.
	 */
	@Override
	public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mDeleteEntryBroadcastReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mSendBookmarkBroadcastReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mDeleteBookmarkBroadcastReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBookmarkBroadcastReceiver);
		KeyboardResources.hideKeyboard(getActivity());
	}

}
