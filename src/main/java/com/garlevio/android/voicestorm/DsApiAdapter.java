/*
 * Lets a paged list ask for more rows. Binding a row within the threshold of the end fires
 * onLastItemReached at most once per item count, and each data change fires onDataLoadFinished.
 * The threshold is read from the layout manager of the attached RecyclerView, so attach and detach
 * bracket both that lookup and the observer.
 */
package com.garlevio.android.voicestorm;

import android.support.v7.widget.RecyclerView;

/**
 * Base adapter of the paged lists. Binding a row near the end (the last one, or within the
 * load-more threshold of the voicestorm LinearLayoutManager) tells the listener to load the next
 * page, once per list length (a full refresh starts over); new rows arriving tell it that loading
 * finished.
 */
public abstract class DsApiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface EventListener {
        void onLastItemReached();

        void onDataLoadFinished();
    }

    private EventListener eventListener;
    private RecyclerView recyclerView;
    /**
     * The item count whose end was last reported. -1 equals no real count, so the first time the
     * end is reached it is always reported.
     */
    private int lastReachedCount = -1;

    /**
     * Registered only while shown: an adapter with observers can't change setHasStableIds, which
     * subclasses call in their constructors.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // A new list may have as many rows as the old one, so its end is reported again.
            lastReachedCount = -1;
            onDataLoaded();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onDataLoaded();
        }
    };

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        registerAdapterDataObserver(dataObserver);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
        unregisterAdapterDataObserver(dataObserver);
    }

    /**
     * Subclasses call this first from their own onBindViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int count = getItemCount();
        // Example: with 20 rows and a threshold of 3, binding position 17, 18 or 19 qualifies. The
        // first of these sets lastReachedCount to 20, so the rest stay quiet until inserted rows
        // change the count, say to 30.
        if (eventListener != null && count != lastReachedCount && position >= count - getLoadMoreThreshold()) {
            lastReachedCount = count;
            eventListener.onLastItemReached();
        }
    }

    private int getLoadMoreThreshold() {
        RecyclerView.LayoutManager layoutManager = recyclerView != null ? recyclerView.getLayoutManager() : null;
        // When detached, or when another layout manager is in use, the threshold is 1, so only
        // position count - 1 triggers.
        return layoutManager instanceof LinearLayoutManager ? ((LinearLayoutManager) layoutManager).getLoadMoreThreshold() : 1;
    }

    private void onDataLoaded() {
        if (eventListener != null) {
            eventListener.onDataLoadFinished();
        }
    }
}
