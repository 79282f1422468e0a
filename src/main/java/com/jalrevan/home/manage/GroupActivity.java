/*
 * Screen for managing consumer groups: it shows groups and their consumers in an expandable list
 * and sends server requests to create or delete a group and to move a consumer to another group or
 * out of one. The consumer and group lists come from the application's user info and are handed to
 * GroupAdapter. After a group is created or deleted, loadDate fetches everything again, rebuilds
 * both lists, writes them back to the user info and refreshes the adapter. A move or removal sets
 * moveConsumer through an adapter callback before editGroup runs, and on success only the local
 * groupId of that consumer changes.
 */
package com.jalrevan.home.manage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.BaseActivity;
import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.adapter.ConsumerAdapter;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.db.bean.Consumer;
import com.jalrevan.db.bean.ConsumerGroup;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupActivity extends BaseActivity implements GroupAdapter.ConsumerOptionListener,DialogUtil.ItemClickListener {
	private ExpandableListView groupLV ;
	/**
	 * After loadDate this list always starts with a synthetic group with id "0", followed by the
	 * server's groups in response order.
	 */
	private ArrayList<ConsumerGroup> consumerGroupList ;
	/**
	 * After loadDate the first element is null, as the comment in loadDate explains, so loops over
	 * this list must skip null.
	 */
	private ArrayList<Consumer> consumerList ;
	private GroupAdapter groupAdapter ;
	private TextView bottomTv ;
	private EditText editText ;
	private boolean addGroupFlag ;
	private Dialog listViewDialog ;
	/**
	 * Consumer that the next editGroup call acts on. setOnMoveListener or setOnDelListener must
	 * set it before editGroup sends its request.
	 */
	private Consumer moveConsumer ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_mymanage_group);
		// Both lists are the same objects the application's user info holds, so changes made here
		// are seen by other screens until loadDate replaces them.
		consumerList = MyApplication.getInstance().getBaseUserInfo().getAllConsumers() ;
		consumerGroupList = MyApplication.getInstance().getBaseUserInfo().getConsumerGroupList() ;
		// initView must run first because updateLV uses groupLV.
		initView() ;
		updateLV();
	}
	
	private void initView() {
		setTitleBarBackground(Style.darkblue) ;
		groupLV = (ExpandableListView) findViewById(R.id.groupLV) ;
		groupLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only rows whose tag under R.id.tag_first is a ConsumerGroup open the delete
				// prompt; long presses on other rows do nothing here.
				Object obj = view.getTag(R.id.tag_first) ;
				if(obj != null && (obj instanceof ConsumerGroup)){
					final ConsumerGroup group = (ConsumerGroup) obj ;
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(GroupActivity.this) ;
					alertDialog.setTitle("提示") ;
					alertDialog.setMessage("你确定要删除该分组吗?") ;
					alertDialog.setPositiveButton("取消", null) ;
					alertDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The group is captured as final so the dialog callback deletes the
							// row that was long-pressed, even if the list changes before
							// confirmation.
							deleteGroup(group) ;
						}
					}) ;
					alertDialog.show() ;
				}
				// Returning false means the long click is not reported as consumed.
				return false;
			}
		}) ;
		// A single EditText is created once and reused. Nothing here clears it, so text typed
		// earlier is still there the next time the add dialog opens.
		editText = new EditText(this) ;
		// Clicks on bottomTv reach the onClick switch below.
		setOnClickListener(R.id.bottomTv) ;
	}
	
	/**
	 * Builds the adapter and attaches the listener on the first call only. Later calls just push
	 * the current lists into the existing adapter.
	 */
	private void updateLV() {
		if(groupAdapter == null){
			groupAdapter = new GroupAdapter(this, consumerList, consumerGroupList) ;
			groupAdapter.setConsumerOptionListener(this);
			groupLV.setAdapter(groupAdapter);
		}else{
			groupAdapter.setData(consumerList, consumerGroupList) ;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bottomTv:
			addGroupFlag = true ;
			// the same EditText is reused, so detach it from the previous dialog first
			if(editText.getParent() != null){
				((ViewGroup)editText.getParent()).removeView(editText) ;
			}
			
			new AlertDialog.Builder(GroupActivity.this).setTitle("请输入分组名").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A name that is empty after trimming only shows a toast, and no request is
					// sent.
					String groupName = editText.getText().toString().trim() ;
					if(!TextUtils.isEmpty(groupName)){
						addGroup(editText.getText().toString().trim()) ;
					}else{
						Toast.makeText(GroupActivity.this, "分组名不可以为空", Toast.LENGTH_SHORT).show() ;
					}
				}
			}).setNegativeButton("取消", null).setView(editText).show() ;
			break;

		default:
			break;
		}
	}
	
	/**
	 * The group is removed from the local list only when the server answers Result "1", and
	 * loadDate then reloads all data. If the body is not valid JSON, jObject stays null and only
	 * the loading dialog is closed.
	 */
	public void deleteGroup(final ConsumerGroup group){
		HttpClientUtil.deleteGroup(myApplication.getBaseUserInfo(), group, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				DialogUtil.showLoading(GroupActivity.this, "删除中。。。");
			}

			@Deprecated
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				DialogUtil.closeLoading() ;
				JSONObject jObject = null;
				try {
					jObject = new JSONObject(content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(jObject != null){
					// optString gives "" when Result is absent, so a missing field counts as
					// failure.
					if(jObject.optString("Result").equals("1")){
						consumerGroupList.remove(group) ;
						showShortToast("删除分组成功。。。") ;
						loadDate();
					}else{
						showShortToast("删除分组失败，请重试。。。") ;
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Closing again here covers every outcome, because onFinish runs after both
				// success and failure.
				DialogUtil.closeLoading();
			}

			@Deprecated
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				DialogUtil.closeLoading() ;
				showShortToast(getString(R.string.web_no_connection_error)) ;
			}
		});
	}
	
	/**
	 * On Result "1" the new group is not added locally. It appears only after loadDate reloads the
	 * list from the server.
	 */
	public void addGroup(String groupName){
		HttpClientUtil.addGroup(myApplication.getBaseUserInfo(), groupName, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				DialogUtil.showLoading(GroupActivity.this, "创建分组中。。。");
			}

			@Deprecated
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject jObject = null;
				try {
					jObject = new JSONObject(content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(jObject != null){
					if(jObject.optString("Result").equals("1")){
						showShortToast("创建分组成功。。。") ;
						loadDate() ;
						DialogUtil.closeLoading() ;
					}else{
						showShortToast("创建分组失败，请重试。。。") ;
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				DialogUtil.closeLoading();
			}

			@Deprecated
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				DialogUtil.closeLoading() ;
				showShortToast(getString(R.string.web_no_connection_error)) ;
			}
		});
	}
	
	private void loadDate() {
		// Replaces the activity's lists and the application's stored groups and consumers with a
		// fresh copy from the server.
		HttpClientUtil.getCustomerInfo(myApplication.getBaseUserInfo(), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The spinner appears only when the application has no group list yet. Otherwise
				// the old list stays on screen while the refresh runs.
				if(myApplication.getBaseUserInfo().getConsumerGroupList() == null){
					DialogUtil.showLoading(GroupActivity.this, "刷新数据。。。");
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
					JSONObject jObject = null;
					try {
						jObject = new JSONObject(content) ;
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if(jObject == null){
						showShortToast("数据获取失败！");
					}else{
						// optInt accepts Result as either the number 1 or the string "1".
						if (jObject.optInt("Result") == 1) {
							ArrayList<ConsumerGroup> consumerGroupList = new ArrayList<ConsumerGroup>();
							try {
								JSONArray consumerJArray = new JSONArray(jObject.optString("ConsumerList"));
								JSONArray groupJArray = new JSONArray(jObject.optString("GroupList"));
								int groupCount = groupJArray.length() ;
								// Example: a GroupList with two entries gives a three-item list,
								// with the id "0" entry at index 0 and the server groups at
								// indexes 1 and 2.
								ConsumerGroup allgroup = new ConsumerGroup() ;
								allgroup.groupId = "0" ;
								allgroup.groupName = "全部" ;
								consumerGroupList.add(allgroup) ;
								for(int i=0 ; i<groupCount ; i++){
									ConsumerGroup group = new ConsumerGroup() ;
									// Each array element is read as a string and parsed again into
									// its own object.
									JSONObject jsonObject = new JSONObject(groupJArray.optString(i)) ;
									group.groupId = jsonObject.optString("GroupId") ;
									group.groupName = jsonObject.optString("GroupName") ;
									consumerGroupList.add(group) ;
								}
								// The group list is replaced before consumers are parsed. If a
								// consumer entry then fails to parse, the groups stay new while
								// the application's consumer store is left partly filled.
								GroupActivity.this.consumerGroupList = consumerGroupList;
								myApplication.getBaseUserInfo().setConsumerGroupList(consumerGroupList) ;
								// The application's per-group consumer store is emptied and then
								// refilled in the loop through addConsumer, keyed by each
								// consumer's groupId.
								myApplication.getBaseUserInfo().clearAllConsumers();
								ArrayList<Consumer> consumers = new ArrayList<Consumer>();
								consumers.add(null);// GroupAdapter's header row, as its constructor adds
								int consumerCount = consumerJArray.length() ;
								for(int i=0 ; i <consumerCount ; i++){
									JSONObject jsonObject = new JSONObject(consumerJArray.optString(i)) ;
									Consumer consumer = new Consumer() ;
									consumer.userId = jsonObject.optString("UserId") ;
									consumer.userName = jsonObject.optString("UserName") ;
									consumer.avatar = jsonObject.optString("Avatar") ;
									consumer.registerDay = jsonObject.optInt("RegisterDay") ;
									consumer.registerDate = jsonObject.optString("RegisterDate") ;
									consumer.groupId = jsonObject.optString("GroupId") ;
									consumer.currentWeekLoss = jsonObject.optString("CurrentWeekLoss") ;
									consumer.lastWeekLoss = jsonObject.optString("LastWeekLoss") ;
									consumer.lastMonthLoss = jsonObject.optString("LastMonthLoss") ;
									consumer.lastTwoMonthLoss = jsonObject.optString("LastTwoMonthLoss") ;
									consumer.lastThreeMonthLoss = jsonObject.optString("LastThreeMonthLoss") ;
									consumer.totalLoss = jsonObject.optString("TotalLoss") ;
									consumers.add(consumer) ;
									myApplication.getBaseUserInfo().addConsumer(consumer.groupId, consumer);
								}
								GroupActivity.this.consumerList = consumers;
								updateLV();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							showShortToast("刷新失败，请重试");
						}
						updateLV();
					}
			}
			
			@Override
			public void onFailure(Throwable error) {
				DialogUtil.closeLoading() ;
				showShortToast(getString(R.string.web_no_connection_error)) ;
			}
			
			@Override
			public void onFinish() {
				super.onFinish() ;
				DialogUtil.closeLoading();
			}
		});
	}
	
	public void setAdapter(){
		groupAdapter = new GroupAdapter(this, consumerList, consumerGroupList) ;
		groupLV.setAdapter(groupAdapter);
	}

	@Override
	public void setOnMoveListener(Consumer consumer) {
		moveConsumer = consumer ;
		// The picker lists consumerGroupList, and the chosen position indexes the same list in
		// onItemClick. Picking index 0, the id "0" entry, therefore takes the remove path in
		// editGroup.
		listViewDialog = DialogUtil.showListViewDilog(this, new ConsumerAdapter(this, consumerGroupList), this);
		listViewDialog.show() ;
	}

	@Override
	public void setOnDelListener(Consumer consumer) {
		moveConsumer = consumer ;
		// moving a consumer to group "0" removes it from its group
		ConsumerGroup group = new ConsumerGroup() ;
		group.groupId = "0" ;
		editGroup(group) ;
	}

	@Override
	public void onItemClick(int postion) {
		// The position is used directly as an index into consumerGroupList, so it must match the
		// order the picker shows.
		editGroup(consumerGroupList.get(postion)) ;
	}
	
	/**
	 * Sends the request that puts moveConsumer into the group with the given id. The id "0" means
	 * removal, and it selects the loading text and toasts.
	 */
	public void editGroup(final ConsumerGroup group){
		HttpClientUtil.editGroup(myApplication.getBaseUserInfo(), moveConsumer,  group.groupId,
				new AsyncHttpResponseHandler(){

					@Override
					public void onStart() {
						super.onStart();
						if("0".equals(group.groupId)){
							DialogUtil.showLoading(GroupActivity.this, "正在删除。。。");
						}else{
							DialogUtil.showLoading(GroupActivity.this, "正在移动。。。");
						}
					}

					@Deprecated
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						JSONObject jObject = null;
						try {
							jObject = new JSONObject(content);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(jObject != null){
							if(jObject.optString("Result").equals("1")){
								if("0".equals(group.groupId)){
									showShortToast("删除成功。。。") ;
								}else{
									showShortToast("换组成功。。。") ;
								}
								
								// Only the first consumer with a matching userId is updated. The
								// null header entry is skipped, and the application's per-group
								// store is not touched.
								for(Consumer consumer : consumerList){
									if(consumer != null && consumer.userId.equals(moveConsumer.userId)){
										consumer.groupId = group.groupId ;
										break ;
									}
								}
								
								// The list is redrawn from local data without a new request to the
								// server.
								groupAdapter.setData(consumerList, GroupActivity.this.consumerGroupList) ;
							}else{
								if("0".equals(group.groupId)){
									showShortToast("删除失败，请重试。。。") ;
								}else{
									showShortToast("换组失败，请重试。。。") ;
								}
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						DialogUtil.closeLoading();
					}

					@Deprecated
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						// The loading dialog is not closed here but in onFinish, which runs after
						// a failure too.
						showShortToast(getString(R.string.web_no_connection_error)) ;
					}
		});
	}
}
