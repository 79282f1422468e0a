/*
 * Lists the documents the reader can open, each with its page count, display title and assets
 * folder. PDFReaderActivity receives one through the "type" intent extra and reads images img0.jpg
 * up to img(count-1).jpg from its folder.
 */
package com.jalrevan.home.pdf;

import java.io.Serializable;

public enum PDFTypeEnum implements Serializable{
	
	BADUANZI(5,"八段锦","baduanzi"),
	BANGGONGSHI(7,"办公室塑形操","bangongshi"),
	ZHINANSHU(60,"乐纤体重管理指南","zhinanshu"),
	YEZHI(2,"乐纤单张-椰子","yezhi"),
	YUMI(2,"乐纤单张-玉米","yumi");
	private int count;
	private String title;
	private String assetsPath;
	PDFTypeEnum(int count,String title,String assetsPath){
		this.count = count;
		this.title = title;
		this.assetsPath =assetsPath;
	}
	public int size(){
		return this.count;
	}
	public String getTitle(){
		return this.title;
	}
	public String getAssetsPath(){
		return this.assetsPath;
	}
}
