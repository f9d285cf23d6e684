// Stand-in for BaseRecyclerViewAdapterHelper's ItemDragAndSwipeCallback (com.github.CymChad): up/down
// drags (started by the app) move items in the adapter's list; no swipe.
package com.chad.library.adapter.base.callback;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Collections;

public class ItemDragAndSwipeCallback extends ItemTouchHelper.Callback {
    private final BaseQuickAdapter<?, ?> mAdapter;

    public ItemDragAndSwipeCallback(BaseQuickAdapter<?, ?> adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Only vertical drags are allowed, whatever the layout. The library also allows left and
        // right drags in grid layouts.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        int from = source.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) return false;
        Collections.rotate(mAdapter.getData().subList(Math.min(from, to), Math.max(from, to) + 1), from < to ? -1 : 1);
        mAdapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
