// Stand-in for the Baidu Navigation SDK guidance-UI listener (not served by any registry).
// Never called here: the stand-in guide view has no navigation controls.
package com.baidu.navisdk.adapter;

public interface IBNaviViewListener {
    enum Action {
        CONTINUE_NAVI,
        OPEN_SETTING,
        EXIT_NAVI
    }

    void onMainInfoPanCLick();

    void onNaviTurnClick();

    void onFullViewButtonClick(boolean show);

    void onFullViewWindowClick(boolean show);

    void onNaviBackClick();

    void onBottomBarClick(Action action);

    void onNaviSettingClick();

    void onRefreshBtnClick();

    void onZoomLevelChange(int level);

    void onMapClicked(double x, double y);

    void onMapMoved();

    void onFloatViewClicked();
}
