/*
 * Supplies the rows of a feed list, one per Entry, choosing a card layout by entry type and
 * premium flag. Each row is filled through a fixed sequence of setters for text, image, like and
 * comment counts, author and source icon. Entries arrive through updateData; until then the list
 * reference is null, so data must be set before the list asks for its count. A tap on a like
 * button passes a one-second debounce shared by all rows. It then either records the like locally,
 * in the database and through BookmarkManager, or asks the user to log in.
 */
package net.lanranor.appgrade.entry;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;
import net.lanranor.appgrade.login.FormLoginFragment;
import net.lanranor.contentmanager.BookmarkManager;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.app.BaseActivity;
import net.lanranor.framework.app.analytics.Analytics;
import net.lanranor.model.Bookmark;
import net.lanranor.model.Entry;
import net.lanranor.model.Person;
import net.lanranor.model.User;
import net.lanranor.navigationmanager.NavigationManager;
import net.lanranor.util.BitmapUtils;
import net.lanranor.util.DateFormatter;
import net.lanranor.util.Placeholder;
import net.lanranor.util.ResourceManager;
import net.lanranor.views.ColoredImageView;
import net.lanranor.views.ColoredTextView;

public class EntryAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<Entry> mEntries;

    private boolean isLimited = false;

    private static final int MAX_TEXT_LENGTH = 200;

    /**
     * Featured images are cached in memory and on disk, and show the same featured placeholder
     * while loading, for an empty address and on failure.
     */
    private final DisplayImageOptions optionLoadingFeaturedImage;
    /**
     * Author photos show a loading placeholder while loading, and the empty-person image when the
     * address is empty or the load fails.
     */
    private final DisplayImageOptions optionLoadingPhotoImage;

    /**
     * Dialog strings and the section color are read once here and reused for every row and dialog.
     */
    private final String mStringLoginRequired;
    private final String mStringLoginTitle;
    private final String mStringCancel;
    private final int mListSectionColor;

    /**
     * Shared by every LikeClickListener, so the one-second debounce applies across all rows rather
     * than per button.
     */
    private long mLastClickTime = 0L;

    /**
     * Read once; when false, like and comment actions are hidden on every row.
     */
    private final boolean mFlagEntryInteractionEnable;

    private final BaseActivity mBaseActivity;

    public EntryAdapter(Context context, BaseActivity baseActivity) {
        mContext = context;
        mBaseActivity = baseActivity;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mListSectionColor = AppgradeApplication.listSectionColor;

        mStringLoginRequired = ResourceManager.getString(R.string.login_required);
        mStringLoginTitle = ResourceManager.getString(R.string.login_message_title);
        mStringCancel = ResourceManager.getString(R.string.cancel);

        optionLoadingFeaturedImage = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(Placeholder.loadingFeaturedImage()).showImageOnFail(Placeholder.loadingFeaturedImage()).showImageOnLoading(Placeholder.loadingFeaturedImage()).build();

        optionLoadingPhotoImage = new DisplayImageOptions.Builder().showImageOnFail(Placeholder.emptyPersonImage()).showImageForEmptyUri(Placeholder.emptyPersonImage()).showImageOnLoading(Placeholder.loadingPersonImage()).cacheInMemory(true).cacheOnDisk(true).build();

        mFlagEntryInteractionEnable = ResourceManager.getFlag("entry_interaction_enable");
    }

    @Override
    public int getCount() {
        // Fails if updateData has not yet supplied a list.
        return mEntries.size();
    }

    @Override
    public Entry getItem(int i) {
        return mEntries.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids come from the entry id, so they follow the entry rather than its position.
        return mEntries.get(i).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        Entry entry = getItem(position);
        String type = entry.getType();
        int premium = entry.getPremium();

        ViewHolder viewHolder;

        // A recycled view is reused only when its holder has the same type and premium value,
        // because those two decide which layout was inflated. This also keeps colors and
        // visibility set for one type from leaking onto a row of another type.
        if (null == convertView || !((ViewHolder) convertView.getTag()).mType.equals(type) || ((ViewHolder) convertView.getTag()).mPremium != premium) {

            // The holder keeps the entry's own premium value, taken before the featured case
            // changes the local copy, so the reuse check above compares like with like.
            viewHolder = new ViewHolder(type, premium);

            switch (type) {
                case "featured":
                    // Falls through on purpose: featured entries always use the premium card,
                    // whatever their premium value.
                    premium = 1;
                case "short_post":
                case "facebook":
                case "twitter":
                case "instagram":
                case "push":
                case "rss":
                case "news":
                    if (premium == 0) {
                        convertView = mLayoutInflater.inflate(R.layout.cell_feed_normal, parent, false);
                    } else {
                        convertView = mLayoutInflater.inflate(R.layout.cell_feed_premium, parent, false);
                    }
                    convertView.findViewById(R.id.card_view).setVisibility(View.VISIBLE);
                    break;
                case "person_post":
                    convertView = mLayoutInflater.inflate(R.layout.cell_feed_person_post, parent, false);
                    convertView.findViewById(R.id.card_view).setVisibility(View.VISIBLE);
                    break;
                // Unknown types still get the normal layout, but with the card hidden.
                default:
                    convertView = mLayoutInflater.inflate(R.layout.cell_feed_normal, parent, false);
                    convertView.findViewById(R.id.card_view).setVisibility(View.GONE);
                    break;
            }

            // Not every layout contains every view, so some lookups can yield null; the setters
            // below check the fields that may be absent.
            viewHolder.textViewName = (TextView) convertView.findViewById(R.id.text1);
            viewHolder.textViewInfo = (TextView) convertView.findViewById(R.id.text2);
            viewHolder.textViewDate = (TextView) convertView.findViewById(R.id.date);
            viewHolder.textBox = (LinearLayout) convertView.findViewById(R.id.textBox);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.gradientView = (ImageView) convertView.findViewById(R.id.gradientView);

            viewHolder.textViewPerson = (TextView) convertView.findViewById(R.id.personName);
            viewHolder.textViewLikeCount = (ColoredTextView) convertView.findViewById(R.id.like_count);
            viewHolder.imageViewLike = (ColoredImageView) convertView.findViewById(R.id.like_button);
            viewHolder.textViewCommentCount = (TextView) convertView.findViewById(R.id.comment_count);
            viewHolder.imageViewComment = (ImageView) convertView.findViewById(R.id.comment_button);

            viewHolder.personImage = (ImageView) convertView.findViewById(R.id.correctorAvatarImage);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);

            viewHolder.actionsLayout = (LinearLayout) convertView.findViewById(R.id.actionsLayout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        setContent(viewHolder, entry);
        setImage(viewHolder, entry);
        setBookmarkCount(viewHolder, entry);
        setPersonInfo(viewHolder, entry);
        setIcon(viewHolder, entry);
        setModifiers(viewHolder, entry);

        return convertView;
    }

    private void setModifiers(ViewHolder viewHolder, Entry entry) {
        // There is no reset branch because getView never hands a view of these types to an entry
        // of another type.
        switch (entry.getType()) {
            case "featured":
            case "rss":
            case "news":
                viewHolder.textViewName.setTextColor(mListSectionColor);
        }
    }

    private void setIcon(ViewHolder viewHolder, Entry entry) {
        switch (entry.getType()) {
            case "facebook":
            case "twitter":
            case "instagram":
                Drawable icon;
                // The drawable is looked up by name and tinted with the past_event_confirmed color
                // using SRC_ATOP, which keeps its alpha and gives it a single color. For example,
                // type "twitter" loads "icon_twitter".
                icon = mContext.getResources().getDrawable(ResourceManager.getDrawableIdByName("icon_" + entry.getType()));
                icon.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.past_event_confirmed), PorterDuff.Mode.SRC_ATOP));

                viewHolder.icon.setImageDrawable(icon);
                viewHolder.icon.setVisibility(View.VISIBLE);
                break;
            default:
                // Some layouts have no icon view, hence the null check.
                if (viewHolder.icon != null) {
                    viewHolder.icon.setVisibility(View.GONE);
                }
        }
    }

    private void setPersonInfo(ViewHolder viewHolder, Entry entry) {
        // A fromPerson of 0 means no author: a recycled row loses the name, photo and click
        // listener of the post it showed before.
        if (entry.getType().equals("person_post") && entry.getFromPerson() != 0) {
            Person participant = Person.retrieveData(entry.getFromPerson());
            viewHolder.textViewPerson.setText(participant.getName());
            ImageLoader.getInstance().displayImage(participant.getPhoto(), viewHolder.personImage, optionLoadingPhotoImage);
            viewHolder.personImage.setOnClickListener(new PersonClickListener(entry.getFromPerson()));
        } else if (entry.getType().equals("person_post")) {
            viewHolder.textViewPerson.setText("");
            ImageLoader.getInstance().displayImage(null, viewHolder.personImage, optionLoadingPhotoImage);
            viewHolder.personImage.setOnClickListener(null);
        }
    }

    private void setBookmarkCount(ViewHolder viewHolder, Entry entry) {
        // When enabled, a new LikeClickListener bound to this entry replaces the one left by the
        // row's previous entry, so a tap on a recycled row likes the right entry. When disabled,
        // the whole actions strip is hidden.
        if (mFlagEntryInteractionEnable) {
            if (viewHolder.textViewLikeCount != null) {
                viewHolder.textViewLikeCount.setText(String.valueOf(entry.getLikes()));

                int likeIcon = (isLiked(entry) ? R.drawable.icon_like_on : R.drawable.icon_like_off);
                viewHolder.imageViewLike.setImageResource(likeIcon);
                viewHolder.imageViewLike.setOnClickListener(new LikeClickListener(entry, viewHolder.textViewLikeCount));
            }

            if (viewHolder.textViewCommentCount != null) {
                viewHolder.textViewCommentCount.setText(String.valueOf(entry.getComments()));
                BitmapUtils.applyRawColor(viewHolder.imageViewComment, R.color.past_event_confirmed);
            }
        } else if (viewHolder.actionsLayout != null) viewHolder.actionsLayout.setVisibility(View.GONE);
    }

    private void setLike(ColoredImageView likeButton, ColoredTextView likeText, Entry entry) {
        // The tap toggles the like. change is 1 for a like and 0 for an unlike, and is what goes
        // to BookmarkManager. Example: a liked entry with 5 likes sends 0 and drops to 4; an
        // unliked one with 5 likes sends 1 and rises to 6.
        boolean isIncrement = !isLiked(entry);
        int change = (isIncrement ? 1 : 0);

        BookmarkManager.saveActionAsync(entry, "like", change);
        Analytics.sendLikeEvent(entry.getName(), entry.getType(), isIncrement);

        if (isIncrement) entry.setLikes(entry.getLikes() + 1);
        else entry.setLikes(entry.getLikes() - 1);

        // The new count is stored in the database under the entry id, so it outlasts this
        // adapter's list.
        AppgradeDatabase.getInstance().updateBookmarkCount("like", "entry", String.valueOf(entry.getId()), entry.getLikes());

        likeText.setText(String.valueOf(entry.getLikes()));
        // The icon re-reads the like bookmark instead of using isIncrement, so it shows whatever
        // the bookmark map holds after the save call.
        likeButton.setImageResource(isLiked(entry) ? R.drawable.icon_like_on : R.drawable.icon_like_off);
    }

    private boolean isLiked(Entry entry) {
        // A missing like bookmark counts as not liked; only a stored value of 1 counts as liked.
        Bookmark bookmark = entry.getBookmarks().get("like");
        return bookmark != null && bookmark.getValue() == 1;
    }

    private void setImage(ViewHolder viewHolder, Entry entry) {
        // For person posts, the gradient overlay appears only with an image. The author name
        // switches between the section color on a plain background and white over the image.
        if (TextUtils.isEmpty(entry.getImage())) {
            if (entry.getType().equals("person_post")) {
                viewHolder.gradientView.setVisibility(View.GONE);
                viewHolder.textViewPerson.setTextColor(mListSectionColor);
            }
            viewHolder.imageView.setVisibility(View.GONE);
        } else {
            if (entry.getType().equals("person_post")) {
                viewHolder.gradientView.setVisibility(View.VISIBLE);
                viewHolder.textViewPerson.setTextColor(mContext.getResources().getColor(android.R.color.white));
            }

            viewHolder.imageView.setVisibility(View.VISIBLE);

            // Uses the featured options, so these images are cached and show the featured
            // placeholder.
            ImageLoader.getInstance().displayImage(entry.getImage(), viewHolder.imageView, optionLoadingFeaturedImage);
        }
    }

    private void setContent(ViewHolder viewHolder, Entry entry) {
        if (viewHolder.textViewName != null) {
            if (TextUtils.isEmpty(entry.getName())) {
                viewHolder.textViewName.setVisibility(View.GONE);
            } else {
                String type = entry.getType();
                // News, rss and featured titles may wrap, while all other types stay on one line.
                // The setting is applied on every bind because views are reused across entries.
                if (type.equals("news") || type.equals("rss") || type.equals("featured")) {
                    viewHolder.textViewName.setSingleLine(false);
                } else {
                    viewHolder.textViewName.setSingleLine(true);
                }
                viewHolder.textViewName.setVisibility(View.VISIBLE);
                viewHolder.textViewName.setText(entry.getName());
            }
        }

        if (viewHolder.textViewInfo != null) {
            if (TextUtils.isEmpty(entry.getInfo())) {
                viewHolder.textViewInfo.setVisibility(View.GONE);
            } else {
                String info = entry.getInfo();
                if (isLimited && info.length() > MAX_TEXT_LENGTH) {
                    info = info.substring(0, MAX_TEXT_LENGTH);
                }
                viewHolder.textViewInfo.setVisibility(View.VISIBLE);
                viewHolder.textViewInfo.setText(info);
            }
        }

        if (viewHolder.textViewDate != null) {
            // A publish date of 0 means none, so the date view is hidden.
            if (entry.getPubDate() == 0) {
                viewHolder.textViewDate.setVisibility(View.GONE);
            } else {
                // The date is stored in seconds and scaled to milliseconds, and the long literal
                // keeps the product in long arithmetic. For example, 1,500,000,000 seconds becomes
                // 1,500,000,000,000 ms.
                String pubDate = DateFormatter.format(entry.getPubDate() * 1000L, R.string.complete_date_format);
                viewHolder.textViewDate.setVisibility(View.VISIBLE);
                viewHolder.textViewDate.setText(pubDate);
            }
        }
    }


    private void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Not cancelable by back or an outside touch, so the user must choose a button: the
        // positive one switches the screen to the login form, the negative one dismisses.
        builder.setMessage(mStringLoginRequired).setCancelable(false).setPositiveButton(mStringLoginTitle, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                mBaseActivity.switchContent(new FormLoginFragment());
            }
        }).setNegativeButton(mStringCancel, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Changes the stored entry only and does not notify the list, so a row shows the new numbers
     * when it is next drawn.
     */
    public void updateCount(int position, int likeCount, int commentCount) {
        mEntries.get(position).setLikes(likeCount);
        mEntries.get(position).setComments(commentCount);
    }

    public void updateData(List<Entry> entries) {
        // The adapter keeps the caller's list itself, so later changes to that list reach the rows
        // too.
        this.mEntries = entries;
        notifyDataSetChanged();
    }

    private class ViewHolder {

        /**
         * Type and premium value the view was inflated for; getView compares them before reusing
         * the view.
         */
        public String mType;
        public int mPremium;

        public TextView textViewName;
        public TextView textViewInfo;
        public TextView textViewDate;
        public LinearLayout textBox;
        public ImageView imageView;
        public ImageView icon;

        public TextView textViewPerson;
        public ColoredTextView textViewLikeCount;
        public ColoredImageView imageViewLike;
        public TextView textViewCommentCount;
        public ImageView imageViewComment;
        public ImageView personImage;
        public LinearLayout actionsLayout;
        public ImageView gradientView;

        public ViewHolder(String type, int premium) {
            this.mType = type;
            this.mPremium = premium;
        }
    }

    private class PersonClickListener implements View.OnClickListener {
        private final long mParticipantId;

        /**
         * Holds the author id so a tap on the photo opens that person's screen.
         */
        public PersonClickListener(Long participantId) {
            mParticipantId = participantId;
        }

        @Override
        public void onClick(View v) {
            NavigationManager.open(mBaseActivity, "person", mParticipantId);
        }
    }

    private class LikeClickListener implements View.OnClickListener {

        private ColoredTextView mTextViewLikeCount;
        private final Entry mEntry;

        public LikeClickListener(Entry entry, TextView textViewLikeCount) {
            mEntry = entry;
            mTextViewLikeCount = (ColoredTextView) textViewLikeCount;
        }

        @Override
        public void onClick(View v) {

            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }

            // The time is stored on the adapter, so the next tap on any like button is measured
            // against this one.
            mLastClickTime = SystemClock.elapsedRealtime();

            if (User.isLoggedIn()) {
                // This listener is only set on the like button, a ColoredImageView, so the cast
                // holds.
                setLike((ColoredImageView) v, mTextViewLikeCount, mEntry);
            } else {
                showLoginDialog();
            }
        }
    }

    public class TextObserver implements ViewTreeObserver.OnGlobalLayoutListener {
        TextView mTextView;

        public TextObserver(TextView textView) {
            mTextView = textView;
        }

        @Override
        public void onGlobalLayout() {
            // Integer division gives the number of whole lines that fit. For example, a 130-pixel
            // view with 40-pixel lines allows 3 lines, and the rest is cut.
            final int numberOfLines = mTextView.getHeight() / mTextView.getLineHeight();
            mTextView.setMaxLines(numberOfLines);
        }
    }
}
