/*
 * Shows the detail screen of one ongoing item, loaded by the id stored in the fragment arguments.
 * onCreate loads the model and derives the module type and screen name, which later feed the
 * action bar title, analytics and the alarm listener. onCreateView inflates the layout, fills the
 * header and adds the visitation, hyperlinks, persons and about cards through DetailFragment
 * helpers. The options menu toggles the favorite and shares a text summary. Every later callback
 * reads mOnGoing, which is set only in onCreate.
 */
package net.lanranor.appgrade.ongoing;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;
import net.lanranor.framework.app.analytics.Analytics;
import net.lanranor.model.OnGoing;
import net.lanranor.novadirectories.NovaFavoriteSender;
import net.lanranor.util.DateFormatter;
import net.lanranor.util.DetailFragment;
import net.lanranor.util.ExternalAPI;
import net.lanranor.util.ResourceManager;

/**
 * The layout at onCreateView is inflated with a null parent, which is what this lint check flags.
 */
@SuppressLint("InflateParams")
public class OnGoingDetailFragment extends DetailFragment {

    private OnGoing mOnGoing;

    /**
     * The id travels in the arguments bundle under "objectId", which onCreate reads back, so it is
     * kept when the framework recreates the fragment.
     */
    public static OnGoingDetailFragment newInstance(long entityId) {
        OnGoingDetailFragment detailFragment = new OnGoingDetailFragment();
        Bundle args = new Bundle();
        args.putLong("objectId", entityId);
        detailFragment.setArguments(args);
        return detailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOnGoing = OnGoing.retrieveData(getArguments().getLong("objectId"));

        // Capitalizes the first letter of the type, for example "event" becomes "Event". The type
        // must be non-empty, because charAt(0) throws on an empty string.
        mModuleType = Character.toUpperCase(mOnGoing.getType().charAt(0)) + mOnGoing.getType().substring(1);
        // For example "Event Detail - Opening"; used as the analytics screen and page name.
        mScreenName = mModuleType + " Detail - " + mOnGoing.getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mInflater = inflater;
        // With a null root, the container's layout params are not applied to the inflated view.
        View view = inflater.inflate(R.layout.fragment_entity_detail, null);
        view.findViewById(R.id.header_background).setBackgroundColor(AppgradeApplication.mainColor);
        mLinearLayoutInformation = (LinearLayout) view.findViewById(R.id.linearLayoutInformation);
        // The title string key is built from the type plus "_detail"; the share subject uses the
        // same key.
        getBaseActivity().configureActionBar(ResourceManager.getString(mOnGoing.getType() + "_detail"));
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        configHeader(view);
        addVisitationCard();
        addHyperlinksCard();
        addPersonsCard();
        addAboutCard(mOnGoing.getInfo());
        return view;
    }

    private void addHyperlinksCard() {
        addHyperlinksCard(mOnGoing.getHyperlinks());
    }

    private void addPersonsCard() {
        addTypedListCard(mOnGoing.getPersons());
    }

    private void configHeader(View view) {
        TextView title = (TextView) view.findViewById(R.id.textViewTitle);
        title.setText(mOnGoing.getName());
        TextView subtitle = (TextView) view.findViewById(R.id.textViewSubtitle);
        // Only the first category is shown; a null or empty list hides the subtitle entirely.
        if (mOnGoing.getCategory() != null && !mOnGoing.getCategory().isEmpty()) {
            subtitle.setText(mOnGoing.getCategory().get(0).getName());
        } else {
            subtitle.setVisibility(View.GONE);
        }
    }

    private void addVisitationCard() {
        LinearLayout cardView = addCard(ResourceManager.getString(R.string.section_visitation));

        // The listener gets the activity rather than an application context, because it builds
        // AlertDialogs, which need an activity.
        addAlarmView(cardView, mOnGoing.getStartDate(), mOnGoing.getEndDate(), mOnGoing.hasAlarm(), 
                new AlarmOnClickListener(getActivity(), mOnGoing, mScreenName));

        addCompanyView(cardView, mOnGoing.getCompany().getName(), mOnGoing.getCompany().getId(), 
                mOnGoing.getCompany().getPhoto());

        addFloorplanView(cardView, ResourceManager.getString(R.string.detail_title_local), mOnGoing.getPlaceName(), mOnGoing.getPlace());

        // The question entry is added only for items that enable it.
        if (mOnGoing.isQuestionEnable()) {
            addQuestionView(cardView, ResourceManager.getString(R.string.detail_title_question), mOnGoing.getId());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_entity_ongoing_detail, menu);
        // The bookmark value under "favorite" sets both the checked state and the star icon, so
        // the two stay in agreement.
        boolean isFavorite = getBooleanFavorite(mOnGoing.getBookmarks().get("favorite"));
        menu.findItem(R.id.menu_favorite).setChecked(isFavorite);
        menu.findItem(R.id.menu_favorite).setIcon(getStar(isFavorite));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_favorite) {
            saveOnGoingFavorite(item);
        } else if (itemId == R.id.menu_share) {
            showShareDialog();
        }
        // The super result is returned even after a handled item.
        return super.onOptionsItemSelected(item);
    }

    private void showShareDialog() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");

        String onGoingTypeName = ResourceManager.getString(mOnGoing.getType() + "_detail");
        String shareSubject = onGoingTypeName + " - " + ResourceManager.getString(R.string.app_name);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);

        // Both patterns come from string resources and use the device's default locale.
        SimpleDateFormat dayFormatter = new SimpleDateFormat(ResourceManager.getString(R.string.date_format), Locale.getDefault());
        SimpleDateFormat hourFormatter = new SimpleDateFormat(ResourceManager.getString(R.string.time_format), Locale.getDefault());

        String start = DateFormatter.correctTime(
            hourFormatter.format(mOnGoing.getStartDate()));

        // Builds text such as "Name - <day>, <time>. <info>. <place>"; the info and place parts
        // are appended only when non-empty.
        String content = mOnGoing.getName() + " - " +
            dayFormatter.format(mOnGoing.getStartDate()) + ", " + start + ". ";

        if (!TextUtils.isEmpty(mOnGoing.getInfo())) {
            content += mOnGoing.getInfo() + ". ";
        }
        if (!TextUtils.isEmpty(mOnGoing.getPlaceName())) {
            content += mOnGoing.getPlaceName();
        }

        intent.putExtra(android.content.Intent.EXTRA_TEXT, content);

        Analytics.sendShareEvent(mScreenName, mModuleType, mOnGoing.getName());

        // A chooser lets the user pick the target app on each share.
        startActivity(Intent.createChooser(intent, ResourceManager.getString(R.string.menu_share)));
    }

    /**
     * The external send reads the favorite flag after saveFavorite runs, so it sees whatever value
     * that call left in the bookmarks.
     */
    private void saveOnGoingFavorite(MenuItem item) {
        saveFavorite(item, mOnGoing);
        if (ExternalAPI.isExternalAPI()) {
            boolean isFavorite = getBooleanFavorite(mOnGoing.getBookmarks().get("favorite"));
            NovaFavoriteSender.saveOnGoingFavorite(mOnGoing.getExtId(), mOnGoing.getType(), isFavorite);
        }
    }

    @Override
    protected String getPageName() {
        return mScreenName;
    }
}
