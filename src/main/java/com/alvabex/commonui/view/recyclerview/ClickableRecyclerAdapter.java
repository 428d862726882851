/*
 * Base adapter that puts one shared click listener and one long-click listener on each bound item
 * view. On a tap, it finds the holder that contains the view, takes its adapter position minus any
 * header views, and passes both to the item listener. Because the position is looked up at tap
 * time rather than stored at bind time, it stays correct after items move. Attaching and detaching
 * also add or remove an optional scroll listener that forwards to two empty hooks.
 */
package com.alvabex.commonui.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;

import com.alvabex.commonui.click.ClickIntervalChecker;

public abstract class ClickableRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected RecyclerView recyclerView;
    /**
     * Both flags are checked at bind time, to decide whether the listener is set, and again inside
     * the listener, so switching one off later silences items that are already bound.
     */
    boolean clickEnabled;
    boolean longClickEnabled;
    private boolean scrollListenerEnabled;
    private int itemBackgroundRes;
    private ItemInterceptor<RecyclerView.ViewHolder> itemClickListener;
    private ItemObserver<RecyclerView.ViewHolder> itemLongClickListener;
    private RecyclerView.OnScrollListener scrollListener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!clickEnabled) {
                return;
            }
            // Taps that arrive before ClickIntervalChecker reports the interval as passed are
            // dropped.
            if (!ClickIntervalChecker.isClickIntervalPassed()){
                return;
            }
            Pair<RecyclerView.ViewHolder, Integer> vhAndPositionPair = findHolderAndPosition(v);
            // NO_POSITION (-1) means the holder has no current adapter position, so the tap is
            // ignored.
            if (vhAndPositionPair == null || vhAndPositionPair.second == -1) {
                return;
            }
            // The listener's result is not used here, while the long-click path returns it so the
            // view system knows whether the press was consumed.
            dispatchItemClick((VH) vhAndPositionPair.first, vhAndPositionPair.second);
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (!longClickEnabled) {
                return false;
            }
            Pair<RecyclerView.ViewHolder, Integer> vhAndPositionPair = findHolderAndPosition(v);
            if (vhAndPositionPair == null || vhAndPositionPair.second == -1) {
                return false;
            }
            return dispatchItemLongClick((VH) vhAndPositionPair.first, vhAndPositionPair.second);
        }
    };


    /**
     * Subclasses that override this must call super, or their items get no listeners and no
     * background; listeners are only ever set here, never removed.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        if (itemView == null) {
            return;
        }
        if (clickEnabled) {
            itemView.setOnClickListener(clickListener);
        }
        if (longClickEnabled) {
            itemView.setOnLongClickListener(longClickListener);
        }
        if (itemBackgroundRes > 0) {
            itemView.setBackgroundResource(itemBackgroundRes);
        }
    }

    protected Pair<RecyclerView.ViewHolder, Integer> findHolderAndPosition(View v) {
        if (v == null || recyclerView == null) {
            return null;
        }
        RecyclerView.ViewHolder vh = recyclerView.findContainingViewHolder(v);
        if (vh == null) {
            return null; //v is not contained in this RecyclerView
        }
        int position = vh.getAdapterPosition();
        // Example: adapter position 5 with 2 header views gives item position 3. NO_POSITION is
        // not shifted, so callers can still recognise it.
        if (position != RecyclerView.NO_POSITION && recyclerView instanceof BaseRecyclerView) {
            position -= ((BaseRecyclerView) recyclerView).getHeaderViewsCount();
        }
        return new Pair(vh, position);
    }

    protected boolean dispatchItemLongClick(VH vh, int position) {
        return itemLongClickListener != null && itemLongClickListener.onItemLongClick(this, vh, position);
    }

    protected boolean dispatchItemClick(VH vh, int position) {
        return itemClickListener != null && itemClickListener.onItemClick(this, vh, position);
    }


    protected void onListScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {

    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // Registers the scroll listener on the new RecyclerView if it was enabled before
        // attachment.
        updateScrollListener(this.scrollListenerEnabled);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // This runs before recyclerView is cleared because removal needs it. It also turns the
        // flag off, so a later attach registers nothing until the listener is enabled again.
        setScrollListenerEnabled(false);
        this.recyclerView = null;
    }

    public void setScrollListenerEnabled(boolean enabled) {
        if (this.scrollListenerEnabled == enabled) {
            return;
        }
        this.scrollListenerEnabled = enabled;
        updateScrollListener(enabled);
    }

    private void updateScrollListener(boolean enabled) {
        if (recyclerView == null) {
            return;
        }
        if (enabled) {
            if (scrollListener == null) {
                scrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        ClickableRecyclerAdapter.this.onListScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        ClickableRecyclerAdapter.this.onListScrolled(recyclerView, dx, dy);
                    }
                };
            } else {
                recyclerView.removeOnScrollListener(scrollListener);
            }
            // Removing first keeps the listener registered at most once on the RecyclerView.
            recyclerView.addOnScrollListener(scrollListener);
        } else if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }


}
