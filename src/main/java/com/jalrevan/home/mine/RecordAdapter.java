/*
 * Backs an expandable list of a day's records: each RecordGroup is a meal slot whose getChilds
 * list supplies its rows. Both the header's add button and a tap on any row of a slot call edit
 * with that slot's whole group, so editing works on a slot rather than on a single record. Views
 * are recycled, so each bind rewrites every field and replaces the listener.
 */
package com.jalrevan.home.mine;

import java.util.ArrayList;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.home.mine.bean.RecordChild;
import com.jalrevan.home.mine.bean.RecordGroup;

/**
 * A day's records by meal slot: a group per slot with its time, its records as children. The
 * edit button of a slot, or a tap on one of its records, opens InputRecordActivity on the slot.
 */
public class RecordAdapter extends BaseExpandableListAdapter {

	/**
	 * Protected so a subclass can inflate its own layouts with it.
	 */
	protected final BaseActivity context;
	private final ArrayList<RecordGroup> groups;

	public RecordAdapter(BaseActivity context, ArrayList<RecordGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	/**
	 * Passes the whole group as an intent extra, so RecordGroup has to be Serializable or
	 * Parcelable for putExtra to take it.
	 */
	private void edit(RecordGroup group) {
		context.startActivity(new Intent(context, InputRecordActivity.class)
				.putExtra(InputRecordActivity.EXTRA_RECORD, group));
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
		// Ids are positions, so they do not stay with an item when the groups change.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_mine_expandlv_group_item, parent, false);
		}
		// Final so the add button's listener opens this slot; rebinding replaces the listener, so
		// a recycled header never opens an earlier slot.
		final RecordGroup group = getGroup(groupPosition);
		((TextView) convertView.findViewById(R.id.nameTv)).setText(group.getTimeTypeName());
		((TextView) convertView.findViewById(R.id.timeTv)).setText(group.getTime());
		convertView.findViewById(R.id.addIv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit(group);
			}
		});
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
		// The tap opens the slot's group; the single record tapped is not passed on.
		final RecordGroup group = getGroup(groupPosition);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit(group);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
