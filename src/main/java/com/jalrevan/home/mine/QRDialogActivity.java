/*
 * Shows the user's name and community name with a QR code built from that community name. It lets
 * the user change the community name once, and it polls the server for a consumer who has joined.
 * The two worker threads call HttpClientUtil and post their outcomes to UIHandler, which updates
 * views and shows toasts on the main thread. Polling runs from onStart to onStop under the
 * isCheckNew flag. A found consumer opens CommunityTipActivity and closes this screen. The rename
 * flow moves the views through beforeChangeCname, then changingCname, then afterChangeCname.
 */
package com.jalrevan.home.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.Zxing.decoding.EncodingHandler;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.Log;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.dao.BaseUserInfoDao;
import com.google.zxing.WriterException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class QRDialogActivity extends Activity {

	/**
	 * Values for msg.what sent to UIHandler; codes 3 and 4 share one branch that resets the edit
	 * controls and toasts msg.obj.
	 */
	private static final int HANDLER_CHECK_NEW_CONSUMERS = 1;// 检查新用户加入
	private static final int HANDLER_CHANGE_CNAME_SUCCESS = 2;// 修改社区名成功
	private static final int HANDLER_CHANGE_CNAME_FAILURE = 3;// 修改社区名失败
	/** A network failure; handled like a refused change. */
	private static final int HANDLER_WEB_NO_LINEK = 4;

	/**
	 * Milliseconds CheckNewConsumersThread sleeps after issuing each poll request.
	 */
	private static final int CHECK_NEW_CONSUMERS_TIME = 5000;// 5秒检查有没有新用户扫码加入

	private ImageView qrIv;
	private TextView nameTv;
	/**
	 * Its enabled state doubles as the edit-mode flag read by changeBt's click listener: disabled
	 * means view mode.
	 */
	private EditText numberTv;
	private Button changeBt;// 更改社区名
	private Button cancelBt;// 取消更改社区名
	private ProgressBar ccnpb;// 给用户的进度提示

	private Bitmap qrCodeBitmap;
	private BaseUserInfo baseUserInfo;

	private CheckNewConsumersThread checkNewConsumersThread;
	/**
	 * Loop condition of CheckNewConsumersThread; cleared by onStop, and by the thread itself when
	 * its sleep is interrupted.
	 */
	private boolean isCheckNew;// 是否开始检查有没有新用户

	/**
	 * Created as a field during construction on the main thread, so handleMessage runs on the main
	 * looper and may touch views.
	 */
	Handler UIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_CHECK_NEW_CONSUMERS:
				// msg.obj is built by the polling thread only when both id and name are non-empty.
				NewConsumer nc = (NewConsumer) msg.obj;
				Intent intent = new Intent(QRDialogActivity.this,
						CommunityTipActivity.class);
				intent.putExtra("utype", CommunityTipActivity.USER_TYPE_CONSULTANT);
				intent.putExtra("consumerID", nc.id);
				intent.putExtra("consumerName", nc.name);
				startActivity(intent);
				// Finishing triggers onStop, which stops the polling thread.
				QRDialogActivity.this.finish();
				break;
			case HANDLER_CHANGE_CNAME_SUCCESS:
				afterChangeCname(true);
				String sreport = msg.obj.toString();
				showToast(sreport);
				break;
			case HANDLER_CHANGE_CNAME_FAILURE:
			case HANDLER_WEB_NO_LINEK:
				afterChangeCname(false);
				// The report can be empty, for example Result 0 with Validation 1 matches no
				// branch in ChangeCommunityName, so an empty toast is shown.
				String freport = msg.obj.toString();
				showToast(freport);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_qr_dialog);
		// The same object is updated and saved by ChangeCommunityName after a successful rename.
		baseUserInfo = MyApplication.getInstance().getBaseUserInfo();
		isCheckNew = true;// 界面开启开始检查有没有新消费者加入
		initView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The null check keeps one poller; onStop nulls the field so the next onStart builds a new
		// Thread, since a finished Thread cannot be started again.
		if (checkNewConsumersThread == null) {
			isCheckNew = true;// 界面开启开始检查有没有新消费者加入
			checkNewConsumersThread = new CheckNewConsumersThread();
			checkNewConsumersThread.start();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (checkNewConsumersThread != null
				&& checkNewConsumersThread.isAlive()) {
			isCheckNew = false;// 界面停止，立即停止检查有没有新消费者加入
			// Flag first, then interrupt: the interrupt wakes the thread from its 5000 ms sleep so
			// it exits at once.
			checkNewConsumersThread.interrupt();
			checkNewConsumersThread = null;
		}
	}

	private void initView() {
		nameTv = (TextView) findViewById(R.id.nameTv);
		numberTv = (EditText) findViewById(R.id.cnameTv);
		changeBt = (Button) findViewById(R.id.changeBt);
		cancelBt = (Button) findViewById(R.id.cancelModifyBt);
		ccnpb = (ProgressBar) findViewById(R.id.cnmae_wait_pb);

		nameTv.setText(baseUserInfo.getUname());
		numberTv.setText(baseUserInfo.getCommunityName());
		// 点击更改按钮
		changeBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// First click (text "更改") opens editing; second click (text "确定") submits the
				// typed name.
				if (!numberTv.isEnabled()) {
					// 允许用户修改社区名
					beforeChangeCname();
				} else {
					// 通知服务器修改社区名
					changingCname();
					new ChangeCommunityName().start();// 开启修改社区名线程
				}
			}
		});
		// 点击取消按钮
		cancelBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel restores the stored name and view mode without contacting the server.
				numberTv.setEnabled(false);
				numberTv.setText(baseUserInfo.getCommunityName());
				changeBt.setText("更改");
				cancelBt.setVisibility(View.GONE);
			}
		});
		// 判断是否已经修改过一次
		if (baseUserInfo.getChangeStatus() == 1) {
			// 已经修改过，隐藏更改按钮
			changeBt.setVisibility(View.GONE);
		}

		// 二维码
		qrIv = (ImageView) findViewById(R.id.qrIv);
		// The QR content is the community name; on WriterException qrCodeBitmap stays null and the
		// ImageView gets null.
		try {
			qrCodeBitmap = EncodingHandler.createQRCode(
					new StringBuilder().append(baseUserInfo.getCommunityName())
							.toString(), 350);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		qrIv.setImageBitmap(qrCodeBitmap);
	}

	private void beforeChangeCname() {
		numberTv.setEnabled(true);
		// Puts the cursor after the current text.
		numberTv.setSelection(numberTv.getText().length());
		cancelBt.setVisibility(View.VISIBLE);
		changeBt.setText("确定");
		ccnpb.setVisibility(View.GONE);
	}

	/**
	 * Hides both buttons and locks the field while the request is pending, so a second submit
	 * cannot start.
	 */
	private void changingCname() {
		ccnpb.setVisibility(View.VISIBLE);
		changeBt.setVisibility(View.INVISIBLE);
		cancelBt.setVisibility(View.GONE);
		numberTv.setEnabled(false);
	}

	/**
	 * Failure restores the stored name and shows the change button again; success keeps the typed
	 * text and hides the button, as no further change is allowed.
	 */
	private void afterChangeCname(boolean isSuc) {
		if (!isSuc) {
			numberTv.setText(baseUserInfo.getCommunityName());
			numberTv.setEnabled(false);
			changeBt.setText("更改");
			cancelBt.setVisibility(View.GONE);
			changeBt.setVisibility(View.VISIBLE);
		} else {
			numberTv.setEnabled(false);
			changeBt.setText("更改");
			cancelBt.setVisibility(View.GONE);
			changeBt.setVisibility(View.GONE);
		}
		ccnpb.setVisibility(View.GONE);
	}

	private void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	class NewConsumer {
		String id;
		String name;
	}

	/**
	 * obtainMessage takes a pooled Message already targeted at UIHandler.
	 */
	private void sendHandlerMessage(int what, Object obj) {
		Message msg = UIHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		UIHandler.sendMessage(msg);
	}

	class ChangeCommunityName extends Thread {
		public void run() {
			super.run();
			// The new name is read from numberTv when the thread starts and again when saving on
			// success.
			HttpClientUtil.changeCommunityName(baseUserInfo, numberTv
					.getText().toString(), new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int status, String content) {
					// A 200 reply with an empty body or invalid JSON sends no message, leaving the
					// progress bar showing.
					if (status == 200) {
						if (!TextUtils.isEmpty(content)) {
							JSONObject obj;
							try {
								obj = new JSONObject(content);
								boolean suc = false;
								int result = obj.optInt("Result", 0);
								int vali = obj.optInt("Validation", 0);
								int errorCode = obj.optInt("ErrorCode", 1);// 缺省值为1
																			// 可避免下面判断出现""的情况
								if (result == 1 && vali == 1) {
									if (errorCode == 0) {
										// 修改社区名成功
										suc = true;
										// 更新本地数据库
										baseUserInfo.setCommunityName(numberTv
												.getText().toString());
										baseUserInfo.setChangeStatus(1);
										BaseUserInfoDao.getInstance().update(baseUserInfo);
									}
								}
								String report = "";
								if (suc) {
									report = "社区名修改成功！";
								} else {
									// With Result 1, Validation 1 and no ErrorCode key, errorCode
									// defaults to 1 and the report is the "already changed" text;
									// an errorCode of 5 leaves the report empty.
									if (result == 1 && vali == 1) {
										if (errorCode == 1) {
											report = "社区名已更改过一次，不能再更改！";
										} else if (errorCode == 2) {
											report = "社区名已经存在，请重新修改！";
										} else if (errorCode == 3) {
											report = "社区名更改出错！";
										} else if (errorCode == 4) {
											report = "非SR身份不能修改社区名！";
										}
									} else if (vali == 0) {
										report = "当前用户信息验证失败，暂不能修改社区名！";
									}
								}
								sendHandlerMessage(suc ? HANDLER_CHANGE_CNAME_SUCCESS
										: HANDLER_CHANGE_CNAME_FAILURE, report);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						sendHandlerMessage(HANDLER_CHANGE_CNAME_FAILURE,
								"社区名修改失败，网络不能访问，请检查网络设置！");
					}
				}

				@Override
				public void onFailure(Throwable error) {
					// Transport failure uses code 4, which UIHandler handles the same as code 3.
					sendHandlerMessage(HANDLER_WEB_NO_LINEK,
							"社区名修改失败，网络不能访问，请检查网络设置！");
				}

			});
		}
	}

	class CheckNewConsumersThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Each pass issues one request, then sleeps; the loop ends when isCheckNew is false or
			// the sleep is interrupted.
			while (isCheckNew) {
				HttpClientUtil.checkNewConsumers(baseUserInfo,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int status, String content) {
								Log.i(content);
								if (!TextUtils.isEmpty(content)) {
									JSONObject obj;
									try {
										obj = new JSONObject(content);
										int result = obj.optInt("Result", 0);
										int vali = obj.optInt("Validation", 0);
										// Replies lacking either ConsumerId or ConsumerName are
										// ignored and polling continues.
										if (result == 1 && vali == 1) {
											String consumerId = obj.optString(
													"ConsumerId", "");
											String consumerName = obj
													.optString("ConsumerName",
															"");
											if (!TextUtils.isEmpty(consumerId)
													&& !TextUtils
															.isEmpty(consumerName)) {
												NewConsumer nc = new NewConsumer();
												nc.id = consumerId;
												nc.name = consumerName;
												sendHandlerMessage(
														HANDLER_CHECK_NEW_CONSUMERS,
														nc);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
				// 休息5秒再检查
				try {
					Thread.sleep(CHECK_NEW_CONSUMERS_TIME);
				} catch (InterruptedException e) {
					// Clearing the flag here also stops the loop if the interrupt arrived before
					// onStop cleared it.
					isCheckNew = false;
					break;
				}
			}
		}
	}
}
