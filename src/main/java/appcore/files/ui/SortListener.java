package appcore.files.ui;

/**
 * Told the order the user picked: an index into the sort names given to SortHelper.setup.
 */
public interface SortListener {
    void onSortChanged(int sortType);
}
