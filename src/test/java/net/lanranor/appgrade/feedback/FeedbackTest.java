/*
 * Screen tests for the feedback form. They check that the name and email are prefilled from the
 * signed-in profile, and the order of the send checks: required fields, then email form, then
 * connection. They also check that typed text survives leaving the screen, and that a send
 * finishing in the background shows the sent screen on return.
 */
package net.lanranor.appgrade.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.lanranor.R;
import net.lanranor.appgrade.ScreenTestBase;

import org.junit.Test;

public class FeedbackTest extends ScreenTestBase
{
	@Test
	public void aFeedbackIsPrefilledCheckedKeptAsADraftAndSentWithTheDeviceLines()
	{
		signIn();
		mActivity = startApp();
		assertTrue(open("Feedback") instanceof FeedbackFragment);
		assertEquals("Ana Ruiz", text(R.id.userNameEditText));
		assertEquals("ana@visitor.example", text(R.id.userEmailEditText));
		click(R.id.layoutSendButton);
		// With subject and text empty, the required-fields toast comes first.
		assertEquals(string(R.string.feedback_form_error_empty_required_fields), toast());
		setText(R.id.subjectEditText, "Wifi");
		setText(R.id.infoEditText, "Slow in hall A");
		setText(R.id.userEmailEditText, "ana@visitor");
		click(R.id.layoutSendButton);
		// Here an address with no dot after the @ is rejected.
		assertEquals(string(R.string.feedback_form_error_invalid_mail), toast());
		setText(R.id.userEmailEditText, "ana@visitor.example");
		offline();
		click(R.id.layoutSendButton);
		assertEquals(string(R.string.feedback_form_error_no_connection), dialog());
		online();

		open("News");
		open("Feedback");
		// Leaving for News and coming back keeps the typed subject as a draft.
		assertEquals("Wifi", text(R.id.subjectEditText));
		// the answer comes while the app is in the background, and shows on return
		view(R.id.layoutSendButton).performClick();
		mController.pause().stop();
		assertTrue(idleUntil(() -> mServer.received().contains("Slow in hall A"), 10000));
		// After the server has the message, a further 200 ms of idling lets the answer be handled
		// while the app is stopped.
		idleUntil(() -> false, 200);
		mController.restart().resume();
		assertTrue(idleUntil(() -> screen() instanceof FeedbackSentFragment, 10000));
		String received = mServer.received();
		// The sent body carries the app and Android version lines along with the user's text.
		assertTrue(received, received.contains("Slow in hall A") && received.contains("App version: 1.0") && received.contains("Android version"));
	}

	@Test
	public void aFeedbackTheServerDoesNotTakeShowsItWasNotSent()
	{
		mActivity = startApp();
		open("Feedback");
		setText(R.id.userNameEditText, "Guest");
		setText(R.id.userEmailEditText, "guest@example.com");
		setText(R.id.subjectEditText, "Map");
		setText(R.id.infoEditText, "Where is hall B?");
		// With the server stopped, the send fails, the not-sent dialog appears, and the form stays
		// open.
		mServer.stop();
		click(R.id.layoutSendButton);
		assertTrue(idleUntil(() -> string(R.string.feedback_form_error_message_not_sent).equals(dialog()), 10000));
		assertTrue(screen() instanceof FeedbackFragment);
	}
}
