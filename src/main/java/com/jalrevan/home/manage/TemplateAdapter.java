/*
 * Backs an expandable list of message templates: the outer list holds one inner list per group,
 * and each inner entry is a Template shown as a child row. Group headers take their name from the
 * group's first template, and a tap on a child row passes its text to the activity's setMessage.
 * Views are recycled, so both bind methods rewrite the text and, for children, replace the
 * listener on every call.
 */
package com.jalrevan.home.manage;

import java.util.ArrayList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.db.bean.Template;

/**
 * Message templates by group; tapping a template puts its text into the message being written.
 */
public class TemplateAdapter extends BaseExpandableListAdapter {

	private final SimpleSendMessageActivity activity;
	private final ArrayList<ArrayList<Template>> groups;

	public TemplateAdapter(SimpleSendMessageActivity activity, ArrayList<ArrayList<Template>> groups) {
		this.activity = activity;
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		// A null list shows as no groups, but every other method indexes groups directly and needs
		// it non-null.
		return groups == null ? 0 : groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).size();
	}

	@Override
	public ArrayList<Template> getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Template getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition);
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
		// Ids are plain positions, so they do not stay with an item when the groups change.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.activity_manage_template_group_item, parent, false);
		}
		// The header text comes from the first template because the inner lists carry no name of
		// their own; an empty group gets a blank header instead of an index error.
		ArrayList<Template> group = getGroup(groupPosition);
		((TextView) convertView.findViewById(R.id.groupNameTv)).setText(group.isEmpty() ? "" : group.get(0).getGroupName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.activity_manage_template_child_item, parent, false);
		}
		// Captured as final so the listener set below sends this row's text; because the listener
		// is replaced on every bind, a recycled row never sends an earlier row's text.
		final String text = getChild(groupPosition, childPosition).getChildName();
		((TextView) convertView.findViewById(R.id.contentView)).setText(text);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.setMessage(text);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
