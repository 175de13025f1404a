// Stand-in for the support library's GridLayoutManager (recyclerview-v7 is not served): it carries the
// number of columns that RecyclerView lays its items out in.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager {
    final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        this.spanCount = spanCount;
    }
}
