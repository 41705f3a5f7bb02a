/*
 * Home screen that lists clean categories in a two-column grid and lets each one scan and open
 * itself. At startup it initialises mobile ads and asks for storage permission. initViews builds
 * three categories and binds them. Binding hands each category its row views and a shared
 * six-thread pool to schedule its work on, and a tap calls the category's open(). A new intent
 * carrying the "cachecleaned" flag refreshes every CacheTask category, and the pool is shut down
 * when the activity is destroyed.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ui.recycler.core.ViewHolder;
import common.ui.recycler.core.adapter.ItemAdapter;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.cache.CacheTask;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity_WithREADWRITE_Permission;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.qb.ad.sdk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends MyActivity_WithREADWRITE_Permission {
    public List<CleanCategory> items = new ArrayList<>();
    public RecyclerView menuList;
    /**
     * One pool of six threads shared by every category through scheduleOn, so at most six
     * scheduled tasks run at once.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(6);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        this.requestStoragePermission();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown() lets already submitted work finish but rejects any new submissions.
        executor.shutdown();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The extra defaults to false, so only intents that set "cachecleaned" to true trigger a
        // refresh, and only CacheTask categories are refreshed.
        if(intent != null&&intent.getBooleanExtra("cachecleaned",false)) {
            for(CleanCategory category : items) {
                if(category instanceof CacheTask) {
                    category.refreshAfterClean();
                }
            }
        }
    }

    @Override
    public void initViews() {
        addItems();
        setupMenu();
    }

    /**
     * Appends without clearing, so a second call would show each category twice.
     */
    public final void addItems() {
        items.add(new AllFilesCleanType(this, R.drawable.cache_setting_black, R.string.allfiles));
        items.add(new ThumbnailCleanType(this, R.drawable.cache_setting_black, R.string.thumb));
        items.add(new EmptyFolderCleanType(this, R.drawable.cache_setting_black, R.string.emptyfolder));
    }

    public final void setupMenu() {
        menuList = (RecyclerView) findViewById(R.id.menu);
        ItemAdapter menuadapter = new ItemAdapter<CleanCategory>(this, items) {
            @Override
            public int getItemType(int position) {
                return 1;
            }

            @Override
            public int getItemLayout(int viewtype) {
                return R.layout.mainitem;
            }

            @Override
            public void bind(int position, ViewHolder holder, final CleanCategory category) {
                ((ImageView) holder.getView(R.id.typeicon)).setImageResource(category.icon);
                ((TextView) holder.getView(R.id.name)).setText(category.title);
                // The category keeps these row views to update later, and scheduleOn runs on every
                // bind, so a row that is bound again hands over fresh views and schedules again.
                category.setProgressView((CircularProgressBar) holder.getView(R.id.progress));
                category.setSizeView((TextView) holder.getView(R.id.size));
                category.setCountView((TextView) holder.getView(R.id.num));
                category.setInfoView((ViewGroup) holder.getView(R.id.info));
                category.setDoneView((ImageView) holder.getView(R.id.succ));
                category.setLoadingView((ProgressBar) holder.getView(R.id.infiniteprogress));
                holder.getView(R.id.clickablearea).setOnClickListener(new OnItemClickListener(category));
                category.scheduleOn(executor);
            }

        };
        // Two columns, so the three categories take two rows.
        menuList.setLayoutManager(new GridLayoutManager(this, 2));
        menuList.setAdapter(menuadapter);
    }

    /**
     * Holds the bound category so a tap on the row's clickable area calls that category's open().
     */
    private class OnItemClickListener implements View.OnClickListener {
        CleanCategory category;
        OnItemClickListener(CleanCategory category) {
            this.category = category;

        }

        @Override
        public void onClick(View v) {
            category.open();
        }
    }

    @Override
    public void onPermissionGranted() {
    }

    @Override
    public void onPermissionDenied() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }
    @Override
    public boolean hasToolbar() {
        return false;
    }
}
