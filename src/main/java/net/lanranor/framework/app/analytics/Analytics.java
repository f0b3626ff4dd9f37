/*
 * Each typed helper fixes the action word and forwards to sendEvent, so every event is one info
 * log line with the same four-part layout, while sendScreenView writes its own line with a
 * "screen: " prefix.
 */
package net.lanranor.framework.app.analytics;

import android.util.Log;

/**
 * A plain stand-in for the analytics service: it only logs each event (tag "Analytics").
 */
public class Analytics {

	private static final String TAG = "Analytics";

	public static void sendScreenView(String screenName) {
		Log.i(TAG, "screen: " + screenName);
	}

	public static void sendEvent(String screenName, String category, String action, String label) {
		// The parts are joined by string concatenation, so a null part prints as "null"; for
		// example ("Home", "menu", "Click", "Agenda") logs "Home | menu | Click | Agenda".
		Log.i(TAG, screenName + " | " + category + " | " + action + " | " + label);
	}

	public static void sendClickEvent(String screenName, String category, String label) {
		sendEvent(screenName, category, "Click", label);
	}

	public static void sendFilterEvent(String screenName, String category, String label) {
		sendEvent(screenName, category, "Filter", label);
	}

	public static void sendOpenDataEvent(String screenName, String category, String label) {
		sendEvent(screenName, category, "Open", label);
	}

	public static void sendShareEvent(String screenName, String category, String label) {
		sendEvent(screenName, category, "Share", label);
	}

	/**
	 * The arguments shift places: the screen is always "Like", the type fills the category slot
	 * and the name becomes the label, so isLiked false logs the action "Unlike".
	 */
	public static void sendLikeEvent(String name, String type, boolean isLiked) {
		sendEvent("Like", type, isLiked ? "Like" : "Unlike", name);
	}
}
