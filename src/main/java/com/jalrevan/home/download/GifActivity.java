/*
 * Shows a grid of sixteen bundled animated images and lets the user share or save the one tapped.
 * A tap stores the index in gifPosition and opens a three-entry menu; the first entry opens a
 * second menu of two share targets plus a back entry. Each final choice stores a code in shareType
 * and starts SaveGifTask, which writes resIds[gifPosition] to a file off the main thread and then
 * acts on shareType with the returned path. gifPosition and shareType are fields read when the
 * task runs, so they must be set before execute() is called.
 */
package com.jalrevan.home.download;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.FileUtil;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.common.util.WXShareUtil;

import java.io.File;

/**
 * 加载动态表情
 */
public class GifActivity extends BaseActivity {
	private GridView gridView;
	private GifAdapter gifAdapter;
	/**
	 * Index into resIds of the last tapped cell, read by both dialogs and by SaveGifTask when it
	 * runs.
	 */
	public int gifPosition;
	private String savePath;
	private String sharePhotoName = "乐纤主题";//分享名称
	/**
	 * Action code for SaveGifTask: 0 and 1 come from the second menu and pass false and true to
	 * shareEmoji, 2 sends by mail, 3 saves and reports.
	 */
	private int shareType;
	/**
	 * Position p selects resIds[p] and file number p + 1, so position 0 gives g1 and a name ending
	 * in 1.gif.
	 */
	int[] resIds = { R.drawable.g1, R.drawable.g2, R.drawable.g3,
			R.drawable.g4, R.drawable.g5, R.drawable.g6, R.drawable.g7,
			R.drawable.g8, R.drawable.g9, R.drawable.g10, R.drawable.g11,
			R.drawable.g12, R.drawable.g13, R.drawable.g14, R.drawable.g15,
			R.drawable.g16 };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_dynamicexpression);
		setTitleBarBackground(Style.yellow);
		gridView = (GridView) findViewById(R.id.download_dynamicexpression_GV);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gifPosition =  position;
				showShareDialog();
			}
		});
		updateGV();
	}
	/**
	 * Builds the adapter on the first call and only refreshes it on later calls, so the grid keeps
	 * a single adapter instance.
	 */
	private void updateGV() {
		if (gifAdapter == null) {
			gifAdapter = new GifAdapter(this);
			gridView.setAdapter(gifAdapter);
		} else {
			gifAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Entries map in order to onFirstClick, onSecondClick and onThirdClick; the first only opens
	 * the second menu and starts no task.
	 */
	protected void showShareDialog() {
		DialogUtil.showGifDialog(this, resIds[gifPosition],
				new String[] {"分享至微信", "发送到邮箱", "保存至手机" }, new DialogUtil.OnMenuClickListener() {
					
					@Override
					public boolean onThirdClick() {
						shareType = 3;
						new SaveGifTask().execute();
						return false;
					}
					
					@Override
					public boolean onSecondClick() {
						shareType = 2;
						new SaveGifTask().execute();
						return false;
					}
					
					@Override
					public boolean onFirstClick() {
						showWXShareDialog();
						return false;
					}
					
					@Override
					public boolean onCancelClick() {
						return false;
					}
				});
	}

	/**
	 * The third entry reopens the first menu, so the user can move back and forth between the two
	 * dialogs.
	 */
	protected void showWXShareDialog() {
		DialogUtil.showGifDialog(this, resIds[gifPosition], new String[] {"微信好友","微信朋友圈" ,
				"返回"}, new DialogUtil.OnMenuClickListener() {
			
			@Override
			public boolean onThirdClick() {
				showShareDialog();
				return false;
			}
			
			@Override
			public boolean onSecondClick() {
				shareType = 1;
				new SaveGifTask().execute();
				return false;
			}
			
			@Override
			public boolean onFirstClick() {
				shareType = 0;
				new SaveGifTask().execute();
				return false;
			}
			
			@Override
			public boolean onCancelClick() {
				return false;
			}
		});
	}

	class SaveGifTask extends AsyncTask<Integer, Void, String> {

		@Override
		protected String doInBackground(Integer... params) {
			// The file goes under the Gif folder and is numbered from one, so gifPosition 4 writes
			// a name ending in 5.gif.
			File file = FileUtil.newFile("Gif", "动态表情" + (gifPosition + 1) + ".gif");	
			String path= FileUtil.saveGif(resIds[gifPosition], file);
			return path;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			switch (shareType) {
			case 0:
				WXShareUtil.shareEmoji(result, ImageUtil.readFile(result), false);
				break;
			case 1:
				WXShareUtil.shareEmoji(result, ImageUtil.readFile(result), true);
				break;
			case 2:
				// The subject extra carries the saved path, the body the share name, and the file
				// is attached as a file Uri with a generic binary type.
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
				final File imageFile = new File(result);
				// The existence check picks the message; on success a media-scan broadcast asks
				// the system to index the new file.
				if (imageFile.exists()) {
					Uri localUri = Uri.fromFile(imageFile);
					Intent localIntent = new Intent(
							"android.intent.action.MEDIA_SCANNER_SCAN_FILE",
							localUri);
					sendBroadcast(localIntent);
					DialogUtil.showAlertDialog(GifActivity.this, "保存成功");
				} else {
					DialogUtil.showAlertDialog(GifActivity.this, "保存失败，请重试！");
				}
				break;
			default:
				break;
			}
			
		}
		
	}

	
}
