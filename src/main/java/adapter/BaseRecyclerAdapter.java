/*
 * A generic RecyclerView adapter. It inflates one layout per row, wraps the row in a
 * CacheViewHolder and passes each item to the subclass's bindView. Data lives in the public items
 * list, which setItems replaces wholesale. An optional listener receives the adapter position of a
 * tapped row.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, K extends CacheViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public List<T> items;
    public Context context;
    public OnItemClickListener listener;
    public int layoutId;


    /**
     * Keeps the given list itself, and notifyDataSetChanged() is called after the swap. A null list
     * is allowed, since getItemCount() then reports 0.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public BaseRecyclerAdapter(int layoutResId) {
        this(layoutResId, new ArrayList<>());
    }

    public BaseRecyclerAdapter(int layoutResId, List<T> dataList) {
        // A null list is replaced with an empty one, so the adapter starts with zero rows.
        this.items = dataList == null ? new ArrayList<>() : dataList;
        // layoutId is assigned only for a nonzero id. Otherwise it keeps its default of 0 unless
        // the public field is set directly.
        if (layoutResId != 0) {
            this.layoutId = layoutResId;
        }
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        final CacheViewHolder viewHolder = new CacheViewHolder(view);
        // The click handler is attached only when a holder is created, so the listener has to be
        // set before rows are first laid out. Holders created earlier stay unclickable.
        if (listener!=null){
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(viewHolder.getAdapterPosition());
                }
            });
        }
        return (K) viewHolder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        bindView(holder, items.get(position));

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public abstract void bindView(CacheViewHolder holder, T item);
}
