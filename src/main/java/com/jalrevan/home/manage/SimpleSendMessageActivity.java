/*
 * Composes a message to the single consumer passed in under the extra key "one" and sends it.
 * onCreate sets that receiver on a BKMessage.Builder. The user then either writes text, with three
 * template lists shown in collapsible panels loaded from TemplateDao in a background task, or
 * picks a gif from a grid. The bottom button builds the message and posts it through
 * HttpClientUtil. initView must run before switchGif and switchELV touch the views, and the
 * template adapters are built only after the background task has filled the three lists.
 */
package com.jalrevan.home.manage;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.db.bean.Consumer;
import com.jalrevan.db.bean.Template;
import com.jalrevan.db.dao.TemplateDao;
import com.jalrevan.home.mine.bean.BKMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class SimpleSendMessageActivity extends BaseActivity {
	private EditText messageEt;
	private RadioGroup rg;
	private ExpandableListView ELV01;
	private ExpandableListView ELV02;
	private ExpandableListView ELV03;
	private TemplateAdapter messageAdapter01;
	private TemplateAdapter messageAdapter02;
	private TemplateAdapter messageAdapter03;
	private ArrayList<ArrayList<Template>> knowLedge;
	private ArrayList<ArrayList<Template>> warm;
	private ArrayList<ArrayList<Template>> power;
	/**
	 * Which template list is open: 1 to 3 for ELV01 to ELV03, and 0 for none.
	 */
	private int position;
	private View textLayout;
	private CheckBox CB01;
	private CheckBox CB02;
	private CheckBox CB03;
	private View gifLayout;
	private GridView gridView;
	private TemplateGifAdapter templateGifAdapter;
	/**
	 * Stays false unless switchGif is passed true, so the screen opens in text mode.
	 */
	private boolean inputGif;
	// 选择表情的位置
	public int gifPosition = -1;
	private GifImageView gifView_message;
	private Consumer consumer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_mymanage_send);

		// The builder is created first so the receiver, and later the gif and content, can be set
		// on it.
		message = new BKMessage.Builder();

		// Written by SimpleMessageActivity under the same key.
		consumer = (Consumer) getIntent().getExtras().getParcelable("one");

		if (consumer == null) {
			showShortToast("选择用户出错。。。");
			back();
			return;
		}
		message.setReceiverIDs(consumer.userId);// 默认设置一个接收者，避免出错

		initView();
		switchGif(inputGif);
		// position starts at 0, so passing 0 keeps it at 0 and leaves all three lists hidden and
		// their checkboxes clear.
		switchELV(0);

		TemplateDao.getInstance().initTemplate();
		updateGV();// 初始化表情

		// The three lists are read off the main thread, and onPostExecute then builds their
		// adapters.
		new getDataTask().execute();
	}

	private void switchGif(boolean inputGif) {
		this.inputGif = inputGif;
		if (inputGif) {
			gifLayout.setVisibility(View.VISIBLE);
			textLayout.setVisibility(View.GONE);
		} else {
			textLayout.setVisibility(View.VISIBLE);
			gifLayout.setVisibility(View.GONE);
		}
	}

	private void switchELV(int position) {
		// Choosing the open list again closes it. For example, with list 2 open, tapping CBL02
		// gives 0 and hides all lists, while tapping CBL03 gives 3.
		if (this.position == position) {
			this.position = 0;
		} else {
			this.position = position;
		}

		// All checkboxes and lists are reset first, so at most one of each is on after the switch
		// below.
		CB01.setChecked(false);
		CB02.setChecked(false);
		CB03.setChecked(false);

		ELV01.setVisibility(View.GONE);
		ELV02.setVisibility(View.GONE);
		ELV03.setVisibility(View.GONE);

		switch (this.position) {
		case 1:
			CB01.setChecked(true);
			ELV01.setVisibility(View.VISIBLE);
			break;
		case 2:
			CB02.setChecked(true);
			ELV02.setVisibility(View.VISIBLE);
			break;
		case 3:
			CB03.setChecked(true);
			ELV03.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void initView() {
		setTitleBarBackground(Style.darkblue);
		messageEt = (EditText) findViewById(R.id.messageEt);

		rg = (RadioGroup) findViewById(R.id.rg);
		gifView_message = (GifImageView) findViewById(R.id.gifView_message);

		// Switches the text and gif panels directly. The layouts are looked up further down, which
		// works because this callback runs only on a later change.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				rg.check(checkedId);

				switch (checkedId) {
				case R.id.rb_text:
					textLayout.setVisibility(View.VISIBLE);
					gifLayout.setVisibility(View.GONE);
					break;
				case R.id.rb_gif:
					gifLayout.setVisibility(View.VISIBLE);
					textLayout.setVisibility(View.GONE);
					break;
				default:
					break;
				}

			}
		});

		textLayout = findViewById(R.id.textLayout);
		ELV01 = (ExpandableListView) findViewById(R.id.ELV01);
		ELV02 = (ExpandableListView) findViewById(R.id.ELV02);
		ELV03 = (ExpandableListView) findViewById(R.id.ELV03);
		ELV01.setVisibility(View.GONE);
		ELV02.setVisibility(View.GONE);
		ELV03.setVisibility(View.GONE);

		CB01 = (CheckBox) findViewById(R.id.CB01);
		CB02 = (CheckBox) findViewById(R.id.CB02);
		CB03 = (CheckBox) findViewById(R.id.CB03);

		gifLayout = findViewById(R.id.gifLayout);
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes resIds, which holds 16 drawables. The gif id sent is one-based,
				// so the first cell sends "1".
				gifPosition = position;
				gifView_message.setBackgroundResource(resIds[position]);
				message.setGifID((position + 1) + "");
				updateGV();
			}
		});

		// The three CBL views toggle the template lists, and bottomTv sends.
		setOnClickListener(R.id.bottomTv, R.id.CBL01, R.id.CBL02, R.id.CBL03);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bottomTv:// 发送

			// Blank text is refused unless a gif has been picked in gif mode.
			if (!(rg.getCheckedRadioButtonId() == R.id.rb_gif && gifPosition >= 0)
					&& StringUtil.isEmpty(messageEt.getText().toString().trim())) {
				showShortToast("请输入内容");
				return;
			}

			// Content is always the trimmed text, so a gif-only message goes out with empty
			// content. A gif picked earlier stays on the builder even after switching back to
			// text.
			message.setContent(messageEt.getText().toString().trim());

			HttpClientUtil.sendMessage(myApplication.getBaseUserInfo(), message.build(), new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					DialogUtil.showLoading(SimpleSendMessageActivity.this, "发送中...");
				}

				@Override
				@Deprecated
				public void onSuccess(String content) {
					super.onSuccess(content);
					DialogUtil.closeLoading();
					JSONObject jObject = null;
					try {
						jObject = new JSONObject(content);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (null != jObject) {
						// Only a Result of 1 counts as sent, and a body that is not JSON shows no
						// toast at all.
						if (1 == jObject.optInt("Result")) {
							showShortToast("发送成功。。。");
							back();
						} else {
							showShortToast("发送失败。。。");
						}
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Loading is closed here as well as in onSuccess and onFailure, because
					// onFinish runs after either of them.
					DialogUtil.closeLoading();
				}

				@Override
				@Deprecated
				public void onFailure(Throwable error) {
					super.onFailure(error);
					DialogUtil.closeLoading();
					showShortToast(getString(R.string.web_no_connection_error));
				}
			});
			break;
		case R.id.CBL01:
			switchELV(1);
			break;
		case R.id.CBL02:
			switchELV(2);
			break;
		case R.id.CBL03:
			switchELV(3);
			break;
		}
	}

	private void updateLV() {
		// Called only once getDataTask has filled the lists, since each TemplateAdapter is given
		// its list when it is created; later calls only refresh.
		if (messageAdapter01 == null) {
			messageAdapter01 = new TemplateAdapter(this, knowLedge);
			ELV01.setAdapter(messageAdapter01);
		} else {
			messageAdapter01.notifyDataSetChanged();
		}
		if (messageAdapter02 == null) {
			messageAdapter02 = new TemplateAdapter(this, warm);
			ELV02.setAdapter(messageAdapter02);
		} else {
			messageAdapter02.notifyDataSetChanged();
		}
		if (messageAdapter03 == null) {
			messageAdapter03 = new TemplateAdapter(this, power);
			ELV03.setAdapter(messageAdapter03);
		} else {
			messageAdapter03.notifyDataSetChanged();
		}
	}

	private void updateGV() {
		// The grid adapter is created on the first call only.
		if (templateGifAdapter == null) {
			templateGifAdapter = new TemplateGifAdapter(this);
			gridView.setAdapter(templateGifAdapter);
		}
	}

	/**
	 * 本地模板获取
	 */
	class getDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// All three reads go through the TemplateDao instance that onCreate set up with
			// initTemplate.
			knowLedge = TemplateDao.getInstance().getKnowledge();
			warm = TemplateDao.getInstance().getWarm();
			power = TemplateDao.getInstance().getPower();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			updateLV();
		}
	}

	/**
	 * Assigned at the start of onCreate, before any click can reach it.
	 */
	private BKMessage.Builder message;
	/**
	 * Gif previews by grid position, where index i matches gif id i + 1.
	 */
	int[] resIds = { R.drawable.g1, R.drawable.g2, R.drawable.g3, R.drawable.g4, R.drawable.g5,
			R.drawable.g6, R.drawable.g7, R.drawable.g8, R.drawable.g9, R.drawable.g10, R.drawable.g11,
			R.drawable.g12, R.drawable.g13, R.drawable.g14, R.drawable.g15, R.drawable.g16 };

	public void setMessage(String message) {
		// Does nothing before initView has found the text box.
		if (messageEt != null)
			messageEt.setText(message);
	}
}
