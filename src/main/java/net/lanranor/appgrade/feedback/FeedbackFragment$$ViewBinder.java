/*
 * Copies the six feedback-form views from an inflated layout into the matching fields of a
 * FeedbackFragment, and clears them again. bind looks up each view by its id in source, casts it
 * to the field's type and assigns it. unbind sets the same six fields to null, so it must not run
 * while code still reads them.
 */
package net.lanranor.appgrade.feedback;

import android.view.View;

import butterknife.ButterKnife;

import net.lanranor.R;

public class FeedbackFragment$$ViewBinder<T extends net.lanranor.appgrade.feedback.FeedbackFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from source,
    // so every one of these views must exist in the layout.
    view = finder.findRequiredView(source, R.id.userNameEditText, "field 'mUserNameEditText'");
    target.mUserNameEditText = finder.castView(view, R.id.userNameEditText, "field 'mUserNameEditText'");
    view = finder.findRequiredView(source, R.id.userEmailEditText, "field 'mUserEmailEditText'");
    target.mUserEmailEditText = finder.castView(view, R.id.userEmailEditText, "field 'mUserEmailEditText'");
    view = finder.findRequiredView(source, R.id.subjectEditText, "field 'mNameEditText'");
    target.mNameEditText = finder.castView(view, R.id.subjectEditText, "field 'mNameEditText'");
    view = finder.findRequiredView(source, R.id.infoEditText, "field 'mInfoEditText'");
    target.mInfoEditText = finder.castView(view, R.id.infoEditText, "field 'mInfoEditText'");
    view = finder.findRequiredView(source, R.id.layoutSendButton, "field 'mButtonSend'");
    target.mButtonSend = finder.castView(view, R.id.layoutSendButton, "field 'mButtonSend'");
    view = finder.findRequiredView(source, R.id.textSendButton, "field 'mTextViewButton'");
    target.mTextViewButton = finder.castView(view, R.id.textSendButton, "field 'mTextViewButton'");
  }

  @Override public void unbind(T target) {
    target.mUserNameEditText = null;
    target.mUserEmailEditText = null;
    target.mNameEditText = null;
    target.mInfoEditText = null;
    target.mButtonSend = null;
    target.mTextViewButton = null;
  }
}
