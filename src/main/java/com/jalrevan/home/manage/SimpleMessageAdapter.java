/*
 * Adapter behind the consumer picker: groups come from the logged-in user's group list, and
 * children come from a map built once in the constructor and keyed by group index as a string.
 * Group 0 lists every consumer, and each later group lists the consumers whose groupId matches
 * that group's. Each child row carries a checkbox, and ticking one stores that consumer as the
 * single selection. The notifyDataSetChanged that follows rebinds every row, so only the selected
 * consumer stays ticked, and the owning activity reads the choice through getConsumer.
 */
package com.jalrevan.home.manage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.common.net.ImageLoadUtil;
import com.jalrevan.common.view.CircleImageView;
import com.jalrevan.db.bean.Consumer;
import com.jalrevan.db.bean.ConsumerGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class SimpleMessageAdapter extends BaseExpandableListAdapter implements CompoundButton.OnCheckedChangeListener {

	private Context context;
	private ArrayList<ConsumerGroup> consumerGroups;
	private ArrayList<Consumer> consumers;
	/**
	 * Filled only in the constructor; the key is the group position written as a string.
	 */
	private HashMap<String, ArrayList<Consumer>> map;
	private MyApplication myApplication;
	/**
	 * The currently selected receiver, null until a child checkbox is first ticked.
	 */
	private Consumer consumer;

	public SimpleMessageAdapter(Context context) {
		this.context = context;
		map = new HashMap<String, ArrayList<Consumer>>();
		myApplication = MyApplication.getInstance();
		consumers = myApplication.getBaseUserInfo().getAllConsumers();
		consumerGroups = myApplication.getBaseUserInfo().getConsumerGroupList();
		int groupCount = consumerGroups == null ? 0 : consumerGroups.size();
		int size = consumers == null ? 0 : consumers.size();
		// Group 0 gets the full consumer list as it is, whatever that group's own groupId is; a
		// null list here gives it no children.
		map.put("0", consumers);
		// Example: groups [all, id 5, id 7] and consumers [x in 5, y in 7, z in 5] give
		// "0"→[x,y,z], "1"→[x,z] and "2"→[y].
		for (int i = 1; i < groupCount; i++) {
			ConsumerGroup consumerGroup = consumerGroups.get(i);
			ArrayList<Consumer> items = new ArrayList<Consumer>();
			for (int j = 0; j < size; j++) {
				Consumer consumer = consumers.get(j);
				// Null entries are skipped, and a consumer lands in every later group whose
				// groupId equals its own.
				if (consumer != null && consumer.groupId.equals(consumerGroup.groupId)) {
					items.add(consumer);
				}
			}
			map.put(i + "", items);
		}
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
		// Rebinds the rows so headers and checkboxes redraw after a group closes; expanding below
		// does the same.
		notifyDataSetChanged();
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return consumerGroups == null ? 0 : consumerGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A missing key counts as zero children.
		return map.get(groupPosition + "") == null ? 0 : map.get(groupPosition + "").size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Rows are bound straight from consumerGroups and map in getGroupView and getChildView,
		// rather than through getGroup or getChild.
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder gHolder = null;
		ConsumerGroup consumerGroup = consumerGroups.get(groupPosition);

		if (convertView == null) {
			gHolder = new GroupHolder();
			convertView = View.inflate(context, R.layout.activity_manage_message_image_group_item, null);
			gHolder.tv_groupNameTv = (TextView) convertView.findViewById(R.id.groupNameTv);
			gHolder.selectAllClient = (CheckBox) convertView.findViewById(R.id.selectAllClient);
			convertView.setTag(gHolder);
		} else {
			gHolder = (GroupHolder) convertView.getTag();
		}
		gHolder.tv_groupNameTv.setText(consumerGroup.groupName);

		return convertView;
	}

	public Consumer getConsumer() {
		return this.consumer;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder cHolder = null;

		// Reads the same map entry whose size getChildrenCount reported, so childPosition stays in
		// range.
		Consumer consumer = map.get(groupPosition + "").get(childPosition);

		if (convertView == null) {
			cHolder = new ChildHolder();
			convertView = View.inflate(context, R.layout.activity_manage_message_child_item, null);
			cHolder.titleLayout = convertView.findViewById(R.id.titleLayout);
			cHolder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
			cHolder.tv_registerDay = (TextView) convertView.findViewById(R.id.tv_registerDay);
			cHolder.tv_currentWeekLoss = (TextView) convertView.findViewById(R.id.tv_currentWeekLoss);
			cHolder.tv_totalLoss = (TextView) convertView.findViewById(R.id.tv_totalLoss);
			cHolder.civ_avatarButton = (CircleImageView) convertView.findViewById(R.id.avatarButton);
			cHolder.selectAllClient = (CheckBox) convertView.findViewById(R.id.selectAllClient);
			cHolder.selectAllClient.setOnCheckedChangeListener(this);

			convertView.setTag(cHolder);
		} else {
			cHolder = (ChildHolder) convertView.getTag();
		}

		// The title bar shows only above the first child of each group.
		cHolder.titleLayout.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);

		cHolder.tv_userName.setText(consumer.userName);
		cHolder.tv_registerDay.setText(consumer.registerDay + "");
		cHolder.tv_currentWeekLoss.setText(consumer.currentWeekLoss);
		cHolder.tv_totalLoss.setText(consumer.totalLoss);
		ImageLoadUtil.loadImage(cHolder.civ_avatarButton, "http://images.example" + consumer.avatar,
				ImageLoadUtil.ImageStyle.CIRCLE_MEMBER);
		// The tag must be set before setChecked below, because setChecked can fire
		// onCheckedChanged, which reads the row's consumer from this tag.
		cHolder.selectAllClient.setTag(consumer);
		// A row is ticked only when its userId equals the selected consumer's, which leaves at
		// most one row ticked after each rebind.
		if (this.consumer != null)
			cHolder.selectAllClient.setChecked(this.consumer.userId.equals(consumer.userId) ? true : false);
		else
			cHolder.selectAllClient.setChecked(false);

		cHolder.titleLayout.setOnClickListener(null);

		return convertView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Consumer tempConsumer = (Consumer) buttonView.getTag();
		// Unticking leaves the previous selection in place, so on the next rebind that row is
		// ticked again; only ticking another row changes the choice.
		if (isChecked) {
			consumer = tempConsumer;
		}
		// Rebinds every visible row so the old selection's checkbox is cleared.
		notifyDataSetChanged();
	}

	class ChildHolder {
		// 按钮
		Button btn_consumerManage_item_move;
		Button btn_consumerManage_item_delete;

		// 最后边的添加按钮
		View addLayout;

		// 左边数据
		LinearLayout ll_left_item;

		// 标题栏
		View titleLayout;

		// 标题
		TextView tv_userName;
		TextView tv_registerDay;
		TextView tv_currentWeekLoss;
		TextView tv_totalLoss;

		// 用户
		CircleImageView civ_avatarButton;
		// 全选
		CheckBox selectAllClient;
		// 内容
		LinearLayout valueLayout;
	}

	class GroupHolder {
		TextView tv_groupNameTv;
		// 全选
		CheckBox selectAllClient;
	}

}
