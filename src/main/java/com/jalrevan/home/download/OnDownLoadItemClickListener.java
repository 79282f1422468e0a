/*
 * Callback a download item uses to report which download type was clicked.
 */
package com.jalrevan.home.download;

/**
 * 功能描述:下载播放点击事件接口 
 */
public interface   OnDownLoadItemClickListener 
{
	void onDownLoadItemClickListener(DownloadTypeEnum type);
}
