/*
 * Shows the user's selected photos as a vertical snapshot over a background image, then turns that
 * snapshot into an image file and shares it. onCreate reads the photo list from the intent, builds
 * a file name and starts a worker thread. The thread filters and sorts the list, then posts a
 * message so the main-thread handler inflates one row per photo and loads the large background.
 * The title bar's right button opens a menu, and each choice sets shareType and runs
 * Save2ShareTask. The task crops the background, saves the frame image to external storage, and
 * then sends it to WeChat or email, or reports the save result.
 */
package com.jalrevan.home.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.FileUtil;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.common.util.PhotoUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.util.WXShareUtil;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.dao.BaseUserInfoDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PhotoShareActivity extends BaseActivity {
	/**
	 * Message code the worker thread sends so that rows are inflated on the main thread, where
	 * views may be touched.
	 */
	private static final int HANDLER_ADD_CHILDVIEW = 1;

	/**
	 * Replaced in onCreate by the intent extra, then by a filtered, sorted copy in the worker
	 * thread; addChildView reads it only after the handler message.
	 */
	public ArrayList<SelectedPhoto> selectedPhotos = new ArrayList<SelectedPhoto>();
	private LinearLayout fakeListView;
	private RelativeLayout snapshotFrame;
	private ImageView realBgView;
	// 分享到发到邮箱、发到微信：先保存、后分享
	private String savePath;
	/**
	 * User name followed by a yyyyMMddHHmmss timestamp, set once per activity instance and used
	 * for every save from it.
	 */
	private String sharePhotoName;
	/**
	 * Chosen menu action, read in onPostExecute: 0 is a WeChat friend, 1 is WeChat Moments, 2 is
	 * email and 3 is save to phone.
	 */
	private int shareType;
	/**
	 * Loaded in addChildView, cropped by Save2ShareTask and recycled in onDestroy; it stays null
	 * until the handler message arrives.
	 */
	private Bitmap photoBg;
	private ImageView bgIv;

	/**
	 * Built while the activity is constructed on the main thread, so the handler binds to the main
	 * looper and handleMessage runs there.
	 */
	Handler UIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_ADD_CHILDVIEW:
				addChildView();
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_myphoto_share);

		// May be null when the extra is absent, in which case the worker thread returns at once
		// and no rows are built.
		selectedPhotos = (ArrayList<SelectedPhoto>) getIntent()
				.getSerializableExtra("selectedPhotos");

		// 分享图片名：用户名 + 当前时间
		String uname = BaseUserInfoDao.getInstance().query(Cookies.getUid())
				.getUname();
		sharePhotoName = uname
				+ DateUtil.getCurrentDate("yyyyMMddHHmmss");

		this.bgIv = (ImageView) this.findViewById(R.id.kuaizhao_bg);
		this.realBgView = (ImageView) this.findViewById(R.id.kuaizhao_real_bg);
		initView();
		// Filtering and sorting run off the main thread; the views are built only when the
		// thread's message arrives.
		new PrePareImagesThread().start();
	}

	private void initView() {
		setTitleBarBackground(Style.violet);
		fakeListView = (LinearLayout) findViewById(R.id.fakeListView);
		snapshotFrame = (RelativeLayout) findViewById(R.id.snapshotFrame);
		// The right title button is the only way into the sharing menus.
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});

	}

	protected void showShareDialog() {
		DialogUtil.showMenuDialog(PhotoShareActivity.this,
				BaseActivity.Style.violet, "分享", new String[] {
						"分享至微信", "发送到邮箱", "保存至手机" },
				new DialogUtil.OnMenuClickListener() {

					@Override
					public boolean onThirdClick() {
						shareType = 3;
						new Save2ShareTask().execute();
						return false;
					}

					@Override
					public boolean onSecondClick() {
						shareType = 2;
						new Save2ShareTask().execute();
						return false;
					}

					@Override
					public boolean onFirstClick() {
						// The WeChat menu's third item leads back to this menu.
						showWXShareDialog();
						return false;
					}

					@Override
					public boolean onCancelClick() {
						return false;
					}
				});
	}

	protected void showWXShareDialog() {
		DialogUtil.showMenuDialog(PhotoShareActivity.this,
				BaseActivity.Style.violet, "分享至微信", new String[] {
						"微信好友", "微信朋友圈", "返回" },
				new DialogUtil.OnMenuClickListener() {

					@Override
					public boolean onThirdClick() {
						showShareDialog();
						return false;
					}

					@Override
					public boolean onSecondClick() {
						shareType = 1;
						new Save2ShareTask().execute();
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

	private class PrePareImagesThread extends Thread {

		@Override
		public void run() {
			super.run();
			if (selectedPhotos == null) {
				return;
			}
			int count = selectedPhotos.size();
			// An empty list sends no message, so no rows or background are loaded.
			if (count > 0) {
				// 参数判空
				ArrayList<SelectedPhoto> tempArrayList = new ArrayList<SelectedPhoto>(
						count);
				for (int i = 0; i < count; i++) {
					SelectedPhoto selectedPhoto = selectedPhotos.get(i);
					// Keeps only photos that have a non-empty path and a positive time.
					if (!TextUtils.isEmpty(selectedPhoto.getUrl())
							&& selectedPhoto.getTime() > 0) {
						tempArrayList.add(selectedPhoto);
					}
				}
				selectedPhotos = tempArrayList;

				// 时间排序
				SelectedPhotoComparator selectedPhotoComparator = new SelectedPhotoComparator();
				// The order is whatever SelectedPhotoComparator defines.
				Collections.sort(selectedPhotos, selectedPhotoComparator);
				UIHandler.sendEmptyMessage(HANDLER_ADD_CHILDVIEW);
			}

		}
	}

	private void addChildView() {
		int count = selectedPhotos.size();
		for (int i = 0; i < count; i++) {
			SelectedPhoto selectedPhoto = selectedPhotos.get(i);
			View view = LayoutInflater.from(PhotoShareActivity.this).inflate(
					R.layout.activity_photo_share_item, null);
			ImageView photoIv = (ImageView) view.findViewById(R.id.photoIv);
			TextView photoTimeTv = (TextView) view
					.findViewById(R.id.photoTimeTv);
			ImageView shareIconIv = (ImageView) view
					.findViewById(R.id.photo_icon);
			// Rows cycle through five icons: row 7 gets kuaizhao_icon_0 + 2, and row 5 starts
			// again at icon 0.
			int index = i % 5;
			// 五个连续的图标资源轮流使用
			shareIconIv.setImageResource(R.drawable.kuaizhao_icon_0 + index);
			photoIv.setImageBitmap(ImageUtil.readFile(selectedPhoto.getUrl(),
					340, 420));
			// Shows the raw numeric time, unformatted.
			photoTimeTv.setText(selectedPhoto.getTime() + "");

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			view.setLayoutParams(params);

			fakeListView.addView(view);
		}

		// Loaded even if filtering left no rows, because the message is sent based on the count
		// before filtering.
		photoBg = ImageUtil.readResource(this, R.drawable.kuaizhao_bg_large);
		bgIv.setImageBitmap(photoBg);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers the case where no message ever loaded the background.
		if (photoBg != null && !photoBg.isRecycled()) {
			photoBg.recycle();
			photoBg = null;
		}
	}

	/**
	 * Captures snapshotFrame as a file and carries out the action named by shareType, showing a
	 * loading dialog from start to finish.
	 */
	class Save2ShareTask extends AsyncTask<Integer, Void, String> {

		private Bitmap bg;
		private boolean isSDCardExit;

		@Override
		protected void onPreExecute() {
			DialogUtil.showLoading(PhotoShareActivity.this, "请稍候......");
			// Clamps the crop to the background's size so that createBitmap stays in bounds; for
			// example, a 720x1500 frame needs 720x1550, and a 1080x1400 background gives a crop of
			// 720x1400.
			int width = snapshotFrame.getWidth();
			if (width > photoBg.getWidth()) {
				width = photoBg.getWidth();
			}
			int height = snapshotFrame.getHeight() + 50;
			if (height > photoBg.getHeight()) {
				height = photoBg.getHeight();
			}
			bg = Bitmap.createBitmap(photoBg, 0, 0, width, height);
			// Puts the cropped background behind the frame before it is captured.
			realBgView.setImageBitmap(bg);
		}

		@Override
		protected String doInBackground(Integer... params) {
			try {
				// Waits half a second before capturing, after onPreExecute has set the new
				// background.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Reuses savePath when it names an existing file, and skips a new save.
			if (StringUtil.isNotEmpty(savePath)
					&& new File(savePath).exists()) {
				return savePath;
			}
			// Without an SD card the empty path is returned, and onPostExecute still receives it.
			String path = "";
			if (FileUtil.isSDCardExist()) {
				path = PhotoUtil.saveBitmap2SD(sharePhotoName,
						ImageUtil.getViewBitmap(snapshotFrame));
				// The flag is checked only by the save-to-phone branch.
				isSDCardExit = true;
			} else {
				isSDCardExit = false;
			}
			return path;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 通知图库更新
			ImageUtil.notifyPhotoChanged(result);
			switch (shareType) {
			case 0:// 发送到微信
				WXShareUtil.sharePhoto(ImageUtil.readFile(result), false);
				break;
			case 1:// 微信朋友圈
				WXShareUtil.sharePhoto(ImageUtil.readFile(result), true);
				break;
			case 2:// 发送到邮箱
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				// 邮件主题：图片路径
				emailIntent.putExtra("subject", result);
				// 邮件正文：图片名
				emailIntent.putExtra("body", sharePhotoName);

				// Attaches the saved file as a stream with a generic binary type.
				emailIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(new File(result)));
				emailIntent.setType("application/octet-stream");// 任意附件
				startActivity(emailIntent);
				break;
			case 3:// 保存至手机
				// Clears the view first so that it never draws a recycled bitmap; bg is compared
				// with photoBg because createBitmap may return its source when the crop covers the
				// whole image.
				realBgView.setImageBitmap(null);
				if (bg != null && bg != photoBg && !bg.isRecycled()) {
					bg.recycle();
				}
				bg = null;
				if (isSDCardExit) {
					File file = new File(result);
					// The file's existence tells a successful save apart from a failed one.
					if (file.exists()) {
						DialogUtil.showAlertDialog(PhotoShareActivity.this,
								"保存成功");
					} else {
						DialogUtil.showAlertDialog(PhotoShareActivity.this,
								"保存失败，请重试！");
					}
				} else {
					DialogUtil.showAlertDialog(PhotoShareActivity.this,
							"SDCard不存在！");
				}
				break;
			default:
				break;
			}
			// Runs after every branch, so the loading dialog always closes.
			DialogUtil.closeLoading();
		}
	}

}
