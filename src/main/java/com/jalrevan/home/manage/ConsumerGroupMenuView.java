/*
 * Shows a popup-styled panel holding a fixed-width list of consumer groups. setMenu hands a group
 * list to the inner adapter, which renders each group name as a centred white text row. Tapping a
 * row records that group as current and then forwards it to the registered listener.
 * getCurrentGroup returns the last tapped group, or null until a row is tapped.
 */
package com.jalrevan.home.manage;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.db.bean.ConsumerGroup;

import java.util.ArrayList;

public class ConsumerGroupMenuView extends LinearLayout {

	private ConsumerGroup curentCG;
	private ListView lv;
	private MenuAdapter adapter;
	private OnCGroupMenuViewListener listener;

	public ConsumerGroupMenuView(Context context) {
		super(context);
		this.setBackgroundResource(R.drawable.bg_popupwindow);
		// Padding and sizes here are raw pixels, so the panel's look changes with screen density.
		this.setPadding(0, 30, 0, 10);
		this.setGravity(Gravity.CENTER);
		
		lv = new ListView(context);
		// The list is 300 pixels wide, and its height wraps to its rows.
		lv.setLayoutParams(new LinearLayout.LayoutParams(300,LayoutParams.WRAP_CONTENT));
		lv.setDivider(context.getResources().getDrawable(R.drawable.line_popupwindow));
		lv.setDividerHeight(2);
		lv.setSelector(R.drawable.list_selector_transparent);
		adapter = new MenuAdapter(context);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The group is stored before the listener runs, so a listener calling
				// getCurrentGroup already sees the new choice.
				curentCG = (ConsumerGroup) adapter.getItem(position);
				if (listener != null) {
					listener.onCGroupMenuViewSelected(curentCG);
				}

			}
		});
		addView(lv);
	}

	public ConsumerGroup getCurrentGroup() {
		return curentCG;
	}

	public void setMenu(ArrayList<ConsumerGroup> list) {
		// A null list is ignored by the adapter, so the previous menu stays shown.
		adapter.refreshData(list);
	}

	public void setOnCGroupMenuViewListener(OnCGroupMenuViewListener listener) {
		this.listener = listener;
	}

	private class MenuAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<ConsumerGroup> list = new ArrayList<ConsumerGroup>();

		public MenuAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Keeps the caller's list object itself rather than copying it. Later changes the caller
		 * makes to that list appear at the next redraw.
		 */
		public void refreshData(ArrayList<ConsumerGroup> list) {
			if (list != null) {
				this.list = list;
				this.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			// Rows are built in code on first use. They take AbsListView layout params because
			// their parent is a ListView.
			if (convertView == null) {
				tv = new TextView(context);
				tv.setLayoutParams(new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				tv.setTextColor(Color.WHITE);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(20);
				tv.setPadding(20, 10, 20, 10);
			} else {
				tv = (TextView) convertView;
			}
			tv.setText(list.get(position).groupName);
			return tv;
		}

	}

	/**
	 * Called with the group object taken from the adapter's list for the tapped row.
	 */
	public interface OnCGroupMenuViewListener {
		public void onCGroupMenuViewSelected(ConsumerGroup cg);
	}
}
