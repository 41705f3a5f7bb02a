/*
 * Robolectric tests for the process list page. The page takes its apps through the static allItems
 * list before it is created, sorts them by size, and shows its selection count on a badge. Rows
 * are read from the RecyclerView, and ticking is driven both through a row's click area and
 * directly through its check box.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.killer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AppInfoBean;

import com.qb.ad.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;
import testsupport.Views;

@RunWith(RobolectricTestRunner.class)
public class ShowProcessActivityTest {

    /**
     * Builds an app entry whose ApplicationInfo carries the package, which lets a row load an
     * icon.
     */
    static AppInfoBean app(String name, String pkg, long size) {
        AppInfoBean bean = new AppInfoBean();
        bean.appName = name;
        bean.packageName = pkg;
        bean.size = size;
        bean.appInfo = new ApplicationInfo();
        bean.appInfo.packageName = pkg;
        return bean;
    }

    ShowProcessActivity start() {
        // allItems is static and must be set before the activity is built. Sizes 10, 300 and 50
        // come out in the order Big, Mid, Small.
        ShowProcessActivity.allItems = new ArrayList<>(Arrays.asList(
                app("Small", "a.small", 10), app("Big", "a.big", 300), app("Mid", "a.mid", 50)));
        return Robolectric.buildActivity(ShowProcessActivity.class).setup().get();
    }

    @Test
    public void listsAppsLargestFirstWithNamePackageAndIcon() {
        ShowProcessActivity activity = start();
        List<View> rows = Views.rows((RecyclerView) activity.findViewById(R.id.recycleview));
        assertEquals(3, rows.size());
        assertEquals("Big", Views.text(rows.get(0), R.id.name));
        // The size slot of a row shows the package name.
        assertEquals("a.big", Views.text(rows.get(0), R.id.size));
        assertEquals("Mid", Views.text(rows.get(1), R.id.name));
        assertEquals("Small", Views.text(rows.get(2), R.id.name));
        assertNotNull(((ImageView) rows.get(0).findViewById(R.id.icon)).getDrawable());
    }

    @Test
    public void tickingAddsOnceCountsOnTheBadgeAndUntickingTheLastHidesIt() {
        ShowProcessActivity activity = start();
        List<View> rows = Views.rows((RecyclerView) activity.findViewById(R.id.recycleview));
        rows.get(0).findViewById(R.id.checkclick).performClick();
        CheckBox second = rows.get(1).findViewById(R.id.check);
        // Checking the same box twice adds the app once. Ticking Big by click and Mid by check box
        // leaves two selected.
        second.setChecked(true);
        second.setChecked(true);
        assertEquals(2, activity.selected.size());
        // Big, ticked first, is the first entry in the selection.
        assertEquals("Big", activity.selected.get(0).getAppName());
        QBadgeView badge = Views.find(activity.findViewById(R.id.badgecontainer), QBadgeView.class);
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        rows.get(0).findViewById(R.id.checkclick).performClick();
        // Unticking both empties the selection, which hides the badge and the delete text.
        second.setChecked(false);
        assertEquals(0, activity.selected.size());
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.deletetext).getVisibility());
    }
}
