/*
 * Tests the person, mail and schedule calls of RequestsManager against the server and the local
 * database. Each call registers for its broadcast action before the request runs and then waits
 * for the intent. The tests check the success flag and the stored rows. The mail tests run in
 * order: send three mails, answer a meeting, delete the appointment, then fetch to see what the
 * server holds.
 */
package net.lanranor.contentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.lanranor.StandInTest;
import net.lanranor.contentmanager.callback.get.MailCallback;
import net.lanranor.contentmanager.callback.get.ParticipantScheduleCallback;
import net.lanranor.contentmanager.callback.get.SinglePersonCallback;
import net.lanranor.contentmanager.callback.post.jsonbody.CreateMail;
import net.lanranor.contentmanager.callback.post.jsonbody.MeetingResponse;

import org.junit.Test;

/**
 * The person and mail calls, signed in as Ana (participant 21), against the stand-in.
 */
public class ParticipantCallsTest extends StandInTest
{
	private static Intent call(String action, Runnable request)
	{
		// Registering before the request means a broadcast sent at once is still caught.
		Intent[] slot = waitFor(action);
		request.run();
		return await(slot);
	}

	private static CreateMail mail(String type, long to, long start)
	{
		CreateMail mail = new CreateMail();
		mail.type = type;
		mail.name = type;
		mail.info = "About the planner";
		mail.from_person = 21;
		mail.to_person = to;
		mail.startdate = start;
		// A mail with a start time lasts 1800 s; for example, a start of 1893500000 gives an end
		// of 1893501800. A start of 0 keeps the end at 0.
		mail.enddate = start == 0 ? 0 : start + 1800;
		return mail;
	}

	@Test
	public void personsAndOnePersonAreFetched()
	{
		signIn();
		RequestsManager.getPersons();
		// Persons arrive without a dedicated broadcast here, so the test polls until all 12 rows
		// are stored.
		idleUntil(() -> count("SELECT count(*) FROM person") == 12, 10000);
		assertEquals(12, count("SELECT count(*) FROM person"));

		Intent person = call(SinglePersonCallback.PERSON_UPDATE, () -> RequestsManager.getSinglePerson(12, "expo2026"));
		assertEquals(12, person.getLongExtra("_id", -1));
		// For an unknown person id (99), the broadcast carries _id 0.
		assertEquals(0, call(SinglePersonCallback.PERSON_UPDATE, () -> RequestsManager.getSinglePerson(99, "expo2026")).getLongExtra("_id", -1));
	}

	@Test
	public void mailsAndScheduleAreFetchedAndReadMarksReachTheServer()
	{
		signIn();
		assertTrue(call(MailCallback.MAIL_UPDATE, () -> RequestsManager.getMails()).getBooleanExtra("success", false));
		// Both fetched mails start out unread.
		assertEquals(2, count("SELECT count(*) FROM mail WHERE readdate = 0"));

		RequestsManager.markMailAsRead(1);
		// the read mark travels on its own: fetch again until it has reached the server
		assertTrue(idleUntil(() -> call(MailCallback.MAIL_UPDATE, () -> RequestsManager.getMails()) != null
				&& count("SELECT count(*) FROM mail WHERE _id = 1 AND readdate > 0") == 1, 5000));

		// not gated on the user: the schedule of participant 25 holds Ana's meeting with her
		assertTrue(call(ParticipantScheduleCallback.PARTICIPANT_SCHEDULE, () -> RequestsManager.getParticipantSchedule(25)).getBooleanExtra("success", false));
		// Participant 25's schedule holds object 2, the meeting with participant 21.
		assertEquals(1, count("SELECT count(*) FROM participant_agenda WHERE person_id = 25 AND object_id = 2"));
	}

	@Test
	public void messagesMeetingsAndAppointmentsAreSentAnsweredAndDeleted()
	{
		signIn();
		call(MailCallback.MAIL_UPDATE, () -> RequestsManager.sendMessage(mail("message", 24, 0)));
		call(MailCallback.MAIL_UPDATE, () -> RequestsManager.sendMeeting(mail("meeting", 24, 1893500000)));
		call(MailCallback.MAIL_UPDATE, () -> RequestsManager.createAppointment(mail("appointment", 0, 1893510000)));
		// The three sent mails are stored with ids from 10000 up.
		assertEquals(3, count("SELECT count(*) FROM mail WHERE from_person = 21 AND _id >= 10000"));

		MeetingResponse accept = new MeetingResponse();
		accept.id = 2;
		accept.status = 1;
		assertTrue(call(MailCallback.MAIL_UPDATE, () -> RequestsManager.replyMeeting(accept)).getBooleanExtra("success", false));

		// The single-column query returns the appointment's _id, which is used for the delete.
		long appointment = count("SELECT _id FROM mail WHERE type = 'appointment'");
		assertTrue(call(MailCallback.MAIL_UPDATE, () -> RequestsManager.deleteAppointment(appointment)).getBooleanExtra("success", false));
		assertEquals(0, count("SELECT count(*) FROM mail WHERE type = 'appointment'"));

		// what the server now holds for Ana: the two new ones, the meeting answered
		call(MailCallback.MAIL_UPDATE, () -> RequestsManager.getMails());
		assertEquals(4, count("SELECT count(*) FROM mail"));
		// Meeting 2 is stored with the accepted status 1.
		assertEquals(1, count("SELECT status FROM mail WHERE _id = 2"));
		// unknown ids reach the failure branch
		assertTrue(!call(MailCallback.MAIL_UPDATE, () -> RequestsManager.deleteAppointment(appointment)).getBooleanExtra("success", true));
	}

	@Test
	public void signedOutNothingIsSent()
	{
		Intent[] slot = waitFor(MailCallback.MAIL_UPDATE);
		// Signed out, neither the send nor the fetch produces a MAIL_UPDATE broadcast within 1.5
		// s.
		RequestsManager.sendMessage(mail("message", 24, 0));
		RequestsManager.getMails();
		idleUntil(() -> false, 1500);
		assertNull(slot[0]);
		signIn();
		call(MailCallback.MAIL_UPDATE, () -> RequestsManager.getMails());
		// After signing in, the fetch stores only the two server mails, so the signed-out message
		// was never sent.
		assertEquals(2, count("SELECT count(*) FROM mail"));
	}
}
