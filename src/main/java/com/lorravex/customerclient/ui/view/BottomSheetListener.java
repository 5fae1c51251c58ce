package com.lorravex.customerclient.ui.view;

/**
 * 底部弹窗的监听器
 */
public interface BottomSheetListener {
    /**
     * @param bottomSheetLayout 被触发的底部弹框布局
     */
    void onSheetChosen(BottomSheetLayout bottomSheetLayout);
}
