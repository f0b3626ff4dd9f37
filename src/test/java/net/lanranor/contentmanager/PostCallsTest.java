/*
 * Tests the post, delete and upload calls of RequestsManager against the server and the local
 * database. Each call registers for its broadcast action, runs the request, and reads the result
 * flag or id from the intent. Then the stored rows are checked with SQL. The tests cover timeline
 * posts and their images, person and note images, note create, update and delete, feedback,
 * questions and password recovery. The last test checks that nothing is posted while signed out,
 * and that a bad stored authorization makes posts fail.
 */
package net.lanranor.contentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;

import net.lanranor.StandInTest;
import net.lanranor.contentmanager.callback.get.SinglePersonCallback;
import net.lanranor.contentmanager.callback.post.CreateNoteCallback;
import net.lanranor.contentmanager.callback.post.NoteImageCallback;
import net.lanranor.contentmanager.callback.post.SendPasswordRecoveryCallback;
import net.lanranor.contentmanager.callback.post.jsonbody.CreateEntry;
import net.lanranor.contentmanager.callback.post.jsonbody.CreateFeedback;
import net.lanranor.contentmanager.callback.post.jsonbody.CreateQuestion;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.model.Note;

import org.junit.Test;

/**
 * Posts, deletes and uploads, signed in as Ana (participant 21), against the stand-in.
 */
public class PostCallsTest extends StandInTest
{
	private static Intent call(String action, Runnable request)
	{
		// Registering before the request means a broadcast sent at once is still caught.
		Intent[] slot = waitFor(action);
		request.run();
		return await(slot);
	}

	private static CreateEntry post()
	{
		CreateEntry entry = new CreateEntry();
		entry.name = "Ana Ruiz";
		entry.type = "person_post";
		entry.info = "Great first day";
		entry.from_person = 21;
		return entry;
	}

	private static CreateQuestion question()
	{
		CreateQuestion question = new CreateQuestion();
		question.mode = "ongoing";
		question.link = "2";
		question.type = "question";
		question.info = "Is there a recording?";
		question.from_person = 21;
		return question;
	}

	@Test
	public void aPostGetsItsImageAndIsDeleted()
	{
		signIn();
		// The new entry's server id comes back in the broadcast and is stored locally with the
		// posted text.
		long id = call("TIMELINE_POST", () -> RequestsManager.postTimeline(post())).getLongExtra("_id", 0);
		assertTrue(id > 0);
		assertEquals(1, count("SELECT count(*) FROM entry WHERE _id = ? AND info = 'Great first day'", id));

		Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		assertTrue(call("TIMELINE_IMAGE", () -> RequestsManager.uploadImage(image, "push", id)) != null);
		// An image uploaded with mode push is attached to the entry and stored as a URL on the
		// local server under /uploads/.
		assertEquals(1, count("SELECT count(*) FROM entry WHERE _id = ? AND image LIKE 'http://127.0.0.1:%/uploads/%.png'", id));

		// The first delete reports status true and removes the row.
		assertTrue(call("NEWS_DELETE", () -> RequestsManager.deleteEntry(Collections.singletonList(id))).getBooleanExtra("status", false));
		assertEquals(0, count("SELECT count(*) FROM entry WHERE _id = ?", id));
		// Deleting the same id again reports status false.
		assertFalse(call("NEWS_DELETE", () -> RequestsManager.deleteEntry(Collections.singletonList(id))).getBooleanExtra("status", true));
	}

	@Test
	public void personAndNoteImagesAreUploaded()
	{
		signIn();
		RequestsManager.getPersons();
		idleUntil(() -> count("SELECT count(*) FROM person") == 12, 10000);
		Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// A person image upload answers on the person broadcast with the person's id, 21.
		assertEquals(21, call(SinglePersonCallback.PERSON_UPDATE, () -> RequestsManager.uploadImage(image, "person", 21L)).getLongExtra("_id", 0));
		assertEquals(1, count("SELECT count(*) FROM person WHERE _id = 21 AND photo LIKE 'http://127.0.0.1:%/uploads/%'"));
		// the server serves the photo with the person: a fresh read keeps it
		assertEquals(21, call(SinglePersonCallback.PERSON_UPDATE, () -> RequestsManager.getSinglePerson(21, "expo2026")).getLongExtra("_id", 0));
		assertEquals(1, count("SELECT count(*) FROM person WHERE _id = 21 AND photo LIKE 'http://127.0.0.1:%/uploads/%'"));

		// The note is first saved locally, and its returned id is the link under which the
		// uploaded image's attachment is stored.
		long note = AppgradeDatabase.getInstance().saveNote(0, "Acme", "Ask for a quote", 1780300800);
		assertTrue(call(NoteImageCallback.NOTE_IMAGE, () -> RequestsManager.uploadImage(image, "note", note)).getBooleanExtra("success", false));
		assertEquals(1, count("SELECT count(*) FROM attachment WHERE mode = 'note' AND link = ? AND source LIKE 'http://127.0.0.1:%'", note));
	}

	@Test
	public void aNoteIsCreatedUpdatedAndDeleted()
	{
		signIn();
		Note note = new Note();
		note.setId(AppgradeDatabase.getInstance().saveNote(0, "Acme", "Ask for a quote", 1780300800));
		note.setName("Acme");
		note.setInfo("Ask for a quote");
		// The note is linked to company 1 through its association map before it is sent.
		note.getAssocHashMap().put("company", new ArrayList<>(Collections.singletonList("1")));
		assertTrue(call(CreateNoteCallback.NOTE_UPDATE, () -> RequestsManager.createOrUpdateNote(note)).getBooleanExtra("success", false));
		long ralfId = note.getRalfId();
		assertTrue(ralfId > 0);
		// Creating the note stores the server id it receives and marks the local row as synced.
		assertEquals(1, count("SELECT count(*) FROM note WHERE _id = ? AND ralf_id = ? AND sync = 1", note.getId(), ralfId));

		note.setInfo("Quote asked");
		assertTrue(call(CreateNoteCallback.NOTE_UPDATE, () -> RequestsManager.createOrUpdateNote(note)).getBooleanExtra("success", false));
		// Updating the note keeps the server id it was given on creation.
		assertEquals(ralfId, note.getRalfId());

		assertTrue(call(CreateNoteCallback.NOTE_UPDATE, () -> RequestsManager.deleteNote(note)).getBooleanExtra("success", false));
		// The delete removes the only local note.
		assertEquals(0, count("SELECT count(*) FROM note"));
		// the server no longer has it: updating it fails
		assertFalse(call(CreateNoteCallback.NOTE_UPDATE, () -> RequestsManager.createOrUpdateNote(note)).getBooleanExtra("success", true));
	}

	@Test
	public void feedbackQuestionAndPasswordRecoveryAreSent()
	{
		// Feedback is sent without signing in.
		CreateFeedback feedback = new CreateFeedback();
		feedback.user_name = "Visitor";
		feedback.user_email = "visitor@mail.example";
		feedback.name = "Signs";
		feedback.info = "More signs to hall B, please.";
		assertTrue(call("send_feedback_broadcast", () -> RequestsManager.createFeedback(feedback)).getBooleanExtra("send_feedback_status", false));

		String recovery = SendPasswordRecoveryCallback.PASSWORD_RECOVERY;
		assertTrue(call(recovery, () -> RequestsManager.sendPasswordRecovery("ana@visitor.example", "expo2026")).getBooleanExtra("success", false));
		// Recovery succeeds for a known address and fails for an unknown one.
		assertFalse(call(recovery, () -> RequestsManager.sendPasswordRecovery("nobody@mail.example", "expo2026")).getBooleanExtra("success", true));

		signIn();
		// The question is posted after signing in, and after a sync it is stored with link 2 and
		// participant 21 as sender.
		assertTrue(call("question_send_broadcast", () -> RequestsManager.postQuestion(question())).getBooleanExtra("success", false));
		sync();
		assertEquals(1, count("SELECT count(*) FROM question WHERE info = 'Is there a recording?' AND link = 2 AND from_person = 21"));
	}

	@Test
	public void signedOutNothingIsPostedAndARejectedTokenFails()
	{
		Intent[] posted = waitFor("TIMELINE_POST");
		RequestsManager.postTimeline(post());
		// Signed out, the post produces no TIMELINE_POST broadcast within 1.5 s.
		idleUntil(() -> false, 1500);
		assertNull(posted[0]);

		signIn();
		// The stored authorization is replaced with a value the server rejects, so the following
		// calls fail: the post returns _id 0 and the question's success flag is false.
		context().getSharedPreferences("expo2026", Context.MODE_PRIVATE).edit().putString("userAuthorization", "Basic 0000000000").commit();
		assertEquals(0, call("TIMELINE_POST", () -> RequestsManager.postTimeline(post())).getLongExtra("_id", -1));
		assertFalse(call("question_send_broadcast", () -> RequestsManager.postQuestion(question())).getBooleanExtra("success", true));
		// No entry row was stored by either failed post.
		assertEquals(0, count("SELECT count(*) FROM entry"));
	}
}
