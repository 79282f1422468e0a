/*
 * Backs an expandable list of consumer groups where each group row and each consumer row has a
 * check box, and records which consumers and groups are ticked. The constructor reads all
 * consumers and groups from the application's user info. It builds a map from group position,
 * stored as a string, to that group's consumers, with position 0 holding every consumer. Each
 * bound check box is tagged with its Consumer or ConsumerGroup and reports to this adapter's
 * onCheckedChanged. That method updates the two selection lists, cascading between a group and its
 * members, then refreshes so every box is re-set from those lists; callers read the result through
 * getSelectConsumers.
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

public class MessageAdapter extends BaseExpandableListAdapter implements CompoundButton.OnCheckedChangeListener
{

	private Context context;
	private ArrayList<Consumer> consumers; // 所有的
	private ArrayList<ConsumerGroup> consumerGroups;// 所有的
	private ArrayList<Consumer> selectConsumers;// 选中的子项
	private ArrayList<ConsumerGroup> selectConsumerGroups;// 选中的组项
	/**
	 * Scratch list of consumers to drop when a group is unticked; it is cleared before each use in
	 * onCheckedChanged.
	 */
	private ArrayList<Consumer> delectConsumer;
	private boolean flag = false;// 加入的时候判断是否是点击加入的后，又自动加上孩子的标志
	private boolean flag2 = false;// 删除的时候判断是否是点击删除的后，又自动加上了孩子的标记
	/**
	 * Keys are group positions as strings ("0", "1", ...), so getChildrenCount and getChildView
	 * can look children up by the position the list passes in.
	 */
	private HashMap<String, ArrayList<Consumer>> map;
	/**
	 * Scratch list of selected groups to drop when one of their consumers is unticked.
	 */
	private ArrayList<ConsumerGroup> delectConsumerGroup;
	private MyApplication myApplication;

	public MessageAdapter(Context context)
	{
		this.context = context;
		map = new HashMap<String, ArrayList<Consumer>>();
		selectConsumers = new ArrayList<Consumer>();
		delectConsumer = new ArrayList<Consumer>();
		selectConsumerGroups = new ArrayList<ConsumerGroup>();
		delectConsumerGroup = new ArrayList<ConsumerGroup>();
		myApplication = MyApplication.getInstance();
		consumers = myApplication.getBaseUserInfo().getAllConsumers();
		consumerGroups = myApplication.getBaseUserInfo().getConsumerGroupList();
		// Null lists count as empty, so the loop below is skipped; a null consumer list is still
		// stored under "0", which getChildrenCount then reports as zero children.
		int groupCount = null == consumerGroups ? 0 : consumerGroups.size();
		int consumersCount = null == consumers ? 0 : consumers.size();
		map.put("0", consumers);
		// Starts at 1 because position 0 already lists every consumer; each later group gets only
		// consumers whose groupId equals its own, e.g. if no consumer has the groupId of the group
		// at position 2, key "2" maps to an empty list.
		for (int i = 1; i < groupCount; i++)
		{
			ConsumerGroup cg = consumerGroups.get(i);
			ArrayList<Consumer> children = new ArrayList<Consumer>();
			for (int j = 0; j < consumersCount; j++)
			{
				Consumer consumer = consumers.get(j);
				// Null entries in the consumer list are skipped.
				if (null != consumer && consumer.groupId.equals(cg.groupId))
					children.add(consumer);
			}
			map.put(i + "", children);
		}
	}

	@Override
	public void onGroupCollapsed(int groupPosition)
	{
		super.onGroupCollapsed(groupPosition);
		// Rebinds every visible row so check boxes match the selection lists after a group closes.
		notifyDataSetChanged();
	}

	@Override
	public void onGroupExpanded(int groupPosition)
	{
		super.onGroupExpanded(groupPosition);
		// Same rebinding as on collapse, after a group opens.
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount()
	{
		return null == consumerGroups ? 0 : consumerGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Positions with no map entry, or whose entry is null, report no children.
		return (null == map.get(groupPosition + "")) ? 0 : map.get(groupPosition + "").size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return null;
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return 0;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		// Recycled rows keep the listener registered at inflation; only the text, tag and checked
		// state are re-set below.
		ConsumerGroup cg = consumerGroups.get(groupPosition);
		GroupHolder gHolder = null;
		if (null == convertView)
		{
			gHolder = new GroupHolder();
			convertView = View.inflate(context, R.layout.activity_manage_message_group_item, null);
			gHolder.tv_groupNameTv = (TextView) convertView.findViewById(R.id.groupNameTv);
			gHolder.selectAllClient = (CheckBox) convertView.findViewById(R.id.selectAllClient);
			gHolder.selectAllClient.setOnCheckedChangeListener(this);
			convertView.setTag(gHolder);
		}
		else
		{
			gHolder = (GroupHolder) convertView.getTag();
		}
		gHolder.tv_groupNameTv.setText(cg.groupName);
		// The tag is how onCheckedChanged tells a group box from a consumer box and which group it
		// is; it is set before setChecked, so a listener call fired by this rebinding sees this
		// row's group.
		gHolder.selectAllClient.setTag(cg);
		boolean contain = selectConsumerGroups.contains(cg);
		// setChecked notifies the listener only when the state actually changes, which is how
		// unticking a consumer leads to the group-box branch of onCheckedChanged during the
		// refresh.
		gHolder.selectAllClient.setChecked(contain);
		return convertView;
	}

	public ArrayList<Consumer> getSelectConsumers()
	{
		return selectConsumers;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent)
	{
		// Children come from the position map, so at position 0 every consumer is listed.
		Consumer consumer = map.get(groupPosition + "").get(childPosition);
		ChildHolder cHolder = null;
		if (null == convertView)
		{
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
		}
		else
		{
			cHolder = (ChildHolder) convertView.getTag();
		}
		// The title layout acts as a column header, shown only above the first child of each
		// group.
		cHolder.titleLayout.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
		cHolder.tv_userName.setText(consumer.userName);
		cHolder.tv_registerDay.setText(consumer.registerDay + "");
		cHolder.tv_currentWeekLoss.setText(consumer.currentWeekLoss);
		cHolder.tv_totalLoss.setText(consumer.totalLoss);
		// The avatar path is appended to a fixed host prefix and loaded as a round member image.
		ImageLoadUtil.loadImage(cHolder.civ_avatarButton, "http://app.example" + consumer.avatar,
				ImageLoadUtil.ImageStyle.CIRCLE_MEMBER);
		cHolder.selectAllClient.setTag(consumer);
		// Ticked state comes from selectConsumers via contains, which uses Consumer.equals, so a
		// recycled view still shows this consumer's state.
		boolean contain = selectConsumers.contains(consumer);
		cHolder.selectAllClient.setChecked(contain);
		cHolder.titleLayout.setOnClickListener(null);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Child rows never take list selection; choosing is done only through their check boxes.
		return false;
	}

	class ChildHolder
	{
		View titleLayout;
		LinearLayout valueLayout;
		LinearLayout ll_left_item;
		View addLayout;
		Button btn_consumerManage_item_move;
		Button btn_consumerManage_item_delete;
		TextView tv_userName;
		TextView tv_registerDay;
		TextView tv_currentWeekLoss;
		TextView tv_totalLoss;
		CheckBox selectAllClient;
		CircleImageView civ_avatarButton;
	}

	class GroupHolder
	{
		TextView tv_groupNameTv;
		CheckBox selectAllClient;
	}

	/**
	 * Shared handler for group and consumer boxes, told apart by the tag; every path ends with
	 * notifyDataSetChanged so all boxes are re-set from the selection lists.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		Object tag = buttonView.getTag();
		if (isChecked)
		{
			if (tag instanceof Consumer)
			{
				// Clears any skip marker left by an earlier consumer untick.
				flag = false;
				if (!selectConsumers.contains(tag))
					selectConsumers.add((Consumer) tag);
				// Fetches every consumer of the ticked consumer's group; when all are now selected
				// the matching group is ticked too, e.g. ticking c2 while c1 is already ticked in
				// a group of c1 and c2 selects that group.
				ArrayList<Consumer> cnss = myApplication.getBaseUserInfo().getConsumerList(
						((Consumer) tag).groupId);
				if (selectConsumers.containsAll(cnss))
				{
					for (ConsumerGroup cg : consumerGroups)
					{
						if (cg.groupId.equals(cnss.get(0).groupId))
						{
							if (!selectConsumerGroups.contains(cg))
								selectConsumerGroups.add(cg);
							break;
						}
					}
				}
			}
			else if (tag instanceof ConsumerGroup)
			{
				if (!selectConsumerGroups.contains(tag))
					selectConsumerGroups.add((ConsumerGroup) tag);
				String group_id = ((ConsumerGroup) tag).groupId;
				// Group id "0" acts as select-all: every consumer and every group is added,
				// skipping those already present.
				if (group_id.equals("0"))
				{
					for (Consumer c : consumers)
					{
						if (!selectConsumers.contains(c))
							selectConsumers.add(c);
					}
					for (ConsumerGroup cg : consumerGroups)
					{
						if (!selectConsumerGroups.contains(cg))
							selectConsumerGroups.add(cg);
					}
				}
				else
				{
					// Any other group adds only consumers with its id; the contains check keeps
					// the list free of duplicates.
					for (Consumer c : consumers)
					{
						if (c.groupId.equals(group_id) && !selectConsumers.contains(c))
						{
							selectConsumers.add(c);
						}
					}
				}
			}
		}
		else
		{
			if (tag instanceof Consumer)
			{
				// Unticking a consumer also unselects every selected group with the same id, since
				// that group is no longer complete.
				selectConsumers.remove(tag);
				String groupID = ((Consumer) tag).groupId;
				// Cleared first so groups gathered by an earlier untick are not removed again.
				delectConsumerGroup.clear();
				for (ConsumerGroup cg : selectConsumerGroups)
				{
					if (cg.groupId.equals(groupID))
					{
						delectConsumerGroup.add(cg);
					}
				}
				// Marks that the coming refresh will untick this group's box; the group branch
				// below then skips its cascade, so the group's other consumers stay selected.
				if (!delectConsumerGroup.isEmpty())
					flag = true;
				selectConsumerGroups.removeAll(delectConsumerGroup);
			}
			else if (tag instanceof ConsumerGroup)
			{
				// The cascade runs only for an untick made on the group box itself, not for one
				// fired by the refresh after a consumer was unticked.
				if (!flag)
				{
					String group_id = ((ConsumerGroup) tag).groupId;
					// For a normal group, the group and all its consumers are dropped from the
					// selection.
					if (!group_id.equals("0"))
					{
						selectConsumerGroups.remove(tag);
						String ids = ((ConsumerGroup) tag).groupId;
						delectConsumer.clear();
						for (Consumer cs : consumers)
						{
							if (cs.groupId.equals(ids))
							{
								delectConsumer.add(cs);
							}
						}
						selectConsumers.removeAll(delectConsumer);
					}
					else
					{
						// Unticking group "0" clears both selection lists.
						selectConsumerGroups.clear();
						selectConsumers.clear();
					}

				}
				// Reset whether or not the cascade ran, so the marker covers just one group-box
				// call.
				flag = false;
			}
		}
		notifyDataSetChanged();
	}

	class GroupCheckBoxListener implements CompoundButton.OnCheckedChangeListener
	{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			ConsumerGroup gp = (ConsumerGroup) buttonView.getTag();
			if (isChecked)
			{
				if (flag)
				{
					flag = false;
					return;
				}
				if (!selectConsumerGroups.contains(gp))
					selectConsumerGroups.add(gp);
				String groupID = gp.groupId;
				if ("0".equals(groupID))
				{
					selectConsumerGroups.addAll(consumerGroups);
					selectConsumers.addAll(consumers);
				}
				else
				{
					for (Consumer cs : consumers)
					{
						if (cs.groupId.equals(groupID))
						{
							if (!selectConsumers.contains(cs))
								selectConsumers.add(cs);
						}
					}
				}
			}
			else
			{
				if (flag2)
				{
					flag2 = false;
					return;
				}
				if (!"0".equals(gp.groupId))
				{
					selectConsumerGroups.remove(gp);
					String groupID = gp.groupId;
					for (Consumer cs : consumers)
					{
						if (cs.groupId.equals(groupID))
						{
							delectConsumer.add(cs);
						}
					}
					selectConsumers.removeAll(delectConsumer);
				}
				else
				{
					selectConsumerGroups.clear();
					selectConsumers.clear();
				}
			}
			MessageAdapter messageAdapter = new MessageAdapter(context);
			messageAdapter.notifyDataSetChanged();
		}

	}

	class ChildCheckBoxListener implements CompoundButton.OnCheckedChangeListener
	{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			Consumer consumer = (Consumer) buttonView.getTag();
			ArrayList<Consumer> cnss = myApplication.getBaseUserInfo().getConsumerList(consumer.groupId);
			if (!isChecked)
			{
				flag2 = true;
				selectConsumers.remove(consumer);
				String groupID = consumer.groupId;
				for (ConsumerGroup cg : selectConsumerGroups)
				{
					if (cg.groupId.equals(groupID))
					{
						delectConsumerGroup.add(cg);
					}
				}
				selectConsumerGroups.removeAll(delectConsumerGroup);
			}
			else
			{
				flag = true;
				if (!selectConsumers.contains(consumer))
					selectConsumers.add(consumer);
				if (selectConsumers.containsAll(cnss))
				{
					String groupID = cnss.get(0).groupId;
					for (ConsumerGroup cg : consumerGroups)
					{
						if (cg.groupId.equals(groupID))
						{
							selectConsumerGroups.add(cg);
							break;
						}
					}
				}
			}
			MessageAdapter messageAdapter = new MessageAdapter(context);
			messageAdapter.notifyDataSetChanged();
		}

	}

}
