/*
 * Scans QR codes from the camera preview and checks each decoded text with the server. The camera
 * is opened in onResume and released in onPause, and the preview surface is attached to it once
 * the surface is created. Each preview frame reaches onPreviewFrame, which keeps trying to decode
 * until one frame succeeds. The decoded flag is shared between the frame callback and the lookup's
 * reply: it stops further decoding while a lookup runs, and only a failed request clears it so
 * scanning resumes. A successful reply always closes the screen.
 */
package com.jalrevan.Zxing;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.Log;
import com.jalrevan.home.mine.CommunityTipActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Scans a community's QR code with the camera: preview frames are decoded as QR codes, and the
 * text (a community's name or its coach's number) is looked up like a typed community number;
 * a known community opens the join screen.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Opened anew on each resume and set to null on pause, so it is null between a pause and the
	 * next resume.
	 */
	private Camera camera;
	private boolean decoded;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing);
		setTitleBarBackground(Style.green);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The preview callback is set before the preview starts, so the first frames already reach
		// onPreviewFrame.
		camera = Camera.open();
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Needs the camera that onResume opened; the display can only be bound here, once the
			// holder's surface exists.
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e(e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/** Each preview frame (NV21: its first width*height bytes are luminance) is tried as a QR code. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoded) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The crop covers the whole frame from (0, 0), unmirrored; for a 640x480 preview only the
		// first 307200 bytes are read as luminance.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			// Set before the lookup starts, so frames that keep arriving while the request runs
			// are skipped.
			decoded = true;
			lookUp(text);
		} catch (ReaderException e) {
			// Clears the shared reader's state after a frame with no readable code, before the
			// next frame is tried.
			reader.reset();
		}
	}

	private void lookUp(final String cname) {
		DialogUtil.showLoading(this, "正在验证社区号，请稍后...");
		HttpClientUtil.getSRNameByCName(myApplication.getBaseUserInfo(), cname, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				String srname = "";
				try {
					JSONObject obj = new JSONObject(content);
					if (obj.optInt("Result") == 1 && obj.optInt("Validation") == 1) {
						srname = obj.optString("SRName");
					}
				} catch (JSONException e) {
					Log.e(e);
				}
				// An empty name covers an unknown community, a reply without Result and Validation
				// both 1, and a reply that failed to parse.
				if (srname.length() == 0) {
					showShortToast("不存在该社区！");
				} else {
					startActivity(new Intent(CaptureActivity.this, CommunityTipActivity.class)
							.putExtra("cname", cname).putExtra("utype", CommunityTipActivity.USER_TYPE_CONSUMER)
							.putExtra("srname", srname));
				}
				// Runs in both branches, so any successful reply ends the scan.
				finish();
			}

			@Override
			public void onFailure(Throwable error) {
				showShortToast(getString(R.string.web_no_connection_error));
				// Only a failed request re-arms decoding; the camera keeps delivering frames in
				// the meantime.
				decoded = false;
			}

			@Override
			public void onFinish() {
				// Called after success and failure alike, so the loading dialog is closed either
				// way.
				DialogUtil.closeLoading();
			}
		});
	}
}
