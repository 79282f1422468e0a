/*
 * Runs a four-page exercise guide in a ViewPager, and each page offers a bottom button that opens
 * a matching bottom-sheet dialog. When a page change begins, the adapter's startUpdate writes the
 * page's sport name into sportNameTv. SportBottomClick later reads that name back to choose the
 * dialog, so the two must use identical strings. Dialog buttons either hand a remote media address
 * to whatever installed app can view it, or store share fields (thisVideoUrl, photoName, photoNum,
 * sharePhotoName2) and then open a share menu. That menu starts Save2ShareTask, which reads those
 * fields when it finishes. One button launches an external app if it is installed and otherwise
 * opens a download page.
 */
package com.jalrevan.home.sport;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevan.ActivityManager;
import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.FileUtil;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.util.WXShareUtil;
import com.jalrevan.common.view.indicator.CirclePageIndicator;
import com.jalrevan.home.pdf.PDFTypeEnum;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 我的运动
 * */
public class MySportActivity extends BaseActivity {
	/** 引导item图片 */
	private int[] sportImage = { R.drawable.sport_banner1,R.drawable.sport_banner2,R.drawable.sport_banner3,R.drawable.sport_banner4};
	/** 引导item文字介绍 */
	private String[] sportText = { "步行是增加身体活动量的简单方法。步行不需要搭配任何器材，随时随地即可进行。快速步行是有效的有氧运动，有利于燃烧体内脂肪。",
								   "利用碎片时间在办公桌前伸伸腿脚，借助抱枕拉拉筋骨等，可以消耗更多的能量，有助于减重，还能轻松塑造完美体形！",
								   "八段锦在现代养生保健生活中具有独特的作用。经常练习八段锦不但可消耗能量，有助于减重，还可以达到舒缓放松的效果。",
								   "乐纤4321健康操专为忙碌的现代人士量身打造，综合各种运动形态。每天利用10分钟的时间，通过长久的规律运动，塑造健美身姿，维持理想体重" };
	
	
	/**
	 * Each field holds the dialog most recently shown by its show method. onClick dismisses
	 * through these fields, and the close views are only wired inside those show methods, so a
	 * dialog has been assigned before its close click can arrive.
	 */
	Dialog DemoNstrationDialog1,DemoNstrationDialog2,DemoNstrationDialog3,dialogHandyTipsCancel;
	/**
	 * Used only for the screen width that sizes the GIF in the third page's dialog.
	 */
	Display display;	
	
	/** 引导item个数 */
	private int sportguideNum=sportImage.length;	
	/** 欢迎界面ViewPager */
	private ViewPager sportPager;
	/**
	 * Builds one view per guide page and updates the bottom label and sport name when a page
	 * change begins.
	 */
	private SportPagerAdapter sportPagerAdapter;
	/** ViewPager的引导页标识 */
	private CirclePageIndicator sportIndicator;	
	/** 引导页上个按钮 */
	private ImageView leftBt;
	/** 引导页下个按钮 */
	private ImageView rightBt;
	/** 欢迎页面底部按钮 */
	private TextView welcomeTv;	
	/** 引导页运动名字 */
	private TextView sportNameTv;
	
	/**
	 * demonstrationBar is looked up inside the third page's dialog each time that dialog is shown.
	 */
	ProgressBar demonstrationBar,demonstrationBar2;
	/**
	 * These button fields are reassigned every time their dialog is inflated, so they always point
	 * at the latest dialog's views.
	 */
	Button downloadBtn,downloadBtn2,downloadBtn3,downloadBtn4,downloadTopButton1,
	downloadRumenBtn1,downloadRumenBtn2,downloadRumenBtn3,downloadRumenBtn4,																	
	downloadLine1Btn1,downloadLine1Btn2,downloadLine1Btn3,downloadLine1Btn4,																	
	downloadLine2Btn1,downloadLine2Btn2,downloadLine2Btn3,downloadLine2Btn4,																	
	downloadLine3Btn1,downloadLine3Btn2,downloadLine3Btn3,downloadLine3Btn4,																	
	downloadLine4Btn1,downloadLine4Btn2,downloadLine4Btn3,downloadLine4Btn4,																	
	downloadLine5Btn1,downloadLine5Btn2,downloadLine5Btn3,downloadLine5Btn4,																	
	downloadLine6Btn1,downloadLine6Btn2,downloadLine6Btn3,downloadLine6Btn4,
	demonstration2Bt1,demonstration2Bt2,demonstration2Bt3,demonstration2Bt4,
	demonstration2Bt5;
	
	/**播放音频的案例*/
	MediaPlayer mediaPlayer;	
	/**
	 * Address sent to the share call in Save2ShareTask.onPostExecute. Each share button sets it
	 * before opening the menu, because the task reads it only after the background save finishes.
	 */
	String thisVideoUrl;
	
	/**
	 * Picks the branch in Save2ShareTask.onPostExecute. The share menu sets 0 for its first item
	 * and 1 for its second.
	 */
	private int shareType;//分享类型 0微信好友 1朋友圈 2发送 3保存
	/**
	 * When this names an existing file, doInBackground returns it at once and writes nothing.
	 */
	private String savePath;
	/**
	 * File name that FileUtil.newFile places under its "Image" folder when saving the share
	 * picture.
	 */
	private String sharePhotoName = "乐纤运动.jpg";//图片名称
	/**
	 * Drawable resource id that FileUtil.saveGif writes out as the share picture.
	 */
	int sharePhotoName2;//分享的图片资源
	String photoName;//分享的标题	
	/**
	 * First argument to WXShareUtil.shareWebPage. The handlers set 1 for the beginner and full
	 * routines and 2 to 6 for the five step rows.
	 */
	int photoNum;//哪一类的视频
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout has to be set before initView, because every findViewById there looks it up.
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_sport_mysport);
		initView();
	}
	
	/**
	 * Wires the pager, its indicator and the bottom and arrow clicks. The activity itself acts as
	 * the click listener, and onClick dispatches by view id.
	 */
	private void initView() {
		// Title-bar helpers inherited from BaseActivity, called here before any of this screen's
		// own views are touched.
		initSlidingMenu();
		setTitleBarBackground(Style.red);
		setLeftButtonImageRes(R.drawable.btn_titlebar_home);
	    
	    display = getWindowManager().getDefaultDisplay(); 
		
		sportPager = (ViewPager) findViewById(R.id.sportViewpager);
		// Keeps one page on each side of the current page alive, so neighbouring pages are not
		// rebuilt on every swipe.
		sportPager.setOffscreenPageLimit(1);
		
		sportPagerAdapter = new SportPagerAdapter();
		// The adapter is attached before the indicator is bound to the pager, so the indicator
		// sees the full page count.
		sportPager.setAdapter(sportPagerAdapter);
		sportIndicator = (CirclePageIndicator) findViewById(R.id.sportIndicator);
		sportIndicator.setFillColor(getResources().getColor(R.color.textColor_red));
		// Dots follow the pager from here on. The indicator's fill colour is set beforehand so the
		// first drawing already uses red.
		sportIndicator.setViewPager(sportPager);
		sportIndicator.setLastPageSlidingListener(new GuideLastPageSlidingListener());
		/** 引导页面 */
		leftBt = (ImageView) findViewById(R.id.sport_guideLeftBt);
		// These arrows come from the activity layout. instantiateItem also finds views with the
		// same ids inside each page and sends their clicks here, so both sets reach the same
		// onClick cases.
		rightBt = (ImageView) findViewById(R.id.sport_guideRightBt);
		/** 欢迎页面 */
		welcomeTv = (TextView) findViewById(R.id.welcomeTv);
		// Its text is the key SportBottomClick matches on. It is rewritten on every page change.
		sportNameTv = (TextView) findViewById(R.id.sportname_text);
		
		leftBt.setOnClickListener(this);
		rightBt.setOnClickListener(this);
		// The bottom button opens whichever dialog belongs to the sport name currently shown.
		welcomeTv.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		// BaseActivity's handler runs first, so any ids it handles, such as title-bar buttons,
		// still work before this switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.welcomeTv://欢迎页面底部的按钮
			SportBottomClick();
			break;
		// In each dialog, a tap on the root layout or on the withdraw icon leads to the same
		// dismiss.
		case R.id.rl_demonstration:
		case R.id.sport_demonstration_dialog_withdraw://办公室塑形操
			DemoNstrationDialog1.dismiss();
			break;	
		case R.id.rl_demonstration2:
		case R.id.sport_demonstration2_dialog_withdraw://八段锦
			DemoNstrationDialog2.dismiss();
			break;	
		case R.id.rl_demonstration3:
		case R.id.sport_demonstration3_dialog_withdraw://乐纤4321健康操			
			DemoNstrationDialog3.dismiss();
			break;	
		case R.id.tiexintiesiRl:
		case R.id.sport_tieshi_dialog_withdraw://贴士提示			
			dialogHandyTipsCancel.dismiss();
			break;
			
		/** 引导页面 */
		case R.id.sport_guideLeftBt:
			// Moves one page back or forward. The arrows inside each page are hidden on the first
			// and last page, so from a page arrow this stays within 0 to 3.
			sportPager.setCurrentItem(sportPager.getCurrentItem()-1);
			break;
		case R.id.sport_guideRightBt:
			sportPager.setCurrentItem(sportPager.getCurrentItem()+1);
			break;		
		default:
			break;
		}		
	}
	/** 欢迎界面底部按钮跳转 */
	public void SportBottomClick() {		
		// Matches the sport name set in startUpdate exactly. If the text matches none of the four
		// names, for example before any page update has run, nothing opens.
		String sportNameTvToString = sportNameTv.getText().toString();
		if (sportNameTvToString.equals("步行")) {//第一页步行贴士 按钮			
			showHandyTipsDialog();
		}
		if (sportNameTvToString.equals("办公室塑形操")) {//第二页办公室塑形操
			showDemoNstrationDialog();
		}
		if (sportNameTvToString.equals("八段锦")) {//第三页八段锦	
			showDemoNstrationDialog2();
		}
		if (sportNameTvToString.equals("乐纤4321健康操")) {//第四页乐纤4321健康操	
			showDemoNstrationDialog3();
		}
	}	
		/**
		 * Inflates a fresh tips sheet on every call and stores it in dialogHandyTipsCancel, so
		 * only the newest instance can be dismissed through onClick.
		 */
		public void showHandyTipsDialog(){//贴士提示 弹出框
			View view = View.inflate(this, R.layout.activity_sport_dialog_tiexintieshi, null);
			RelativeLayout tiexintiesiRl = (RelativeLayout) view.findViewById(R.id.tiexintiesiRl);
			tiexintiesiRl.setOnClickListener(this);
			
			dialogHandyTipsCancel = DialogUtil.showBottomDialog(this, view);
			ImageView imageView = (ImageView) view.findViewById(R.id.sport_tieshi_dialog_withdraw);
			imageView.setOnClickListener(this);
		}
		/**
		 * Sets up the office-exercise dialog. Each of its five buttons gets a new
		 * demonstration2BottomOnClick; the handler keeps no state, so the instances behave the
		 * same and only the view id decides which video plays.
		 */
		public void showDemoNstrationDialog(){//第二页跳转弹出框	办公室塑形操
			View view = View.inflate(this, R.layout.activity_sport_dialog_demonstration, null);
			DemoNstrationDialog1 = DialogUtil.showBottomDialog(this, view);
			RelativeLayout rl_demonstration = (RelativeLayout) view.findViewById(R.id.rl_demonstration);
			rl_demonstration.setOnClickListener(this);
			
			/**标题栏点击收回*/
			ImageView imageView = (ImageView) view.findViewById(R.id.sport_demonstration_dialog_withdraw);
			imageView.setOnClickListener(this);
			
			demonstration2Bt1 = (Button) view.findViewById(R.id.demonstration2_download_btn1);
			demonstration2Bt2 = (Button) view.findViewById(R.id.demonstration2_download_btn2);
			demonstration2Bt3 = (Button) view.findViewById(R.id.demonstration2_download_btn3);
			demonstration2Bt4 = (Button) view.findViewById(R.id.demonstration2_download_btn4);
			demonstration2Bt5 = (Button) view.findViewById(R.id.demonstration2_download_btn5);
			
			demonstration2Bt1.setOnClickListener(new demonstration2BottomOnClick());
			demonstration2Bt2.setOnClickListener(new demonstration2BottomOnClick());
			demonstration2Bt3.setOnClickListener(new demonstration2BottomOnClick());
			demonstration2Bt4.setOnClickListener(new demonstration2BottomOnClick());
			demonstration2Bt5.setOnClickListener(new demonstration2BottomOnClick());
		}
		/**
		 * Sets up the dialog that shows an animated GIF and a button that opens the PDF reader.
		 */
		public void showDemoNstrationDialog2(){//第三页跳转弹出框 八段锦			
			View view = View.inflate(this, R.layout.activity_sport_dialog_demonstration2, null);		
			DemoNstrationDialog2 = DialogUtil.showBottomDialog(this, view);
			
			// The GIF is half the screen width with 10-pixel side margins. For example, a
			// 1080-pixel-wide display gives a 540-pixel view inside 10-pixel margins.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(display.getWidth()/2, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 0, 10, 0);
			GifImageView iv = (GifImageView)view.findViewById(R.id.demonstration2_iv1_gif);
			iv.setLayoutParams(params);
			iv.setImageResource(R.drawable.baduanji);
			
			ImageView imageView = (ImageView) view.findViewById(R.id.sport_demonstration2_dialog_withdraw);
			RelativeLayout rl_demonstration2 = (RelativeLayout) view.findViewById(R.id.rl_demonstration2);
			rl_demonstration2.setOnClickListener(this);
			imageView.setOnClickListener(this);
			
			downloadBtn = (Button) view.findViewById(R.id.demonstration2_download_btn);
			demonstrationBar = (ProgressBar) view.findViewById(R.id.demonstration2_seekBar1);
			downloadBtn.setOnClickListener( new View.OnClickListener() {				
				@Override
				public void onClick(View v) {					
					demonstrationBar.setVisibility(View.VISIBLE);
					downloadBtn.setVisibility(View.INVISIBLE);
				}
			});
			downloadBtn.setText("打开");
			// This listener, set after the label changes, opens the PDF reader activity with the
			// BADUANZI document type.
			downloadBtn.setOnClickListener( new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					ActivityManager.toPDFReaderActivity(MySportActivity.this, PDFTypeEnum.BADUANZI);
				}
			});
		}
		/**
		 * Sets up the exercise-routine dialog. Every button in it gets a BottomOnClickMethod,
		 * which switches on the view id. In each row, button 1 plays the video, 2 shares the
		 * video, 3 plays the audio and 4 shares the audio.
		 */
		public void showDemoNstrationDialog3(){//第四页跳转弹出框 乐纤4321健康操			
			View view = View.inflate(this, R.layout.activity_sport_dialog_demonstration3, null);		
			DemoNstrationDialog3 = DialogUtil.showBottomDialog(this, view);
			ImageView imageView = (ImageView) view.findViewById(R.id.sport_demonstration3_dialog_withdraw);
			RelativeLayout rl_demonstration3= (RelativeLayout) view.findViewById(R.id.rl_demonstration3);
			imageView.setOnClickListener(this);		
			rl_demonstration3.setOnClickListener(this);
			/**顶部标签 检测	*/	
			downloadTopButton1 = (Button) view.findViewById(R.id.demonstration3_download_topButton1);
			// The top button checks whether an external app is installed and then launches it or
			// downloads it.
			downloadTopButton1.setOnClickListener(new BottomOnClickMethod());
			
			downloadRumenBtn1 = (Button) view.findViewById(R.id.demonstration3_download_addline1_btn1);
			downloadRumenBtn2 = (Button) view.findViewById(R.id.demonstration3_download_addline1_btn2);
			downloadRumenBtn3 = (Button) view.findViewById(R.id.demonstration3_download_addline1_btn3);
			downloadRumenBtn4 = (Button) view.findViewById(R.id.demonstration3_download_addline1_btn4);
			
			downloadRumenBtn1.setOnClickListener(new BottomOnClickMethod());
			downloadRumenBtn2.setOnClickListener(new BottomOnClickMethod());
			downloadRumenBtn3.setOnClickListener(new BottomOnClickMethod());
			downloadRumenBtn4.setOnClickListener(new BottomOnClickMethod());
			
			/** 全套运动 */			
			downloadLine1Btn1 = (Button) view.findViewById(R.id.demonstration3_download_line1_btn1);
			downloadLine1Btn2 = (Button) view.findViewById(R.id.demonstration3_download_line1_btn2);
			downloadLine1Btn3 = (Button) view.findViewById(R.id.demonstration3_download_line1_btn3);
			downloadLine1Btn4 = (Button) view.findViewById(R.id.demonstration3_download_line1_btn4);
			downloadLine1Btn1.setOnClickListener(new BottomOnClickMethod());
			downloadLine1Btn2.setOnClickListener(new BottomOnClickMethod());
			downloadLine1Btn3.setOnClickListener(new BottomOnClickMethod());
			downloadLine1Btn4.setOnClickListener(new BottomOnClickMethod());
			
			/** 	第二步 上肢运动	*/		
			downloadLine2Btn1 = (Button) view.findViewById(R.id.demonstration3_download_line2_btn1);
			downloadLine2Btn2 = (Button) view.findViewById(R.id.demonstration3_download_line2_btn2);
			downloadLine2Btn3 = (Button) view.findViewById(R.id.demonstration3_download_line2_btn3);
			downloadLine2Btn4 = (Button) view.findViewById(R.id.demonstration3_download_line2_btn4);
			downloadLine2Btn1.setOnClickListener(new BottomOnClickMethod());
			downloadLine2Btn2.setOnClickListener(new BottomOnClickMethod());
			downloadLine2Btn3.setOnClickListener(new BottomOnClickMethod());
			downloadLine2Btn4.setOnClickListener(new BottomOnClickMethod());
			
			/** 	 第三步 下肢运动	*/
			downloadLine3Btn1 = (Button) view.findViewById(R.id.demonstration3_download_line3_btn1);
			downloadLine3Btn2 = (Button) view.findViewById(R.id.demonstration3_download_line3_btn2);
			downloadLine3Btn3 = (Button) view.findViewById(R.id.demonstration3_download_line3_btn3);
			downloadLine3Btn4 = (Button) view.findViewById(R.id.demonstration3_download_line3_btn4);
			downloadLine3Btn1.setOnClickListener(new BottomOnClickMethod());
			downloadLine3Btn2.setOnClickListener(new BottomOnClickMethod());
			downloadLine3Btn3.setOnClickListener(new BottomOnClickMethod());
			downloadLine3Btn4.setOnClickListener(new BottomOnClickMethod());
			
			/** 	第四步 躯干运动	*/
			downloadLine4Btn1 = (Button) view.findViewById(R.id.demonstration3_download_line4_btn1);
			downloadLine4Btn2 = (Button) view.findViewById(R.id.demonstration3_download_line4_btn2);
			downloadLine4Btn3 = (Button) view.findViewById(R.id.demonstration3_download_line4_btn3);
			downloadLine4Btn4 = (Button) view.findViewById(R.id.demonstration3_download_line4_btn4);
			downloadLine4Btn1.setOnClickListener(new BottomOnClickMethod());
			downloadLine4Btn2.setOnClickListener(new BottomOnClickMethod());
			downloadLine4Btn3.setOnClickListener(new BottomOnClickMethod());
			downloadLine4Btn4.setOnClickListener(new BottomOnClickMethod());
			
			/** 	第五步 放松运动	*/
			downloadLine5Btn1 = (Button) view.findViewById(R.id.demonstration3_download_line5_btn1);
			downloadLine5Btn2 = (Button) view.findViewById(R.id.demonstration3_download_line5_btn2);
			downloadLine5Btn3 = (Button) view.findViewById(R.id.demonstration3_download_line5_btn3);
			downloadLine5Btn4 = (Button) view.findViewById(R.id.demonstration3_download_line5_btn4);
			downloadLine5Btn1.setOnClickListener(new BottomOnClickMethod());
			downloadLine5Btn2.setOnClickListener(new BottomOnClickMethod());
			downloadLine5Btn3.setOnClickListener(new BottomOnClickMethod());
			downloadLine5Btn4.setOnClickListener(new BottomOnClickMethod());
			
			/** 	第六步 热身运动	*/
			downloadLine6Btn1 = (Button) view.findViewById(R.id.demonstration3_download_line6_btn1);
			downloadLine6Btn2 = (Button) view.findViewById(R.id.demonstration3_download_line6_btn2);
			downloadLine6Btn3 = (Button) view.findViewById(R.id.demonstration3_download_line6_btn3);
			downloadLine6Btn4 = (Button) view.findViewById(R.id.demonstration3_download_line6_btn4);
			downloadLine6Btn1.setOnClickListener(new BottomOnClickMethod());
			downloadLine6Btn2.setOnClickListener(new BottomOnClickMethod());
			downloadLine6Btn3.setOnClickListener(new BottomOnClickMethod());
			downloadLine6Btn4.setOnClickListener(new BottomOnClickMethod());
			
		}
			/**  用MediaPlayer播放网络音频 * */ 
			public void audioFrequencyBroadcast(){
			final  String urlPath="http://media.sportapp.example/Music/s2.mp3";
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(urlPath);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mediaPlayer.start();
		}
			
		/**  第四个页面底部按钮功能 */
		class BottomOnClickMethod implements View.OnClickListener {
			/**
			 * One handler for the whole routine dialog. Play buttons go straight to
			 * videoPlayersCallSystem. Share buttons fill the shared share fields first and then
			 * open the menu, because the menu's task reads those fields later.
			 */
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.demonstration3_download_topButton1://标题栏
					// Launches the external app, or opens its download page if it is not
					// installed.
					inspectionProcedures();
					break;
	/**----------------------------------------入门运动前 --------------------------------------------*/					
				case R.id.demonstration3_download_addline1_btn1://播放
					final  String rumenVideoUrl="http://media.sportapp.example/Video/rumenban.mp4";
					// The address ends in .mp4, so videoPlayersCallSystem looks up a video MIME
					// type and the system offers apps that can play video.
					videoPlayersCallSystem(rumenVideoUrl);				
					break;
				case R.id.demonstration3_download_addline1_btn2://分享
					// The share fields are set before the menu appears. A share started from a
					// later button overwrites them, so only the last button pressed decides what
					// gets shared.
					sharePhotoName2 = R.drawable.sport_zonghevoidicon1;//图片
					photoNum = 1;
					photoName = "入门运动";
					thisVideoUrl = "http://media.sportapp.example/Video/rumenban.mp4";
					showWXShareDialog();
					break;
				case R.id.demonstration3_download_addline1_btn3://听音频
					final  String rumenUrlPath="http://media.sportapp.example/Music/s2.mp3";
					// The .mp3 extension leads to an audio MIME type, so this audio goes through
					// the same system-intent path as the videos.
					videoPlayersCallSystem(rumenUrlPath);
					thisVideoUrl = "http://media.sportapp.example/Music/s2.mp3";
					break;
				case R.id.demonstration3_download_addline1_btn4://音频分享
					thisVideoUrl = "http://media.sportapp.example/Music/s2.mp3";
					sharePhotoName2 = R.drawable.sport_zonghevoidicon1;//图片
					photoNum = 1;
					photoName = "入门运动";
					showWXShareDialog();
					break;
	/**----------------------------------------全套运动  --------------------------------------------*/	
				case R.id.demonstration3_download_line1_btn1://播放
					// Same play, share, listen and share pattern as the beginner row, using the
					// full-routine files.
					final  String url1="http://media.sportapp.example/Video/quantaolianxi.mp4";
					videoPlayersCallSystem(url1);				
					break;
				case R.id.demonstration3_download_line1_btn2://分享
					sharePhotoName2 = R.drawable.sport_zonghevoidicon1;//图片
					photoNum = 1;
					photoName = "全套运动";//标题
					thisVideoUrl = "http://media.sportapp.example/Video/quantaolianxi.mp4";
					showWXShareDialog();
					break;
				case R.id.demonstration3_download_line1_btn3://听音频
					final  String urlPath="http://media.sportapp.example/Music/quantaolianxi.mp3";
					videoPlayersCallSystem(urlPath);
					thisVideoUrl = "http://media.sportapp.example/Music/quantaolianxi.mp3";
					break;
				case R.id.demonstration3_download_line1_btn4://音频分享
					sharePhotoName2 = R.drawable.sport_zonghevoidicon1;//图片
					photoNum = 1;
					photoName = "全套运动";//标题
					thisVideoUrl = "http://media.sportapp.example/Music/quantaolianxi.mp3";
					showWXShareDialog();
					break;
	/**----------------------------------------上肢运动 --------------------------------------------*/
				case R.id.demonstration3_download_line2_btn1://播放
					// The rows from here on use photoNum 2 to 6, one value per step row, with the
					// same picture resource.
					final  String url2="http://media.sportapp.example/Video/shangzhiyundong.mp4";
					videoPlayersCallSystem(url2);				
					break;				
				case R.id.demonstration3_download_line2_btn2://分享					
					sharePhotoName2 = R.drawable.sport_zonghevoidicon1;//图片
					photoNum = 2;
					photoName = "上肢运动";
					thisVideoUrl = "http://media.sportapp.example/Video/shangzhiyundong.mp4";
					showWXShareDialog();
					break;
				case R.id.demonstration3_download_line2_btn3://听音频
					final  String urlPath2="http://media.sportapp.example/Music/shangzhiyundong.mp3";
					videoPlayersCallSystem(urlPath2);
					thisVideoUrl = "http://media.sportapp.example/Music/s2.mp3";
					break;
				case R.id.demonstration3_download_line2_btn4://音频分享	
					thisVideoUrl = "http://media.sportapp.example/Music/shangzhiyundong.mp3";
					sharePhotoName2 = R.drawable.sport_zonghevoidicon1;//图片
					photoNum = 2;
					photoName = "上肢运动";
					showWXShareDialog();
					break;
	/**----------------------------------------下肢运动  --------------------------------------------*/					
				case R.id.demonstration3_download_line3_btn1://播放
					final  String url3="http://media.sportapp.example/Video/xiazhiyundong.mp4";
					videoPlayersCallSystem(url3);				
					break;				
				// Sets the share fields for the lower-body video before opening the menu.
				case R.id.demonstration3_download_line3_btn2://分享		
						
					sharePhotoName2 = R.drawable.sport_zonghevoidicon1;//图片
					photoNum = 3;
					photoName = "下肢运动";
					thisVideoUrl = "http://media.sportapp.example/Video/xiazhiyundong.mp4";
					showWXShareDialog();
					break;
				case R.id.demonstration3_download_line3_btn3://听音频
					final  String urlPath3="http://media.sportapp.example/Music/xiazhiyundong.mp3";
					videoPlayersCallSystem(urlPath3);
					thisVideoUrl = "http://media.sportapp.example/Music/xiazhiyundong.mp3";
					break;
				case R.id.demonstration3_download_line3_btn4://音频分享
					thisVideoUrl = "http://media.sportapp.example/Music/xiazhiyundong.mp3";
					sharePhotoName2 = R.drawable.sport_zonghevoidicon1;//图片
					photoNum = 3;
					photoName = "下肢运动";
					showWXShareDialog();
					break;				
	/**----------------------------------------躯干运动  --------------------------------------------*/					
				case R.id.demonstration3_download_line4_btn1://播放
					final  String url4="http://media.sportapp.example/Video/quganyundong.mp4";
					videoPlayersCallSystem(url4);				
					break;
				case R.id.demonstration3_download_line4_btn2://分享
					sharePhotoName2 = R.drawable.sport_zonghevoidicon1;//图片
					photoNum = 4;
					photoName = "躯干运动";
					thisVideoUrl = "http://media.sportapp.example/Video/quganyundong.mp4";
					showWXShareDialog();
					break;
				case R.id.demonstration3_download_line4_btn3://听音频
					final  String urlPath4="http://media.sportapp.example/Music/quganyundong.mp3";
					videoPlayersCallSystem(urlPath4);
					break;
				case R.id.demonstration3_download_line4_btn4://音频分享
					thisVideoUrl = "http://media.sportapp.example/Music/quganyundong.mp3";
					sharePhotoName2 = R.drawable.sport_zonghevoidicon1;//图片
					photoNum = 4;
					photoName = "躯干运动";
					showWXShareDialog();
					break;
	/**----------------------------------------放松运动 --------------------------------------------*/				
				case R.id.demonstration3_download_line5_btn1://播放
					final  String url5="http://media.sportapp.example/Video/fangsongyundong.mp4";
					videoPlayersCallSystem(url5);				
					break;
				case R.id.demonstration3_download_line5_btn2://分享
					sharePhotoName2 = R.drawable.sport_zonghevoidicon1;//图片
					photoNum = 5;
					photoName = "放松运动";
					thisVideoUrl = "http://media.sportapp.example/Video/fangsongyundong.mp4";
					showWXShareDialog();
					break;
				case R.id.demonstration3_download_line5_btn3://听音频
					final  String urlPath5="http://media.sportapp.example/Music/fangsongyundong.mp3";
					videoPlayersCallSystem(urlPath5);
					break;
				case R.id.demonstration3_download_line5_btn4://音频分享
					thisVideoUrl = "http://media.sportapp.example/Music/fangsongyundong.mp3";
					sharePhotoName2 = R.drawable.sport_zonghevoidicon1;//图片
					photoNum = 5;
					photoName = "放松运动";
					showWXShareDialog();
					break;					
	/**----------------------------------------热身运动  --------------------------------------------*/					
				case R.id.demonstration3_download_line6_btn1://播放
					final  String url6="http://media.sportapp.example/Video/reshenyundong.mp4";
					videoPlayersCallSystem(url6);
					break;
				case R.id.demonstration3_download_line6_btn2://分享
					sharePhotoName2 = R.drawable.sport_zonghevoidicon1;//图片
					photoNum = 6;
					photoName = "热身运动";
					thisVideoUrl = "http://media.sportapp.example/Video/reshenyundong.mp4";
					showWXShareDialog();
					break;
				case R.id.demonstration3_download_line6_btn3://听音频
					final  String urlPath6="http://media.sportapp.example/Music/reshenyundong.mp3";
					videoPlayersCallSystem(urlPath6);
					break;
				case R.id.demonstration3_download_line6_btn4://音频分享
					thisVideoUrl = "http://media.sportapp.example/Music/reshenyundong.mp3";
					sharePhotoName2 = R.drawable.sport_zonghevoidicon1;//图片
					photoNum = 6;
					photoName = "热身运动";
					showWXShareDialog();			
					break;		
					
				default:
					break;
				}			
			}
		}	
		
		/**	第二个页面底部按钮功能  引导对话框* */
		public class demonstration2BottomOnClick implements View.OnClickListener {

			/**
			 * Maps the five move buttons to five numbered video files, first move to file 0
			 * through fifth move to file 4, and plays each through the system intent.
			 */
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.demonstration2_download_btn1:
					//第一式
					final  String url1="http://media.sportapp.example/Video/Sxc_0.mp4";
					videoPlayersCallSystem(url1);
					break;
				case R.id.demonstration2_download_btn2:
					//第二式
					final  String url2="http://media.sportapp.example/Video/Sxc_1.mp4";
					videoPlayersCallSystem(url2);
					break;
				case R.id.demonstration2_download_btn3:
					//第三式
					final  String url3="http://media.sportapp.example/Video/Sxc_2.mp4";
					videoPlayersCallSystem(url3);
					break;
				case R.id.demonstration2_download_btn4:
					//第四式
					final  String url4="http://media.sportapp.example/Video/Sxc_3.mp4";
					videoPlayersCallSystem(url4);
					break;
				case R.id.demonstration2_download_btn5:
					//第五式
					final  String url5="http://media.sportapp.example/Video/Sxc_4.mp4";
					videoPlayersCallSystem(url5);					
					break;					
				default:
					break;
				}
			}
		}
			/**     	调用系统中能处理该类型的应用播放音视频		 * */ 
			public void  videoPlayersCallSystem(String path){
		          String type= MimeTypeMap.getFileExtensionFromUrl(path);//取扩展名
		          String mimeType= MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);//根据扩展名找到mime类型
		          Intent intent=new Intent(Intent.ACTION_VIEW);
		          // The data and type are set in one call because setData and setType each clear
		          // the other.
		          intent.setDataAndType(Uri.parse(path),mimeType);
		          startActivity(intent);
			}
	public class GuideLastPageSlidingListener implements
	CirclePageIndicator.LastPageSlidingListener {
		@Override
		public void onLastPageSlidding() {
		}
	}
	/** 视图适配器 */
	class SportPagerAdapter extends PagerAdapter {
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so checking identity is
			// enough to match a view to its key.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			// Equals the number of images (4). instantiateItem also reads sportText with the same
			// index, so that array needs at least as many entries.
			return sportguideNum;
		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
			int position = sportPager.getCurrentItem();
			// The activity-level arrows are hidden on every update; navigation then relies on the
			// arrows inside each page.
			leftBt.setVisibility(View.GONE);
			rightBt.setVisibility(View.GONE);
			switch (position) {
			/** 第一式 */
			case 0:
				
				// Page 0 labels the button as tips, and the name it sets makes SportBottomClick
				// open the tips dialog.
				welcomeTv.setText("贴士提示");
				sportNameTv.setText("步行");	
				welcomeTv.setClickable(true);
				break;
			/** 第二式 */
			case 1:
				
				welcomeTv.setText("动作示例");
				sportNameTv.setText("办公室塑形操");
				welcomeTv.setClickable(true);
				break;
			/** 第三式 */
			case 2:

				welcomeTv.setText("动作示例");
				sportNameTv.setText("八段锦");
				welcomeTv.setClickable(true);
				break;
			/** 第四式 */
			case 3:
				
				welcomeTv.setText("健康操播放");
				sportNameTv.setText("乐纤4321健康操");
				welcomeTv.setClickable(true);
				break;
			default:
				break;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			// attachToRoot is false because the view is added to the container explicitly below.
			View itemView = LayoutInflater.from(MySportActivity.this).inflate(R.layout.activity_sport_item, container,false);
			
			ImageView imageview = (ImageView) itemView.findViewById(R.id.sport_guideItemIv);
			TextView textView = (TextView) itemView.findViewById(R.id.sport_tipsTv);
			ImageView left = (ImageView) itemView.findViewById(R.id.sport_guideLeftBt);
			ImageView right = (ImageView) itemView.findViewById(R.id.sport_guideRightBt);
		
			// Position runs from 0 to 3 and indexes the image and text arrays directly.
			imageview.setImageResource(sportImage[position]);
			textView.setText(sportText[position]);
			// No back arrow on the first page and no forward arrow on the last. With four pages,
			// only position 3 hides the right arrow.
			left.setVisibility(position == 0 ? View.GONE: View.VISIBLE);
			right.setVisibility(position == sportguideNum - 1 ? View.GONE: View.VISIBLE);
			
			// These clicks reach the activity's onClick under the arrow ids, which move the pager
			// by one page.
			left.setOnClickListener(MySportActivity.this);
			right.setOnClickListener(MySportActivity.this);
			
			container.addView(itemView, 0);
			return itemView;			
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view instantiateItem returned as the key.
			container.removeView((View) object);
		}
	}
	
	/**
	 * Three-item share menu. The first item sets shareType 0, the second sets 1, and each starts a
	 * new Save2ShareTask; the third item and cancel start nothing. The task reads whatever share
	 * fields the last button set.
	 */
	protected void showWXShareDialog() {
		DialogUtil.showMenuDialog(this, Style.red, "分享至微信", new String[] {
				"微信好友", "微信朋友圈", "返回" }, new DialogUtil.OnMenuClickListener() {
			@Override
			public boolean onThirdClick() {
								
				return false;
			}
			
			@Override
			public boolean onSecondClick() {				
				shareType = 1;
				new Save2ShareTask().execute();//保存分享
				return false;
			}
			
			@Override
			public boolean onFirstClick() {				
				shareType = 0;
				new Save2ShareTask().execute();
				return false;
			}

			@Override
			public boolean onCancelClick() {
				
				return false;
			}
		});
	}
	/**
	 * Writes the share picture to storage off the UI thread, then shares on the UI thread in
	 * onPostExecute using the result path and the share fields.
	 */
	class Save2ShareTask extends AsyncTask<Integer, Void, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// Reuses an existing saved file instead of writing again.
			if (StringUtil.isNotEmpty(savePath)&& new File(savePath).exists()) {
				return savePath;
			}
			// The drawable in sharePhotoName2 is saved under the fixed name sharePhotoName. Each
			// save uses the same file name whichever routine is being shared.
			File file = FileUtil.newFile("Image", sharePhotoName);
			return FileUtil.saveGif(sharePhotoName2,file);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Passes the saved path on so the photo store is told about the file before any branch
			// runs.
			ImageUtil.notifyPhotoChanged(result);
			switch (shareType) {
			case 2:
				Intent emailIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				emailIntent.putExtra("subject",result);// 发送方图片路径
				emailIntent.putExtra("body",sharePhotoName);// 发送的图片的名称
				emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(result)));// 发送的图片
				emailIntent.setType("application/octet-stream");
				startActivity(emailIntent);
				break;

			case 0:
				// First menu item: the share call gets the routine number, its media address and
				// its title, with false as the last argument.
				WXShareUtil.shareWebPage(photoNum, thisVideoUrl, "乐纤Bodykey", photoName, false);
				System.out.println(thisVideoUrl);
				break;

			case 1:
				// Second menu item: identical to the first except for true as the last argument.
				WXShareUtil.shareWebPage(photoNum, thisVideoUrl, "乐纤Bodykey", photoName, true);
				break;

			case 3:
				if (new File(result).exists())
					DialogUtil.showAlertDialog(MySportActivity.this, "保存成功");
				else
					DialogUtil.showAlertDialog(MySportActivity.this, "保存失败，请重试！");
				break;
			}
		}
	}
	
	/**
	 * Scans the installed-package list in order and compares each name case-insensitively. It
	 * returns true on the first match and false when the list is empty or nothing matches.
	 */
	private boolean isAvilible(Context context, String packageName){
 
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
 
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
 
        for ( int i = 0; i < pinfo.size(); i++ ){
            if(pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
 
        return false;
    }
	
	/**
	 * If the fixed package is installed, opens the named activity inside it directly; otherwise
	 * opens a download address with a view intent.
	 */
	public void inspectionProcedures(){//检测是否已安装，已安装则打开，否则下载
        
        if (isAvilible(this,"com.bri.bravimex_boku")) {     	
        	Intent i = new Intent();
			// An explicit component needs both the package and the full activity class name to
			// match the installed app, or startActivity cannot resolve it.
			ComponentName cn = new ComponentName("com.bri.bravimex_boku", "com.bri.bravimex.boku.ui.activity.SplashScreenActivity");
			i.setComponent(cn);
			startActivity(i);
        }
        else{        	
        	// This address goes to whichever app handles ACTION_VIEW for it.
        	Uri uri = Uri.parse("http://downloads.example/app/app.apk");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);       	
        }
    }
	public void click(View view) {
		
	}
	
}
