/*
 * Lists the download categories. Each holds an index, a text resource, a title resource, an image
 * resource and an image type, where 1 marks a GIF shown by DownLoadItem and 0 a still bitmap.
 * getTitles collects the title resources into an array ordered by index.
 */
package com.jalrevan.home.download;

import com.jalrevan.R;

public enum DownloadTypeEnum {

	FINGERPOST(0, R.string.mydownload_text1, R.string.mydownload_title1,
			R.drawable.bg_download_01, 0), SCREENPROTECTION(1,
			R.string.mydownload_text2, R.string.mydownload_title2,
			R.drawable.bg_download_02, 0), EXPRESSION(2,
			R.string.mydownload_text3, R.string.mydownload_title3,
			R.drawable.gif5, 1), YEZHI(3, R.string.mydownload_text4,
			R.string.mydownload_title4, R.drawable.bg_download_04, 0), YUMI(4,
			R.string.mydownload_text5, R.string.mydownload_title5,
			R.drawable.bg_download_05, 0), HEALTHPAEADE(5,
			R.string.mydownload_text6, R.string.mydownload_title6,
			R.drawable.bg_download_06, 0), PROMOTIONPROGRAM(6,
			R.string.mydownload_text7, R.string.mydownload_title7,
			R.drawable.bg_download_07, 0);

	private int id;
	private int tleAndDes;
	private int title;
	private int imgRes;
	private int imgType;

	private DownloadTypeEnum(int id, int tleAndDes, int title, int imgRes,
			int imgType) {
		this.id = id;
		this.tleAndDes = tleAndDes;
		this.title = title;
		this.imgRes = imgRes;
		this.imgType = imgType;
	}

	public int getId() {
		return id;
	}

	public int getTitleRes() {
		return tleAndDes;
	}
	
	public int getTitle() {
		return title;
	}
	
	public int getImageRes() {
		return imgRes;
	}
	
	public int getImageType() {
		return imgType;
	}

	public static int[] getTitles() {
		// Each id becomes its array slot, so ids must be distinct and run from 0 to
		// values().length - 1. Otherwise a slot is overwritten or the index falls out of bounds.
		int[] tles = new int[DownloadTypeEnum.values().length];
		for (DownloadTypeEnum t : DownloadTypeEnum.values()) {
			tles[t.getId()] = t.getTitle();
		}
		return tles;
	}
}
