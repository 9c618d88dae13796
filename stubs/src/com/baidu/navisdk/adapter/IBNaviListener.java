// Stand-in for the Baidu Navigation SDK guidance-state listener (not served by any registry).
// Never called here: there is no navigation engine.
package com.baidu.navisdk.adapter;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;

import com.baidu.navisdk.adapter.struct.BNHighwayInfo;
import com.baidu.navisdk.adapter.struct.BNRoadCondition;
import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.baidu.navisdk.adapter.struct.BNaviLocation;
import com.baidu.navisdk.ui.routeguide.model.RGLineItem;

import java.util.List;

public interface IBNaviListener {
    enum Action {
        SHOW,
        UPDATE,
        HIDE
    }

    enum DayNightMode {
        DAY,
        NIGHT
    }

    enum MapStateMode {
        BROWSE,
        NAVI
    }

    void onRoadNameUpdate(String name);

    void onRemainInfoUpdate(int remainDistance, int remainTime);

    void onViaListRemainInfoUpdate(Message message);

    void onGuideInfoUpdate(BNaviInfo naviInfo);

    void onHighWayInfoUpdate(Action action, BNHighwayInfo info);

    void onFastExitWayInfoUpdate(Action action, String name, int dist, String id);

    void onEnlargeMapUpdate(Action action, View enlargeMap, String remainDistance, int progress,
                            String roadName, Bitmap turnIcon);

    void onDayNightChanged(DayNightMode style);

    void onRoadConditionInfoUpdate(double progress, List<BNRoadCondition> items);

    void onMainSideBridgeUpdate(int type);

    void onLaneInfoUpdate(Action action, List<RGLineItem> laneItems);

    void onSpeedUpdate(String speed, boolean isOverSpeed);

    void onArriveDestination();

    void onArrivedWayPoint(int index);

    void onLocationChange(BNaviLocation location);

    void onMapStateChange(MapStateMode mapStateMode);

    void onStartYawing(int flag);

    void onYawingSuccess();

    void onYawingArriveViaPoint(int index);

    void onNotificationShow(String msg);

    void onHeavyTraffic();

    void onNaviGuideEnd();
}
