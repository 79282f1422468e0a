/*
 * Lists the signed-in user's messages and lets the user approve join requests. Each onResume
 * fetches the list from the server, rebuilds the shared list, hands it to the adapter and then
 * reports the unread messages as read. Tapping a type 3 message asks for confirmation and opens
 * CommunityTipActivity as a consultant, passing the sender's id and name.
 */
package com.jalrevan.home.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalrevan.BaseActivity;
import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.home.mine.CommunityTipActivity;
import com.jalrevan.home.mine.bean.BKMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyManage4ClientActivity extends BaseActivity {

	private ProgressBar loadpb;
	private ListView clientLV;
	private BaseUserInfo bui;
	private MessageManageAdapter adapter;
	/**
	 * The adapter is handed this same list object, so clearing or filling it changes the adapter's
	 * data directly; item clicks also read from it by position.
	 */
	private ArrayList<BKMessage> list = new ArrayList<BKMessage>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_mymanage_client);
		bui = MyApplication.getInstance().getBaseUserInfo();
		initView();
	}

	private void initView() {
		initSlidingMenu();
		setTitleBarBackground(Style.darkblue);
		setLeftButtonImageRes(R.drawable.btn_titlebar_home);
		loadpb = (ProgressBar) findViewById(R.id.loadpb);
		clientLV = (ListView) findViewById(R.id.messageLV);
		clientLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final BKMessage msg = list.get(position);
				// Only type 3 messages react to a tap; a tap on any other message does nothing.
				if (msg.getMessageType() == 3) {// 批准用户加入
					DialogUtil.showConfirmDialog(MyManage4ClientActivity.this,
							"您要批准该用户加入您的社区吗？",
							new DialogUtil.OnConfirmClickListener() {
								@Override
								public void onOkClick() {
									goToCommunityTipActivity(msg.getSenderID(),
											msg.getSenderName());
								}

								@Override
								public void onCancelClick() {

								}

							});
				}
			}
		});
		adapter = new MessageManageAdapter(this);
		clientLV.setAdapter(adapter);
	}

	public void goToCommunityTipActivity(String consumerId, String consumerName) {
		Intent intent = new Intent();
		intent.putExtra("utype", CommunityTipActivity.USER_TYPE_CONSULTANT);
		intent.putExtra("consumerID", consumerId);
		intent.putExtra("consumerName", consumerName);
		intent.setClass(this, CommunityTipActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return to this screen, so the list is fetched again after coming back
		// from CommunityTipActivity.
		getMessageList();
	}

	public void getMessageList() {
		HttpClientUtil.getMessageList(bui, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				loadpb.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String content) {
				// An empty body leaves the current list and adapter untouched.
				if (TextUtils.isEmpty(content))
					return;
				try {
					JSONObject obj = new JSONObject(content);
					int result = obj.optInt("Result", 0);
					int vali = obj.optInt("Validation", 0);
					// The list is rebuilt only when both Result and Validation are 1; any other
					// value, or a missing key read as 0, leaves it as it was.
					if (result == 1&&vali==1) {
						list.clear();
						// A missing MessageList key throws JSONException, which is caught below
						// after the list has already been cleared.
						JSONArray array = obj.getJSONArray("MessageList");
						if (null != array && array.length() > 0) {
							int size = array.length();
							for (int i = 0; i < size; i++) {
								BKMessage msg = new BKMessage.Builder()
										.build(array.getJSONObject(i));
								list.add(msg);
							}
						}
						adapter.refreshData(list);
						int size = list.size();
						int usize;
						StringBuilder ids = new StringBuilder();
						ArrayList<String> unreads = new ArrayList<String>();
						// Read state 0 marks a message unread; the unread ids are then joined with
						// commas, e.g. unread ids 7 and 9 give "7,9".
						for (int i = 0; i < size; i++) {
							if (list.get(i).getReadState() == 0) {
								unreads.add(list.get(i).getID());
							}
						}
						usize = unreads.size();
						for (int i = 0; i < usize; i++) {
							ids.append(unreads.get(i));
							if (i < (usize - 1))
								ids.append(",");
						}
						// No update request is sent when nothing is unread.
						if (!TextUtils.isEmpty(ids.toString())) {
							updateMesasgeList(ids.toString());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				showToast("获取消息列表失败！", Toast.LENGTH_SHORT);
			}

			@Override
			public void onFinish() {
				loadpb.setVisibility(View.GONE);
			}
		});
	}

	public void updateMesasgeList(String ids) {
		// The local unread count is zeroed before the request is sent, whatever its outcome; the
		// response body is ignored.
		bui.setUnreadMsg(0);
		HttpClientUtil.updateUnreadMessageState(bui, ids,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
					}
				});
	}
}
