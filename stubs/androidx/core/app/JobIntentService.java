// Stand-in for androidx.core's JobIntentService: only the members this app calls.
package androidx.core.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A started service that hands each work intent to onHandleWork on its own background thread,
 * one at a time in arrival order, and stops itself once the last one is done.
 */
public abstract class JobIntentService extends Service {

    private ExecutorService worker;

    /**
     * Starts cls with a copy of work. The job id is not used: there is no job scheduler here, and
     * work for one service class always runs on that service's single thread.
     */
    public static void enqueueWork(Context context, Class<?> cls, int jobId, Intent work) {
        if (work == null) {
            throw new IllegalArgumentException("work must not be null");
        }
        context.startService(new Intent(work).setClass(context, cls));
    }

    protected abstract void onHandleWork(Intent intent);

    @Override
    public void onCreate() {
        super.onCreate();
        worker = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (intent != null) {
                        onHandleWork(intent);
                    }
                } finally {
                    // stopSelf(startId) only stops the service when startId is the latest start.
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (worker != null) {
            worker.shutdown();
        }
    }
}
