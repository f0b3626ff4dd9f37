/*
 * Wires the sessions screen's views to its fields. bind finds four views by id, stores them in the
 * target and gives the redirect button a click listener that calls openOnGoingList; unbind clears
 * the four fields. A missing id makes bind fail instead of leaving a field null.
 */
package net.lanranor.appgrade.question;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.lanranor.R;
import net.lanranor.views.ColoredTextView;

public class SessionFragment$$ViewBinder<T extends SessionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.session_title, "field 'mSessionTitle'");
    target.mSessionTitle = finder.castView(view, R.id.session_title, "field 'mSessionTitle'");
    view = finder.findRequiredView(source, R.id.session_description, "field 'mSessionTitleDescription'");
    target.mSessionTitleDescription = finder.castView(view, R.id.session_description, "field 'mSessionTitleDescription'");
    view = finder.findRequiredView(source, R.id.on_going_list_description, "field 'mSessionButtonDesc'");
    target.mSessionButtonDesc = finder.castView(view, R.id.on_going_list_description, "field 'mSessionButtonDesc'");
    // This one view is both stored as a field and given the click handler, so one lookup serves
    // both; the description string names both uses for the error message.
    view = finder.findRequiredView(source, R.id.button_sessions_redirect, "field 'mSessionOpenOnGoingList' and method 'openOnGoingList'");
    target.mSessionOpenOnGoingList = finder.castView(view, R.id.button_sessions_redirect, "field 'mSessionOpenOnGoingList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openOnGoingList();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mSessionTitle = null;
    target.mSessionTitleDescription = null;
    target.mSessionButtonDesc = null;
    target.mSessionOpenOnGoingList = null;
  }
}
