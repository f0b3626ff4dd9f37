/*
 * Shows a fixed confirmation title and message in a padded TextView built in code, with no layout
 * file, and gives "Feedback Sent" as its page name.
 */
package net.lanranor.appgrade.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.lanranor.R;
import net.lanranor.framework.app.ContentFragment;
import net.lanranor.util.ResourceManager;

/**
 * Shown once a feedback reached the server.
 */
public class FeedbackSentFragment extends ContentFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getBaseActivity().configureActionBar(ResourceManager.getString(R.string.feedback_sent_title));
        TextView textView = new TextView(getActivity());
        // setPadding takes pixels, not dp, so the margin looks smaller on denser screens.
        textView.setPadding(32, 32, 32, 32);
        textView.setText(ResourceManager.getString(R.string.feedback_sent_message));
        return textView;
    }

    @Override
    protected String getPageName() {
        return "Feedback Sent";
    }
}
