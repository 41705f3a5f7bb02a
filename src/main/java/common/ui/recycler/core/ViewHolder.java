/*
 * Wraps one row view for ItemAdapter and offers chainable setters that look up a child by id
 * through findView and set its text or image, so a bind can write
 * holder.setText(...).setImage(...) in one expression.
 */
package common.ui.recycler.core;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.CacheViewHolder;

/**
 * Row holder of ItemAdapter; lookups are cached by CacheViewHolder.findView.
 */
public class ViewHolder extends CacheViewHolder {

    public ViewHolder(View view) {
        super(view);
    }

    public View getView(int viewId) {
        return findView(viewId);
    }

    /**
     * Returns this so that calls can chain.
     */
    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * textRes is a string resource id; TextView.setText(int) resolves it to text.
     */
    public ViewHolder setTextRes(int viewId, int textRes) {
        TextView view = findView(viewId);
        view.setText(textRes);
        return this;
    }

    public ViewHolder setImage(int viewId, Drawable drawable) {
        ImageView view = findView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    /**
     * drawableRes is a drawable resource id, loaded by ImageView.setImageResource.
     */
    public ViewHolder setImageResource(int viewId, int drawableRes) {
        ImageView view = findView(viewId);
        view.setImageResource(drawableRes);
        return this;
    }
}
