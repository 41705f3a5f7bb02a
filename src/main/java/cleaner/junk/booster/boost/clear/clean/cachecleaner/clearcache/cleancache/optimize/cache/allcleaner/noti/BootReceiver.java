/*
 * Stores the notification interval and turns it into an alarm action, both when its broadcast
 * arrives and when saveIntervalAndSchedule is called directly with a new value. onReceive reads
 * the saved interval, defaulting to six hours, and passes it back through saveIntervalAndSchedule,
 * which also stamps lastclean with the current time. A positive interval sends an explicit
 * broadcast to alarmSetter, which sets the alarm; -1 cancels the pending alarm and both
 * notifications; -2 sets a repeating alarm. Every alarm here targets notifyAlarm through the same
 * PendingIntent with request code 0, so a cancel here also removes an alarm set in alarmSetter or
 * notifyAlarm.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Date;

public class BootReceiver extends BroadcastReceiver {

    // interval > 0 schedules the alarm, -1 cancels it, -2 repeats every 5 minutes
    public static void saveIntervalAndSchedule(Context context, long interval) {
        // Reading lastclean back right after apply returns the time just stored, because apply
        // updates the in-memory values at once and writes them to disk later.
        SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("inteval", interval);
        Log.d("aaa", "set inteval=" + interval);
        editor.putLong("lastclean", System.currentTimeMillis());
        editor.apply();
        long lastClean = prefs.getLong("lastclean", -1L);
        // Zero, and negative values other than -1 and -2, save the interval but neither schedule
        // nor cancel anything.
        if (interval > 0) {
            sendAlarmBroadcast(context, lastClean + interval, interval);

        } else if (interval == -1) {

            cancelAlarm(context);
        } else if (interval == -2) {
            scheduleRepeatingAlarm(context);
        }

    }

    public static long getInterval(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Falls back to 21600000 ms, which is six hours, when no interval has been saved.
        long interval = sharedPreferences.getLong("inteval", 21600000L);
        Log.d("aaa", "getAlarmInteval=" + interval);
        return interval;
    }


    public static void scheduleRepeatingAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, notifyAlarm.class), 0);
        alarmManager.cancel(pendingIntent);
        Log.d("aaa", "scheduleAlarm onging at" + new Date(System.currentTimeMillis() + 300000).toString());
        // RTC alarms do not wake the device, so a delivery that falls due while it is asleep waits
        // until it wakes.
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 300000, 300000, pendingIntent);
        notifyAlarm.cancelSizeNotification(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            Log.d("ppp", "boot");
            // Re-saving the stored interval resets lastclean to now and repeats the matching alarm
            // action.
            saveIntervalAndSchedule(context, getInterval(context));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
        }
    }

    /**
     * Delivers an explicit broadcast to alarmSetter by package and class name. alarmSetter then
     * sets its alarm relative to the moment it receives the broadcast.
     */
    public static void sendAlarmBroadcast(Context context, long triggerAt, long interval) {
        Log.d("aaa", "sendBroadcast");
        Intent intent = new Intent("cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti.alarmSetter");
        intent.setComponent(new ComponentName("cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner", "cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti.alarmSetter"));
        context.sendBroadcast(intent);
    }

    /**
     * Builds the same PendingIntent as the scheduling code (request code 0, explicit notifyAlarm
     * intent) so that cancel matches it, then clears both notifications.
     */
    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, notifyAlarm.class), 0);
        alarmManager.cancel(pendingIntent);
        notifyAlarm.cancelAlarmNotification(context);
        notifyAlarm.cancelSizeNotification(context);
    }

}
