/*
 * A view holder that caches findViewById results per view id and offers a chainable helper that
 * loads a file path into an ImageView.
 */
package adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class CacheViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public final SparseArray<View> views;
    public CacheViewHolder(View view) {
        super(view);
        this.views = new SparseArray<>();
        rootView = view;
    }

    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // A missing id is stored as null, and since get then returns null again, that id is looked
        // up afresh on every call.
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }

        return (T) view;
    }


    public CacheViewHolder loadImage(Context context, int viewId, String path, int drawableId) {
        ImageView imageView = findView(viewId);
        ImageLoader.load(context, imageView, "file://" + path, drawableId);
        return this;
    }


}
