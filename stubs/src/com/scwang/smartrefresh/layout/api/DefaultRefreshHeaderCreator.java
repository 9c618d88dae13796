// Stand-in for SmartRefreshLayout 1.x (not served by any registry at this version): builds the
// header every layout uses unless it already has one.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
