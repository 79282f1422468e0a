package com.jalrevan.common.view.wheel;

/**
 * 
 * @description：示例
 */
public class AbSample {
}
