// Stand-in for androidx.core's NotificationCompat under its obfuscated name a.h.d.g_2: only the members this app calls.
package a.h.d;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

public class g_2 {

    private g_2() {
    }

    /**
     * Notification builder (NotificationCompat.Builder). It hands every setting on to
     * android.app.Notification.Builder, with the channel id from Android 8.0 on.
     */
    public static class c_2 {

        private final Notification.Builder builder;

        public c_2(Context context, String channelId) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(context, channelId);
            } else {
                builder = new Notification.Builder(context);
            }
        }

        /** Small icon (setSmallIcon). */
        public c_2 b(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Dismiss on tap (setAutoCancel). */
        public c_2 a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** Ongoing, not swipeable (setOngoing). */
        public c_2 c(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /** Custom content layout (setContent). */
        public c_2 a(RemoteViews views) {
            builder.setContent(views);
            return this;
        }

        /** Intent sent on tap (setContentIntent). */
        public c_2 a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Builds the notification (build). */
        public Notification a() {
            return builder.build();
        }
    }
}
