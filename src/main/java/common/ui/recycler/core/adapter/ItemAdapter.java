package common.ui.recycler.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import common.ui.recycler.core.ViewHolder;

import java.util.List;

/**
 * List adapter over the caller's own List of T: the row layout comes from getItemLayout of the
 * row's type, and bind fills it. Changes to the list show after notifyDataSetChanged().
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    public final Context context;
    public final List<T> items;

    public ItemAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public abstract int getItemLayout(int viewType);

    public abstract int getItemType(int position);

    public abstract void bind(int position, ViewHolder holder, T item);

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(getItemLayout(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bind(position, holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
