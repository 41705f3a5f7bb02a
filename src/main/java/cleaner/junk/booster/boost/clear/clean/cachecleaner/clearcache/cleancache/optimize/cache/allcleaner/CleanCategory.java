package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo.ScanSummary;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.AppLogger;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.DateUtil;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ShowBigFileActivity;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.util.query.SelectionBuilder;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.qb.ad.sdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * One clean category and its card. Its life: bindContainer (or the set...View calls of a grid
 * tile), startLoading / onPrepare, scheduleOn runs runScanTask on the pool, then onScanFinished on
 * the main thread shows the summary and reports its size to the SizeListener (but for the rescan
 * after a clean). The card's action, or a tap on the card, opens the category's page
 * (openDetailPage hands the data over, getDetailActivity is started).
 * Subclasses find their files in findFiles.
 */
public class CleanCategory {

    /** How ShowBigFileActivity shows this category's files. */
    public static class Config {
        public boolean gridMode;
        public boolean rowMode;
        public boolean underlinePath;
        public boolean showTypeTab = true;
        public boolean showDirTab = true;
        public boolean showExtensionTab = true;
        public boolean showCheckAll;
        public boolean autoCheckAll;
        public boolean showNewFilesTab;
    }

    public interface SizeListener {
        void onSizeChanged(long newsize);
    }

    /** Counts a size text up from one value to another: prefix + formatted size. */
    public static class SizeAnimator {
        public final ValueAnimator animator;

        public SizeAnimator(final Context context, final TextView view, final long from, final long to, final String prefix) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(800);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = animation.getAnimatedFraction();
                    long value = f >= 1f ? to : from + (long) ((to - from) * f);
                    view.setText(prefix + DateUtil.formatSize(context, value));
                }
            });
        }

        public void start() {
            animator.start();
        }
    }

    public final Context context;
    public final int icon;
    public final int title;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Config config = new Config();
    /** The files the last scan found; pages that delete files remove them from this list. */
    public List<ApkInfo> files = new ArrayList<>();
    public ScanSummary summary = new ScanSummary(0, 0);
    public boolean needsRefresh;
    /** Set by CommonCleanNoNeedSelectActivity once its clean has run. */
    public boolean cleaned;
    public boolean changed;
    public boolean scanning;
    /** The next scan's result is shown as the outcome of a clean. */
    public boolean rescanAfterClean;
    public long freedSize;
    /** Set by the categories cleaned all at once: their page is CommonCleanNoNeedSelectActivity. */
    public String cleanType;

    public ViewGroup container;
    public View cardView;
    public int containerId;
    public CircularProgressBar progressView;
    public TextView sizeView;
    public TextView countView;
    public ViewGroup infoView;
    public ImageView doneView;
    public ProgressBar loadingView;
    public SizeListener sizeListener;
    public ExecutorService executor;

    public CleanCategory(Context context, int icon, int title) {
        this.context = context;
        this.icon = icon;
        this.title = title;
    }

    public int getLayoutId() {
        return R.layout.mainitem;
    }

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    /** The container the card is in. */
    public ViewGroup getContainer() {
        return container;
    }

    public View getActionView() {
        return cardView.findViewById(R.id.clickablearea);
    }

    public View getBadgeView() {
        return cardView == null ? null : cardView.findViewById(R.id.badgecontainer);
    }

    public View getLoadingView() {
        return loadingView;
    }

    public void setProgressView(CircularProgressBar view) {
        progressView = view;
    }

    public void setSizeView(TextView view) {
        sizeView = view;
    }

    public void setCountView(TextView view) {
        countView = view;
    }

    public void setInfoView(ViewGroup view) {
        infoView = view;
    }

    public void setDoneView(ImageView view) {
        doneView = view;
    }

    public void setLoadingView(ProgressBar view) {
        loadingView = view;
    }

    public void setSizeListener(SizeListener listener) {
        sizeListener = listener;
    }

    /** Inflates the card of getLayoutId into the container and wires its views. */
    public void bindContainer(ViewGroup container) {
        this.container = container;
        container.removeAllViews();
        cardView = LayoutInflater.from(context).inflate(getLayoutId(), container, false);
        container.addView(cardView);
        container.setVisibility(isVisibleCard() ? View.VISIBLE : View.GONE);
        ((ImageView) cardView.findViewById(R.id.typeicon)).setImageResource(icon);
        ((TextView) cardView.findViewById(R.id.name)).setText(title);
        setProgressView((CircularProgressBar) cardView.findViewById(R.id.progress));
        setSizeView((TextView) cardView.findViewById(R.id.size));
        setCountView((TextView) cardView.findViewById(R.id.num));
        setInfoView((ViewGroup) cardView.findViewById(R.id.info));
        setDoneView((ImageView) cardView.findViewById(R.id.succ));
        setLoadingView((ProgressBar) cardView.findViewById(R.id.infiniteprogress));
        // A tap on the card does what its action does, also while the action is hidden.
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUsageAccessOrStart();
            }
        };
        getActionView().setOnClickListener(open);
        cardView.setOnClickListener(open);
        setupContent(container);
        if (context instanceof Activity) {
            watchLifecycle((Activity) context);
        }
    }

    /** refreshOnResume and onPauseSave follow the page while this card is on it. */
    public void watchLifecycle(final Activity activity) {
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity && cardView != null && cardView.getParent() != null && !scanning) {
                    refreshOnResume();
                }
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity && cardView != null && cardView.getParent() != null) {
                    onPauseSave();
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }
        });
    }

    public void setupContent(ViewGroup group) {
    }

    public boolean isVisibleCard() {
        return true;
    }

    public boolean isDismissible() {
        return false;
    }

    /** The card shows that it is scanning. */
    public void startLoading() {
        scanning = true;
        onPrepare();
    }

    public void onPrepare() {
        if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
        if (infoView != null) infoView.setVisibility(View.INVISIBLE);
        if (doneView != null) doneView.setVisibility(View.GONE);
        if (progressView != null) progressView.setProgress(0);
    }

    /** Scans on the pool; the result is shown on the main thread. */
    public void scheduleOn(final ExecutorService executor) {
        this.executor = executor;
        scanning = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runScanTask(executor);
                } catch (Exception e) {
                    AppLogger.log("scan failed " + e);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scanning = false;
                        onScanFinished(rescanAfterClean);
                        // the rescan after a clean was counted by the first scan already
                        if (sizeListener != null && !rescanAfterClean) {
                            sizeListener.onSizeChanged(getSummary().getSize());
                        }
                        rescanAfterClean = false;
                    }
                });
            }
        });
    }

    public void runScanTask(ExecutorService executor) {
        List<ApkInfo> found = findFiles();
        files = found;
        setSummary(summarize(found));
    }

    /**
     * The files of this category on the device; each category overrides it to look for them,
     * a plain category keeps the files it was given.
     */
    public List<ApkInfo> findFiles() {
        return new ArrayList<>(files);
    }

    public static ScanSummary summarize(List<ApkInfo> files) {
        long size = 0;
        for (ApkInfo f : files) {
            size += f.getSize();
        }
        return new ScanSummary(files.size(), size);
    }

    /**
     * Shows the summary of files; after a clean, also the size freed since the last summary.
     */
    public void onScanFinished(boolean afterClean) {
        showScanResult(summarize(files), afterClean);
    }

    /** Shows su and keeps it as the summary; after a clean, also what was freed since the last. */
    public void showScanResult(ScanSummary su, boolean afterClean) {
        if (afterClean) {
            long freed = getSummary().getSize() - su.getSize();
            if (freed > 0) {
                showFreedSize(freed);
            }
            showSummaryChange(getSummary(), su);
        } else {
            showSummary(su);
        }
        setSummary(su);
    }

    public ScanSummary getSummary() {
        return summary;
    }

    public void setSummary(ScanSummary summary) {
        this.summary = summary;
    }

    public void setProgress(final float progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressView != null) progressView.setProgress(progress);
            }
        });
    }

    public void showSummary(ScanSummary su) {
        if (loadingView != null) loadingView.setVisibility(View.GONE);
        if (progressView != null) progressView.setProgress(100);
        if (infoView != null) infoView.setVisibility(View.VISIBLE);
        if (countView != null) countView.setText(String.valueOf(su.getCount()));
        if (sizeView != null) {
            String size = DateUtil.formatSize(context, su.getSize());
            sizeView.setText(freedSize > 0 ? size + "  " + context.getString(R.string.freed, DateUtil.formatSize(context, freedSize)) : size);
        }
        if (doneView != null) doneView.setVisibility(su.getCount() == 0 || freedSize > 0 ? View.VISIBLE : View.GONE);
    }

    public void showFreedSize(long freed) {
        freedSize = freed;
    }

    public void showSummaryChange(ScanSummary before, ScanSummary after) {
        showSummary(after);
    }

    public void refreshCard() {
        if (!scanning) {
            showSummary(getSummary());
        }
    }

    public void refreshOnResume() {
    }

    public void onPauseSave() {
    }

    public void checkUsageAccessOrStart() {
        open();
    }

    /** Opens the category's page on its own result. */
    public void open() {
        openDetailPage();
        Class page = getDetailActivity();
        if (page != null) {
            Intent intent = new Intent(context, page);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /** Hands this category's files to its page. */
    public void openDetailPage() {
        if (cleanType != null) {
            CommonCleanNoNeedSelectActivity.setData(files, this);
            CommonCleanNoNeedSelectActivity.setCleanType(cleanType);
        } else {
            ShowBigFileActivity.scanner = this;
            ShowBigFileActivity.setPendingFiles(files);
        }
    }

    public Class getDetailActivity() {
        return cleanType != null ? CommonCleanNoNeedSelectActivity.class : ShowBigFileActivity.class;
    }

    /** Whether deleting on the file page goes through its confirm page first. */
    public boolean needsConfirm() {
        return false;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /** A page deleted files of this category since its summary was shown. */
    public boolean hasPendingChange() {
        return changed || cleaned;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    /** Shows the current files; after a clean, files gone from the disk are dropped first. */
    public void showResult(boolean afterClean) {
        if (afterClean) {
            List<ApkInfo> left = new ArrayList<>();
            for (ApkInfo f : files) {
                if (new File(f.getPath()).exists()) left.add(f);
            }
            files = left;
        }
        onScanFinished(afterClean);
        changed = false;
        cleaned = false;
    }

    /** Scans again from the start. */
    public void resetState() {
        freedSize = 0;
        startLoading();
        if (executor != null) {
            scheduleOn(executor);
        }
    }

    public void refreshAfterClean() {
        rescanAfterClean = true;
        resetState();
    }

    /** Drops the deleted names that other pages report. */
    public void onPackagesFiltered(List<String> names) {
        updateItems(names);
    }

    public void updateItems(List<String> names) {
        List<ApkInfo> left = new ArrayList<>();
        for (ApkInfo f : files) {
            if (!names.contains(f.getPackageName())) left.add(f);
        }
        if (left.size() != files.size()) {
            files = left;
            setSummary(summarize(left));
            refreshCard();
        }
    }

    /**
     * The MediaStore files matching the selection (values only as ? args) that still exist as
     * files on the disk, each with its row id and media type. A null cursor finds nothing.
     */
    public List<ApkInfo> queryFiles(String selection, String[] args) {
        List<ApkInfo> found = new ArrayList<>();
        Cursor c = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{"_id", "_data", "media_type", "_size"}, selection, args, null);
        if (c == null) {
            return found;
        }
        try {
            while (c.moveToNext()) {
                String path = c.getString(1);
                // folder rows and rows whose file is gone are left out
                if (path == null || !new File(path).isFile()) continue;
                ApkInfo f = new ApkInfo(new File(path));
                f.mediaId = c.getLong(0);
                f.mediaType = c.getInt(2);
                found.add(f);
            }
        } finally {
            c.close();
        }
        return found;
    }

    /** The MediaStore files whose name ends in one of the extensions, in any case. */
    public List<ApkInfo> queryExtensions(String... extensions) {
        return queryFiles(SelectionBuilder.build(extensions), SelectionBuilder.args(extensions));
    }
}
