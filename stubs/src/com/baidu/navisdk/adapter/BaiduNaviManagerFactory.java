// Stand-in for the Baidu Navigation SDK factory (not served by any registry). There is no map or
// navigation engine, no licence check, no GPS and no speech here:
// - init reports initStart, then an unauthorised onAuthResult and initFailed (never initSuccess);
// - route planning posts "planning started" (1000) then "planning failed" (1003) to the handler,
//   never a route or the 8000 "enter navigation" code;
// - the route guide manager's onCreate returns a plain TextView saying navigation is unavailable;
// - TTS calls are accepted and nothing is ever spoken.
// Callbacks are posted to the main looper, as an asynchronous SDK would deliver them.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.adapter.struct.BNGuideConfig;
import com.baidu.navisdk.adapter.struct.BNTTsInitConfig;
import com.baidu.navisdk.adapter.struct.BNaviInitConfig;

import java.util.List;

public final class BaiduNaviManagerFactory {
    /** Status given to onAuthResult: not authorised (placeholder keys, no licence service). */
    public static final int AUTH_STATUS_UNAUTHORISED = 1;
    /** Code given to initFailed. */
    public static final int INIT_ERROR_UNAVAILABLE = -1;
    public static final String UNAVAILABLE_MESSAGE = "百度导航在此不可用 (navigation is not available here)";

    private static final NaviManager NAVI_MANAGER = new NaviManager();
    private static final RouteGuideManager ROUTE_GUIDE_MANAGER = new RouteGuideManager();
    private static final TTSManager TTS_MANAGER = new TTSManager();
    private static final RoutePlanManager ROUTE_PLAN_MANAGER = new RoutePlanManager();
    private static Handler mainHandler;

    private BaiduNaviManagerFactory() {
    }

    public static IBaiduNaviManager getBaiduNaviManager() {
        return NAVI_MANAGER;
    }

    public static IBNRouteGuideManager getRouteGuideManager() {
        return ROUTE_GUIDE_MANAGER;
    }

    public static IBNTTSManager getTTSManager() {
        return TTS_MANAGER;
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return ROUTE_PLAN_MANAGER;
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static final class NaviManager implements IBaiduNaviManager {
        @Override
        public void init(Context context, BNaviInitConfig config) {
            final INaviInitListener listener = config == null ? null : config.getNaviInitListener();
            if (listener == null) {
                return;
            }
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.initStart();
                    listener.onAuthResult(AUTH_STATUS_UNAUTHORISED, UNAVAILABLE_MESSAGE);
                    listener.initFailed(INIT_ERROR_UNAVAILABLE);
                }
            });
        }
    }

    private static final class RoutePlanManager implements IBNRoutePlanManager {
        @Override
        public void routePlanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle options,
                                    Handler handler) {
            if (handler == null) {
                return;
            }
            handler.sendEmptyMessage(MSG_NAVI_ROUTE_PLAN_START);
            handler.sendEmptyMessage(MSG_NAVI_ROUTE_PLAN_FAILED);
        }
    }

    private static final class TTSManager implements IBNTTSManager {
        private IOnTTSPlayStateChangedListener listener;
        private Handler handler;

        @Override
        public void initTTS(BNTTsInitConfig config) {
        }

        @Override
        public void setOnTTSStateChangedListener(IOnTTSPlayStateChangedListener listener) {
            this.listener = listener;
        }

        @Override
        public void setOnTTSStateChangedHandler(Handler handler) {
            this.handler = handler;
        }
    }

    private static final class RouteGuideManager implements IBNRouteGuideManager {
        private IBNaviListener naviListener;
        private IBNaviViewListener naviViewListener;

        @Override
        public View onCreate(Activity activity, BNGuideConfig config) {
            TextView view = new TextView(activity);
            view.setGravity(Gravity.CENTER);
            view.setText(UNAVAILABLE_MESSAGE);
            return view;
        }

        @Override
        public void setNaviListener(IBNaviListener listener) {
            this.naviListener = listener;
        }

        @Override
        public void setNaviViewListener(IBNaviViewListener listener) {
            this.naviViewListener = listener;
        }

        @Override
        public void fullView(boolean show) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onDestroy(boolean isNaviEnd) {
            naviListener = null;
            naviViewListener = null;
        }

        @Override
        public void changeRouteByMainSideBridge(int type, ChangeRouteListener listener) {
            // No route is being followed, so there is nothing to switch to.
            if (listener != null) {
                listener.onFail();
            }
        }
    }
}
