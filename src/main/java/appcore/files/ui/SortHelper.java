package appcore.files.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.qb.ad.sdk.R;

/**
 * The sort button of a page: a tap offers the orders by name with the current one checked; the
 * pick is kept under the page's key and reported to the listener.
 */
public class SortHelper {
    public String prefKey;
    public int defaultSort;

    public void setup(final Activity activity, int viewId, String prefKey, int defaultSort,
                      final SortListener listener, final int... nameRes) {
        this.prefKey = prefKey;
        this.defaultSort = defaultSort;
        activity.findViewById(viewId).setOnClickListener(v -> {
            CharSequence[] names = new CharSequence[nameRes.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = activity.getText(nameRes[i]);
            }
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.sort)
                    .setSingleChoiceItems(names, getSortType(activity), (dialog, which) -> {
                        prefs(activity).edit().putInt(this.prefKey, which).apply();
                        dialog.dismiss();
                        listener.onSortChanged(which);
                    })
                    .show();
        });
    }

    /** The saved order, or the default when none was picked. */
    public int getSortType(Context context) {
        return prefs(context).getInt(prefKey, defaultSort);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sort", Context.MODE_PRIVATE);
    }
}
