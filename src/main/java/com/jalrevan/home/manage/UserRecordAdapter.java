/*
 * Reuses RecordAdapter's data and child rows, but binds group headers from a layout that has only
 * name and time fields and strips the click handling the parent puts on each child row. The list
 * can therefore be read but not edited.
 */
package com.jalrevan.home.manage;

import java.util.ArrayList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.home.mine.RecordAdapter;
import com.jalrevan.home.mine.bean.RecordGroup;

/**
 * A consumer's records of a day by meal slot, for the coach to read: the user's own record list
 * without its editing.
 */
public class UserRecordAdapter extends RecordAdapter {

	public UserRecordAdapter(BaseActivity context, ArrayList<RecordGroup> groups) {
		super(context, groups);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Unlike the parent's header, no listener is set here, so a header opens nothing.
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
		View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		// Setting a click listener on an Android view, even a null one, leaves it clickable, so
		// setClickable(false) has to follow to stop taps on the row.
		view.setOnClickListener(null);
		view.setClickable(false);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
