/*
 * Shows the files that the static CleanCategory scanner finds, grouped into pager tabs for new
 * files, all files, types, directories and extensions, and lets the user select files and delete
 * them. onCreate copies the scanner's config into the static flags, then either scans through a
 * LoadingPresenter or takes a list handed in by setPendingFiles; onFilesLoaded builds the
 * BigFileModel buckets, pages, tabs and adapters once, then sorts them. Every checkbox, check-all
 * box and the delete path share the single selectedFiles list, and refreshSelection updates the
 * badge and total size after each change. Opening a bucket pushes a NavLevel and raises navDepth,
 * and handleBack unwinds the preview sheet, the confirm view and then the levels before finishing.
 * Deletion runs performDelete on a background thread and removes the deleted entries from each
 * list only when the result animation ends.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.AppLogger;
import appcore.files.BigFileModel;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.DateUtil;
import appcore.files.ImagePreviewHelper;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.util.ColorUtil;
import appcore.files.loading.FileLoadCallback;
import appcore.files.loading.LoadingPresenter;
import appcore.files.thumbnail.AppIconLoader;
import appcore.files.thumbnail.ThumbnailCallback;
import appcore.files.ui.GridSpacingDecoration;
import appcore.files.ui.SortHelper;
import appcore.files.ui.SortListener;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.AllFilesCleanType;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CleanCategory;
import adapter.PreviewItem;

import common.ui.recycler.core.ViewHolder;
import common.ui.recycler.core.adapter.ItemAdapter;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.ImagePreviewActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.qb.ad.sdk.R;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that displays scanned large files with multiple tabs, allows selection,
 * preview, deletion and navigation through categories.
 */
public class ShowBigFileActivity extends MyActivity_WithREADWRITE_Permission implements FileLoadCallback<ApkInfo> {

    /**
     * Static and set by applyConfig. When true, file lists use the grid item layout with a
     * three-column GridLayoutManager. It takes precedence over rowMode in every layout choice.
     */
    public static boolean gridMode = false;
    /**
     * Chooses the row item layout, but only when neither gridMode nor silent mode applies.
     */
    public static boolean rowMode = false;
    /**
     * Set by setPendingFiles and read once in onCreate, which then skips the scan. onCreate clears
     * it again, so the next launch scans unless files are handed in again.
     */
    public static boolean hasPendingFiles = false;
    /**
     * When true, the preview sheet underlines the file's directory, and tapping that path opens
     * the directory bucket. When false, tapping the path does nothing.
     */
    public static boolean underlinePath = false;
    // Configuration flags for which tabs are visible
    public static boolean showTypeTab = true;
    /**
     * Adds the directory tab and its page. setupTabs and setupPager must test it in the same
     * order.
     */
    public static boolean showDirTab = true;
    /**
     * Adds the extension tab and its page. Like the other tab flags, it is checked identically in
     * setupPager and setupTabs, so each title stays paired with its page.
     */
    public static boolean showExtensionTab = true;
    /**
     * Decides whether the top-level check-all box is shown. popNavLevel also reads it when the
     * user returns to the top level.
     */
    public static boolean showCheckAll = false;
    /**
     * Makes onFilesLoaded tick the top-level check-all box after attaching its listener, so every
     * loaded file starts out selected.
     */
    public static boolean autoCheckAll = false;
    /**
     * The new-files tab also needs categoryManager.newFiles.count above zero. When it is shown it
     * takes index 0 of both the pager and the tab strip, which is why the tab badge targets tab 0.
     */
    public static boolean showNewFilesTab = false;
    /**
     * Static list of every loaded file. onFilesLoaded replaces it, and the all-files adapter is
     * built on this same instance, so removing entries from it and notifying the adapter updates
     * the all-files tab.
     */
    public static List<ApkInfo> allFiles = new ArrayList<ApkInfo>();
    /**
     * Static source of files and config. It must be set before the activity starts; otherwise
     * redirectIfNoData sends the user to MainActivity2 and onCreate returns early.
     */
    public static CleanCategory scanner;
    
    // UI components
    public ViewPager pager;
    /**
     * Set in setupPager from an inflated page. It stays null until then, which is why refresh code
     * checks for null before using it.
     */
    public RecyclerView allFilesList;
    public RecyclerView newFilesList;
    public RecyclerView dirList;
    /**
     * Holds file_sub_recycleview after openSubCategory opens a bucket with isFile true. Deletion
     * and sorting update it only when it is non-null.
     */
    public RecyclerView fileSubList;
    /**
     * Holds sub_recycleview after openSubCategory opens a bucket with isFile false.
     */
    public RecyclerView dirSubList;
    
    // Category data models
    public BigFileModel.BigFileBucket fileCategory;
    /**
     * The bucket last shown on the directory sub page. It is cleaned after a delete in the same
     * way as fileCategory.
     */
    public BigFileModel.BigFileBucket dirCategory;
    /**
     * The bucket opened most recently on either sub page. The check-all listener installed by
     * openSubCategory selects and deselects this bucket's files.
     */
    public BigFileModel.BigFileBucket currentCategory;
    
    // Other UI components
    public RecyclerView typeList;
    public RecyclerView extensionList;
    /**
     * Holds one NavLevel per opened bucket. openSubCategory pushes onto the end, and popNavLevel
     * removes the last entry while lowering navDepth along with it.
     */
    public List<NavLevel> navStack = new ArrayList<NavLevel>();
    /**
     * A value above zero makes handleBack pop a level instead of finishing the activity.
     */
    public int navDepth;
    public boolean subPageOpen;
    public SlidingTabLayout tabLayout;
    public ItemAdapter fileSubAdapter;
    public ItemAdapter dirSubAdapter;
    /**
     * Background colors for the colored bar of type_item_new cards. setupCategoryAdapter picks one
     * by the card's adapter position.
     */
    public int[] tabColors = {
            -765666, -10066177, -44462, -688361, -9920712, -13395457, -8497214,
    };
    /**
     * Built once in onFilesLoaded, and its null check gates all one-time page setup.
     * refreshAdapters reloads its buckets after a delete.
     */
    public BigFileModel categoryManager;
    public ItemAdapter allFilesAdapter;
    public ItemAdapter newFilesAdapter;
    public ItemAdapter confirmAdapter;
    /**
     * While true, handleBack leaves the confirm view before doing anything else.
     */
    public boolean inConfirmMode;
    public SortHelper sortHelper;
    /**
     * The selection shared by every list, the confirm adapter and performDelete. selectFiles and
     * the item checkbox listener skip duplicates by calling contains before adding.
     */
    public List<ApkInfo> selectedFiles = new ArrayList<ApkInfo>();
    /**
     * Created on first use by updateBadge and bound to badgecontainer.
     */
    public Badge badge;
    /**
     * Set by showFilePreview and cleared by hideBottomInfo. handleBack tests it first, so back
     * closes the sheet before anything else.
     */
    public boolean previewShown;
    /**
     * Caches video and audio durations. It is synchronized because DurationLoader writes from
     * background threads while bindFileItem reads on the main thread. A missing key means no
     * stored result, and a stored 0 means no duration is shown.
     */
    public Map<ApkInfo, Long> durations = Collections.synchronizedMap(new HashMap<ApkInfo, Long>());
    /**
     * Created during construction on the main thread. It is passed to AppIconLoader so that
     * thumbnail callbacks can be delivered through it.
     */
    public Handler handler = new Handler();
    /**
     * Created by setupLoadingView. loadFiles needs that call first, because the presenter only
     * exists afterwards.
     */
    public LoadingPresenter<ApkInfo> loadingPresenter;

    /**
     * Called when user clicks the back button – handles navigation or exits the activity.
     */
    public static void onBackClicked(ShowBigFileActivity activity) {
        // A static entry point so that anonymous click listeners share the same back logic as the
        // hardware back key.
        activity.handleBack();
    }

    /**
     * A static wrapper around refreshSelection, used by listeners that call it after each
     * selection change.
     */
    public static void notifySelectionChanged(ShowBigFileActivity activity) {
        activity.refreshSelection();
    }

    public static void setSilentMode(boolean silent) {
    }

    /**
     * The activity keeps this exact list as allFiles and later removes deleted entries from it in
     * place.
     */
    public static void setPendingFiles(List<ApkInfo> files) {
        allFiles = files;
        hasPendingFiles = true;
    }

    /**
     * Hides the bottom info panel and animates its disappearance.
     */
    public void hideBottomInfo() {
        // The animations run only while the sheet is open, but previewShown is reset in either
        // case.
        if (previewShown) {
            final View blackLayer = this.findViewById(R.id.blacklayer);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.2F, 0.0F);

            // Fades the dim layer from 0.2 to 0, reversing the fade-in in showFilePreview.
            ObjectAnimator.ofPropertyValuesHolder(this.findViewById(R.id.blacklayer), alpha)
                    .setDuration(100).start();

            final View bottomInfo = this.findViewById(R.id.bottominfo);
            // Slides the sheet down by its own height, the reverse of the slide-in in
            // showFilePreview.
            PropertyValuesHolder transy = PropertyValuesHolder.ofFloat("translationY", 0, bottomInfo.getHeight());
            ObjectAnimator bottomMoveAnimation = ObjectAnimator.ofPropertyValuesHolder(this.findViewById(R.id.bottominfo), transy).setDuration(300);
            bottomMoveAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            bottomMoveAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Both views become INVISIBLE only after the slide ends, so the sheet is seen
                    // moving out before it disappears.
                    bottomInfo.setVisibility(View.INVISIBLE);
                    blackLayer.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            bottomMoveAnimation.start();
        }

        previewShown = false;
    }

    public void deleteSelectedFiles() {
        // Flow: onPreExecute shows the progress view, doInBackground deletes the files, and
        // onPostExecute plays the result animation. Only when that animation ends are the deleted
        // entries removed from each list and the selection cleared.
        new AsyncTask<Void, Void, Void>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // Hides the earlier result animation, shows the progress view and hides both
                // bottom bars while deletion is running.
                LottieAnimationView l = (LottieAnimationView) ShowBigFileActivity.this.findViewById(R.id.lottieviewresult);
                l.setVisibility(View.INVISIBLE);
                ShowBigFileActivity.this.findViewById(R.id.deleteprogress).setVisibility(View.VISIBLE);
                ShowBigFileActivity.this.findViewById(R.id.confirmbottom).setVisibility(View.INVISIBLE);
                ShowBigFileActivity.this.findViewById(R.id.bottomcard).setVisibility(View.INVISIBLE);
            }

            @Override
            public Void doInBackground(Void... params) {
                // This runs on the background thread. performDelete reads selectedFiles here and
                // drops the files it could not delete from it; the UI lists are changed only
                // afterwards, in the result animation's end callback.
                scanner.setChanged(true);
                performDelete();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // Rebuilds the type, extension and directory buckets from allFiles before the
                // result overlay animates in.
                ShowBigFileActivity.this.refreshAdapters(allFiles);
                ShowBigFileActivity.this.showResultAnimation(ShowBigFileActivity.this.findViewById(R.id.bigfileresult), new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // On API 22 and lower, the banner is hidden while the result animation
                        // plays and shown again when it ends.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            ShowBigFileActivity.this.findViewById(R.id.adView).setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            ShowBigFileActivity.this.findViewById(R.id.adView).setVisibility(View.VISIBLE);
                        }
                        ShowBigFileActivity.this.findViewById(R.id.deleteprogress).setVisibility(View.GONE);
                        LottieAnimationView l = (LottieAnimationView) ShowBigFileActivity.this.findViewById(R.id.lottieviewresult);
                        l.setVisibility(View.VISIBLE);
                        l.playAnimation();
                        // Returns to the list view before the lists are cleaned, so the confirm
                        // page is not left showing.
                        ShowBigFileActivity.this.exitConfirmView();
                        // At this point selectedFiles holds only the entries that performDelete
                        // actually removed, so only those leave each list.
                        allFiles.removeAll(selectedFiles);
                        allFilesAdapter.notifyDataSetChanged();
                        // The guard uses the count taken at load time, while the removal acts on
                        // the live files list of the new-files bucket.
                        if (categoryManager.newFiles.count > 0) {
                            categoryManager.newFiles.files.removeAll(selectedFiles);
                            if (newFilesAdapter != null) {
                                newFilesAdapter.notifyDataSetChanged();
                            }
                        }
                        if (fileCategory != null) {
                            fileCategory.files.removeAll(selectedFiles);
                            if (fileSubList != null && fileSubList.getAdapter() != null) {
                                ShowBigFileActivity.this.fileSubList.getAdapter().notifyDataSetChanged();
                            }
                        }
                        if (dirCategory != null) {
                            dirCategory.files.removeAll(selectedFiles);
                            if (dirSubList != null && dirSubList.getAdapter() != null) {
                                ShowBigFileActivity.this.dirSubList.getAdapter().notifyDataSetChanged();
                            }
                        }
                        // The selection is cleared only after every list has used it. Clearing it
                        // earlier would leave the deleted files listed.
                        ShowBigFileActivity.this.selectedFiles.clear();
                        // With an empty selection, refreshSelection resets the badge to 0 and
                        // hides the size text.
                        notifySelectionChanged(ShowBigFileActivity.this);
                        //Go backwards over the stack
                        if (navStack != null) {
                            // Walks the stack from the top down and pops a level for each bucket
                            // that the delete emptied.
                            for (int i = navStack.size() - 1; i >= 0; i--) {
                                {
                                    NavLevel level = navStack.get(i);
                                    if (level != null) {
                                        if (level.category != null) {
                                            if (level.category.files.size() == 0) {
                                                popNavLevel();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        }.execute();
    }

    public void showConfirmView() {
        // Setting this flag makes the back key leave the confirm view first. The view switch below
        // hides the main list and shows the confirm list with its own bar.
        inConfirmMode = true;
        findViewById(R.id.recyclerView).setVisibility(View.GONE);
        ((ViewGroup) findViewById(R.id.selected_confirm_recycleview).getParent()).setVisibility(View.VISIBLE);
        findViewById(R.id.bottomcard).setVisibility(View.INVISIBLE);
        this.findViewById(R.id.confirmbottom).setVisibility(View.VISIBLE);
        this.findViewById(R.id.titlebar).setVisibility(View.INVISIBLE);
        this.findViewById(R.id.confirmbar).setVisibility(View.VISIBLE);
        TextView barTextSize = (TextView) findViewById(R.id.confirmbarsize);
        // Sums the selected sizes while skipping null entries. For example, files of 1,500 and
        // 2,500 bytes give 4,000, which is then formatted for the bar.
        long size = 0;
        if (selectedFiles != null) {
            for (ApkInfo bf : selectedFiles) {
                if (bf != null) {
                    size += bf.getSize();
                }
            }
        }
        barTextSize.setText(DateUtil.formatSize(this, size));
        // The confirm adapter is built on the selectedFiles instance itself, so it shows the live
        // selection.
        setupConfirmAdapter(selectedFiles, (RecyclerView) this.findViewById(R.id.selected_confirm_recycleview));
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.LARGE_BANNER);
        adView.setAdUnitId("YOUR_AD_UNIT_ID_CONFIRM");
        ViewGroup frameLayout = ((ViewGroup) findViewById(R.id.select_bottomad2));
        // The container is emptied first, so only one banner is present however many times the
        // confirm view opens.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Navigates back one level in the category hierarchy.
     */
    public void popNavLevel() {
        TextView title = (TextView) this.findViewById(R.id.title);
        // Lowers the depth and drops the top level. It then hides the file sub page if it is
        // visible, otherwise the directory sub page.
        navDepth--;
        navStack.remove(navStack.size() - 1);
        final ViewGroup fileTypePage = (ViewGroup) this.findViewById(R.id.file_sub_recycleview).getParent();
        final ViewGroup dirTypePage = (ViewGroup) this.findViewById(R.id.sub_recycleview).getParent();
        if (fileTypePage.getVisibility() == View.VISIBLE) {
            fileTypePage.setVisibility(View.GONE);
            // With one level left, the directory page beneath is showing again, so check-all is
            // rebound to that level and its saved checked state.
            if (navStack.size() == 1) {
                final NavLevel item = this.navStack.get(0);
                BigFileModel.BigFileBucket category = item.category;
                final CheckBox check = (CheckBox) this.findViewById(R.id.checkall);
                check.setVisibility(View.VISIBLE);
                // A no-op listener is installed first, so the setChecked call below does not fire
                // the previous listener and change the selection.
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    }
                });
                check.setChecked(item.checked);
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Remembers the state on the level and then adds or removes that bucket's
                        // files, in the same way as the listener in openSubCategory.
                        item.checked = isChecked;
                        if (!isChecked) {
                            selectedFiles.removeAll(item.category.files);
                        } else {
                            selectFiles(item.category.files);
                        }
                        notifySelectionChanged(ShowBigFileActivity.this);
                        pulseCleanButton();
                        item.adapter.notifyDataSetChanged();
                    }
                });
                // titleRes is preferred when it is non-zero; otherwise the bucket's name is used.
                if (category.titleRes != 0) {
                    title.setText(category.titleRes);
                } else {
                    title.setText(category.name);
                }

            }
        } else if (dirTypePage.getVisibility() == View.VISIBLE) {
            dirTypePage.setVisibility(View.GONE);
        }
        // Both sub pages are hidden, so the top level is showing. Check-all visibility follows
        // showCheckAll and the title returns to the app name.
        if (fileTypePage.getVisibility() == View.GONE && dirTypePage.getVisibility() == View.GONE) {
            final CheckBox check = (CheckBox) this.findViewById(R.id.checkall);
            if (showCheckAll) {
                check.setVisibility(View.VISIBLE);
            } else {
                check.setVisibility(View.GONE);
            }
            title.setText(R.string.app_name);
        }
    }

    public final void handleBack() {
        // Each press undoes one layer, in this order: preview sheet, confirm view, one navigation
        // level, and finally the activity itself.
        if (previewShown) {
            hideBottomInfo();
        } else if (inConfirmMode) {
            exitConfirmView();
        } else if (navDepth > 0) {
            popNavLevel();
        } else {
            finish();
        }
    }

    public void redirectIfNoData() {

        // Both statics are needed to fill the page. Without either, MainActivity2 is started and
        // this activity finishes.
        if (scanner == null || allFiles == null) {
            startActivity(new Intent(this, MainActivity2.class));
            finish();
        }
    }

    public void startScan() {
        loadFiles();
    }

    /**
     * Scans the scanner's files off the main thread; the result arrives in onFilesLoaded.
     */
    public void loadFiles() {
        // Creates the presenter before load is called on it. The Callable passes the scanner's
        // result to onFilesLoaded.
        setupLoadingView();
        loadingPresenter.load(new java.util.concurrent.Callable<List<ApkInfo>>() {
            @Override
            public List<ApkInfo> call() {
                return scanner.findFiles();
            }
        });
    }

    /**
     * Takes the page's modes and tabs from the category.
     */
    public static void applyConfig(CleanCategory.Config config) {
        // The flags are static, so they stay in effect for later instances until the next
        // applyConfig call.
        gridMode = config.gridMode;
        rowMode = config.rowMode;
        underlinePath = config.underlinePath;
        showTypeTab = config.showTypeTab;
        showDirTab = config.showDirTab;
        showExtensionTab = config.showExtensionTab;
        showCheckAll = config.showCheckAll;
        autoCheckAll = config.autoCheckAll;
        showNewFilesTab = config.showNewFilesTab;
    }

    public void setupTabs() {
        // Styles the tab strip with fixed color, size and indicator values.
        tabLayout = (SlidingTabLayout) findViewById(R.id.tl_3);
        tabLayout.setTextSelectColor(-39373);
        tabLayout.setTextUnselectColor(-3619902);
        tabLayout.setIndicatorCornerRadius(5);
        tabLayout.setIndicatorHeight(3);
        tabLayout.setTextsize(16);
        tabLayout.setIndicatorColor(-39373);
        tabLayout.setTextBold(1);
        // Titles are added under the same conditions and in the same order as the pages in
        // setupPager, so the title at each index labels the matching page. Changing one method
        // means changing the other.
        List<String> tabTitles = new ArrayList<String>();
        if (this.categoryManager.newFiles.count > 0 && showNewFilesTab) {
            tabTitles.add((String) this.getText(R.string.newfile));
        }
        tabTitles.add((String) this.getText(R.string.allfiles));
        if (showTypeTab) tabTitles.add((String) this.getText(R.string.type));
        if (showDirTab) tabTitles.add((String) this.getText(R.string.dir));
        if (showExtensionTab) tabTitles.add((String) this.getText(R.string.extension));
        tabLayout.setViewPager(pager, tabTitles.toArray(new String[]{}));
        // Selects the All files tab. Its index is 1 when the new-files tab comes first, and 0
        // otherwise.
        tabLayout.setCurrentTab(tabTitles.indexOf((String) this.getText(R.string.allfiles)));
        try {
            // Shows the new-file count on tab 0 and widens the badge margin for longer numbers.
            // For example, 42 gives margins (12, 5), 150 gives (15, 5), and 7 keeps the default.
            // Any exception here is ignored.
            if (this.categoryManager.newFiles.count > 0 && showNewFilesTab) {
                tabLayout.showMsg(0, this.categoryManager.newFiles.count);
                if (this.categoryManager.newFiles.count >= 100) {
                    tabLayout.setMsgMargin(0, 15, 5);
                } else if (this.categoryManager.newFiles.count >= 10) {
                    tabLayout.setMsgMargin(0, 12, 5);
                }
            }
        } catch (Exception e1) {
        }
    }

    public void setupPager() {
        // Inflates all five pages from one layout, each containing a recyclerView, but adds only
        // the enabled ones. The order is new, all, type, directory, extension. Each list's parent
        // is used as the page view.
        pager = (ViewPager) findViewById(R.id.viewpager);
        ArrayList<ViewGroup> pages = new ArrayList<ViewGroup>();
        LayoutInflater inflater = getLayoutInflater();
        View all = inflater.inflate(R.layout.recyclerview, null);
        allFilesList = (RecyclerView) all.findViewById(R.id.recyclerView);
        View type = inflater.inflate(R.layout.recyclerview, null);
        typeList = (RecyclerView) type.findViewById(R.id.recyclerView);
        View newFiles = inflater.inflate(R.layout.recyclerview, null);
        newFilesList = (RecyclerView) newFiles.findViewById(R.id.recyclerView);
        View extension = inflater.inflate(R.layout.recyclerview, null);
        extensionList = (RecyclerView) extension.findViewById(R.id.recyclerView);
        View dir = inflater.inflate(R.layout.recyclerview, null);
        dirList = (RecyclerView) dir.findViewById(R.id.recyclerView);
        if (categoryManager.newFiles.count > 0 && showNewFilesTab) pages.add((ViewGroup) newFilesList.getParent());
        pages.add((ViewGroup) allFilesList.getParent());
        if (showTypeTab) pages.add((ViewGroup) typeList.getParent());
        if (showDirTab) pages.add((ViewGroup) dirList.getParent());
        if (showExtensionTab) pages.add((ViewGroup) extensionList.getParent());

        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View v, Object obj) {
                // Each page view is also the key object returned by instantiateItem.
                return v == obj;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pages stay in the list, so a page removed in destroyItem is the same view
                // that is added back later.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pages.get(position));
            }
        };
        pager.setAdapter(pagerAdapter);
    }

    public void pulseCleanButton() {
        // Scales the clean button from 1 to 1.2 and back to 1 over 550 ms, as feedback on a
        // selection change.
        final PropertyValuesHolder scalex = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f);
        final PropertyValuesHolder scaley = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f);
        ObjectAnimator.ofPropertyValuesHolder(this.findViewById(R.id.cleanbutton), scalex, scaley).setDuration(550).start();
    }

    public final void refreshSelection() {
        // With a selection, the badge shows the file count and the size text shows the summed
        // size. With an empty selection, the badge is reset and the size text is hidden.
        long totalSelectedSize = 0;
        if (selectedFiles != null) {
            if (selectedFiles.size() > 0) {
                this.updateBadge(selectedFiles.size());
                for (ApkInfo bf : selectedFiles) {
                    totalSelectedSize += bf.getSize();
                }
                this.setSizeText(R.id.deletetext, totalSelectedSize);

            } else {
                this.updateBadge(0);
                this.findViewById(R.id.deletetext).setVisibility(View.GONE);
            }
        }
        // The tab badge is refreshed from the current size of the new-files list, so it falls
        // after a delete. setupTabs uses the count taken at load time.
        if (this.categoryManager.newFiles.files.size() > 0 && showNewFilesTab) {
            try {
                this.tabLayout.showMsg(0, this.categoryManager.newFiles.files.size());
                if (this.categoryManager.newFiles.files.size() >= 100) {
                    this.tabLayout.setMsgMargin(0, 15, 5);
                } else if (this.categoryManager.newFiles.files.size() >= 10) {
                    this.tabLayout.setMsgMargin(0, 12, 5);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void refreshAdapters(List<ApkInfo> files) {
        // Reloads the buckets from the given list, then notifies only the three bucket lists.
        categoryManager.load(this, files);
        if (typeList != null && typeList.getAdapter() != null)
            typeList.getAdapter().notifyDataSetChanged();
        if (extensionList != null && extensionList.getAdapter() != null)
            extensionList.getAdapter().notifyDataSetChanged();
        if (dirList != null && dirList.getAdapter() != null)
            dirList.getAdapter().notifyDataSetChanged();
    }

    public void sortFiles(final int sortType) {
        // Each list is sorted in place and redrawn. The new-files list is always sorted with type
        // 2, whatever the user chose. categoryManager.sort orders the buckets, and the three
        // bucket lists are then refreshed.
        this.applySort(allFiles, allFilesList, sortType);
        if (this.categoryManager != null) {
            if (this.categoryManager.newFiles.count > 0)
                this.applySort(this.categoryManager.newFiles.files, newFilesList, 2);
            this.categoryManager.sort(sortType);
        }
        if (fileCategory != null) this.applySort(fileCategory.files, fileSubList, sortType);
        if (dirCategory != null) this.applySort(dirCategory.files, this.dirSubList, sortType);
        this.refreshAdapter(typeList);
        this.refreshAdapter(extensionList);
        this.refreshAdapter(dirList);
    }

    public final void updateBadge(int count) {
        // Built once and bound to badgecontainer at the start and bottom.
        if (badge == null) {
            badge = new QBadgeView(this);
            badge.setExactMode(true);
            badge.setShowShadow(false);
            badge.setBadgeGravity(Gravity.START | Gravity.BOTTOM);
            badge.setGravityOffset(0.0F, 0.0F, true);
            badge.bindTarget(this.findViewById(R.id.badgecontainer));
        }
        // A non-zero count shows the number with a shadow. Zero clears the text and sets a
        // background whose alpha byte is 00, which makes it transparent.
        if (count != 0) {
            badge.setShowShadow(true);
            badge.setBadgeBackgroundColor(-1552832);
            badge.setBadgeNumber(count);
        } else {
            badge.setShowShadow(false);
            badge.setBadgeText("");
            badge.setBadgeBackgroundColor(0x00ffffff);
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If the statics are missing, redirectIfNoData has already started MainActivity2, so the
        // rest of the setup is skipped.
        super.onCreate(savedInstanceState);
        redirectIfNoData();
        if (scanner == null) {
            return;
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked(ShowBigFileActivity.this);
            }
        });
        // Initializes the Mobile Ads SDK and loads the top banner.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        final CheckBox checkAll = (CheckBox) findViewById(R.id.checkall);
        // Check-all stays hidden until onFilesLoaded or openSubCategory decides whether to show
        // it.
        checkAll.setVisibility(View.GONE);
        findViewById(R.id.bottomcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing with an empty selection. Otherwise the scanner decides whether the
                // user first sees the confirm list or the files are deleted at once.
                if (selectedFiles != null && selectedFiles.size() > 0) {
                    if (scanner.needsConfirm()) {
                        showConfirmView();
                    } else deleteSelectedFiles();
                }
            }
        });
        findViewById(R.id.cancelconfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitConfirmView();
            }
        });
        findViewById(R.id.result_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the result overlay. If nothing is left in allFiles, it then acts like
                // back, which may pop a level or finish.
                ShowBigFileActivity.this.findViewById(R.id.result).setVisibility(View.INVISIBLE);
                ShowBigFileActivity.this.findViewById(R.id.result).setClickable(false);
                if (allFiles.size() <= 0) {
                    onBackClicked(ShowBigFileActivity.this);
                }

            }
        });
        // The preview sheet starts hidden, and showFilePreview makes it visible when its slide
        // begins.
        findViewById(R.id.bottominfo).setVisibility(View.INVISIBLE);
        findViewById(R.id.doconfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelectedFiles();
            }

        });
        sortHelper = new SortHelper();
        // SortHelper keeps the choice under "bigfile_sort" with 2 as the starting type and six
        // labels. Each change re-sorts every list through sortFiles.
        sortHelper.setup(this, R.id.sort, "bigfile_sort", 2, new SortListener() {
            @Override
            public void onSortChanged(int sortType) {
                sortFiles(sortType);
            }
        }, R.string.sortbysizedown, R.string.sortbysizeup, R.string.sortbydatedown, R.string.sortbydateup, R.string.sortbynamedown, R.string.sortbynameup);
        // The category's modes and tabs must be in place before its files are shown.
        applyConfig(ShowBigFileActivity.scanner.config);
        // Pending files skip the scan and go straight to onFilesLoaded. The flag is then cleared,
        // so the next launch scans again.
        if (!hasPendingFiles) {
            startScan();
        } else {
            if (allFiles != null)
                onFilesLoaded(allFiles);
        }
        hasPendingFiles = false;
    }

    public void exitConfirmView() {
        // Reverses showConfirmView but keeps the selection, so the user can cancel and adjust it.
        inConfirmMode = false;
        ShowBigFileActivity.this.findViewById(R.id.recyclerView).setVisibility(View.VISIBLE);
        ((ViewGroup) ShowBigFileActivity.this.findViewById(R.id.selected_confirm_recycleview).getParent()).setVisibility(View.GONE);
        ShowBigFileActivity.this.findViewById(R.id.bottomcard).setVisibility(View.VISIBLE);
        ShowBigFileActivity.this.findViewById(R.id.confirmbottom).setVisibility(View.INVISIBLE);
        ShowBigFileActivity.this.findViewById(R.id.titlebar).setVisibility(View.VISIBLE);
        ShowBigFileActivity.this.findViewById(R.id.confirmbar).setVisibility(View.INVISIBLE);

    }

    public void performDelete() {
        // Runs on the AsyncTask's background thread. It deletes each selected file, drops any that
        // remain on disk from the selection, and removes the deleted files' MediaStore rows in one
        // batch.
        if (selectedFiles != null) {
            List<ApkInfo> failed = new ArrayList<ApkInfo>();
            for (ApkInfo bf : selectedFiles) {
                if (bf != null) {
                    File f = new File(bf.getPath());
                    try {
                        // A file counts as failed only if delete returns false and the file still
                        // exists. A file that was already gone therefore counts as deleted.
                        if (!f.delete() && f.exists()) {
                            failed.add(bf);
                        }
                    } catch (Exception e1) {
                        failed.add(bf);
                    }
                }
                // Logs every entry, including null ones and ones that failed.
                AppLogger.log("delete file=" + bf);
            }
            // A file still on disk is no longer selected, so it stays listed and indexed and is
            // not recorded as deleted.
            selectedFiles.removeAll(failed);
            // The list passed here holds only the files that were deleted.
            MainActivity2.addDeletedNames(selectedFiles);
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for (ApkInfo bf : selectedFiles) {
                if (bf != null)
                    if (bf.getMediaId() != 0 && bf.getMediaId() != -1) {
                        ops.add(ContentProviderOperation.newDelete(MediaStore.Files.getContentUri("external"))
                                .withSelection(MediaStore.Files.FileColumns._ID + " =? ", new String[]{"" + bf.getMediaId()})
                                .build());
                    }
            }

            try {
                // All row deletions go in a single applyBatch. Errors are only printed, because
                // the files themselves are already removed.
                this.getContentResolver().applyBatch(MediaStore.AUTHORITY, ops);
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.bigfile_showfiles;
    }

    @Override
    public boolean isAdEnabled() {
        return false;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    public void applySort(List<ApkInfo> items, RecyclerView list, int sortType) {
        // Sorts the list in place, then scrolls to the top and redraws. Scroll errors are ignored,
        // and a null list means only the data is sorted.
        ApkInfo.sort(items, sortType);
        if (list != null) {
            try {
                list.scrollToPosition(0);
            } catch (Exception e1) {
            }
            if (list.getAdapter() != null) list.getAdapter().notifyDataSetChanged();
        }
    }

    public void selectFiles(List<ApkInfo> files) {
        // Adds only the files not already selected, so selecting a bucket twice does not add
        // duplicates.
        for (ApkInfo bf : files) {
            if (!selectedFiles.contains(bf)) {
                selectedFiles.add(bf);
            }
        }
    }

    @Override
    public void setupLoadingView() {
        // The presenter's showLoading and hideLoading simply toggle the loading view.
        loadingPresenter = new LoadingPresenter<ApkInfo>(this, 0) {
            @Override
            public void hideLoading() {
                ShowBigFileActivity.this.findViewById(R.id.loading).setVisibility(View.GONE);
            }

            @Override
            public void showLoading() {
                ShowBigFileActivity.this.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            }
        };
    }

    @Override
    public void onPostLoad() {
    }

    @Override
    public void onPreload() {
    }

    /**
     * Opens the image preview activity for the given file.
     */
    public void openImagePreview(ApkInfo opened) {
        // Builds preview items from all of allFiles, not just the current bucket. The item equal
        // to the tapped file becomes the starting item, and the static fields are set before the
        // activity starts.
        List<PreviewItem> dataList = new ArrayList<PreviewItem>();

        for (ApkInfo file : allFiles) {

            PreviewItem p = new PreviewItem(file.getPath());
            dataList.add(p);
            p.file = file;
            if (ImagePreviewHelper.isVideo(file)) p.setVideo(true);
            if (opened.equals(file)) ImagePreviewActivity.currentItem = p;

        }
        ImagePreviewActivity.silent = false;
        ImagePreviewActivity.items = dataList;
        Intent intent = new Intent();
        intent.setClass(this, ImagePreviewActivity.class);
        startActivity(intent);
    }

    /**
     * Sets up a RecyclerView adapter for the large file list.
     * Configures grid/list mode, checkbox selection, preview handling, etc.
     */
    public ItemAdapter setupFileAdapter(List<ApkInfo> items, RecyclerView list, final int[] refreshTypes, final boolean silent) {
        // Layout choice: grid when gridMode or silent, row when rowMode, otherwise bigfile_item.
        // refreshTypes is passed on to bindFileItem as adapter codes.
        ItemAdapter adapter = new ItemAdapter<ApkInfo>(this, items) {
            @Override
            public int getItemLayout(int viewType) {
                if (gridMode || silent) {
                    return R.layout.video_item_grid;
                } else if (rowMode) {
                    return R.layout.video_item_row;
                } else return R.layout.bigfile_item;
            }

            @Override
            public int getItemType(int position) {
                return 1;
            }

            @Override
            public void bind(int position, ViewHolder holder, ApkInfo f) {
                bindFileItem(holder, f, true, refreshTypes, silent);
            }
        };
        // The linear list clears any decorations left over from grid mode. The grid branch uses
        // three columns and adds spacing only when none exists, so repeated setup on the same list
        // does not stack spacing.
        if (!gridMode && !silent) {
            list.setLayoutManager(new LinearLayoutManager(this));
            //remove decorations if any
            int decorationCount = list.getItemDecorationCount();
            for (int i = 0; i < decorationCount; i++)
                list.removeItemDecorationAt(i);
        } else {
            list.setLayoutManager(new GridLayoutManager(this, 3));
            if (list.getItemDecorationCount() == 0) {
                list.addItemDecoration(new GridSpacingDecoration(this, 3, 0xff000000, true));
            }
        }
        list.setAdapter(adapter);

        return adapter;
    }

    /**
     * Sets up the read-only list of files shown on the delete confirmation page.
     */
    public void setupConfirmAdapter(List<ApkInfo> items, final RecyclerView list) {
        // Items are bound with deleteMode false, so they show no checkbox, and with silent false,
        // so only gridMode picks the grid.
        confirmAdapter = new ItemAdapter<ApkInfo>(this, items) {
            @Override
            public int getItemLayout(int viewType) {
                if (gridMode) {
                    return R.layout.video_item_grid;
                }
                if (rowMode) {
                    return R.layout.video_item_row;
                }
                return R.layout.bigfile_item;
            }

            @Override
            public void bind(int position, ViewHolder holder, ApkInfo f) {
                bindFileItem(holder, f, false, new int[0], false);
            }

            @Override
            public int getItemType(int position) {
                return 1;
            }
        };
        if (!gridMode) {
            list.setLayoutManager(new LinearLayoutManager(this));
            int decorationCount = list.getItemDecorationCount();
            for (int i = 0; i < decorationCount; i++)
                list.removeItemDecorationAt(i);
        } else {
            list.setLayoutManager(new GridLayoutManager(this, 3));
            if (list.getItemDecorationCount() == 0) {
                list.addItemDecoration(new GridSpacingDecoration(this, 3, 0xff000000, true));
            }
        }
        list.setAdapter(confirmAdapter);
    }


    /**
     * Displays a preview bottom sheet with details and actions for the selected file.
     */
    public void showFilePreview(final ApkInfo file) {
        // Setting this flag routes the next back press to hideBottomInfo.
        previewShown = true;
        final View bottomIconCard = ShowBigFileActivity.this.findViewById(R.id.bottomiconcard);
        // A listener on the icon card makes it clickable, so taps on it are consumed there.
        bottomIconCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) { }
        });

        ShowBigFileActivity.this.findViewById(R.id.openfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideBottomInfo();
                ImagePreviewHelper.openFile(ShowBigFileActivity.this, file);
            }
        });
        // The icon card stays hidden until the thumbnail callback says whether to show the icon or
        // the extension badge.
        bottomIconCard.setVisibility(View.INVISIBLE);
        final ImageView bottomIcon = (ImageView) this.findViewById(R.id.bottomicon);
        final View bottomExtension = this.findViewById(R.id.bottomextension);
        if (bottomExtension != null) bottomExtension.setVisibility(View.INVISIBLE);
        TextView fileextension = (TextView) this.findViewById(R.id.buttomfileextension);
        if (fileextension != null) {
            fileextension.setText(file.getExtension());
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(ColorUtil.getExtensionColor(this, file.getExtension()));
            shape.setCornerRadius(10);
            fileextension.setBackground(shape);
        }
        if (bottomIcon != null) {
            bottomIcon.setImageBitmap(null);
            bottomIcon.setVisibility(View.GONE);
            // On success the icon is shown and the extension badge hidden. On failure the badge is
            // shown and the file is marked as failed.
            AppIconLoader.loadAppThumbnail(this, bottomIcon, false, file, 10, new ThumbnailCallback() {
                @Override
                public void onLoaded() {
                    bottomIconCard.setVisibility(View.VISIBLE);
                    if (bottomIcon != null) bottomIcon.setVisibility(View.VISIBLE);
                    if (bottomExtension != null) bottomExtension.setVisibility(View.GONE);
                }

                @Override
                public void onFailed() {
                    bottomIconCard.setVisibility(View.VISIBLE);
                    bottomExtension.setVisibility(View.VISIBLE);
                    file.setThumbnailFailed(true);
                }

            }, handler);
        }
        final View blackLayer = this.findViewById(R.id.blacklayer);
        // Dims the screen to 0.2 alpha over 300 ms, and tapping the dim layer closes the sheet.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.0F, 0.2F);
        ObjectAnimator.ofPropertyValuesHolder(this.findViewById(R.id.blacklayer), alpha)
                .setDuration(300).start();
        blackLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBottomInfo();
            }
        });
        final View bottomInfo = this.findViewById(R.id.bottominfo);
        this.setViewText(R.id.bottomname, file.getName());
        this.setSizeText(R.id.bottomsize, file.getSize());
        this.setViewText(R.id.bottomdate, file.getDateText());
        if (underlinePath) {
            ((TextView) ShowBigFileActivity.this.findViewById(R.id.bottompath)).setText(Html.fromHtml("<u>" + file.getDirectory() + "</u>"));
        } else {
            ((TextView) ShowBigFileActivity.this.findViewById(R.id.bottompath)).setText(Html.fromHtml(file.getDirectory()));
        }
        // The click listener is always installed but acts only when underlinePath is true. It then
        // opens the file's directory bucket on the file sub page (isFile true).
        ShowBigFileActivity.this.findViewById(R.id.bottompath).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (underlinePath) {
                    hideBottomInfo();
                    openSubCategory(file.getDirCategory(), true);
                }
            }
        });
        // Slides the sheet up from its own height to 0 with an overshoot. Both views become
        // visible as the slide starts.
        PropertyValuesHolder transy = PropertyValuesHolder.ofFloat("translationY", bottomInfo.getHeight(), 0);
        ObjectAnimator bottomMoveAnimation = ObjectAnimator.ofPropertyValuesHolder(this.findViewById(R.id.bottominfo), transy).setDuration(500);
        bottomMoveAnimation.setInterpolator(new OvershootInterpolator(1.5F));
        bottomMoveAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                bottomInfo.setVisibility(View.VISIBLE);
                blackLayer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        bottomMoveAnimation.start();
        // Twelve keyframes give 11 equal steps of about 73 ms over 800 ms. The bottom card fades
        // out in the first step, stays hidden, and fades back in during the last step.
        final PropertyValuesHolder cardAlpha = PropertyValuesHolder.ofFloat("alpha", 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1);
        ObjectAnimator flashAnimation = ObjectAnimator.ofPropertyValuesHolder(this.findViewById(R.id.bottomcard), cardAlpha)
                .setDuration(800);
        flashAnimation.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        flashAnimation.start();
    }


    /**
     * One level of the category navigation stack.
     */
    public class NavLevel {
        /**
         * Remembers the check-all state for this level, and popNavLevel restores it when the level
         * is shown again.
         */
        public boolean checked;
        public BigFileModel.BigFileBucket category;
        public ItemAdapter adapter;

        public NavLevel(boolean checked, BigFileModel.BigFileBucket category, RecyclerView list, ItemAdapter adapter) {
            this.checked = checked;

            this.category = category;
            this.adapter = adapter;
        }
    }

    public void addBannerAd(ViewGroup parent, AdSize size, int containerId, String adUnitId) {
        // Adds a new banner to the container inside the given page without clearing it. Each page
        // is inflated separately, so each has its own bbottomad.
        AdView adView = new AdView(this);
        adView.setAdSize(size);
        adView.setAdUnitId(adUnitId);
        ViewGroup frameLayout = ((ViewGroup) parent.findViewById(containerId));
        frameLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @SuppressWarnings("deprecation")
    public static CharSequence highlightPath(String head, String highlighted, String tail) {
        return Html.fromHtml(head +
                "<b><font color='#536DFE'>" + highlighted + "</font></b>" +
                tail);
    }

    /**
     * Opens a sub‑category (e.g., by file type or extension) and updates the UI.
     */
    public void openSubCategory(BigFileModel.BigFileBucket categ, final boolean isFile) {
        // Pushes a level and raises the depth. Flow example: opening a directory bucket raises the
        // depth from 0 to 1, and opening the same file's directory from the preview path raises it
        // to 2, so back then hides the file page and returns to level 1.
        currentCategory = categ;
        subPageOpen = false;
        navDepth++;
        RecyclerView list;
        ItemAdapter adapter;
        final NavLevel item;
        // File buckets go on the file sub page, and their checkboxes refresh codes 0, 1 and 2.
        // Other buckets go on the directory sub page with codes 0 and 1 and may open in silent
        // grid mode.
        if (isFile) {
            list = (RecyclerView) this.findViewById(R.id.file_sub_recycleview);
            fileSubList = list;
            fileSubAdapter = setupFileAdapter(categ.files, list, new int[]{0, 1, 2}, false);
            adapter = this.fileSubAdapter;
            // A new level always starts unchecked, to match the setChecked(false) call below.
            item = new NavLevel(false, categ, list, adapter);
            fileCategory = categ;
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.LARGE_BANNER);
            adView.setAdUnitId("YOUR_AD_UNIT_ID_FILE_SUB");
            ViewGroup frameLayout = ((ViewGroup) this.findViewById(R.id.filesubbottomad2));
            // Replaces any earlier banner in the file sub page's ad slot.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            list = (RecyclerView) this.findViewById(R.id.sub_recycleview);
            // Video and image buckets open in silent mode, which is the three-column grid that
            // opens the full preview on tap.
            boolean silent = categ.getType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO || categ.getType() == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            dirSubList = list;
            dirCategory = categ;
            dirSubAdapter = setupFileAdapter(categ.files, list, new int[]{0, 1}, silent);
            adapter = this.dirSubAdapter;
            item = new NavLevel(false, categ, list, adapter);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.LARGE_BANNER);
            adView.setAdUnitId("YOUR_AD_UNIT_ID_DIR_SUB");
            ViewGroup frameLayout = ((ViewGroup) this.findViewById(R.id.subbottomad));
            // Replaces any earlier banner in the directory sub page's ad slot.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        ShowBigFileActivity.this.findViewById(R.id.back).setVisibility(View.VISIBLE);
        // Shows the back button and routes it to the shared back handling.
        ShowBigFileActivity.this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked(ShowBigFileActivity.this);
            }
        });
        navStack.add(item);
        final CheckBox check;
        {
            check = (CheckBox) this.findViewById(R.id.checkall);
            check.setVisibility(View.VISIBLE);
            // A no-op listener is installed before setChecked(false), so unchecking does not fire
            // the previous level's listener and clear its selection.
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                }
            });
            check.setChecked(false);
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The selection follows currentCategory, which is the bucket just opened until
                    // another one is opened.
                    item.checked = isChecked;
                    if (!isChecked) {
                        selectedFiles.removeAll(currentCategory.files);
                    } else {
                        selectFiles(currentCategory.files);
                    }
                    notifySelectionChanged(ShowBigFileActivity.this);
                    pulseCleanButton();
                    list.getAdapter().notifyDataSetChanged();
                }
            });

        }
        final ViewGroup pagerPlace = (ViewGroup) list.getParent();
        // Shows the sub page that holds the list and sets the title, preferring titleRes over the
        // bucket's name.
        pagerPlace.setVisibility(View.VISIBLE);
        TextView title = (TextView) this.findViewById(R.id.title);
        if (categ.titleRes != 0) {
            title.setText(categ.titleRes);
        } else {
            title.setText(categ.name);
        }
    }

    @Override
    public void onFilesLoaded(List<ApkInfo> files) {
        // Hides the loading view and replaces the static list with the loaded one.
        this.findViewById(R.id.loading).setVisibility(View.GONE);
                allFiles = files;

        // All page, tab and adapter setup happens only on the first load. Every load ends with the
        // re-sort below.
        if (categoryManager == null) {
            categoryManager = new BigFileModel();
            categoryManager.load(this, files);
            setupPager();
            // The tab strip appears only if a type, directory or extension tab is enabled.
            // Otherwise it is hidden, even when the new-files tab would exist.
            if (showTypeTab || showExtensionTab || showDirTab) {
                setupTabs();
            } else {
                tabLayout = (SlidingTabLayout) findViewById(R.id.tl_3);
                tabLayout.setVisibility(View.GONE);
            }
            // Code 0 makes checks in the all-files list also redraw the new-files list, so a file
            // shown in both tabs stays in sync.
            allFilesAdapter = setupFileAdapter(allFiles, allFilesList, new int[]{0}, false);
            {
                // The new-files adapter is built whenever new files exist, even if its tab is
                // hidden, since setupPager inflates that list in either case.
                if (this.categoryManager.newFiles.count > 0) {
                    newFilesAdapter = setupFileAdapter(this.categoryManager.newFiles.files, newFilesList, new int[]{1}, false);
                    addBannerAd(((ViewGroup) newFilesList.getParent()), AdSize.LARGE_BANNER, R.id.bbottomad, "YOUR_AD_UNIT_ID_NEW_FILES");
                }

                if (showExtensionTab) {
                    setupCategoryAdapter(this.categoryManager.getExtensions(), extensionList, true, R.layout.extension_item);
                    addBannerAd(((ViewGroup) extensionList.getParent()), AdSize.LARGE_BANNER, R.id.bbottomad, "YOUR_AD_UNIT_ID_EXTENSIONS");
                }
                if (showDirTab) {
                    setupCategoryAdapter(this.categoryManager.dirs, dirList, false, R.layout.bigfile_dir_item_new);
                    addBannerAd(((ViewGroup) dirList.getParent()), AdSize.LARGE_BANNER, R.id.bbottomad, "YOUR_AD_UNIT_ID_DIRS");
                }
                if (showTypeTab) {
                    setupCategoryAdapter(this.categoryManager.getTypes(), typeList, true, R.layout.type_item_new);
                    addBannerAd(((ViewGroup) typeList.getParent()), AdSize.LARGE_BANNER, R.id.bbottomad, "YOUR_AD_UNIT_ID_TYPES");
                }
                addBannerAd(((ViewGroup) allFilesList.getParent()), AdSize.LARGE_BANNER, R.id.bbottomad, "YOUR_AD_UNIT_ID_ALL_FILES");
            }

            // At the top level, check-all selects or deselects every file in allFiles.
            final CheckBox check = (CheckBox) this.findViewById(R.id.checkall);
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        selectedFiles.removeAll(allFiles);
                    } else {
                        selectFiles(allFiles);
                    }
                    notifySelectionChanged(ShowBigFileActivity.this);
                    pulseCleanButton();
                    allFilesList.getAdapter().notifyDataSetChanged();
                }
            });
            // The box is checked only after the listener is attached, so the listener fills the
            // selection.
            if (autoCheckAll) {
                check.setChecked(true);
            }
            if (showCheckAll) {
                check.setVisibility(View.VISIBLE);
            }
        }
        // Applies the saved sort type to every list each time files load.
        sortFiles(sortHelper.getSortType(this));
        // Log the loaded files
        if (allFiles != null) {
            for (ApkInfo f : allFiles) {
                AppLogger.log("\n\n" + f);
            }
        }
    }

    public void setupCategoryAdapter(final List<BigFileModel.BigFileBucket> categories, final RecyclerView list, final boolean useGrid, final int layoutId) {
        // One card per bucket. The card text comes from the name when set, otherwise from
        // titleRes, and tapping a card opens its bucket on the directory sub page.
        ItemAdapter adapter = new ItemAdapter<BigFileModel.BigFileBucket>(this, categories) {
            @Override
            public int getItemType(int position) {
                return 1;
            }

            @Override
            public int getItemLayout(int viewType) {
                return layoutId;
            }

            @Override
            public void bind(final int position, ViewHolder holder, final BigFileModel.BigFileBucket categ) {
                if (categ.iconRes != 0 && holder.getView(R.id.icon) != null) {
                    holder.setImageResource(R.id.icon, categ.iconRes);
                }
                if (categ.name == null) {
                    holder.setTextRes(R.id.name, categ.titleRes);
                } else {
                    holder.setText(R.id.name, categ.name);
                }

                holder.setText(R.id.num, "" + categ.count);
                holder.setText(R.id.size, DateUtil.formatSize(ShowBigFileActivity.this, categ.getSize()));
                final TextView path = (TextView) holder.getView(R.id.path);
                if (path != null) {
                    path.setText(categ.getPath());
                    // For AllFilesCleanType, the first "/download" segment found in the lowercased
                    // path is highlighted. For "/sdcard/Download/a", i = 7, so head is "/sdcard/",
                    // the highlight is "Download" in its original case, and the tail is "/a".
                    // Errors are ignored.
                    if (scanner instanceof AllFilesCleanType) {
                        try {
                            int i = categ.getPath().toLowerCase().indexOf("/download");
                            if (i != -1) {

                                path.setText(highlightPath(categ.getPath().substring(0, i + 1), categ.getPath().substring(i + 1, i + 9), (i + 9 < categ.getPath().length()) ? categ.getPath().substring(i + 9) : ""));

                            }
                        } catch (Exception e1) {
                        }
                    }
                }
                final View colorSample = holder.getView(R.id.topcolor);
                // Type cards take their color bar from tabColors, indexed by the card's position.
                if (layoutId == R.layout.type_item_new)
                    if (colorSample != null)
                        colorSample.setBackgroundColor(tabColors[position]);
                ImageView typeIcon = (ImageView) holder.getView(R.id.typeicon);
                if (typeIcon != null) {
                    typeIcon.setImageResource(categ.iconRes);
                }
                holder.getView(R.id.clickablearea).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSubCategory(categ, false);
                    }
                });
                // Extension cards color their bar from the bucket's name.
                if (layoutId == R.layout.extension_item) {
                    final View topColor = holder.getView(R.id.topcolor);
                    topColor.setBackgroundColor(ColorUtil.getExtensionColor(ShowBigFileActivity.this, categ.name));
                }

            }


        };
        // Type and extension buckets use a three-column grid, and directory buckets use a plain
        // list.
        if (useGrid) {
            list.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            list.setLayoutManager(new LinearLayoutManager(this));
        }
        list.setAdapter(adapter);
    }

    public final void refreshAdapter(final RecyclerView list) {
        if (list != null && list.getAdapter() != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Async task to load video duration in the background.
     */
    public class DurationLoader extends AsyncTask<Void, Void, Long> {
        /**
         * One loader runs per bind of an uncached video or audio item. The text view it updates is
         * compared by tag when the result comes back.
         */
        public TextView textView;
        public ApkInfo videoItem;

        public DurationLoader(TextView textView, ApkInfo videoItem) {
            this.textView = textView;
            this.videoItem = videoItem;
        }

        @Override
        public Long doInBackground(Void... params) {
            // Any failure leaves the result at 0 and stores nothing in durations, so the file is
            // tried again on its next bind. The stored value is in milliseconds.
            long duration = 0;
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                if (videoItem.getPath() != null) {
                    mediaMetadataRetriever.setDataSource(videoItem.getPath());
                }

                String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = Long.parseLong(time);
                durations.put(videoItem, duration);
            } catch (Exception e) {
            } finally {
                // The retriever is released on every path, including when setDataSource or parsing
                // throws.
                // release() declares IOException from API 29 on.
                try {
                    mediaMetadataRetriever.release();
                } catch (java.io.IOException e) {
                }
            }
            return duration;
        }

        @Override
        public void onPostExecute(Long result) {
            // The row may have been recycled for another file while the load ran. The tag set in
            // bindFileItem confirms that it still shows this file.
            if (textView.getTag() == videoItem) {
                // A zero result keeps the label hidden.
                if (result != 0)
                    try {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(DateUtil.formatDuration(result));
                    } catch (Exception e1) {
                    }
            }
        }
    }

    /**
     * Binds one file row or grid cell.
     *
     * @param holder     the view holder of the item
     * @param bf         the file shown in the item
     * @param deleteMode whether the item shows a selection checkbox
     * @param refreshers which adapters to refresh when the selection changes
     * @param silent     whether the item is shown as a grid thumbnail
     */
    public void bindFileItem(final ViewHolder holder, final ApkInfo bf, final boolean deleteMode, final int[] refreshers, final boolean silent) {
        final TextView nameText = (TextView) holder.getView(R.id.name);
        final TextView dateText = (TextView) holder.getView(R.id.date);
        if (nameText != null) {
            // For apk files, the row shows the app name instead of the file name and the install
            // state instead of the date.
            if ("apk".equals(bf.getType())) {
                nameText.setText(bf.getAppName());
            } else {
                nameText.setText(bf.getName());
            }
        }
        final TextView sizeNum = (TextView) holder.getView(R.id.size);
        if (sizeNum != null) {
            sizeNum.setText("" + bf.getSizeText(this));
        }
        if (dateText != null) {
            if ("apk".equals(bf.getType())) {
                // States 1, 2 and 3 choose one of three labels, and any other value leaves the
                // date text unchanged.
                switch (bf.installState) {
                    case 1:
                        dateText.setText(R.string.notinstalled);
                        break;
                    case 2:
                        dateText.setText(R.string.newversion);
                        break;
                    case 3:
                        dateText.setText(R.string.installed);
                        break;

                }
            } else {
                dateText.setText(bf.getDateText());
            }
        }
        final ImageView icon = (ImageView) holder.getView(R.id.icon);
        final View extention = holder.getView(R.id.extention);
        if (extention != null) extention.setVisibility(View.VISIBLE);
        final TextView fileextension = (TextView) holder.getView(R.id.fileextension);
        if (fileextension != null) {
            fileextension.setText(bf.getExtension());
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(ColorUtil.getExtensionColor(this, bf.getExtension()));
            shape.setCornerRadius(10);
            fileextension.setBackground(shape);
        }
        final TextView videoLength = (TextView) holder.getView(R.id.videolength);
        if (videoLength != null) {
            videoLength.setVisibility(View.INVISIBLE);
            // The tag lets DurationLoader tell whether this view still shows the same file.
            videoLength.setTag(bf);
            // A null entry means no duration has been stored for this file yet. A stored 0 keeps
            // the label hidden without starting another load. Only video and audio files start a
            // background load.
            Long duration = durations.get(bf);
            if (duration == null) {
                if (bf.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO || bf.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO) {
                    new DurationLoader(videoLength, bf).execute();
                }
            } else if (duration != 0) {
                try {
                    videoLength.setText(DateUtil.formatDuration(duration));
                    videoLength.setVisibility(View.VISIBLE);
                } catch (Exception e1) {
                }
            }
        }
        // The broken marker is hidden on every bind, and the grid failure callback shows it again.
        final View brokenThumb = holder.getView(R.id.brokenthumb);
        if (brokenThumb != null) brokenThumb.setVisibility(View.INVISIBLE);
        if (icon != null) {
            icon.setImageBitmap(null);
            // The icon is hidden when the file has no thumbnail, and the extension badge is hidden
            // until a thumbnail callback decides.
            if (!bf.hasThumbnail()) {
                icon.setVisibility(View.INVISIBLE);
            }
            if (extention != null) extention.setVisibility(View.INVISIBLE);
            // In the list branch the ternaries resolve to false and 10. In the grid branch they
            // resolve to true and 0, the icon is shown at once, and a failure replaces it with the
            // broken marker.
            if (!gridMode && !silent) {
                AppIconLoader.loadAppThumbnail(this, icon, gridMode || silent, bf, gridMode || silent ? 0 : 10, new ThumbnailCallback() {
                    @Override
                    public void onLoaded() {
                        if (icon != null) icon.setVisibility(View.VISIBLE);
                        if (extention != null) extention.setVisibility(View.INVISIBLE);
                        bf.setThumbnailLoaded(true);
                    }

                    @Override
                    public void onFailed() {
                        if (extention != null) extention.setVisibility(View.VISIBLE);
                        bf.setThumbnailFailed(true);
                    }
                }, handler);
            } else {
                if (icon != null) icon.setVisibility(View.VISIBLE);
                AppIconLoader.loadAppThumbnail(this, icon, gridMode || silent, bf, gridMode || silent ? 0 : 10, new ThumbnailCallback() {
                    @Override
                    public void onLoaded() {
                        if (icon != null) icon.setVisibility(View.VISIBLE);
                        if (extention != null) extention.setVisibility(View.INVISIBLE);
                        bf.setThumbnailLoaded(true);
                        if (brokenThumb != null) brokenThumb.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailed() {
                        if (extention != null) extention.setVisibility(View.VISIBLE);
                        if (icon != null) icon.setVisibility(View.INVISIBLE);
                        bf.setThumbnailFailed(true);
                        if (brokenThumb != null) brokenThumb.setVisibility(View.VISIBLE);
                    }
                }, handler);
            }
        }
        final CheckBox check = (CheckBox) holder.getView(R.id.check);
        final View checkClick = holder.getView(R.id.checkclick);
        if (check != null) {
            if (deleteMode) {
                check.setVisibility(View.VISIBLE);
                {
                    // A no-op listener is installed first, so setChecked on a recycled view does
                    // not fire the listener of the file it showed before.
                    check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        }
                    });
                }
                check.setChecked(selectedFiles.contains(bf));
                if (checkClick != null)
                    checkClick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            check.setChecked(!check.isChecked());
                        }
                    });
                // Checking adds the file if absent and pulses the clean button, and unchecking
                // removes it. Each code then redraws one adapter: 0 new files, 1 all files, 2 file
                // sub page. For example, a file-bucket row with codes {0, 1, 2} redraws all three.
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            if (!selectedFiles.contains(bf))
                                selectedFiles.add(bf);
                            pulseCleanButton();
                        } else {
                            selectedFiles.remove(bf);
                        }
                        notifySelectionChanged(ShowBigFileActivity.this);
                        for (int refresher : refreshers) {
                            if (refresher == 0 && newFilesAdapter != null) {
                                newFilesAdapter.notifyDataSetChanged();
                            }
                            if (refresher == 1 && allFilesAdapter != null) {
                                allFilesAdapter.notifyDataSetChanged();
                            }
                            if (refresher == 2 && fileSubAdapter != null) {
                                fileSubAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            } else {
                // Without deleteMode, as on the confirm page, the checkbox is hidden and no
                // listener is set.
                check.setVisibility(View.INVISIBLE);
            }
        }
        View clickableArea = holder.getView(R.id.clickablearea);
        if (clickableArea != null) {
            clickableArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In grid or silent mode a tap opens the full-screen preview of all files;
                    // otherwise it opens the bottom detail sheet.
                    if (gridMode || silent) {
                        openImagePreview(bf);
                    } else {
                        showFilePreview(bf);
                    }
                }
            });
        }
    }
}
