package appcore.files.loading;

import java.util.List;

/**
 * Receives a file load: onPreload before it starts, onFilesLoaded with the result and onPostLoad
 * after it, all on the main thread. setupLoadingView creates the LoadingPresenter that runs it.
 */
public interface FileLoadCallback<T> {
    void setupLoadingView();

    void onPreload();

    void onFilesLoaded(List<T> files);

    void onPostLoad();
}
