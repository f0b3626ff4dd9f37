/*
 * Wires the question list screen's views to its fields after its layout is inflated. bind looks up
 * five views by id, stores them in the target's fields, and attaches a click listener to the send
 * control that calls the target's sendQuestionOnClickListener. unbind clears those five fields
 * again. bind must run before the target touches any of them.
 */
package net.lanranor.appgrade.question;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.lanranor.R;

public class QuestionOnGoingFragment$$ViewBinder<T extends QuestionOnGoingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field when the id is absent from the layout,
    // so a layout missing one of these ids breaks binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.send_hint, "field 'mSendHint'");
    target.mSendHint = finder.castView(view, R.id.send_hint, "field 'mSendHint'");
    view = finder.findRequiredView(source, R.id.title_question, "field 'mQuestionTitle'");
    target.mQuestionTitle = finder.castView(view, R.id.title_question, "field 'mQuestionTitle'");
    view = finder.findRequiredView(source, R.id.title_description_question, "field 'mQuestionDescription'");
    target.mQuestionDescription = finder.castView(view, R.id.title_description_question, "field 'mQuestionDescription'");
    view = finder.findRequiredView(source, R.id.question_recycler, "field 'mRecyclerList'");
    target.mRecyclerList = finder.castView(view, R.id.question_recycler, "field 'mRecyclerList'");
    view = finder.findRequiredView(source, R.id.question_empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.question_empty_view, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.send_question, "method 'sendQuestionOnClickListener'");
    // The send view is not stored in a field; it only receives the debouncing listener, which
    // drops further clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sendQuestionOnClickListener();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mSendHint = null;
    target.mQuestionTitle = null;
    target.mQuestionDescription = null;
    target.mRecyclerList = null;
    target.mEmptyView = null;
  }
}
