/*
 * Turns an alarm broadcast into a notification. It reads the text array, makes sure the channel
 * exists on Android O and later, and posts a notification whose title is the first text and whose
 * body is the second. Tapping it opens the app's launch activity.
 */
package net.lanranor.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import net.lanranor.R;

/**
 * Shows the notification of an alarm set by AlarmOnClickListener. The "alarm_message" texts are
 * name, subtitle, id, entity, type.
 */
public class AlarmReceiver extends BroadcastReceiver {

	private static final String CHANNEL = "alarm";

	@Override
	public void onReceive(Context context, Intent intent) {
		String[] texts = intent.getStringArrayExtra("alarm_message");
		// A broadcast without the extra posts nothing.
		if (texts == null) return;

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26; creating one again with the same id keeps the existing
		// channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			manager.createNotificationChannel(new NotificationChannel(CHANNEL,
					context.getString(R.string.alarm_title), NotificationManager.IMPORTANCE_DEFAULT));

		Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
				.setSmallIcon(R.drawable.icon_alarm)
				.setContentTitle(texts[0])
				.setContentText(texts[1])
				.setAutoCancel(true);
		if (open != null)
			builder.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));

		// The third text is the notification id, so a later alarm with the same id replaces the
		// one shown; a value that is not a number throws NumberFormatException.
		manager.notify(Integer.parseInt(texts[2]), builder.build());
	}
}
