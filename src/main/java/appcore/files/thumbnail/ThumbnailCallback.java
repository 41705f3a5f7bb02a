package appcore.files.thumbnail;

/**
 * Told on the main thread whether a thumbnail could be shown.
 */
public interface ThumbnailCallback {
    void onLoaded();

    void onFailed();
}
