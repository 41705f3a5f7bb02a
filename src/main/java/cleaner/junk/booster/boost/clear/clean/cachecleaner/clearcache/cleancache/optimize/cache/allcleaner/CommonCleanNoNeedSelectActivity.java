/*
 * Shows a fixed list of files handed in through static fields, deletes all of them in one step,
 * then plays a result animation. A caller must fill `files` and `category` with setData, and
 * optionally `cleanType` with setCleanType, before starting the activity. onCreate sends the user
 * to MainActivity2 if either list or category is missing. Otherwise it sorts and binds the list
 * and shows the item count in a badge. Tapping the bottom card runs deleteFiles on an AsyncTask,
 * whose completion stores a timestamp for some clean types and then calls showResult to mark the
 * category cleaned.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.animation.Animator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.AppLogger;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.util.ColorUtil;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.qb.ad.sdk.R;

import common.ui.recycler.core.ViewHolder;
import common.ui.recycler.core.adapter.ItemAdapter;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommonCleanNoNeedSelectActivity extends MyActivity {
    public Badge badge;
    /**
     * Shared with the caller through setData, and read again by the background delete loop when it
     * runs, so replacing it before then changes what gets deleted.
     */
    public static List<ApkInfo> files = new ArrayList<>();
    public static CleanCategory category;
    /**
     * Decides in deleteFiles whether a success timestamp is saved; set by setCleanType and
     * overwritten by exitPage.
     */
    public static String cleanType;
    public SharedPreferences prefs;

    public CommonCleanNoNeedSelectActivity() {
        new Handler();
    }



    @Override
    public int getLayoutId() {
        return R.layout.showcaches;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }


    /**
     * The badge is created and bound to badgecontainer only on the first call; later calls just
     * reapply the colour and number.
     */
    public final void showBadge(int count) {
        if (this.badge == null) {
            this.badge = new QBadgeView(this);
            this.badge.setExactMode(true);
            this.badge.setShowShadow(false);
            this.badge.setBadgeGravity(Gravity.START | Gravity.BOTTOM);
            this.badge.bindTarget(this.findViewById(R.id.badgecontainer));
        }

        this.badge.setBadgeBackgroundColor(0xFFE84E40);
        this.badge.setBadgeNumber(count);
    }

    public void onBackPressed() {
        this.exitPage();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() does not stop the rest of onCreate, so the same null check is repeated below to
        // return before category or files are used.
        redirectIfEmpty();
        if (category == null || files == null) {
            return;
        }
        this.prefs = this.getSharedPreferences("setting", MODE_PRIVATE);
        this.setViewText(R.id.title, category.title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CommonCleanNoNeedSelectActivity.this.exitPage();
            }
        });
        findViewById(R.id.result_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CommonCleanNoNeedSelectActivity.this.exitPage();
            }
        });
        ((AdView)this.findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        this.findViewById(R.id.bottomcard).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CommonCleanNoNeedSelectActivity.startCleaning(CommonCleanNoNeedSelectActivity.this);
            }
        });

        // The list is sorted with mode 0 before binding, so rows and the later delete loop follow
        // that order.
        ApkInfo.sort(CommonCleanNoNeedSelectActivity.files, 0);

        this.loadList(files);
        // The badge shows the number of rows, e.g. 12 files gives a badge of 12.
        if(files!=null) this.showBadge(files.size());
    }

    /**
     * Marks the category cleaned and hides the result animation while bigfileresult animates in,
     * then reveals and plays it. On API 22 and lower the static adView is also hidden for the
     * animation and shown again at its end.
     */
    public void showResult() {
        category.cleaned = true;
        ((LottieAnimationView)this.findViewById(R.id.lottieviewresult)).setVisibility(View.INVISIBLE);
        this.showResultAnimation(this.findViewById(R.id.bigfileresult), new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                LottieAnimationView lottie = (LottieAnimationView)CommonCleanNoNeedSelectActivity.this.findViewById(R.id.lottieviewresult);
                lottie.setVisibility(View.VISIBLE);
                lottie.playAnimation();
                if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
                    CommonCleanNoNeedSelectActivity.this.findViewById(R.id.adView).setVisibility(View.VISIBLE);
                }
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
                if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
                    CommonCleanNoNeedSelectActivity.this.findViewById(R.id.adView).setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * cleanType is overwritten before finishing, so a later deleteFiles without a new setCleanType
     * will not match any of the four timestamped types.
     */
    public void exitPage() {
        cleanType="aaa";
        CommonCleanNoNeedSelectActivity.this.finish();
    }

    /**
     * onPreExecute runs on the UI thread and hides the bottom card so the delete cannot be started
     * twice while running. doInBackground runs off the UI thread, and onPostExecute returns to the
     * UI thread to save the timestamp and show the result.
     */
    public final void deleteFiles() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public void onPostExecute(Void s) {
                // Only these four types save a timestamp, under "lastcleansucc" plus the type
                // (e.g. "lastcleansucctmp"). It is saved whatever the individual delete results
                // were.
                if("tmp".equals(cleanType)||"log".equals(cleanType)||"empty".equals(cleanType)||"thumb".equals(cleanType)) {
                    prefs.edit().putLong("lastcleansucc" + cleanType, System.currentTimeMillis()).apply();
                }
                showResult();
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                ((LottieAnimationView)CommonCleanNoNeedSelectActivity.this.findViewById(R.id.lottieviewresult)).setVisibility(View.INVISIBLE);
                CommonCleanNoNeedSelectActivity.this.findViewById(R.id.deleteprogress).setVisibility(View.VISIBLE);
                CommonCleanNoNeedSelectActivity.this.findViewById(R.id.bottomcard).setVisibility(View.INVISIBLE);
            }

            @Override
            public Void doInBackground(Void... params) {
                List<ApkInfo> fileList = CommonCleanNoNeedSelectActivity.files;
                if(fileList != null) {
                    Iterator<ApkInfo> iterator = fileList.iterator();
                    while(iterator.hasNext()) {
                        ApkInfo entry = iterator.next();
                        // Starts as true, so a null entry is skipped but still logged with
                        // success=true.
                        boolean success = true;
                        if(entry != null) {
                            File target = new File(entry.getPath());
                            try {
                                // File.delete reports failure by returning false; the catch
                                // handles anything it throws. Entries stay in the list either way.
                                success = target.delete();
                            }
                            catch(Exception e) {
                                e.printStackTrace();
                            }
                        }

                        AppLogger.log("delete files=" + entry + " success=" + success);
                    }
                }

                return null;
            }
        }.execute();
    }
    public void redirectIfEmpty() {
        if(category == null || files == null) {
            Intent intent = new Intent(this, MainActivity2.class);
            this.startActivity(intent);
            this.finish();
        }
    }


    /**
     * Stores the given references as they are; must be called before the activity starts, or
     * onCreate redirects away.
     */
    public static void setData(List<ApkInfo> files, CleanCategory category) {
        CommonCleanNoNeedSelectActivity.files = files;
        CommonCleanNoNeedSelectActivity.category = category;
    }

    public static void setCleanType(String cleantype) {
        cleanType=cleantype;
    }

    /**
     * Binds the rows, then adds a large banner to the bbottomad container found in the recycler's
     * parent.
     */
    public void loadList(List<ApkInfo> listfiles) {
        this.setupRecycler(listfiles, ((RecyclerView)this.findViewById(R.id.recyclerView)));
        this.addBannerAd(((ViewGroup)this.findViewById(R.id.recyclerView).getParent()), AdSize.LARGE_BANNER, R.id.bbottomad, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }

    public void addBannerAd(ViewGroup viewgroup, AdSize size, int adcontainerid, String unitid) {
        AdView adView = new AdView(this);
        adView.setAdSize(size);
        adView.setAdUnitId(unitid);
        ViewGroup adcon = (ViewGroup)viewgroup.findViewById(adcontainerid);
        adcon.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Each view is looked up and null-checked, so this one binder serves both item layouts chosen
     * in setupRecycler, whichever views they contain.
     */
    public void bindItem(ViewHolder holder, ApkInfo entry) {
        TextView nameview = (TextView)holder.getView(R.id.name);
        if(nameview != null) {
            nameview.setText(entry.getName());
        }

        TextView sizeview = (TextView)holder.getView(R.id.size);
        if(sizeview != null) {
            sizeview.setText(entry.getSizeText(this) + "");
        }

        TextView dateview = (TextView)holder.getView(R.id.date);
        if(dateview != null) {
            dateview.setText(entry.getDateText());
        }

        ImageView iconview = (ImageView)holder.getView(R.id.icon);
        if(iconview != null) {
            // Only these four category types set an icon; any other category leaves the icon as
            // the layout or a recycled row had it.
            if((category instanceof TmpCleanType)) {
                iconview.setImageResource(R.drawable.tmp);
            }
            else if((category instanceof LogCleanType)) {
                iconview.setImageResource(R.drawable.log);
            }
            else if((category instanceof EmptyFolderCleanType)) {
                iconview.setImageResource(R.drawable.emptyfolder);
            }
            else if((category instanceof ThumbnailCleanType)) {
                iconview.setImageResource(R.drawable.thumbnail);
            }
        }

        View extentionview = holder.getView(R.id.extention);
        if(extentionview != null) {
            extentionview.setVisibility(View.VISIBLE);
        }

        TextView extentionview2 = (TextView)holder.getView(R.id.fileextension);
        if(extentionview2 != null) {
            extentionview2.setText(entry.getExtension());
            // Builds a rounded pill whose colour ColorUtil derives from the extension text, so
            // files with the same extension share a colour.
            GradientDrawable background = new GradientDrawable();
            background.setColor(ColorUtil.getExtensionColor(this, entry.getExtension()));
            background.setCornerRadius(10F);
            extentionview2.setBackground(background);
        }
    }

    /**
     * Every row reports the same view type 1; the layout depends only on the category, with empty
     * folders getting their own item layout.
     */
    public ItemAdapter setupRecycler(List<ApkInfo> files, RecyclerView recyclerview) {
        ItemAdapter adapter = new ItemAdapter<ApkInfo>(this, files) {
            public int getItemLayout(int viewtype) {
                if(category instanceof EmptyFolderCleanType) {
                    return R.layout.emptyfolder_item;
                }
                return R.layout.bigfile_tmp_item;
            }

            public void bind(int position, ViewHolder holder, ApkInfo file) {
                bindItem(holder, file);
            }

            @Override
            public int getItemType(int position) {
                return 1;
            }
        };
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapter);
        return adapter;
    }

    /**
     * Called from the bottom card's click listener.
     */
    public static void startCleaning(CommonCleanNoNeedSelectActivity activity) {
        activity.deleteFiles();
    }
}
