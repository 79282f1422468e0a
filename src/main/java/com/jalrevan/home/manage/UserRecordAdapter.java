package com.jalrevan.home.manage;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.home.mine.bean.RecordChild;
import com.jalrevan.home.mine.bean.RecordGroup;

/**
 * A consumer's records of a day by meal slot, for the coach to read.
 */
public class UserRecordAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final ArrayList<RecordGroup> groups;

	public UserRecordAdapter(Context context, ArrayList<RecordGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getChilds().size();
	}

	@Override
	public RecordGroup getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public RecordChild getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChilds().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_manage_expandlv_group_item, parent, false);
		}
		RecordGroup group = getGroup(groupPosition);
		((TextView) convertView.findViewById(R.id.typeNameTv)).setText(group.getTimeTypeName());
		((TextView) convertView.findViewById(R.id.timeTv)).setText(group.getTime());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_mine_expandlv_child_item, parent, false);
		}
		RecordChild child = getChild(groupPosition, childPosition);
		((ImageView) convertView.findViewById(R.id.iconIv)).setImageResource(child.getResId());
		((TextView) convertView.findViewById(R.id.nameTv)).setText(child.getName());
		((TextView) convertView.findViewById(R.id.countTv)).setText(child.getCount());
		((TextView) convertView.findViewById(R.id.unitTv)).setText(child.getUnit());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
