package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.cache;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import cache.util.SystemUtil;

import com.qb.ad.sdk.R;

/**
 * Once armed by prepareClean, presses the cached-data control on the storage settings screen and
 * then the confirm dialog's OK, and brings CleanCacheActivity back with "cleaned".
 */
public class Service extends AccessibilityService {

    public static boolean armed;
    /** The cached-data control was pressed; the confirm dialog's OK comes next. */
    public static boolean controlClicked;

    public static void prepareClean() {
        armed = true;
        controlClicked = false;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!armed || event.getPackageName() == null || !"com.android.settings".equals(event.getPackageName().toString())) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        if (!controlClicked) {
            controlClicked = click(root, SystemUtil.getSettingsString(this, "cache_header_title", R.string.cache_header_title))
                    || click(root, SystemUtil.getSettingsString(this, "clear_cache_btn_text", R.string.clear_cache_btn_text));
        } else if (click(root, SystemUtil.getSystemString(this, "ok", R.string.ok))) {
            armed = false;
            startActivity(new Intent(this, CleanCacheActivity.class).putExtra("cleaned", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Clicks the first node showing text, or its nearest clickable parent. */
    public static boolean click(AccessibilityNodeInfo root, String text) {
        for (AccessibilityNodeInfo node : root.findAccessibilityNodeInfosByText(text)) {
            for (AccessibilityNodeInfo n = node; n != null; n = n.getParent()) {
                if (n.isClickable()) {
                    return n.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                }
            }
        }
        return false;
    }

    @Override
    public void onInterrupt() {
    }
}
