package com.jalrevan.common.view.wheel;

/**
 * 
 * @description：滚轮滚动监听器
 */

public interface AbOnWheelScrollListener {  
    /** 
     * 滚动启动 
     *  
     * @param wheel  
     */  
    void onScrollingStarted(AbWheelView wheel);  
  
    /** 
     * 滚动完成
     *  
     * @param wheel  
     */  
    void onScrollingFinished(AbWheelView wheel);  
}
