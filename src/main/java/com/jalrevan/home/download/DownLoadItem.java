/*
 * One download card. It inflates its layout, shows the text resource of a DownloadTypeEnum, and
 * displays the type's image either in a GifImageView or as a decoded bitmap in a plain ImageView.
 * Tapping the title button reports the current type to the registered listener. initData must run
 * before taps carry a type, and recycle frees the images the card holds.
 */
package com.jalrevan.home.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.common.util.ImageUtil;

import pl.droidsonroids.gif.GifImageView;

public class DownLoadItem extends LinearLayout {
	private TextView titleView;
	private Button tleBtn;
	private ImageView iv;
	/**
	 * Bitmap decoded in initData, kept so recycle can free it.
	 */
	private Bitmap bmp;
	private GifImageView giv;
	private OnDownLoadItemClickListener listener;
	private DownloadTypeEnum type;

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Sends the type set by initData, or null if initData has not run.
			if(listener != null) {
				listener.onDownLoadItemClickListener(type);
			}
		}
	};
	
	public void setOnDownLoadItemClick(OnDownLoadItemClickListener listener) {
		this.listener = listener;
	}
	
	
	public DownLoadItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(
				R.layout.activity_mydownloadpage, this);
		titleView = (TextView) this.findViewById(R.id.title_view);
		tleBtn = (Button) this.findViewById(R.id.mydownload_page_title_btn);
		iv = (ImageView) this.findViewById(R.id.mydownload_rl_page1_Bottom_Iv);
		giv = (GifImageView) this
				.findViewById(R.id.mydownload_rl_page3_Bottom_Iv);
		tleBtn.setOnClickListener(onClickListener);
	}

	public void initData(DownloadTypeEnum type) {
		this.type = type;
		
		titleView.setText(type.getTitleRes());
		
		// Image type 1 marks an animated resource shown by the GIF view; any other value is
		// decoded as a bitmap.
		if(type.getImageType() == 1) {
			giv.setImageResource(type.getImageRes());
			giv.setVisibility(View.VISIBLE);
			iv.setVisibility(View.GONE);
		}else {
			bmp = BitmapFactory.decodeResource(this.getResources(), type.getImageRes());
			iv.setImageBitmap(bmp);
			giv.setVisibility(View.GONE);
		}
	}
	
	public void recycle() {
		// Skips a bitmap that is already recycled, so repeated calls do no harm.
		if(bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
		
		if(giv != null){
			ImageUtil.recycleBitmap(giv);
		}
	}

}
