/*
 * Lets the user set or cancel a reminder for one scheduled item by clicking its action view. A
 * click on an item whose end date is still ahead opens a cancel dialog if the item already has an
 * alarm, or a dialog offering three lead times if it doesn't; an item that has ended only gets a
 * toast. Creating an alarm marks the item in the database and in memory, then registers an
 * RTC_WAKEUP broadcast to AlarmReceiver that carries the item's texts. Cancelling cancels that
 * broadcast and clears the mark. Both paths use the entity id as the PendingIntent request code,
 * so a cancel matches the alarm scheduled for the same entity.
 */
package net.lanranor.appgrade.ongoing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import java.util.Calendar;
import java.util.Date;

import net.lanranor.R;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.app.analytics.Analytics;
import net.lanranor.model.ScheduleEntity;
import net.lanranor.notification.AlarmReceiver;
import net.lanranor.util.BitmapUtils;
import net.lanranor.util.ResourceManager;
import net.lanranor.views.Toast;

public class AlarmOnClickListener implements View.OnClickListener {

    private Context mContext;
    private AppgradeDatabase mDatabase;
    private ScheduleEntity mEntity;
    private String mScreenName;
    /**
     * Index of the choice picked in the create dialog. The list listener writes it and the OK
     * button reads it; its default of 0 matches the item the dialog pre-checks (one hour).
     */
    private int mAlarmOption;

    public AlarmOnClickListener(Context context, ScheduleEntity entity, String screenName) {
        mContext = context;
        mDatabase = AppgradeDatabase.getInstance();
        mEntity = entity;
        mScreenName = screenName;
    }

    @Override
    public void onClick(View v) {
        // new Date reads the value as milliseconds since the epoch; only items that have not ended
        // can change their alarm.
        Date endDay = new Date(mEntity.getEndDate());
        if(endDay.after(new Date())) {
            if (mEntity.hasAlarm()) {
                // The icon is looked up inside the clicked view, so this listener must sit on a
                // view that contains imageViewAction.
                showCancelDialog((ImageView) v.findViewById(R.id.imageViewAction));
            } else {
                showCreateDialog((ImageView) v.findViewById(R.id.imageViewAction));
            }
        } else {
            // new Handler() binds to the calling thread's looper, which is the UI thread for a
            // click, and the toast runs there.
            Handler handler = new Handler();
            handler.post(showMessage(ResourceManager.getString(R.string.alarm_disable)));
        }
    }

    private void showCancelDialog(final ImageView v) {
        new AlertDialog.Builder(mContext)
            .setTitle(ResourceManager.getString(R.string.alarm_title_cancel))
            .setMessage(ResourceManager.getString(R.string.alarm_message_cancel))
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button acts; the negative button has a null listener and
                    // just dismisses the dialog.
                    cancelAlarm(v);
                }
            })
            .setNegativeButton(android.R.string.no, null)
            .show();
    }

    private void showCreateDialog(final ImageView v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Item positions 0, 1 and 2 are the option values that createAlarm switches on, so this
        // order must match that switch.
        builder.setTitle(ResourceManager.getString(R.string.alarm_title))
               .setSingleChoiceItems(
                new String[] {
                    ResourceManager.getString(R.string.alarm_setting_1_hour),
                    ResourceManager.getString(R.string.alarm_setting_15_minutes),
                    ResourceManager.getString(R.string.alarm_setting_at_time)
                }, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mAlarmOption = which;
                    }
                })
               .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Passes the last radio selection, or the default 0 if none was clicked.
                        createAlarm(mAlarmOption);
                        // Green only when createAlarm set one: an item that has started gets none.
                        if (mEntity.hasAlarm()) {
                            BitmapUtils.applyRawColor(v, android.R.color.holo_green_light);
                        }
                    }
                })
               .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {}
                });
        builder.create();
        builder.show();
    }

    /**
     * Wraps the toast in a Runnable so onClick can post it to a Handler.
     */
    private Runnable showMessage(final String message) {
        return new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * The alarm time comes from the start date minus the lead time. For a start at 18:00, option 0
     * gives 17:00, option 1 gives 17:45 and option 2 gives 18:00. If the start has already passed,
     * nothing is scheduled and the alarm flag stays unset.
     */
    private void createAlarm(int option) {
        Date alarmDay = new Date(mEntity.getStartDate());
        String subtitle = "";

        if(alarmDay.after(new Date())) {
            // This label stays only for an option outside 0 to 2; in that case the subtitle is
            // empty and the time is the start itself.
            String label = "something went wrong";
            switch (option) {
                case 0:
                    subtitle = ResourceManager.getString(R.string.alarm_1_hour);
                    // 3,600,000 ms is 60 minutes. If the start is under an hour away, the result
                    // is in the past, and AlarmManager.set fires a past trigger at once.
                    alarmDay.setTime(alarmDay.getTime() - 3600000L);
                    label = "1 hour";
                    break;

                case 1:
                    subtitle = ResourceManager.getString(R.string.alarm_15_minutes);
                    // 900,000 ms is 15 minutes.
                    alarmDay.setTime(alarmDay.getTime() - 900000L);
                    label = "15 minutes";
                    break;

                case 2:
                    subtitle = ResourceManager.getString(R.string.alarm_0_minutes);
                    label = "In time";
                    break;
            }

            scheduleNotification(alarmDay, subtitle);
            // Sent after scheduling, with the entity type as the category and the English lead
            // label as the event label.
            Analytics.sendEvent(mScreenName, mEntity.getType(), "Alarm set", label);
        }
    }

    /**
     * Builds an Intent with the same component and the same request code as scheduleNotification.
     * PendingIntent matching ignores extras, so this resolves to the scheduled sender and cancel
     * removes it.
     */
    private void cancelAlarm(ImageView v) {
        Intent intent = new Intent(mContext, AlarmReceiver.class);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent sender = PendingIntent.getBroadcast(mContext,
            (int)mEntity.getId(), intent, PendingIntent.FLAG_IMMUTABLE);
        am.cancel(sender);

        // Clears the flag in storage and then in memory, so the next click opens the create
        // dialog.
        mDatabase.updateAlarmByEntityId(mEntity.getEntity(), mEntity.getId(), false);
        mEntity.setAlarm(false);

        // Restores the plain icon and section tint; only the create path turns it green.
        v.setImageResource(R.drawable.icon_alarm);
        BitmapUtils.applyRawColor(v, R.color.list_section_color);

        Analytics.sendEvent(mScreenName, mEntity.getEntity(), "Alarm cancel", "Alarm cancel");
    }

    /**
     * Marks the alarm in the database and the entity before registering with AlarmManager;
     * Calendar carries the computed time into millis for set().
     */
    private void scheduleNotification(Date alarm, String subtitle) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(alarm);

        mDatabase.updateAlarmByEntityId(mEntity.getEntity(), mEntity.getId(), true);
        mEntity.setAlarm(true);

        Intent intent = new Intent(mContext, AlarmReceiver.class);

        // Positions carry meaning: name, subtitle, id as a string, entity, type. Any reader of the
        // "alarm_message" extra depends on this order.
        String[] texts = new String[5];
        texts[0] = mEntity.getName();
        texts[1] = subtitle;
        texts[2] = String.valueOf(mEntity.getId());
        texts[3] = mEntity.getEntity();
        texts[4] = mEntity.getType();

        intent.putExtra("alarm_message", texts);
        // The request code is the entity id narrowed to int, giving one pending alarm per entity.
        // Scheduling again for the same id reuses that PendingIntent, with these texts.
        PendingIntent sender = PendingIntent.getBroadcast(mContext,
            (int)mEntity.getId(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Get the AlarmManager service
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP triggers at wall-clock time and wakes the device if it is asleep.
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
    }
}
