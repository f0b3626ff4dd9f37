/*
 * Adapts a list of questions to question cards. onCreateViewHolder inflates a card and caches its
 * two text views in a ViewHolder. onBindViewHolder fills them for one position with the asking
 * person's name, looked up through Person.retrieveData from the question's getFromPerson value,
 * and with the question's info text. The list is kept as given, not copied, so the count and
 * contents follow whatever the caller's list holds.
 */
package net.lanranor.appgrade.question;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.lanranor.R;
import net.lanranor.framework.app.BaseActivity;
import net.lanranor.model.Person;
import net.lanranor.model.Question;

public class QuestionOnGoingRecyclerViewAdapter
        extends RecyclerView.Adapter<QuestionOnGoingRecyclerViewAdapter.ViewHolder> {

    private ArrayList<Question> mQuestionList;
    private BaseActivity mBaseActivity;

    public QuestionOnGoingRecyclerViewAdapter(ArrayList<Question> questionList, BaseActivity baseActivity) {
        mQuestionList = questionList;
        mBaseActivity = baseActivity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_cell_question_ongoing, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Question question = mQuestionList.get(position);
        // Null entries are still counted by getItemCount, but their card's views are left
        // untouched here.
        if (question != null) {
            Person person = Person.retrieveData(question.getFromPerson());
            viewHolder.mPersonName.setText(person.getName());
            viewHolder.mQuestionInfo.setText(question.getInfo());
        }
    }

    @Override
    public int getItemCount() {
        return mQuestionList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView mPersonName;
        public final TextView mQuestionInfo;

        /**
         * Both lookups happen once per card, so binding a recycled card only sets text.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            mPersonName = (TextView) mView.findViewById(R.id.person_name);
            mQuestionInfo = (TextView) mView.findViewById(R.id.question_info);
        }

    }
}
