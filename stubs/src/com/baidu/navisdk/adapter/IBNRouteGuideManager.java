// Stand-in for the Baidu Navigation SDK route guide interface (not served by any registry).
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import com.baidu.navisdk.adapter.struct.BNGuideConfig;

public interface IBNRouteGuideManager {
    View onCreate(Activity activity, BNGuideConfig config);

    void setNaviListener(IBNaviListener listener);

    void setNaviViewListener(IBNaviViewListener listener);

    void fullView(boolean show);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onConfigurationChanged(Configuration newConfig);

    void onDestroy(boolean isNaviEnd);

    void changeRouteByMainSideBridge(int type, ChangeRouteListener listener);

    interface ChangeRouteListener {
        void onSuccess();

        void onFail();
    }
}
