/*
 * Draws a ranking image for one chosen consumer and sends it to that consumer as a message. Each
 * time the screen starts, it reads a sort type and the target consumer from the intent and passes
 * them, with all consumers, to the canvas view. On the title bar's right button, the canvas is
 * captured as a bitmap, shown in the preview, encoded as Base64 and posted with the target's
 * userId as the receiver. The response's Result field decides which toast appears.
 */
package com.jalrevan.home.manage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.db.bean.Consumer;
import com.jalrevan.home.mine.bean.BKMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class SortCanvasBuildActivity extends BaseActivity {

	/**
	 * Set from the intent in initData; sending reads its userId, so initData has to run before a
	 * send.
	 */
	private Consumer target;

	private SortCanvasView canvasView;
	private ImageView imgPreview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort_canvas_build);
		initView();
	}

	private void initView() {
		setTitleBarBackground(Style.darkblue);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.btn_titlebar_send);

		canvasView = (SortCanvasView) findViewById(R.id.canvasView);
		imgPreview = (ImageView) findViewById(R.id.imgPreview);
		setOnClickListener(R.id.bottomTv);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// The "type" extra defaults to 0 when absent.
		int sortType = getIntent().getIntExtra("type", 0);
		target = (Consumer) getIntent().getParcelableExtra("consumer");
		canvasView.insertData(myApplication.getBaseUserInfo().getAllConsumers(), sortType, target);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Running here rather than once in onCreate reloads the canvas with the current consumer
		// list each time the screen comes back into view.
		initData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rightButton:
			sendImageThread();
			break;

		default:
			break;
		}
	}

	/**
	 * 绘制图片
	 */
	private Bitmap buildBitmap() {
		// Captures the canvas as it is currently drawn and shows the same bitmap in the preview.
		Bitmap bmp = ImageUtil.getViewBitmap(canvasView);
		imgPreview.setImageBitmap(bmp);
		return bmp;
	}

	/**
	 * 发送图片
	 */
	private void sendImageThread() {
		BKMessage.Builder builder = new BKMessage.Builder();
		// The text and gif fields get fixed values; the ranking travels as the Base64 image.
		builder.setContent("");
		builder.setGifID("0");
		builder.setImageBase64(ImageUtil.bitmapToBase64(buildBitmap()));
		// Only the target consumer receives the message.
		builder.setReceiverIDs(target.userId);

		HttpClientUtil.sendMessage(myApplication.getBaseUserInfo(), builder.build(), new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				DialogUtil.showLoading(SortCanvasBuildActivity.this, "发送中...");
			}

			@Override
			public void onSuccess(String content) {
				DialogUtil.closeLoading();
				JSONObject jObject = null;
				try {
					jObject = new JSONObject(content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jObject != null) {
					// A Result of 1 counts as success; any other value, including a missing one
					// (optInt gives 0), shows the failure toast. A body that is not JSON shows no
					// toast at all.
					if (1 == jObject.optInt("Result")) {
						showShortToast("发送成功。。。");
					} else {
						showShortToast("发送失败。。。");
					}
				}
			}

			@Override
			public void onFinish() {
				// Closing again here covers every outcome, since onFinish runs after both success
				// and failure.
				DialogUtil.closeLoading();
			}

			@Override
			public void onFailure(Throwable error) {
				DialogUtil.closeLoading();
				showShortToast(getString(R.string.web_no_connection_error));
			}
		});
	}
}
