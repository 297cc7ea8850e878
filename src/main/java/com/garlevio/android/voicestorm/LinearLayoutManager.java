/*
 * Carries the load-more threshold that DsApiAdapter reads through the RecyclerView it is attached
 * to. The constructors only pass their arguments to the support class, and the setter returns this
 * so it can be chained after construction.
 */
package com.garlevio.android.voicestorm;

import android.content.Context;

/**
 * The support library's LinearLayoutManager with a load-more threshold: a DsApiAdapter shown
 * through it reports onLastItemReached when a row that many from the end is bound (1, the last
 * row, by default).
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    private int loadMoreThreshold = 1;

    public LinearLayoutManager(Context context) {
        super(context);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManager setLoadMoreThreshold(int loadMoreThreshold) {
        // Values below 1 become 1, so 0 or -5 both give 1 and the last row still triggers loading.
        this.loadMoreThreshold = Math.max(1, loadMoreThreshold);
        return this;
    }

    public int getLoadMoreThreshold() {
        return loadMoreThreshold;
    }
}
