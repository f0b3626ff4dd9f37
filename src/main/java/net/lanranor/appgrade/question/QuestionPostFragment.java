/*
 * Lets the user write a question about one ongoing item and send it. The send button is enabled
 * only while the text field holds text. A click checks connectivity, then either shows a
 * no-connection dialog or builds a CreateQuestion, shows a progress dialog and hands the question
 * to RequestsManager.postQuestion. The outcome comes back as a local broadcast with the
 * QUESTION_SEND_BROADCAST action and a boolean success extra. The receiver, registered in
 * onCreateView and removed in onDestroyView, closes the progress dialog and either confirms and
 * leaves the screen or shows an error dialog.
 */
package net.lanranor.appgrade.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.lanranor.R;
import net.lanranor.contentmanager.RequestsManager;
import net.lanranor.contentmanager.callback.post.jsonbody.CreateQuestion;
import net.lanranor.framework.app.ContentFragment;
import net.lanranor.model.User;
import net.lanranor.util.KeyboardResources;
import net.lanranor.util.Reachability;
import net.lanranor.util.ResourceManager;
import net.lanranor.views.Button;
import net.lanranor.views.Toast;

/**
 * Fragment where question will be posted
 */
public class QuestionPostFragment extends ContentFragment {

    /**
     * Id of the ongoing item, read from the arguments in onCreate and sent as the question's link.
     */
    private long mOnGoingId;
    private static String ID = "id";
    /**
     * Action the receiver listens for; whatever reports the post result must broadcast it locally
     * with this value and a boolean extra named success.
     */
    public static final String QUESTION_SEND_BROADCAST = "question_send_broadcast";

    @Bind(R.id.question_post_button)
    Button mQuestionButton;

    @Bind(R.id.question_post)
    EditText mQuestionPost;

    @OnClick(R.id.question_post_button)
    public void newQuestionClickListener() {
        // Without a connection nothing is sent and no progress dialog is shown.
        if (!Reachability.isConnected()) {
            showNoConnectionDialog();
        } else {
            sendQuestion();
        }
    }

    /**
     * Must be used to create this fragment, since onCreate reads the id from the arguments set
     * here.
     */
    public static QuestionPostFragment newInstance(long id) {
        QuestionPostFragment questionPostFragment = new QuestionPostFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ID, id);
        questionPostFragment.setArguments(bundle);
        return questionPostFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOnGoingId = getArguments().getLong(ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_post, container, false);
        ButterKnife.bind(this, view);
        // Registered as long as the view lives; a result that arrives while the screen is stopped
        // is held until it starts again.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mQuestionPostBroadcastReceiver,
                new IntentFilter(QUESTION_SEND_BROADCAST));

        getBaseActivity().configureActionBar(ResourceManager.getString(R.string.question_send_detail));
        getBaseActivity().setBannerBehavior(View.GONE);

        // Setup fragment
        setHasOptionsMenu(true);
        mQuestionButton.setText(ResourceManager.getString(R.string.question_send_button));
        // Starts disabled because the field starts empty; TextObserver turns it on once text is
        // typed.
        mQuestionButton.setEnabled(false);
        mQuestionButton.setText(ResourceManager.getString(R.string.question_send_button));
        mQuestionPost.setHint(ResourceManager.getString(R.string.question_send_hint));
        mQuestionPost.addTextChangedListener(new TextObserver());
        // The field takes focus before the keyboard is shown below.
        mQuestionPost.requestFocus();

        KeyboardResources.showKeyboard(getActivity());
        return view;
    }

    /**
     * Keeps the send button in step with the field; only onTextChanged does any work.
     */
    public class TextObserver implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Reads the field rather than the callback's arguments. Any non-empty text counts, so
            // typing a single space enables the button and deleting back to nothing disables it.
            if (TextUtils.isEmpty(mQuestionPost.getText())) {
                mQuestionButton.setEnabled(false);
            } else {
                mQuestionButton.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    private void showNoConnectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = ResourceManager.getString(R.string.login_error_bad_connection_title);
        String message = ResourceManager.getString(R.string.question_send_no_connection);
        builder.setTitle(title).setMessage(message).setCancelable(true)
                .setNeutralButton(
                        ResourceManager.getString(R.string.question_got_it),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.dismiss();
                            }
                        });
        // show() builds and displays the dialog in one call; the back key or the button closes it.
        builder.show();
    }

    private void showNotSentError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = ResourceManager.getString(R.string.question_send_error_title);
        String message = ResourceManager.getString(R.string.question_send_error_content);
        builder.setTitle(title).setMessage(message).setCancelable(true)
                .setNeutralButton(
                        ResourceManager.getString(R.string.question_got_it),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.dismiss();
                            }
                        });
        builder.show();
    }

    private void showSendingProgressDialog() {
        getBaseActivity().showProgressDialog(ResourceManager.getString(R.string.question_send_post));
    }

    /**
     * The question is sent with mode ongoing and the item id as a decimal string; for example, id
     * 42 becomes link 42. The progress dialog opened here stays up until the broadcast receiver
     * dismisses it.
     */
    private void sendQuestion() {
        CreateQuestion createQuestion = new CreateQuestion();
        createQuestion.info = mQuestionPost.getText().toString();
        createQuestion.mode = "ongoing";
        createQuestion.link = String.valueOf(mOnGoingId);
        createQuestion.from_person = User.getParticipantId();

        showSendingProgressDialog();
        RequestsManager.postQuestion(createQuestion);
    }


    private BroadcastReceiver mQuestionPostBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the intent is held for later, this delivery stops here and the progress dialog
            // stays open until it is handled.
            if (holdUntilStart(this, intent)) {
                return;
            }
            getBaseActivity().dismissProgressDialog();

            // A broadcast without the extra counts as a failure and shows the error dialog.
            boolean success = intent.getBooleanExtra("success", false);

            if (success) {
                Toast.makeText(
                        QuestionPostFragment.this.getActivity(),
                        ResourceManager.getString(R.string.question_sent),
                        Toast.LENGTH_LONG).show();

                // Returns to the previous screen after posting a question
                getBaseActivity().getSupportFragmentManager().popBackStack();
            } else {
                showNotSentError();
            }
        }
    };

    @Override
    public void onResume() {
        // ADJUST_RESIZE lets the window shrink above the keyboard while this form is visible. The
        // mode is set on the activity's window, which is why onPause switches it to ADJUST_PAN
        // when leaving.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onResume();
    }

    @Override
    public void onPause() {
        KeyboardResources.hideKeyboard(getActivity());
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so each created view registers the receiver
        // once, and it stops getting results once the view is gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                mQuestionPostBroadcastReceiver);
    }
}
