package net.lanranor.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import net.lanranor.AppgradeApplication;

/**
 * The signed-in user of each event, kept in the SharedPreferences file named by the event's slug:
 * userId, userAuthorization (as the server gives it) and participantId (the user's person).
 */
public class User {

	private static SharedPreferences preferences(String eventSlug) {
		return AppgradeApplication.getContext().getSharedPreferences(eventSlug, Context.MODE_PRIVATE);
	}

	public static String getUserId() {
		return getUserId(AppgradeApplication.getCurrentEventSlug());
	}

	public static String getUserId(String eventSlug) {
		return preferences(eventSlug).getString("userId", "");
	}

	public static long getParticipantId() {
		return preferences(AppgradeApplication.getCurrentEventSlug()).getLong("participantId", 0);
	}

	public static boolean isLoggedIn() {
		return !TextUtils.isEmpty(getUserId());
	}

	/**
	 * Whether the person is the signed-in participant.
	 */
	public static boolean isUserOwner(long personId) {
		return isLoggedIn() && personId != 0 && personId == getParticipantId();
	}

	public static boolean isAccredited() {
		return hasSubtype(Person.PARTICIPANT_SUBTYPE_ACCREDITED);
	}

	public static boolean hasSuperUserAccess() {
		return hasSubtype(Person.PARTICIPANT_SUBTYPE_SUPER_USER);
	}

	/**
	 * The subtype bits are the participant's premium column.
	 */
	private static boolean hasSubtype(int subtype) {
		return isLoggedIn() && (Person.retrieveMyData().getPremium() & subtype) != 0;
	}

	/**
	 * Signs the user in to the current event.
	 */
	public static void save(String userId, String authorization, long participantId) {
		preferences(AppgradeApplication.getCurrentEventSlug()).edit().putString("userId", userId)
				.putString("userAuthorization", authorization).putLong("participantId", participantId).commit();
	}

	public static void logout() {
		preferences(AppgradeApplication.getCurrentEventSlug()).edit().remove("userId").remove("userAuthorization")
				.remove("participantId").commit();
	}
}
