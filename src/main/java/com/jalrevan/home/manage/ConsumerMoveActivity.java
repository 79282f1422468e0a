/*
 * Moves one consumer into another group. The screen lists the names of the groups held in the
 * application's user info. Tapping a row sends an edit-group request for the consumer passed in
 * the intent, using that row's group id. The response handler shows a loading dialog while the
 * request runs and toasts the outcome. On a "Result" of "1" it writes the new group id into the
 * app-wide consumer record, so other screens see the move.
 */
package com.jalrevan.home.manage;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.db.bean.Consumer;
import com.jalrevan.db.bean.ConsumerGroup;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerMoveActivity extends BaseActivity{

	private ArrayList<ConsumerGroup> consumerGroupList;
	private ListView lv_consumerMove;
	private Consumer consumer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_moveconsumer);
		// This one list backs both the adapter's rows and editGroup's lookup, so a tapped position
		// maps to the group shown at that row.
		consumerGroupList = MyApplication.getInstance().getBaseUserInfo().getConsumerGroupList();
		consumer = new Consumer();
		// The caller must put the Consumer under the key "one". The Consumer created just above is
		// replaced by this value.
		consumer = getIntent().getParcelableExtra("one");
		lv_consumerMove = (ListView) findViewById(R.id.lv_consumerMove);
		lv_consumerMove.setAdapter(new ConsumerAdapter());
		
		lv_consumerMove.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				editGroup(position);
			}
		});
	}
	/**
	 * position indexes consumerGroupList. It is final so the response handler can read the same
	 * group id when the request succeeds.
	 */
	public void editGroup(final int position) {
		HttpClientUtil.editGroup(myApplication.getBaseUserInfo(),
				consumer, consumerGroupList.get(position).groupId,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// Paired with closeLoading in onFinish, so the dialog closes whether the
						// request succeeds or fails.
						DialogUtil.showLoading(ConsumerMoveActivity.this, "正在移动。。。");
					}

					@Override
					@Deprecated
					public void onSuccess(String content) {
						super.onSuccess(content);
						JSONObject jObject = null;
						try {
							// If parsing fails, jObject stays null and no toast is shown for that
							// response.
							jObject = new JSONObject(content);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (jObject != null) {
							// Any value of "Result" other than "1", including a missing key, is
							// treated as failure.
							if (jObject.optString("Result").equals("1")) {
								showShortToast("换组成功。");
								// Updates the cached record found by userId, so local state
								// matches the server without a reload.
								MyApplication.getInstance().getBaseUserInfo().getConsumer4Id(consumer.userId).groupId = consumerGroupList.get(position).groupId;
							} else {
								showShortToast("换组失败，请重试。。。");
							}
						}
					}

					@Override
					@Deprecated
					public void onFailure(Throwable error) {
						super.onFailure(error);
						showShortToast(getString(R.string.web_no_connection_error));
					}
					@Override
					public void onFinish() {
						super.onFinish();
						DialogUtil.closeLoading();
					}
				});
	}
	class ConsumerAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Shows no rows when the user info holds no group list.
			return consumerGroupList==null?0:consumerGroupList.size();
		}

		@Override
		public Object getItem(int position) {
			// The click listener works from the position directly, so getItem and getItemId are
			// not relied on here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			ConsumerGroup group = consumerGroupList.get(position); 
			if(convertView==null){
				holder = new Holder();
				// Inflated with no parent. Recycled rows get their Holder back from the tag set
				// below.
				convertView = getLayoutInflater().inflate(R.layout.item_consumermove, null);
				holder.tv_consumerName = (TextView)convertView.findViewById(R.id.tv_consumerName);
				
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			holder.tv_consumerName.setText(group.groupName);
			return convertView;
		}
	}
	class Holder{
		TextView tv_consumerName;
	}
}
