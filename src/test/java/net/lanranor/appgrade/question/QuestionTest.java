/*
 * Screen tests for questions on an ongoing programme item and for the sessions screen. The tests
 * open items through NavigationManager by mode and id. They check that item 2 lists its two
 * questions with their senders, and that item 4 shows the empty view. Sending is refused while
 * signed out, checked for text, connection and token, and finally finished in the background. The
 * sent question is then checked on the server.
 */
package net.lanranor.appgrade.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.lanranor.R;
import net.lanranor.appgrade.ScreenTestBase;
import net.lanranor.appgrade.ongoing.OnGoingFragment;
import net.lanranor.model.Question;
import net.lanranor.navigationmanager.NavigationManager;

import org.junit.Test;

public class QuestionTest extends ScreenTestBase
{
	private View shown(String text)
	{
		// Returns the first TextView whose whole text equals the given string, or null if there is
		// none.
		return find(screen().getView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	@Test
	public void anOnGoingListsItsQuestionsWithTheirSendersAndSendingNeedsASignIn()
	{
		mActivity = startApp();
		NavigationManager.open(mActivity, "ongoing", 2);
		// The question tab is found by its title text.
		clickText(string(R.string.detail_title_question));
		assertTrue(screen() instanceof QuestionOnGoingFragment);
		assertEquals(2, ((RecyclerView) view(R.id.question_recycler)).getAdapter().getItemCount());
		assertNotNull(shown("Ana Ruiz"));
		assertNotNull(shown("Battery life of the X1?"));
		assertEquals(View.GONE, view(R.id.question_empty_view).getVisibility());
		click(R.id.send_question);
		// Signed out, the send button only opens the login-required dialog.
		assertEquals(string(R.string.login_required), dialog());

		NavigationManager.open(mActivity, Question.ONGOING, 4);
		// Item 4 has no questions, so the empty view shows.
		assertEquals(View.VISIBLE, view(R.id.question_empty_view).getVisibility());
	}

	@Test
	public void aQuestionGoesWithItsOnGoingOnceItHasTextAndAConnection()
	{
		signIn();
		mActivity = startApp();
		NavigationManager.open(mActivity, Question.ONGOING, 2);
		click(R.id.send_question);
		assertTrue(screen() instanceof QuestionPostFragment);
		assertFalse(view(R.id.question_post_button).isEnabled());
		setText(R.id.question_post, "Will there be a demo?");
		// The post button stays disabled until the box has text.
		assertTrue(view(R.id.question_post_button).isEnabled());
		offline();
		click(R.id.question_post_button);
		assertEquals(string(R.string.question_send_no_connection), dialog());
		online();
		revokeToken();
		click(R.id.question_post_button);
		// With a rejected token, the server refuses the question and an error dialog appears.
		assertTrue(idleUntil(() -> string(R.string.question_send_error_content).equals(dialog()), 10000));

		restoreToken();
		// the answer comes while the app is in the background, and shows on return
		view(R.id.question_post_button).performClick();
		// The app is stopped right after sending, so the server's answer is handled in the
		// background and the toast shows after the resume.
		mController.pause().stop();
		assertTrue(idleUntil(() -> server("question", null).contains("Will there be a demo?"), 10000));
		idleUntil(() -> false, 200);
		mController.restart().resume();
		assertTrue(idleUntil(() -> screen() instanceof QuestionOnGoingFragment, 10000));
		assertEquals(string(R.string.question_sent), toast());
		JsonObject sent = null;
		// The server's question list is searched for the sent text, to check that the question was
		// filed under mode ongoing and link 2.
		for (JsonElement q : new JsonParser().parse(server("question", null)).getAsJsonObject().getAsJsonArray("content")) {
			if (q.getAsJsonObject().get("info").getAsString().equals("Will there be a demo?")) {
				sent = q.getAsJsonObject();
			}
		}
		assertEquals("ongoing", sent.get("mode").getAsString());
		assertEquals("2", sent.get("link").getAsString());
	}

	@Test
	public void theSessionsScreenShowsItsTextsAndItsButtonOpensTheProgramme()
	{
		mActivity = startApp();
		// Opened from the menu, the sessions screen shows its placeholder title and description.
		assertTrue(open("Questions") instanceof SessionFragment);
		assertEquals(string(R.string.session_title_empty), text(R.id.session_title));
		assertEquals(string(R.string.session_description_empty), text(R.id.session_description));
		assertEquals(string(R.string.redirect_session_button), text(R.id.button_sessions_redirect));
		click(R.id.button_sessions_redirect);
		// The redirect button leads to the programme list, where an ongoing item is shown.
		assertTrue(screen() instanceof OnGoingFragment);
		assertNotNull(shown("Robots in the warehouse"));
	}
}
