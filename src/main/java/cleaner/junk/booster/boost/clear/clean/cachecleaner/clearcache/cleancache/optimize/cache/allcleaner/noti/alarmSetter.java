/*
 * On each broadcast, replaces any pending notifyAlarm alarm with one six hours ahead, using the
 * strongest exact-alarm call the platform version allows, then clears both notifications.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Date;

public class alarmSetter extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // reschedules the size check six hours from now
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, notifyAlarm.class), 0);
        // Cancelling the matching PendingIntent first drops any alarm set by BootReceiver or
        // notifyAlarm, so only this one stays pending.
        alarmManager.cancel(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis() + 21600000, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC, System.currentTimeMillis() + 21600000, pendingIntent);
        } else {
            // Before API 19 this alarm repeats every six hours. From API 19 the alarm fires once,
            // and notifyAlarm sets the next one.
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 21600000, 21600000, pendingIntent);
        }
        Log.d("aaa", "scheduleAlarm at" + new Date(System.currentTimeMillis() + 21600000).toString());
        notifyAlarm.cancelAlarmNotification( context );
        notifyAlarm.cancelSizeNotification( context );
    }
}
