/*
 * Butter Knife binder for QuestionPostFragment. bind finds the required views in source, casts
 * them into the fragment's fields and wires the button's click to newQuestionClickListener. unbind
 * clears both fields again.
 */
package net.lanranor.appgrade.question;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.lanranor.R;

/**
 * Binds QuestionPostFragment's post button (field and click handler) and its text field.
 */
public class QuestionPostFragment$$ViewBinder<T extends QuestionPostFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the view is absent.
    view = finder.findRequiredView(source, R.id.question_post_button, "field 'mQuestionButton' and method 'newQuestionClickListener'");
    target.mQuestionButton = finder.castView(view, R.id.question_post_button, "field 'mQuestionButton'");
    // The debouncing listener ignores further clicks until the current one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.newQuestionClickListener();
      }
    });
    view = finder.findRequiredView(source, R.id.question_post, "field 'mQuestionPost'");
    target.mQuestionPost = finder.castView(view, R.id.question_post, "field 'mQuestionPost'");
  }

  @Override public void unbind(T target) {
    target.mQuestionButton = null;
    target.mQuestionPost = null;
  }
}
