package adapter;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

/**
 * One page of the image preview: a file's path, the file itself, and whether it is a video.
 */
public class PreviewItem {
    public final String path;
    public ApkInfo file;
    public boolean video;

    public PreviewItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isVideo() {
        return video;
    }
}
