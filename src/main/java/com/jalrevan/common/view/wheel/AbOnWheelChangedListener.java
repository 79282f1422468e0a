package com.jalrevan.common.view.wheel;

/**
 * 
 * @description：滚轮变化监听器
 */

public interface AbOnWheelChangedListener {  
    /** 
     * 滚轮滚动过程改变 
     *  
     * @param wheel 
     * @param oldValue 
     * @param newValue 
     */  
    void onChanged(AbWheelView wheel, int oldValue, int newValue);  
}
