package appcore.files.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An even 2dp gap between the cells of a grid: half a gap on every side of each cell, and with
 * includeEdge the list padded by half a gap so the outer edge gets the same.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spanCount;
    /** The colour of the gaps, for a list that draws its decorations (the stand-in draws none). */
    public final int color;
    public final boolean includeEdge;
    public final int half;

    public GridSpacingDecoration(Context context, int spanCount, int color, boolean includeEdge) {
        this.spanCount = spanCount;
        this.color = color;
        this.includeEdge = includeEdge;
        this.half = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        outRect.set(half, half, half, half);
        if (includeEdge && parent.getPaddingLeft() != half) {
            parent.setPadding(half, half, half, half);
        }
    }
}
