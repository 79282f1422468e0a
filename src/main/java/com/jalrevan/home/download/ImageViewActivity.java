/*
 * Displays one of three bundled images, picked by the integer extra "which" (default 1), and lets
 * the user share or save it. onCreate sets the bitmap shown, the file name in sharePhotoName and
 * the scale type for that choice; tapping the image closes the screen. The title bar's right
 * button opens a share menu whose final entries store a code in shareType and start
 * Save2ShareTask. The task writes the resource matching which to a file off the main thread, then
 * refreshes the gallery and acts on shareType with the returned path. shareBmp serves only the
 * display and is recycled in onDestroy.
 */
package com.jalrevan.home.download;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.FileUtil;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.util.WXShareUtil;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

/**
 * 查看赠送的精美图片
 *
 */
public class ImageViewActivity extends BaseActivity {
	private PhotoView imageView;
	private Bitmap shareBmp;
	private String savePath;
	/**
	 * Set just before each task start; the task reads it in onPostExecute.
	 */
	private int shareType;// 0:微信；1：朋友圈；2：邮箱； 3：保存
	private String sharePhotoName = "乐纤主题.jpg";//分享保存名称
	/**
	 * Read in onCreate to pick the bitmap and again by Save2ShareTask to pick the resource to
	 * write, so both must agree on the meaning of 1 to 3.
	 */
	private int which;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageview_splash);
		setTitleBarBackground(Style.yellow);
		imageView = (PhotoView) findViewById(R.id.imageView);
		// Values outside 1 to 3 leave shareBmp null and keep the default name.
		which = getIntent().getIntExtra("which", 1);//查看哪一个 
		switch (which) {
		case 1:
			sharePhotoName = "乐纤主题.jpg";
			shareBmp = ImageUtil.readResource(this, R.drawable.bg_splash);
			break;
		case 2:
			sharePhotoName = getResources().getString(R.string.mydownload_title4) + ".png";
			shareBmp = ImageUtil.readResource(this, R.drawable.yezi);
			// Cases 2 and 3 fit the whole image in the view; case 1 keeps the layout's scale type.
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			break;
		case 3:
			sharePhotoName = getResources().getString(R.string.mydownload_title5) + ".png";	
			shareBmp = ImageUtil.readResource(this, R.drawable.yumi);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			break;
		default:
			break;
		}
		// rightButton is inherited from BaseActivity and serves here as the share trigger.
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
		imageView.setImageBitmap(shareBmp);
		// A tap on the image closes the screen.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageViewActivity.this.finish();
			}
		});
	}

	protected void showShareDialog() {
		DialogUtil.showMenuDialog(this,Style.yellow,"分享",
				new String[] {"分享至微信", "发送到邮箱", "保存至手机" }, new DialogUtil.OnMenuClickListener() {

					@Override
					public boolean onFirstClick() {
						showWXShareDialog();
						return false;
					}

					@Override
					public boolean onSecondClick() {
						shareType = 2;
						new Save2ShareTask().execute();
						return false;
					}

					@Override
					public boolean onThirdClick() {
						shareType = 3;
						new Save2ShareTask().execute();
						return false;
					}

					@Override
					public boolean onCancelClick() {
						return false;
					}
				});
	}

	protected void showWXShareDialog() {
		DialogUtil.showMenuDialog(this,Style.yellow,"分享至微信",
				new String[] {"微信好友","微信朋友圈", "返回"}, new DialogUtil.OnMenuClickListener() {
					
					@Override
					public boolean onFirstClick() {
						shareType = 0;
						new Save2ShareTask().execute();
						return false;
					}
					
					@Override
					public boolean onSecondClick() {
						shareType = 1;
						new Save2ShareTask().execute();
						return false;
					}
					
					@Override
					public boolean onThirdClick() {
						showShareDialog();
						return false;
					}
					
					@Override
					public boolean onCancelClick() {
						return false;
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers which values with no bitmap, and clearing the field keeps a second
		// call from recycling again.
		if(shareBmp != null && !shareBmp.isRecycled()){
			shareBmp.recycle();
			shareBmp = null;
		}
	}
	
	class Save2ShareTask extends AsyncTask<Integer, Void, String> {

		@Override
		protected String doInBackground(Integer... params) {
			String path = null;
			// An existing file at a non-empty savePath is reused; otherwise the resource is
			// written anew.
			if(StringUtil.isNotEmpty(savePath) && new File(savePath).exists()){
				path = savePath;
			}else{
				File file = FileUtil.newFile("Image", sharePhotoName);
				// Stays 0 when which is outside 1 to 3, because the switch mirrors the cases in
				// onCreate.
				int resId = 0;
				switch (which) {
				case 1:
					resId = R.drawable.bg_splash;
					break;
				case 2:
					resId = R.drawable.yezi;
					break;
				case 3:
					resId = R.drawable.yumi;
					break;
				default:
					break;
				}
				// The saved file's path becomes the task result that onPostExecute uses.
				path = FileUtil.saveGif(resId, file);
			}
			return path;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			//刷新手机相册
			ImageUtil.notifyPhotoChanged(result);
			switch (shareType) {
			case 0:
				// The second argument is false for code 0 and true for code 1, the only difference
				// between the two share targets.
				WXShareUtil.sharePhoto(ImageUtil.readFile(result), false);
				break;
			case 1:
				WXShareUtil.sharePhoto(ImageUtil.readFile(result), true);
				break;
			case 2:
				// The subject extra holds the saved path, the body the file name, and the
				// attachment is sent as a file Uri.
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.putExtra("subject", result);
				emailIntent.putExtra("body", sharePhotoName);
				// 附件
				Uri uri = Uri.fromFile(new File(result));
				emailIntent.putExtra(Intent.EXTRA_STREAM, uri);						
				emailIntent.setType("application/octet-stream");
				startActivity(emailIntent);
				break;
			case 3:
				// The gallery was already notified above, so this branch only reports whether the
				// file exists.
				if (new File(result).exists()) {
					DialogUtil.showAlertDialog(ImageViewActivity.this, "保存成功");
				}else{
					DialogUtil.showAlertDialog(ImageViewActivity.this, "保存失败，请重试！");
				}
				break;	
			default:
				break;
			}
			
		}
		
	}
}
