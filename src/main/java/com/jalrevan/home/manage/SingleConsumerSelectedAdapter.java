/*
 * Backs an expandable list in which the user picks one consumer, grouped by consumer group. The
 * constructor reads all consumers and groups from the application's user info once and builds a
 * map from group position, as a string, to that group's children; the count and view methods then
 * read that map. Checking a child's box stores that consumer in a field shared by all rows and
 * redraws the list. Each redraw checks only the boxes whose consumer has the stored userId, and
 * getConsumer hands that pick to the caller.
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

public class SingleConsumerSelectedAdapter extends BaseExpandableListAdapter implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Keys are group positions as strings ("0", "1", ...), matching the string lookups in
	 * getChildrenCount and getChildView; values are that group's child list.
	 */
	private HashMap<String, ArrayList<Consumer>> map;
	private Context context;
	private ArrayList<Consumer> consumers;
	private ArrayList<ConsumerGroup> consumerGroups;
	private MyApplication myApplication;

	public SingleConsumerSelectedAdapter(Context context) {
		this.context = context;
		map = new HashMap<String, ArrayList<Consumer>>();
		myApplication = MyApplication.getInstance();
		consumers = myApplication.getBaseUserInfo().getAllConsumers();
		consumerGroups = myApplication.getBaseUserInfo().getConsumerGroupList();

		// Either list from the user info may be null; both counts treat null as empty, so the
		// loops below simply do not run.
		int groupCount = consumerGroups == null ? 0 : consumerGroups.size();
		int consumerCount = consumers == null ? 0 : consumers.size();

		// Group 0 holds every consumer; the other groups are filtered by groupId
		map.put("0", consumers);
		// Starts at 1 because key "0" already holds the full list, so the group at index 0 is
		// never filtered. Example: with groups [A, B, C], key "1" gets the consumers whose groupId
		// equals B's and key "2" those matching C's.
		for (int i = 1; i < groupCount; i++) {
			ConsumerGroup group = consumerGroups.get(i);
			ArrayList<Consumer> list = new ArrayList<Consumer>();
			for (int j = 0; j < consumerCount; j++) {
				Consumer consumer = consumers.get(j);
				// Null entries in the consumer list are skipped rather than compared.
				if (consumer != null) {
					if (consumer.groupId.equals(group.groupId)) {
						list.add(consumer);
					}
				}
			}
			map.put(i + "", list);
		}
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
		// Redrawing on collapse and on expand rebinds the visible rows, so their checkboxes follow
		// the current selection.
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
		// A group with no map entry reports zero children instead of failing.
		return map.get(groupPosition + "") == null ? 0 : map.get(groupPosition + "").size();
	}

	@Override
	public Object getGroup(int groupPosition) {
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
		// Rows themselves are not selectable; picking happens only through each row's checkbox.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Relies on groupPosition being below consumerGroups.size(), which getGroupCount keeps
		// true while the list is non-null.
		ConsumerGroup consumerGroup = consumerGroups.get(groupPosition);
		GroupHolder gHolder;
		// A new row is inflated and its views are cached in a holder stored as the tag; recycled
		// rows reuse that holder, so findViewById runs once per row view.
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

	/**
	 * The selected consumer shared by every row; null until a box is checked, and unchecking never
	 * clears it.
	 */
	private Consumer consumer;

	/**
	 * Returns the last consumer whose box was checked, or null if none was.
	 */
	public Consumer getConsumer() {
		return consumer;

	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		Consumer consumer = map.get(groupPosition + "").get(childPosition);
		ChildHolder cHolder;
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
			// The listener is attached once, when the row view is created; recycled rows keep it.
			cHolder.selectAllClient.setOnCheckedChangeListener(this);
			convertView.setTag(cHolder);
		} else {
			cHolder = (ChildHolder) convertView.getTag();
		}

		// Only the first child of each group shows the title strip.
		cHolder.titleLayout.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
		cHolder.tv_userName.setText(consumer.userName);
		cHolder.tv_registerDay.setText(consumer.registerDay + "");
		cHolder.tv_currentWeekLoss.setText(consumer.currentWeekLoss);
		cHolder.tv_totalLoss.setText(consumer.totalLoss);
		// The avatar URL is the fixed host prefix joined to the consumer's avatar path.
		ImageLoadUtil.loadImage(cHolder.civ_avatarButton, "http://images.example" + consumer.avatar, ImageLoadUtil.ImageStyle.CIRCLE_MEMBER);

		// The tag is set before setChecked so that a change callback fired by it reads this row's
		// consumer, not the one the recycled view showed before.
		cHolder.selectAllClient.setTag(consumer);
		// The checked state is recomputed on every bind by comparing userIds, so a recycled view
		// never keeps an old check. Example: if the stored selection has userId 7, only rows whose
		// consumer has userId 7 are checked.
		if (this.consumer != null) {
			cHolder.selectAllClient.setChecked(this.consumer.userId.equals(consumer.userId));
		} else {
			cHolder.selectAllClient.setChecked(false);
		}

		cHolder.titleLayout.setOnClickListener(null);

		return convertView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Consumer tempConsumer = (Consumer) buttonView.getTag();
		// Only checking replaces the selection; unchecking leaves it, so the next redraw checks
		// the box again if its row still holds the selected consumer.
		if (isChecked) {
			consumer = tempConsumer;
		}
		// The redraw unchecks the previously selected rows, since their userId no longer matches.
		notifyDataSetChanged();
	}

	/**
	 * View cache for one child row, stored as the row view's tag.
	 */
	class ChildHolder {
		View titleLayout;
		CircleImageView civ_avatarButton;
		TextView tv_userName;
		TextView tv_registerDay;
		TextView tv_currentWeekLoss;
		TextView tv_totalLoss;
		LinearLayout valueLayout;

		View addLayout;
		Button btn_consumerManage_item_delete;
		Button btn_consumerManage_item_move;
		LinearLayout ll_left_item;
		CheckBox selectAllClient;

	}

	class GroupHolder {
		TextView tv_groupNameTv;
		CheckBox selectAllClient;
	}

}
