/*
 * Posts the cache-size notification built from the cache_noti RemoteViews layout; tapping it opens
 * MainActivity2 with the extra noti=true. The constructor prepares the NotificationManager and, on
 * Android 8 and later, the low-importance channel that every notification here is posted on.
 */
package notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;

import com.qb.ad.sdk.R;

public class CacheNotifier {

    public static final String CHANNEL_ID = "1";
    public Context context;

    public NotificationManager notificationManager;

    public CacheNotifier(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Reminder", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Reminder des");

            notificationManager = context.getSystemService(NotificationManager.class);
            // Creating a channel whose id already exists does not add a second one.
            notificationManager.createNotificationChannel(channel);
        } else {
          notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    public void showNotification(CharSequence cacheSize, boolean clear) {
         RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.cache_noti);
        Intent intent = new Intent(context, MainActivity2.class);
        intent.putExtra("noti", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        views.setTextViewText(R.id.size, cacheSize);
       // 判斷是否彈顯示 移除和更新通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.cache_noti_icon);
        builder.setAutoCancel(!clear);

        builder.setOngoing(clear);
        builder.setContent(views);
        builder.setContentIntent(pendingIntent);
        // When clear is true, the notification is ongoing, not auto-cancelled, and posted under id
        // 1. Otherwise id 0 is cancelled and reposted as a dismissible notification. The two ids
        // are separate, so cancelNotification never removes the ongoing one.
        if (clear) {
            notificationManager.notify(1, builder.build());
        } else {
            cancelNotification();
            notificationManager.notify(0, builder.build());
        }
    }

    public void cancelNotification() {
        notificationManager.cancel(0);
    }
}
