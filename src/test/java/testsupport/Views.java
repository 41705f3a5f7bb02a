package testsupport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Finds what a screen shows, for the tests. */
public class Views {

    /** The item views of a one-column list, in order. */
    public static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        ViewGroup content = (ViewGroup) list.getChildAt(0);
        for (int i = 0; i < content.getChildCount(); i++) {
            rows.add(content.getChildAt(i));
        }
        return rows;
    }

    /** The item views of a grid, row by row. */
    public static List<View> cells(RecyclerView grid) {
        List<View> cells = new ArrayList<>();
        for (View row : rows(grid)) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                View cell = ((ViewGroup) row).getChildAt(i);
                if (cell.getClass() != View.class) cells.add(cell);
            }
        }
        return cells;
    }

    public static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first child of the given class anywhere under parent, or null. */
    public static <T extends View> T find(View parent, Class<T> type) {
        if (type.isInstance(parent)) return type.cast(parent);
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
