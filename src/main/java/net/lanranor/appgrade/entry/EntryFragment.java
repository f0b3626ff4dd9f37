/*
 * Shows a list of timeline entries of one type, loaded from the local database, with an optional
 * header, a post button, pull-to-refresh and live like and comment counts. The entry type comes
 * from the fragment arguments and, through getEntryAlias, picks both the rows to load and whether
 * the post button shows. Local broadcasts drive updates: "update_entry" reloads the list,
 * "UPDATE_DONE" ends a refresh, and "timeline_adapter" patches the counts of a visible row. The
 * view must be built in the order layout, header, content, because each step reads fields the one
 * before it sets.
 */
package net.lanranor.appgrade.entry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.lanranor.R;
import net.lanranor.appgrade.login.FormLoginFragment;
import net.lanranor.contentmanager.EventContentManager;
import net.lanranor.contentmanager.RequestsManager;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.app.ContentFragment;
import net.lanranor.framework.app.analytics.Analytics;
import net.lanranor.model.Entry;
import net.lanranor.model.MenuApp;
import net.lanranor.model.User;
import net.lanranor.navigationmanager.NavigationManager;
import net.lanranor.util.Reachability;
import net.lanranor.util.ResourceManager;
import net.lanranor.views.ColoredTextView;
import net.lanranor.views.Toast;

/**
 * The list is filled from the database on creation and on each update broadcast; bookmark counts
 * are requested per row through RequestsManager when the interaction flag is set.
 */
public class EntryFragment extends ContentFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key under which newInstance stores the entry type and onCreateView reads it back.
     */
    private static final String ENTRY_TYPE = "entry_type";

    private ListView mListView;
    private EntryAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private View mFragmentHomeView;
    private boolean mHasHeader;
    private String mEntryType;
    /**
     * Fixed to "Timeline" by the constructor; used for page tracking and as the analytics category
     * of header button clicks.
     */
    private String mScreenName;
    private boolean mFlagEntryInteractionEnable;

    public EntryFragment() {
        mScreenName = "Timeline";
    }

    /**
     * The link becomes the entry type. onCreateView reads the arguments with no null check, so the
     * fragment has to be built here and not through the bare constructor.
     */
    public static EntryFragment newInstance(String link) {
        EntryFragment timelineFragment = new EntryFragment();
        Bundle args = new Bundle();
        args.putString(ENTRY_TYPE, link);
        timelineFragment.setArguments(args);
        return timelineFragment;
    }

    /**
     * Reloads the entries from the database whenever an "update_entry" broadcast arrives while the
     * view exists.
     */
    private BroadcastReceiver mUpdateEntryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            retrieveData();
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        trackPage(mScreenName);

        // Set to true again in onCreateView.
        setHasOptionsMenu(false);
        // Read once per fragment; TimelineScrollListener reads the same flag for itself.
        mFlagEntryInteractionEnable = ResourceManager.getFlag("entry_interaction_enable");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // Must be set first: the title, header, post button and data query all depend on the entry
        // type.
        mEntryType = getArguments().getString(ENTRY_TYPE);

        // Registered on every view creation; it is removed in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateEntryReceiver, new IntentFilter("update_entry"));

        configsOnCreateView(mScreenName);

        // configureHeader and configureContent use mListView, so the layout must be inflated
        // before them; configureHeader also sets mHasHeader, which retrieveData inside
        // configureContent needs.
        configureLayout(inflater);
        configureHeader(inflater);
        configureContent();

        return mFragmentHomeView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data is already loaded by configureContent, so the count is real here. Counts are
        // fetched for at most the first three rows, e.g. with 2 entries only positions 0 and 1 are
        // requested.
        if (mFlagEntryInteractionEnable && mAdapter != null && mAdapter.getCount() > 0) {
            int visible = 3;
            if (mAdapter.getCount() < 3) {
                visible = mAdapter.getCount();
            }

            for (int i = 0; i < visible; i++) {
                RequestsManager.getBookmarkCount(mAdapter.getItem(i), i);
            }
        }
    }

    private void configsOnCreateView(String screenName) {
        trackPage(screenName);
        // The action bar title is looked up by entry type, so each timeline type has its own
        // title.
        getBaseActivity().configureActionBar(ResourceManager.getTitle(mEntryType));
    }

    private void configureLayout(LayoutInflater inflater) {
        // Inflated with no parent; the view is returned from onCreateView for the framework to
        // attach.
        mFragmentHomeView = inflater.inflate(R.layout.fragment_timeline, null);
        mListView = (ListView) mFragmentHomeView.findViewById(R.id.listView);
        mListView.setFastScrollEnabled(true);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mFragmentHomeView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Runs here because it needs mFragmentHomeView and mSwipeRefreshLayout, both set just
        // above.
        configPersonPostButton();
    }

    private void configureHeader(LayoutInflater inflater) {

        MenuApp menuApp = MenuApp.retrieveMenuByLink(mEntryType);
        // Only a menu item whose sort is 1 gets the header; for it the empty-list text is never
        // shown.
        mHasHeader = menuApp.getSort() == 1;

        if (mHasHeader) {

            View header = inflater.inflate(R.layout.header_feed_home, null);
            ImageView imageView = (ImageView) header.findViewById(R.id.image_header);

            String headerImage = "";
            // The first "skin" advertisement's photo is the header image; with no row the URI
            // stays empty and the loader shows the placeholder.
            Cursor cursor = AppgradeDatabase.getInstance().retrieveAdvertisementsByType("skin");
            if (cursor.moveToFirst()){
                headerImage = cursor.getString(cursor.getColumnIndex("photo"));
            }
            cursor.close();

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.product_placeholder)
                    .showImageOnLoading(R.drawable.product_placeholder)
                    .showImageForEmptyUri(R.drawable.product_placeholder)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();

            ImageLoader.getInstance().displayImage(headerImage, imageView, options);

            final List<MenuApp> homeButtons = MenuApp.retrieveHomeMenu();

            // Needs at least two home menu items; only the first two are used, and with fewer the
            // whole button row is hidden.
            if (homeButtons.size() > 1) {
                configureButton(header, R.id.buttonFirst, homeButtons.get(0));
                configureButton(header, R.id.buttonSecond, homeButtons.get(1));
            } else {
                header.findViewById(R.id.layout_buttons).setVisibility(View.GONE);
            }

            // Added before configureContent sets the adapter. Passing false makes the header
            // unselectable, so taps on it don't reach EntryItemClickListener.
            mListView.addHeaderView(header, null, false);
        }
    }

    private void configPersonPostButton() {

        View buttonSendLayout = mFragmentHomeView.findViewById(R.id.button_send_layout);

        // The button shows only when the alias for this entry type includes "person_post", i.e.
        // the timeline holds user posts.
        if (getEntryAlias().contains("person_post")) {

            buttonSendLayout.setVisibility(View.VISIBLE);
            final ColoredTextView textSendButton = (ColoredTextView) mFragmentHomeView.findViewById(R.id.textSendButton);
            textSendButton.setText(ResourceManager.getString(R.string.timeline_post));
            textSendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only a logged-in user may open the post screen; others get the login prompt.
                    if (User.isLoggedIn()) {
                        getBaseActivity().switchContent(new EntryPostFragment());
                    } else {
                        showLoginDialog();
                    }
                }
            });

            // The button's height is known only after layout, so the listener waits for it,
            // removes itself so it runs once, and gives the refresh layout a bottom margin of that
            // height, so the list ends above the button instead of under it.
            textSendButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    textSendButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int height = textSendButton.getHeight();
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mSwipeRefreshLayout.getLayoutParams();
                    p.bottomMargin = height;
                    mSwipeRefreshLayout.setLayoutParams(p);
                }
            });

        } else {
            buttonSendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Non-cancelable, so the user has to choose between the login screen and cancel.
     */
    private void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(ResourceManager.getString(R.string.login_required))
                .setCancelable(false)
                .setPositiveButton(ResourceManager.getString(R.string.login_message_title), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getBaseActivity().switchContent(new FormLoginFragment());
                    }
                })
                .setNegativeButton(ResourceManager.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void configureContent() {
        mListView.setClipToPadding(false);
        mListView.setDivider(null);
        mListView.setDrawSelectorOnTop(true);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // The adapter is filled by retrieveData before it is attached to the list.
        mAdapter = new EntryAdapter(getActivity(), getBaseActivity());
        retrieveData();

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new EntryItemClickListener(getBaseActivity()));
        // The header count is read after configureHeader, so it is 1 with a header and 0 without,
        // letting the listener map list positions to adapter positions.
        mListView.setOnScrollListener(new TimelineScrollListener(mListView.getHeaderViewsCount(), mAdapter));
    }

    private void configureButton(View header, int buttonId, final MenuApp homeItem) {
        Button button = (Button) header.findViewById(buttonId);
        // Puts the menu item's icon to the left of the button text.
        button.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(homeItem.getIcon()), null, null, null);
        button.setAllCaps(false);
        button.setText(homeItem.getInfo());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the click under the screen name as both category and action, with the item
                // text as label, before navigating.
                Analytics.sendOpenDataEvent(mScreenName, mScreenName, homeItem.getInfo());
                NavigationManager.open(getBaseActivity(), homeItem.getMode(), homeItem.getLink());
            }
        });
    }

    private void retrieveData() {
        final String types = getEntryAlias();
        final List<Entry> entryList = Entry.retrieveAllData(types);
        // Replaces the adapter's data with a fresh query each time, so repeated calls don't add
        // duplicates.
        mAdapter.updateData(entryList);

        TextView textView = (TextView) mFragmentHomeView.findViewById(R.id.timeline_empty_text);
        // The empty text shows only with no entries and no header; its string key is the entry
        // type plus "_empty", e.g. type "news" looks up "news_empty".
        if (mAdapter.getCount() == 0 && !mHasHeader) {
            textView.setText(ResourceManager.getString(mEntryType + "_empty"));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the entry types to load. A configured "alias_" + type value is used as it stands;
     * otherwise the type alone is wrapped in single quotes, e.g. "news" becomes "'news'".
     */
    private String getEntryAlias() {
        String types = ResourceManager.getAlias("alias_" + mEntryType);
        if (TextUtils.isEmpty(types)) {
            types = "'" + mEntryType + "'";
        }
        return types;
    }

    // Called by the swipe-to-refresh gesture.
    @Override
    public void onRefresh() {
        // The receiver is registered per refresh and unregisters itself on UPDATE_DONE, or with the
        // view. When offline, no update will come, so the spinner is stopped at once.
        if (Reachability.isConnected()) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateMessageReceiver, new IntentFilter("UPDATE_DONE"));
            Analytics.sendClickEvent("Home", "Refresh", "Online");
            getActivity().startService(new Intent(getActivity(), EventContentManager.class));
        } else {
            Analytics.sendClickEvent("Home", "Refresh", "Offline");
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getBaseActivity(), ResourceManager.getString(R.string.no_connection_alt), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finishes a refresh: stops the spinner, tells the user the content is current and reloads the
     * list from the database.
     */
    private BroadcastReceiver mUpdateMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Unregistered first, so it handles only one "UPDATE_DONE" per refresh.
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateMessageReceiver);
                Toast.makeText(context, ResourceManager.getString(R.string.up_to_date), Toast.LENGTH_SHORT).show();
                mSwipeRefreshLayout.setRefreshing(false);
                retrieveData();
                // Any exception in this handler is caught and printed, so a failure here doesn't
                // reach the broadcast dispatcher.
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Applies like and comment counts for one adapter position. Only a row currently on screen is
     * touched: the adapter is updated and that row's two text views are set directly, with no full
     * list refresh.
     */
    private BroadcastReceiver mTimelineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int likeCount = intent.getExtras().getInt("like_count");
            int commentCount = intent.getExtras().getInt("comment_count");
            int position = intent.getExtras().getInt("position");

            // The position in the intent is an adapter position, so the header count is subtracted
            // from the list's first visible position before comparing.
            int firstPosition = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
            int lastPosition = mListView.getLastVisiblePosition();

            if ((position >= firstPosition) && (position <= lastPosition)) {
                View v = mListView.getChildAt(position - firstPosition);
                if (v != null) {
                    mAdapter.updateCount(position, likeCount, commentCount);

                    TextView textViewLike = (TextView) v.findViewById(R.id.like_count);
                    if (textViewLike != null) {
                        textViewLike.setText(String.valueOf(likeCount));
                    }

                    TextView textViewComment = (TextView) v.findViewById(R.id.comment_count);
                    if (textViewComment != null) {
                        textViewComment.setText(String.valueOf(commentCount));
                    }
                }
            }
        }
    };

    @Override
    public void onStart() {
        // Registered only while the fragment is started, so count updates that arrive while it is
        // stopped are not applied.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mTimelineReceiver, new IntentFilter("timeline_adapter"));
        getBaseActivity().setBannerBehavior(View.GONE);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mTimelineReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The refresh receiver is removed here too, for the case where a refresh is still pending
        // when the view goes away.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateEntryReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateMessageReceiver);
    }
}
