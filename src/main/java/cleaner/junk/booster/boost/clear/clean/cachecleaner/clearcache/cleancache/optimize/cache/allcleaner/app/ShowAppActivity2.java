/*
 * Shows apps handed over through static fields, lets the user tick them, and starts a system
 * uninstall request for each ticked one. A caller fills apps and task with setApps and sets
 * dataReady before opening the page; without them, onCreate sends the user to MainActivity2. The
 * adapter reads the same apps list the card holds. onResume therefore removes uninstalled packages
 * in place, then refreshes the adapter, the badge and the task. Tick state lives in each
 * AppSizeInfo's selected field, which getSelected and updateSelection read.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.clean.AppSizeInfo;
import appcore.files.thumbnail.AppIconLoader;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.DateUtil;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity;
import common.ui.recycler.core.ViewHolder;
import common.ui.recycler.core.adapter.ItemAdapter;

import com.qb.ad.sdk.R;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The apps (or plugins) card's page: lists the apps it was handed, ticked as the card left them,
 * and asks the system to uninstall the ticked ones; those it removed leave the list.
 */
public class ShowAppActivity2 extends MyActivity {

    /**
     * Static, so it outlives this page and is shared by reference with the caller of setApps;
     * removals made here are seen by the card.
     */
    public static List<AppSizeInfo> apps = new ArrayList<>();
    public static AppTask task;
    /**
     * Nothing in this class sets it; until a caller does, onCreate redirects even when apps is
     * filled.
     */
    public static boolean dataReady;
    public Badge badge;

    /** Hands over the card's list; the card sets dataReady after. */
    public static void setApps(List<AppSizeInfo> list, AppTask appTask) {
        apps = list;
        task = appTask;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bigfile_showapps;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public boolean isAdEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static state is gone after the process is recreated: back to the main screen.
        if (!dataReady || apps == null || apps.isEmpty() || task == null) {
            startActivity(new Intent(this, MainActivity2.class));
            finish();
            return;
        }
        setTitleText(task.title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bottomcard).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                uninstallSelected();
            }
        });
        RecyclerView list = findViewById(R.id.recycleview);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new ItemAdapter<AppSizeInfo>(this, apps) {
            @Override
            public int getItemLayout(int viewType) {
                return R.layout.app_item;
            }

            @Override
            public int getItemType(int position) {
                return 1;
            }

            @Override
            public void bind(int position, ViewHolder holder, AppSizeInfo app) {
                bindApp(holder, app);
            }
        });
        // Runs once here so the badge and size text show the ticks the card left before the user
        // touches anything.
        updateSelection();
    }

    /**
     * Shown again, e.g. after the system's uninstall requests: the apps that are no longer
     * installed leave the card's list, and the card is marked changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A page that is already closing skips the check; after onCreate's redirect, apps or task
        // may be unset.
        if (isFinishing()) {
            return;
        }
        boolean removed = false;
        // An explicit iterator lets entries be removed while walking; removing through the list
        // inside a for-each loop would throw ConcurrentModificationException.
        for (Iterator<AppSizeInfo> it = apps.iterator(); it.hasNext(); ) {
            try {
                // NameNotFoundException for a package that is no longer installed is the only
                // signal used to drop an entry.
                getPackageManager().getPackageInfo(it.next().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                it.remove();
                removed = true;
            }
        }
        // If nothing was removed, the list, badge and task stay untouched, so coming back from a
        // cancelled uninstall changes nothing.
        if (removed) {
            ((RecyclerView) findViewById(R.id.recycleview)).getAdapter().notifyDataSetChanged();
            updateSelection();
            task.setChanged(true);
        }
    }

    public void bindApp(ViewHolder holder, final AppSizeInfo app) {
        ImageView icon = (ImageView) holder.getView(R.id.icon);
        // Clearing first stops a recycled row from showing the previous app's icon while the new
        // one loads.
        icon.setImageBitmap(null);
        AppIconLoader.load(this, icon, app.getAppInfo());
        holder.setText(R.id.name, app.getAppName());
        holder.setText(R.id.size, DateUtil.formatSize(this, app.getSize()));
        final CheckBox check = (CheckBox) holder.getView(R.id.check);
        // Detached before restoring a recycled row's state, so that restoring changes nothing.
        check.setOnCheckedChangeListener(null);
        check.setChecked(app.selected);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                app.selected = isChecked;
                updateSelection();
            }
        });
        // Tapping the wider checkclick area toggles the box, which fires the listener above just
        // as a direct tap would.
        holder.getView(R.id.checkclick).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                check.toggle();
            }
        });
    }

    /**
     * Returns a new list in display order, or an empty list when nothing is ticked.
     */
    public List<AppSizeInfo> getSelected() {
        List<AppSizeInfo> selected = new ArrayList<>();
        for (AppSizeInfo app : apps) {
            if (app.selected) selected.add(app);
        }
        return selected;
    }

    /** The badge shows how many apps are ticked, the text beside it their size. */
    public void updateSelection() {
        if (badge == null) {
            badge = new QBadgeView(this);
            badge.setExactMode(true);
            badge.setShowShadow(false);
            badge.setBadgeGravity(Gravity.START | Gravity.BOTTOM);
            badge.bindTarget(findViewById(R.id.badgecontainer));
        }
        List<AppSizeInfo> selected = getSelected();
        // Example: ticked apps of 10 MB and 4 MB give a badge of 2 and a size text of 14 MB.
        long size = 0;
        for (AppSizeInfo app : selected) {
            size += app.getSize();
        }
        badge.setBadgeBackgroundColor(-1552832);
        badge.setBadgeNumber(selected.size());
        if (selected.isEmpty()) {
            findViewById(R.id.deletetext).setVisibility(View.GONE);
        } else {
            setSizeText(R.id.deletetext, size);
        }
    }

    /** One system uninstall request per ticked app. */
    public void uninstallSelected() {
        // With nothing ticked, no request starts. Several ticked apps open several uninstall
        // screens, and onResume later drops the ones actually removed.
        for (AppSizeInfo app : getSelected()) {
            startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPackageName())));
        }
    }
}
