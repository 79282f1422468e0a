package com.jalrevan.common.view.wheel;

/**
 * 
 * @description：轮子适配器
 */

public interface AbWheelAdapter {

	/** 
     * 返回该项目的文本类型  
     * 
     */ 
	public  String getItem(int position);
	
	//数量  
	public  int getItemsCount();

    /**
     * 最大长度。
     */
    public int getMaximumLength();
}
