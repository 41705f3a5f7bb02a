/*
 * Subclasses supply showLoading and hideLoading. load calls showLoading and onPreload on the
 * caller's thread and runs the Callable on a new thread. It then posts hideLoading, onFilesLoaded
 * and onPostLoad, in that order, to the main looper.
 */
package appcore.files.loading;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs a load off the main thread and reports it to the callback, showing the loading view until
 * the result is in and at least minShowMillis have passed.
 */
public abstract class LoadingPresenter<T> {
    public final FileLoadCallback<T> callback;
    public final int minShowMillis;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public LoadingPresenter(FileLoadCallback<T> callback, int minShowMillis) {
        this.callback = callback;
        this.minShowMillis = minShowMillis;
    }

    public abstract void showLoading();

    public abstract void hideLoading();

    public void load(final Callable<List<T>> loader) {
        showLoading();
        callback.onPreload();
        final long start = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<T> loaded;
                try {
                    loaded = loader.call();
                } catch (Exception e) {
                    // A failing loader still ends the load: the callback gets an empty list rather
                    // than no call at all.
                    loaded = new java.util.ArrayList<>();
                }
                final List<T> files = loaded;
                // This is the time left of the minimum. With minShowMillis 500, a 200 ms load
                // waits 300 ms and an 800 ms load waits 0.
                long wait = Math.max(0, minShowMillis - (System.currentTimeMillis() - start));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        callback.onFilesLoaded(files);
                        callback.onPostLoad();
                    }
                }, wait);
            }
        }).start();
    }
}
