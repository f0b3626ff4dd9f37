/*
 * Shows the questions already posted for one ongoing item and lets a logged-in user go on to write
 * a new one. newInstance puts the item id into the arguments, and onCreate reads it back.
 * onCreateView uses the id to load the questions, hand them to QuestionOnGoingRecyclerViewAdapter
 * and show the empty view when there are none. The send control opens QuestionPostFragment for the
 * same id, or, without a login, a dialog that can lead to the login form.
 */
package net.lanranor.appgrade.question;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import net.lanranor.R;
import net.lanranor.appgrade.login.FormLoginFragment;
import net.lanranor.framework.app.ContentFragment;
import net.lanranor.model.Question;
import net.lanranor.model.User;
import net.lanranor.util.ResourceManager;

/**
 * Question page
 */
public class QuestionOnGoingFragment extends ContentFragment {

    /**
     * Loaded once per view creation; the adapter works on this same list object.
     */
    private ArrayList<Question> mQuestionArrayList;
    /**
     * Id of the ongoing item, read from the arguments in onCreate and passed on unchanged to the
     * post screen.
     */
    private long mOnGoingId;

    private static final String ID = "id";

    @Bind(R.id.send_hint)
    TextView mSendHint;

    @Bind(R.id.title_question)
    TextView mQuestionTitle;

    @Bind(R.id.title_description_question)
    TextView mQuestionDescription;

    @Bind(R.id.question_recycler)
    RecyclerView mRecyclerList;

    @Bind(R.id.question_empty_view)
    LinearLayout mEmptyView;

    @OnClick(R.id.send_question)
    public void sendQuestionOnClickListener() {
        // Logged-in users go straight to the post screen with the same id; others only get the
        // dialog, so from here the post screen is reached only with a login.
        if (User.isLoggedIn()) {
            getBaseActivity().switchContent(QuestionPostFragment.newInstance(mOnGoingId));
        } else {
            showLoginDialog();
        }
    }

    /**
     * The only path that sets the id argument. A fragment built with the bare constructor has no
     * arguments, and onCreate would fail on getArguments().
     */
    public static QuestionOnGoingFragment newInstance(long id) {
        QuestionOnGoingFragment questionOngoingFragment = new QuestionOnGoingFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ID, id);
        questionOngoingFragment.setArguments(bundle);
        return questionOngoingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOnGoingId = getArguments().getLong(ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Configure activity banner and action bars
        getBaseActivity().setBannerBehavior(View.GONE);
        getBaseActivity().configureActionBar(ResourceManager.getString(R.string.question_title));

        // Inflate view with proper information
        View view = inflater.inflate(R.layout.fragment_question_ongoing, null, false);
        // Binding must happen before the setText calls below, which use the bound fields.
        ButterKnife.bind(this, view);

        mSendHint.setText(ResourceManager.getString(R.string.question_send_hint));
        mQuestionTitle.setText(ResourceManager.getString(R.string.question_title_empty));
        mQuestionDescription.setText(ResourceManager.getString(R.string.question_empty));

        mQuestionArrayList = Question.retrieveAllData(mOnGoingId);
        mRecyclerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerList.setAdapter(new QuestionOnGoingRecyclerViewAdapter(mQuestionArrayList, getBaseActivity()));
        // Decided once here: with zero questions the empty view becomes VISIBLE, with one or more
        // it is GONE.
        mEmptyView.setVisibility(mQuestionArrayList.isEmpty() ? View.VISIBLE : View.GONE);

        return view;
    }

    private void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String message = ResourceManager.getString(R.string.login_required);
        // Not cancelable, so the back key won't dismiss it. Only the login button, which switches
        // to FormLoginFragment, or the cancel button closes it.
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(ResourceManager
                                .getString(R.string.login_message_title),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                getBaseActivity().switchContent(new FormLoginFragment());
                            }
                        })
                .setNegativeButton(
                        ResourceManager.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
