/*
 * Adapts an array of any objects to AbWheelAdapter, showing each element through its toString and
 * reporting a fixed maximum length set at construction.
 */
package com.jalrevan.common.view.wheel;

/**
 * 
 * @description：字符串轮子适配器
 */

public class  AbObjectWheelAdapter<T> implements AbWheelAdapter {

	// 缺省长度  
    public static final int DEFAULT_LENGTH = -1;


	// items  
    private T[] items;  
    // 长度  
    private int length;
    
    /** 
     * 构造函数 
     *  
     * @param items 
     * @param length 
     */  
    public AbObjectWheelAdapter(T[] items, int length) {  
        this.items = items;  
  
        this.length = length;  
    }  
  
    /** 
     * 构造函数 
     *  
     * @param items 
     */  
    public AbObjectWheelAdapter(T[] items) {  
        this(items, DEFAULT_LENGTH);  
    }  
    
	@Override
	public String getItem(int index) {
		// Indexes outside the array yield null rather than an exception.
		if (index >= 0 && index < items.length) {  
            return items[index].toString();
        } 
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		// Returns the length given to the constructor unchanged, which is DEFAULT_LENGTH (-1) when
		// the one-argument constructor is used.
		return length;
	}

}
