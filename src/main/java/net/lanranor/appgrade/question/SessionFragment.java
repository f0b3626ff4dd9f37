/*
 * Shows the sessions screen with fixed texts and one button that opens the app's ongoing item.
 * onCreateView hides the banner, sets the action bar title, inflates and binds the layout and
 * fills the four bound views from string resources. openOnGoingList runs on clicks of the button.
 */
package net.lanranor.appgrade.question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.lanranor.R;
import net.lanranor.framework.app.ContentFragment;
import net.lanranor.model.MenuApp;
import net.lanranor.navigationmanager.NavigationManager;
import net.lanranor.util.ResourceManager;
import net.lanranor.views.ColoredTextView;

/*
  Fragment to show "Sessions" screen
 */
public class SessionFragment extends ContentFragment {

    @Bind(R.id.on_going_list_description)
    TextView mSessionButtonDesc;

    @Bind(R.id.session_title)
    ColoredTextView mSessionTitle;

    @Bind(R.id.session_description)
    TextView mSessionTitleDescription;

    @Bind(R.id.button_sessions_redirect)
    TextView mSessionOpenOnGoingList;

    /**
     * Opens the programme: the menu's ongoing item, with its link.
     */
    @OnClick(R.id.button_sessions_redirect)
    public void openOnGoingList() {
        // Takes the first menu entry whose mode is ongoing and stops there; when no entry matches,
        // the click does nothing.
        for (MenuApp menuApp : MenuApp.retrieveAllMenu()) {
            // The literal is on the left so an entry with a null mode is skipped without a
            // NullPointerException.
            if ("ongoing".equals(menuApp.getMode())) {
                NavigationManager.open(getBaseActivity(), menuApp.getMode(), menuApp.getLink());
                return;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getBaseActivity().setBannerBehavior(View.GONE);
        getBaseActivity().configureActionBar(ResourceManager.getString(R.string.session_title));

        View view = inflater.inflate(R.layout.sessions_empty, null, false);
        // Binding must come before the setText calls, which read the bound fields.
        ButterKnife.bind(this, view);

        mSessionTitle.setText(ResourceManager.getString(R.string.session_title_empty));
        mSessionTitleDescription.setText(ResourceManager.getString(R.string.session_description_empty));
        mSessionButtonDesc.setText(ResourceManager.getString(R.string.session_description_session_empty));
        mSessionOpenOnGoingList.setText(ResourceManager.getString(R.string.redirect_session_button));
        return view;
    }
}
