/*
 * Shows a feedback form, sends what the user typed and reacts to the outcome. onCreateView binds
 * the views, registers a local broadcast receiver and prefills the fields from the logged-in
 * user's profile and from a draft kept in SharedPreferences named after the current event. It then
 * wires the send button. A click stores the draft, checks connectivity, required fields and the
 * email, shows a progress dialog and hands the feedback to RequestsManager.createFeedback. The
 * outcome arrives as a SEND_FEEDBACK_BROADCAST intent: success clears subject and message and
 * switches to FeedbackSentFragment, failure shows an alert. onDestroyView removes the receiver.
 */
package net.lanranor.appgrade.feedback;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;
import net.lanranor.contentmanager.RequestsManager;
import net.lanranor.contentmanager.callback.post.jsonbody.CreateFeedback;
import net.lanranor.framework.app.ContentFragment;
import net.lanranor.framework.app.analytics.Analytics;
import net.lanranor.model.Person;
import net.lanranor.model.User;
import net.lanranor.util.Device;
import net.lanranor.util.EmailValidator;
import net.lanranor.util.Reachability;
import net.lanranor.util.ResourceManager;
import net.lanranor.views.ColoredTextView;
import net.lanranor.views.Toast;

public class FeedbackFragment extends ContentFragment {
    /**
     * Used both as the analytics screen and event name and as the page name returned by
     * getPageName.
     */
    private String mScreenName = "Feedback";
    @Bind(R.id.userNameEditText)
    EditText mUserNameEditText;
    @Bind(R.id.userEmailEditText)
    EditText mUserEmailEditText;
    @Bind(R.id.subjectEditText)
    EditText mNameEditText;
    @Bind(R.id.infoEditText)
    EditText mInfoEditText;
    @Bind(R.id.layoutSendButton)
    LinearLayout mButtonSend;
    @Bind(R.id.textSendButton)
    ColoredTextView mTextViewButton;

    private ProgressDialog mDialog;
    /**
     * Action the receiver is registered for. The intent's boolean extra under SEND_FEEDBACK_STATUS
     * says whether the feedback was sent; a missing extra reads as false, which is handled as a
     * failure.
     */
    public static final String SEND_FEEDBACK_BROADCAST = "send_feedback_broadcast";
    public static final String SEND_FEEDBACK_STATUS = "send_feedback_status";

    /**
     * Stores type in the arguments, where onCreateView reads it to choose the action bar title. A
     * fragment created without these arguments fails there because getArguments() returns null.
     */
    public static FeedbackFragment newInstance(String type) {

        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getBaseActivity().configureActionBar(ResourceManager.getTitle(getArguments().getString("type")));

        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        // Binding has to happen before fillData and the click setup below, since all of them use
        // the bound fields.
        ButterKnife.bind(this, view);
        // Registered as long as the view lives; a result that arrives while the screen is stopped
        // is held until it starts again.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mSendFeedbackBroadcastReceiver, new IntentFilter(SEND_FEEDBACK_BROADCAST));

        fillData();

        mTextViewButton.setText(ResourceManager.getString(R.string.feedback_form_send_button));
        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The draft is stored before any check, so the entered text is kept even when the
                // send is rejected or never succeeds.
                saveFields();
                CreateFeedback feedback = getFeedback();

                // Checks run in this order and only the first failing one is reported: with no
                // connection and empty fields, only the no-connection dialog appears.
                if (!Reachability.isConnected()) {
                    showNoConnectionDialog();
                } else if (isEmpty(feedback)) {
                    showEmptyFeedbackError();
                } else if (EmailValidator.isInvalid(feedback.user_email)) {
                    showInvalidMailError();
                } else {
                    sendFeedback(feedback);
                }
            }

            // All four text fields are required; TextUtils.isEmpty does not treat an entry of only
            // spaces as empty, so such an entry passes.
            private boolean isEmpty(CreateFeedback feedback) {
                return TextUtils.isEmpty(feedback.user_name) ||
                        TextUtils.isEmpty(feedback.user_email) ||
                        TextUtils.isEmpty(feedback.name) ||
                        TextUtils.isEmpty(feedback.info);
            }

            private CreateFeedback getFeedback() {
                CreateFeedback feedback = new CreateFeedback();
                // The user id comes from User rather than the form, so it is not validated.
                feedback.user = User.getUserId();
                feedback.user_name = mUserNameEditText.getText().toString();
                feedback.user_email = mUserEmailEditText.getText().toString();
                feedback.name = mNameEditText.getText().toString();
                feedback.info = mInfoEditText.getText().toString();
                return feedback;
            }

            private void sendFeedback(CreateFeedback feedback) {
                // Indeterminate, and left open until the receiver dismisses it when the outcome
                // broadcast arrives.
                mDialog = ProgressDialog.show(getActivity(), "", ResourceManager.getString(R.string.feedback_form_send_loading), true);
                mDialog.show();
                // Device details are appended only to this object, after validation and after
                // saveFields, so neither the stored draft nor the edit boxes contain them.
                feedback.info += ResourceManager.getString(R.string.feedback_device_info);
                feedback.info += "\nApp version: " + Device.getAppVersion();
                feedback.info += "\nAndroid version: " + Device.getAndroidVersion();
                feedback.info += "\nDevice name: " + Device.getDeviceName();
                RequestsManager.createFeedback(feedback);
            }

            public void showEmptyFeedbackError() {
                Analytics.sendClickEvent(mScreenName, mScreenName, "error: empty feedback");
                Toast.makeText(getActivity(), ResourceManager.getString(R.string.feedback_form_error_empty_required_fields),
                        Toast.LENGTH_LONG).show();
            }

            public void showInvalidMailError() {
                Analytics.sendClickEvent(mScreenName, mScreenName, "error: invalid mail");
                Toast.makeText(getActivity(), ResourceManager.getString(R.string.feedback_form_error_invalid_mail),
                        Toast.LENGTH_LONG).show();
            }

            public void showNoConnectionDialog() {
                Analytics.sendClickEvent(mScreenName, mScreenName, "error: no connection");
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(ResourceManager.getString(R.string.feedback_form_error_no_connection_title))
                        .setMessage(ResourceManager.getString(R.string.feedback_form_error_no_connection))
                        .setCancelable(true)
                        .setNeutralButton(ResourceManager.getString(R.string.feedback_form_error_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });

        return view;
    }

    /**
     * Profile values are written first; a saved draft, if any, then overwrites all four fields,
     * including name and email, and a missing key yields an empty string. The preferences file is
     * named by the current event slug, so each event keeps its own draft.
     */
    private void fillData() {
        if (User.isLoggedIn()) {
            Person person = Person.retrieveMyData();
            mUserNameEditText.setText(person.getName());
            mUserEmailEditText.setText(person.getMail());
        }

        String sharedPreferencesString = AppgradeApplication.getCurrentEventSlug();
        SharedPreferences settings = AppgradeApplication.getContext().getSharedPreferences(sharedPreferencesString, Context.MODE_PRIVATE);
        boolean feedbackSaved = settings.getBoolean("feedback_saved", false);

        if (feedbackSaved) {
            String userName = settings.getString("feedback_user_name", "");
            String userMail = settings.getString("feedback_user_mail", "");
            String name = settings.getString("feedback_name", "");
            String info = settings.getString("feedback_info", "");

            mUserNameEditText.setText(userName);
            mUserEmailEditText.setText(userMail);
            mNameEditText.setText(name);
            mInfoEditText.setText(info);
        }
    }

    /**
     * Called when the broadcast reports failure. The form and the stored draft are left as they
     * were, so the user can send again.
     */
    private void showNotSentError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(ResourceManager.getString(R.string.feedback_form_error_message_not_sent_title))
                .setMessage(ResourceManager.getString(R.string.feedback_form_error_message_not_sent))
                .setCancelable(true)
                .setNeutralButton(ResourceManager.getString(R.string.mail_got_it), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    private BroadcastReceiver mSendFeedbackBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (holdUntilStart(this, intent)) {
                return;
            }
            // mDialog is the progress dialog opened by sendFeedback in this fragment.
            mDialog.dismiss();

            boolean status = intent.getExtras().getBoolean(SEND_FEEDBACK_STATUS);
            if (status) {
                clearFields();
                getBaseActivity().switchContent(new FeedbackSentFragment());
            } else {
                showNotSentError();
            }
        }
    };

    /**
     * Only the subject and message are reset, on screen and in the draft. feedback_saved stays
     * true, so the next fillData restores the stored name and email with an empty subject and
     * message.
     */
    private void clearFields() {
        mNameEditText.setText("");
        mInfoEditText.setText("");

        String sharedPreferencesString = AppgradeApplication.getCurrentEventSlug();
        SharedPreferences sharedPreferences = AppgradeApplication.getContext().getSharedPreferences(sharedPreferencesString, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("feedback_name", "");
        editor.putString("feedback_info", "");
        // commit writes synchronously, so the draft is on disk before the next fillData reads it.
        editor.commit();
    }

    private void saveFields() {
        String sharedPreferencesString = AppgradeApplication.getCurrentEventSlug();
        SharedPreferences sharedPreferences = AppgradeApplication.getContext().getSharedPreferences(sharedPreferencesString, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // This flag is what makes fillData prefer the draft over the profile from now on; no code
        // in this class sets it back to false.
        editor.putBoolean("feedback_saved", true);
        editor.putString("feedback_user_name", mUserNameEditText.getText().toString());
        editor.putString("feedback_user_mail", mUserEmailEditText.getText().toString());
        editor.putString("feedback_name", mNameEditText.getText().toString());
        editor.putString("feedback_info", mInfoEditText.getText().toString());
        editor.commit();
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView, so a result that arrives after the view is
        // gone is not delivered to this receiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mSendFeedbackBroadcastReceiver);
        super.onDestroyView();
    }

    @Override
    protected String getPageName() {
        // Returns the same name used for the analytics events above.
        return mScreenName;
    }
}
