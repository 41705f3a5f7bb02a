/*
 * Shows the static list of apps in a checkable RecyclerView, sorted largest first, and tracks
 * which rows the user ticks. onCreate wires the buttons, loads the banner in adView, sorts
 * allItems and hands it to setupList, which builds the adapter and adds a second banner into
 * adcontainer. Each bound row's checkbox adds its app to or removes it from selected. Every such
 * change goes through updateBadge, which sets the badge count over badgecontainer and hides
 * deletetext when nothing is picked. The bottomcard click reaches onCleanPressed only while
 * selected is non-empty.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.killer;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppInfoBean;

import common.ui.recycler.core.ViewHolder;
import common.ui.recycler.core.adapter.ItemAdapter;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.qb.ad.sdk.R;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import appcore.files.thumbnail.AppIconLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShowProcessActivity extends MyActivity {
    /**
     * Shared by every instance of the activity. onCreate sorts it in place, so its order also
     * changes for any other code holding the same list.
     */
    public static List<AppInfoBean> allItems = new ArrayList<>();
    public ItemAdapter adapter;
    public Badge badge;
    /**
     * Apps ticked by the user, matched by AppInfoBean equality through contains and remove.
     * bindItem never adds an app twice, so its size equals the number of ticked rows and drives
     * the badge.
     */
    public List<AppInfoBean> selected = new ArrayList<>();

    private void onCleanPressed() {

    }

    private void onSearchPressed() {

    }

    /**
     * Creates the badge on the first call, bound to badgecontainer at its bottom-start corner,
     * then either shows the count or blanks it. A zero count clears the text, drops the shadow and
     * makes the background transparent rather than detaching the badge, so the same view is reused
     * when the count rises again.
     */
    public final void setBadgeCount(int number) {
        if (badge == null) {
            badge = new QBadgeView(this);
            badge.setBadgeGravity(Gravity.START | Gravity.BOTTOM);
            badge.setGravityOffset(0.0f, 0.0f, true);
            badge.bindTarget(findViewById(R.id.badgecontainer));
        }
        if (number != 0) {
            badge.setShowShadow(true);
            badge.setBadgeBackgroundColor(-39373);
            badge.setBadgeNumber(number);
            return;
        }
        badge.setShowShadow(false);
        badge.setBadgeText("");
        // fully transparent background
        badge.setBadgeBackgroundColor(16777215);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        findViewById(R.id.bottomcard).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The null check and the size test keep the clean action from running with nothing
                // selected.
                if (selected != null && selected.size() > 0) {
                    onCleanPressed();
                }
            }
        });
        findViewById(R.id.searchbutton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSearchPressed();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.result_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                findViewById(R.id.result).setVisibility(View.INVISIBLE);
                findViewById(R.id.result).setClickable(false);
            }
        });
        findViewById(R.id.bottominfo).setVisibility(View.INVISIBLE);
        // largest first
        Collections.sort(allItems, new Comparator<AppInfoBean>() {
            public int compare(AppInfoBean app1, AppInfoBean app2) {
                // Negating Long.compare gives descending order, and because its result is -1, 0 or
                // 1 the negation cannot overflow. Sizes 5, 20 and 10 sort to 20, 10, 5.
                return -Long.compare(app1.getSize(), app2.getSize());
            }
        });

        // Runs after the sort, so rows appear largest first.
        setupList(allItems);
    }

    /**
     * Pulses the clean button up to 120% of its size and back over 550 ms. bindItem calls it each
     * time a row is ticked.
     */
    public void animateCleanButton() {
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(
                findViewById(R.id.cleanbutton),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f));
        scaleDown.setDuration(550);
        scaleDown.start();
    }

    /**
     * Refreshes the badge from selected. When selected empties, the badge is blanked and
     * deletetext is hidden; nothing in this class makes deletetext visible again.
     */
    private void updateBadge() {
        if (selected != null) {
            if (selected.size() > 0) {
                setBadgeCount(selected.size());
            } else {
                setBadgeCount(0);
                findViewById(R.id.deletetext).setVisibility(View.GONE);
            }
        }
    }

    public void setupList(List<AppInfoBean> appList) {
        createAdapter(appList, (RecyclerView) findViewById(R.id.recycleview), new int[]{0});
        // The banner container is looked up under the list's parent view, so adcontainer must be a
        // descendant of that parent, or addView is called on null.
        ViewGroup parent = (ViewGroup) findViewById(R.id.recycleview).getParent();

        loadBannerAd(parent, AdSize.LARGE_BANNER, R.id.adcontainer, "YOUR_AD_UNIT_ID");

    }

    /**
     * Builds a banner in code. Its size and unit id are set before the view is attached and before
     * loadAd, and it is appended after the container's existing children.
     */
    public void loadBannerAd(ViewGroup parent, AdSize size, int containerId, String adUnitId) {
        AdView adView = new AdView(this);
        adView.setAdSize(size);
        adView.setAdUnitId(adUnitId);
        ((ViewGroup) parent.findViewById(containerId)).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Fills one recycled row for info. When selectable is true, the checkbox mirrors membership in
     * selected and writes changes back to it; otherwise the checkbox is removed from the layout.
     */
    public void bindItem(ViewHolder holder, final AppInfoBean info, boolean selectable) {
        TextView title = (TextView) holder.getView(R.id.name);
        if (title != null) {
            title.setText(info.getAppName());
        }
        // The view with id size shows the package name, not a size.
        TextView text = (TextView) holder.getView(R.id.size);
        if (text != null) {
            text.setText(info.getPackageName());
        }
        ImageView icon = (ImageView) holder.getView(R.id.icon);
        if (icon != null) {
            // Clearing the image first keeps a recycled row from showing the previous app's icon
            // until the loader sets the new one.
            icon.setImageBitmap(null);
            AppIconLoader.load(this, icon, info.getAppInfo());
        }
        CheckBox checkbox = (CheckBox) holder.getView(R.id.check);
        View checkclick = holder.getView(R.id.checkclick);
        if (checkbox != null) {
            if (selectable) {
                checkbox.setVisibility(View.VISIBLE);
                // detach the previous listener before restoring the checked state
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    }
                });
                // With the no-op listener in place, this restore fires nothing, so a recycled row
                // cannot add or remove the app it showed before.
                checkbox.setChecked(selected.contains(info));
                if (checkclick != null) {
                    checkclick.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Toggling the checkbox sends taps on the wider area through the same
                            // listener as a direct tap.
                            checkbox.setChecked(!checkbox.isChecked());
                        }
                    });
                }
                // Ticking adds the app once and pulses the clean button, unticking removes it, and
                // both paths refresh the badge. For example, ticking two rows and then unticking
                // one leaves selected at size 1 and the badge at 1.
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            if (!selected.contains(info)) {
                                selected.add(info);
                            }
                            animateCleanButton();
                        } else {
                            selected.remove(info);
                        }
                        updateBadge();
                    }
                });

            } else {
                checkbox.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Replaces the adapter field with a new adapter over items. The adapter has one view type and
     * the app_item layout, and it binds every row as selectable, then is attached with a vertical
     * LinearLayoutManager.
     */
    public ItemAdapter createAdapter(List<AppInfoBean> items, RecyclerView list, int[] selectable) {
        adapter = new ItemAdapter<AppInfoBean>(this, items) {
            @Override
            public void bind(int position, ViewHolder holder, AppInfoBean item) {
                bindItem(holder, item, true);
            }

            @Override
            public int getItemLayout(int viewType) {
                return R.layout.app_item;
            }

            @Override
            public int getItemType(int position) {
                return 1;
            }
        };
        ((RecyclerView) findViewById(R.id.recycleview)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) findViewById(R.id.recycleview)).setAdapter(adapter);
        return adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bigfile_showapps;
    }

    @Override
    public boolean isAdEnabled() {
        return false;
    }
}
