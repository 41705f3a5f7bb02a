/*
 * Runs the periodic size check when its alarm fires. onReceive books the next alarm six hours out,
 * then hands the scan to a background worker: a JobIntentService on Oreo and later, an
 * IntentService before that. Both workers call SizeGetter.getTotalSize off the main thread and, if
 * the result is positive, post it through CacheNotifier as a colored HTML size string. The static
 * helpers cancel notification ids 0 and 1 and share one lazily fetched NotificationManager.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.format.Formatter;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import cache.util.SystemUtil;

import notify.CacheNotifier;

public class notifyAlarm extends BroadcastReceiver {
    /**
     * Cached across calls and instances. The cancel helpers fetch it on first use, and onReceive
     * replaces it on each alarm.
     */
    public static NotificationManager notificationManager;

    /**
     * Cancels notification id 0; the helper below cancels id 1. Both are called whenever the alarm
     * is rescheduled or cancelled.
     */
    public static void cancelSizeNotification(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        }
        notificationManager.cancel(0);

    }

    public static void cancelAlarmNotification(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        }
        notificationManager.cancel(1);

    }

    /**
     * Mutable total shared by all CacheStatsObserver callbacks of one scan. Writers lock on the
     * holder itself.
     */
    public static class SizeHolder {
        public long size;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("aaa", "onReceive");
        // Uses the same explicit intent and request code 0 as the scheduling code, so it matches
        // the alarm that just fired. Exact alarms fire once, so each delivery books the next;
        // below API 19 nothing is booked here.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, notifyAlarm.class), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis() + 6 * AlarmManager.INTERVAL_HOUR, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC, System.currentTimeMillis() + 6 * AlarmManager.INTERVAL_HOUR, pendingIntent);
        }
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Oreo on, the work is enqueued as a job instead of being started as a service,
        // because background apps cannot start services on those versions.
        if (SystemUtil.isOreoOrLater()) {
            myservice_oreo.enqueueSizeWork(context, new Intent(context, myservice_oreo.class));
        } else {
            context.startService(new Intent(context, myservice.class));
        }

    }

    /**
     * Appends size, wrapped in a font element of the given color, to before and renders the result
     * as styled text. For example, before set to empty, size set to 12 MB and color #E84E40 give
     * 12 MB shown in that color.
     */
    public static CharSequence buildSizeMessage(String before, String size, String after,
                                                String color) {
        String text = before + "<font color='" + color + "'>" + size + "</font>";

        return Html.fromHtml(text);
    }

    public static void showSizeNotification(Context context, String size, String color) {
        CharSequence s = buildSizeMessage("", size, "", color);
        CacheNotifier cacheNotifier = new CacheNotifier(context);
        cacheNotifier.showNotification(s, false);
    }


    public static class myservice extends IntentService {

        public myservice() {
            super("myservice");
        }

        /**
         * Runs on the IntentService worker thread. Any exception from the scan leaves size at 0,
         * negative results are clamped to 0, and only a positive size posts a notification,
         * formatted by Formatter.formatFileSize.
         */
        @Override
        public void onHandleIntent(Intent intent) {
            Log.d("aaa", "t start");
            long size = 0;
            try {
                size = new SizeGetter().getTotalSize(this);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            Log.d("aaa", "size=" + size);
            if ( size<0) size = 0;
            if (size > 0) {
                try {
                    String color = "#E84E40";
                    Log.d("aaa", "color=" + color);
                    BootReceiver.getInterval( this );
                    showSizeNotification(this, Formatter.formatFileSize(this, size), color);

                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }
    }

    public static class myservice_oreo extends JobIntentService {
        private Handler mHandler = new Handler();


        static public void enqueueSizeWork(Context context, Intent work) {
            // Job id 1000 must stay the same for every enqueue of this class, because
            // JobIntentService expects one id per service.
            JobIntentService.enqueueWork(context, myservice_oreo.class, 1000, work);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onHandleWork(@NonNull Intent intent) {
            Log.i("SimpleJobIntentService", "Executing work: " + intent);
            long size = 0;
            try {
                size = new SizeGetter().getTotalSize(this);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            if ( size<0) size = 0;
            if (size>0) {
                try {
                    String color = "#E84E40";
                    Log.d("aaa", "color=" + color);
                    showSizeNotification(this, Formatter.formatFileSize(this, size), color);

                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }

        }
    }


}
