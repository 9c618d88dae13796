// Stand-in for SmartRefreshLayout 1.x (not served by any registry at this version): a refresh
// header is a view the layout shows while refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    /** The view shown at the top of the layout while a refresh runs. */
    View getView();

    /** Called when a refresh starts. */
    void onRefreshStart(RefreshLayout layout);

    /** Called when the refresh ends. */
    void onRefreshFinish(RefreshLayout layout, boolean success);
}
