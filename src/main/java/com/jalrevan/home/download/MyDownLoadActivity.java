/*
 * Shows one item per download type in a horizontal Gallery and keeps it in step with a custom
 * drop-down. Choosing a drop-down entry scrolls the gallery, and each gallery selection updates
 * the drop-down's top text. A click on a gallery item reaches spinnerSelectAction through the
 * listener interface. That method opens a PDF reader, an image or GIF screen, or one of two bottom
 * dialogs. Both dialogs share one click handler that closes the dialog, opens another app or its
 * download page, plays a video or shares it to WeChat. Sharing stores the title, count and URL in
 * fields, then a menu sets shareType and starts a task that reads them.
 */
package com.jalrevan.home.download;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jalrevan.ActivityManager;
import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.WXShareUtil;
import com.jalrevan.home.pdf.PDFTypeEnum;

import java.util.List;

/*
 * 功能描述:我的下载
 */

public class MyDownLoadActivity extends BaseActivity implements OnDownLoadItemClickListener
{
	/**
	 * Kept in fields so the shared click handler can cancel whichever dialog's close icon was
	 * tapped; each show call replaces the stored dialog.
	 */
	Dialog DemoNstrationDialog1, DemoNstrationDialog2;
	private Gallery gallery;
	private GalleryAdapter galleryAdapter;
	
	private CustomSinnper spinner;
	
	/**
	 * True from onResume until onStop, so item clicks that arrive while the screen is not visible
	 * open nothing.
	 */
	private boolean		isShowingMe;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_mydownload);
		initView();
		// The gallery is built before the drop-down because the drop-down's listener scrolls the
		// gallery.
		initViewGallery();
		initViewSpinner();
		
	}
	private void initView() 
	{
		initSlidingMenu();
		setTitleBarBackground(BaseActivity.Style.yellow);
		setLeftButtonImageRes(R.drawable.btn_titlebar_home);
	}
	
	public void initViewSpinner()
	{
		spinner = (CustomSinnper) findViewById(R.id.spinner1);
		// The chosen position is passed straight to the gallery, so these titles must line up with
		// the gallery items, which follow DownloadTypeEnum.values() order.
		spinner.setItems(DownloadTypeEnum.getTitles());
		
		spinner.setOnItemSeletedListener(new CustomSinnper.OnItemSeletedListener()
		{
			
			@Override
			public void onItemSeleted(int position)
			{
				gallery.setSelection(position, true);
				spinner.dismiss();
			}
		});
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		isShowingMe = true;
	}

	@Override
	public void onStop()
	{
		super.onStop();
		isShowingMe = false;
	}
	
	
	/**
	 * Maps a type id to a destination. Ids 1, 3 and 4 all open ImageViewActivity, with the extra
	 * "which" set to 1, 2 and 3. Ids outside 0 to 6 do nothing.
	 */
	private void spinnerSelectAction(int index)
	{
		if(!isShowingMe)return;
		switch (index)
		{
			case 0:
				ActivityManager.toPDFReaderActivity(this, PDFTypeEnum.ZHINANSHU);
				break;
			case 1:
				 startActivity(ImageViewActivity.class, "which", 1);
				break;
			case 2:
				startActivity(GifActivity.class);
				break;
			case 3:
				 startActivity(ImageViewActivity.class, "which", 2);
				break;
			case 4:
				 startActivity(ImageViewActivity.class, "which", 3);
				break;
			case 5:
				showDemoNstrationDialog1();
				break;
			case 6:
				showDemoNstrationDialog2();
				break;
			default:
				break;
		}
	}
	
	public void initViewGallery()
	{
		gallery = (Gallery) findViewById(R.id.grllery1);
		gallery.setSpacing(10);
		galleryAdapter = new GalleryAdapter(this);
		gallery.setAdapter(galleryAdapter);

		// Starts on the first item; the selection listener is attached only afterwards.
		gallery.setSelection(0);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Echoes the gallery position to the drop-down so both show the same item.
				spinner.setTopText(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				
			}
		});
	}

    /**
     * Inflates the bottom dialog layout, shows it through DialogUtil and gives each of its four
     * controls its own instance of the shared handler.
     */
    public void showDemoNstrationDialog1() 
	{
		View view = View.inflate(this, R.layout.activity_download_page5_bottomdialog, null);
		DemoNstrationDialog1 = DialogUtil.showBottomDialog(this,view);
		 	ImageView dowWithdrae = (ImageView)view.findViewById(R.id.download_page5_bottomdialog_withdraw);
		 	Button  dowBokuBtn = (Button)view.findViewById(R.id.download_page5_bottomdialog_boku_btn);
		 	Button  dowVideoPlayBtn = (Button)view.findViewById(R.id.download_page5_bottomdialog_videoplay_Btn);
		 	Button  dowVideoShareBtn = (Button)view.findViewById(R.id.download_page5_bottomdialog_videoshare_Btn);
		 	
		 	dowBokuBtn.setOnClickListener(new downloadPageBottomdialogOnClick());
		 	dowWithdrae.setOnClickListener(new downloadPageBottomdialogOnClick());
		 	dowVideoPlayBtn.setOnClickListener(new downloadPageBottomdialogOnClick());
		 	dowVideoShareBtn.setOnClickListener(new downloadPageBottomdialogOnClick());
	}
    
	/**
	 * Dispatches on view id for the controls of both dialogs. The share cases fill photoNum,
	 * photoName and thisVideoUrl before showing the menu, because Save2ShareTask reads those
	 * fields later.
	 */
	class downloadPageBottomdialogOnClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
				case R.id.download_page5_bottomdialog_withdraw:
					DemoNstrationDialog1.cancel();
					break;
				case R.id.download_page5_bottomdialog_boku_btn:
					inspectionProcedures();
					break;
				case R.id.download_page5_bottomdialog_videoplay_Btn:
					String rumenVideoUrl= "http://203.0.113.10:81/Video/4321.mp4";	
					videoPlayersCallSystem(rumenVideoUrl);
					break;
				case R.id.download_page5_bottomdialog_videoshare_Btn:
					// Both share cases use a count of 1 with the video URL as the page shared.
					photoNum =1;
					photoName ="入门版进阶版功能及亮点介绍";
					thisVideoUrl = "http://203.0.113.10:81/Video/4321.mp4";
					showWXShareDialog();
					break;
					//--我的下载--BottomDialog2
				case R.id.download_page6_bottomdialog_withdraw:
					DemoNstrationDialog2.cancel();
					break;
				case R.id.download_page6_bottomdialog_boku_btn:
					inspectionProcedures();
					break;
				case R.id.download_page6_bottomdialog_videoplay_Btn:
					String rumenVideoUr2= "http://203.0.113.10:81/Video/tuiguang.mp4";	
					videoPlayersCallSystem(rumenVideoUr2);
					break;
				case R.id.download_page6_bottomdialog_videoshare_Btn:
					photoNum =1;
					photoName ="介绍轻松管理体重五大功能及轻松管理四大亮点";
					thisVideoUrl = "http://203.0.113.10:81/Video/tuiguang.mp4";
					showWXShareDialog();
					break;
			}
		}
	}

    public void showDemoNstrationDialog2() 
	{
		// Same steps as showDemoNstrationDialog1, with the second dialog's layout and ids.
		View view = View.inflate(this, R.layout.activity_download_page6_bottomdialog, null);
			DemoNstrationDialog2 = DialogUtil.showBottomDialog(this,view);
		 	ImageView dowWithdrae = (ImageView)view.findViewById(R.id.download_page6_bottomdialog_withdraw);
		 	Button  dowBokuBtn = (Button)view.findViewById(R.id.download_page6_bottomdialog_boku_btn);
		 	Button  dowVideoPlayBtn = (Button)view.findViewById(R.id.download_page6_bottomdialog_videoplay_Btn);
		 	Button  dowVideoShareBtn = (Button)view.findViewById(R.id.download_page6_bottomdialog_videoshare_Btn);
		 	
		 	dowBokuBtn.setOnClickListener(new downloadPageBottomdialogOnClick());
		 	dowWithdrae.setOnClickListener(new downloadPageBottomdialogOnClick());
		 	dowVideoPlayBtn.setOnClickListener(new downloadPageBottomdialogOnClick());
		 	dowVideoShareBtn.setOnClickListener(new downloadPageBottomdialogOnClick());
	}
    
    /**
	 * 
	 * @功能 调用系统播放器播放视频方法
	 */
	public void videoPlayersCallSystem(String url) 
	{
		// Derives the MIME type from the URL's extension; for example, a URL ending in ".mp4"
		// gives "mp4" and then the matching video type. An unknown extension yields a null type.
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
		mediaIntent.setDataAndType(Uri.parse(url), mimeType);
		startActivity(mediaIntent);
	}
    
	// 0: 微信好友, 1: 微信朋友圈
	private int shareType;
	/**
	 * The background step only returns photoName. onPostExecute runs on the UI thread and calls
	 * shareWebPage, with the last flag false for shareType 0 and true for 1; any other value
	 * shares nothing.
	 */
	class Save2ShareTask extends AsyncTask<Integer, Void, String>
	{
		@Override
		protected String doInBackground(Integer... params)
		{
			return photoName;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			switch (shareType)
			{
				case 0:
					WXShareUtil.shareWebPage(photoNum, thisVideoUrl, "乐纤Bodykey", photoName, false);
					System.out.println(thisVideoUrl);
					break;
				case 1:
					WXShareUtil.shareWebPage(photoNum, thisVideoUrl, "乐纤Bodykey", photoName, true);
					break;
			}
		}
	}
	/**
	 * Written by the dialog click handler and read by Save2ShareTask; they hold the last video
	 * chosen for sharing.
	 */
	private int photoNum;
	private String photoName;
	private String thisVideoUrl;
	protected void showWXShareDialog()
	{
		// The first option sets shareType to 0 and the second to 1, and each starts a new task.
		// The third option and cancel do nothing, and every callback returns false.
		DialogUtil.showMenuDialog(this, BaseActivity.Style.yellow, "分享至微信",
				new String[] { "微信好友", "微信朋友圈", "返回"}, new DialogUtil.OnMenuClickListener()
				{
					@Override
					public boolean onThirdClick()
					{
						return false;
					}
					
					@Override
					public boolean onSecondClick()
					{
						shareType = 1;
						new Save2ShareTask().execute();
						return false;
					}
					
					@Override
					public boolean onFirstClick()
					{
						shareType = 0;
						
						new Save2ShareTask().execute();
						return false;
					}
					
					@Override
					public boolean onCancelClick()
					{
						return false;
					}
				});
	}
	
	/**
	 * Scans every installed package and matches its name case-insensitively; returns false when
	 * none matches.
	 */
	private boolean isAvilible(Context context, String packageName)
	{
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++)
		{
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}
	
	/**
	 * If the app is installed, starts its entry activity by explicit component; otherwise opens
	 * the app's download link with a view intent.
	 */
	public void inspectionProcedures()
	{
		if (isAvilible(this, "com.bri.bravimex_boku"))
		{
			Intent i = new Intent();
			ComponentName cn = new ComponentName("com.bri.bravimex_boku", "com.bri.bravimex_boku.WelcomeActivity");
			i.setComponent(cn);
			startActivity(i);
		}
		else
		{
			Uri uri = Uri.parse("http://apps.example/boku/boku.apk");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
	}
	@Override
	public void onDownLoadItemClickListener(DownloadTypeEnum type)
	{
		// The type's id picks the action, as mapped in spinnerSelectAction.
		spinnerSelectAction(type.getId());
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The adapter exists only after initViewGallery; each prebuilt item is released here.
		if (null != galleryAdapter)
			galleryAdapter.recycle();
	}
	
	/**
	 * Builds one DownLoadItem per enum value up front. getView ignores convertView and returns the
	 * same instance for a position, so items are never recreated while scrolling.
	 */
	private class GalleryAdapter extends BaseAdapter
	{
		private int				count	= DownloadTypeEnum.values().length;
		private DownLoadItem[]	views	= new DownLoadItem[count];
		
		public GalleryAdapter(Context context)
		{
			for (int i = 0; i < count; i++)
			{
				views[i] = new DownLoadItem(context);
				views[i].initData(DownloadTypeEnum.values()[i]);
				// Every item reports its clicks to this activity through
				// onDownLoadItemClickListener.
				views[i].setOnDownLoadItemClick(MyDownLoadActivity.this);
			}
		}
		public void recycle()
		{
			for (int i = 0; i < count; i++)
			{
				views[i].recycle();
			}
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			return views[position];
			}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public Object getItem(int position)
		{
			return views[position];
		}
		
		@Override
		public int getCount()
		{
			return views.length;
		}
		
	}
}
