/*
 * Shows consumers sorted under consumer groups in an expandable list, where each member row slides
 * sideways to reveal move and delete buttons. The three-argument constructor or setData builds a
 * map from group index to a child list whose first entry is null, which is rendered as a header
 * row. Group 0 holds every consumer, and each later group holds the consumers whose groupId
 * matches that group's. getChildView inflates a header or a member row by child type, a row click
 * animates the row's horizontal scroll through animMove while preView remembers the last clicked
 * row, and button clicks pass the tagged consumer to a ConsumerOptionListener.
 */
package com.jalrevan.home.manage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.common.net.ImageLoadUtil;
import com.jalrevan.common.view.CircleImageView;
import com.jalrevan.db.bean.Consumer;
import com.jalrevan.db.bean.ConsumerGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupAdapter extends BaseExpandableListAdapter implements OnClickListener {

	private Context context;
	private ArrayList<Consumer> consumerList;
	private ArrayList<ConsumerGroup> consumerGroupList;
	/**
	 * Keys are group indexes written as strings ("0", "1", ...); each value list starts with a
	 * null header entry.
	 */
	private HashMap<String, ArrayList<Consumer>> map;
	private ConsumerOptionListener listener;

	private static final int HEADER = 0;
	private static final int OTHER = 1;
	/**
	 * Screen density used to turn the 75 and 100 dp sizes into pixels; for example, 2.0 gives a
	 * 200 px button strip.
	 */
	private float density;

	/**
	 * Sets only the context; the map, density and lists are initialised only by the three-argument
	 * constructor.
	 */
	public GroupAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Rebuilds the child map as the constructor does, then refreshes the list; no null is inserted
	 * here, so entry 0 of the given consumerList is what group 0 renders as its header row.
	 */
	public void setData(ArrayList<Consumer> consumerList, ArrayList<ConsumerGroup> consumerGroupList) {
		this.consumerList = consumerList;
		this.consumerGroupList = consumerGroupList;


		int size = consumerGroupList.size();
		int len = consumerList.size();

		// Needs map to exist already, which the three-argument constructor ensures.
		map.clear();
		map.put("0", consumerList);
		// Starts at 1 because group 0 is given the whole consumer list rather than a filtered one.
		for (int i = 1; i < size; i++) {
			ConsumerGroup con = consumerGroupList.get(i);
			ArrayList<Consumer> temp = new ArrayList<Consumer>();
			for (int j = 0; j < len; j++) {
				Consumer c = consumerList.get(j);
				// Skips the null header entry that sits at index 0 of the full list.
				if (c != null) {
					if (c.groupId.equals(con.groupId)) {
						temp.add(c);
					}
				}
			}

			// a null entry at position 0 stands for the header row
			temp.add(0, null);

			map.put(i + "", temp);
		}

		this.notifyDataSetChanged();
	}

	/**
	 * Example: consumers A(g1), B(g2), C(g1) with groups [all, g1, g2] give "0"=[null,A,B,C],
	 * "1"=[null,A,C], "2"=[null,B]; the groupId of group 0 is never compared.
	 */
	public GroupAdapter(Context context, ArrayList<Consumer> consumerList, ArrayList<ConsumerGroup> consumerGroupList) {

		density = context.getResources().getDisplayMetrics().density;

		map = new HashMap<String, ArrayList<Consumer>>();

		if (consumerList == null) {
			consumerList = new ArrayList<Consumer>();
		}
		if (consumerGroupList == null) {
			consumerGroupList = new ArrayList<ConsumerGroup>();
		}

		this.context = context;
		this.consumerList = consumerList;
		// Inserts into the caller's own list, so every consumer there moves up one index to make
		// room for group 0's header.
		consumerList.add(0, null);
		this.consumerGroupList = consumerGroupList;

		int size = consumerGroupList.size();
		int len = consumerList.size();

		map.put("0", consumerList);
		for (int i = 1; i < size; i++) {
			ConsumerGroup con = consumerGroupList.get(i);
			ArrayList<Consumer> temp = new ArrayList<Consumer>();
			for (int j = 0; j < len; j++) {
				Consumer c = consumerList.get(j);
				if (c != null) {
					if (c.groupId.equals(con.groupId)) {
						temp.add(c);
					}
				}
			}

			temp.add(0, null);

			map.put(i + "", temp);
		}
	}

	public void setConsumerOptionListener(ConsumerOptionListener l) {
		this.listener = l;
	}

	@Override
	public int getGroupCount() {
		return consumerGroupList == null ? 0 : consumerGroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts the header entry too, so a group with two members reports 3.
		return map.get(groupPosition + "").size();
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
		// Row clicks are handled by the listener set on each member row view, not through child
		// selection.
		return false;
	}

	@Override
	public int getChildTypeCount() {
		// Two types make the list recycle only views of the same kind, which keeps the ChildHolder
		// cast below valid for member rows.
		return 2;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return childPosition == 0 ? HEADER : OTHER;
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return super.getCombinedChildId(groupId, childId);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		ConsumerGroup consumerGroup = consumerGroupList.get(groupPosition);
		GroupHolder gHolder = null;
		if (view == null) {
			gHolder = new GroupHolder();
			view = View.inflate(context, R.layout.activity_manage_group_group_item, null);

			gHolder.tv_groupNameTv = (TextView) view.findViewById(R.id.groupNameTv);

			view.setTag(gHolder);
		} else {
			gHolder = (GroupHolder) view.getTag();
		}

		// Kept under a separate key so the holder tag set with setTag(Object) stays intact.
		view.setTag(R.id.tag_first, consumerGroup);

		gHolder.tv_groupNameTv.setText(consumerGroup.groupName);

		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup arg4) {

		final ArrayList<Consumer> consumers = map.get(groupPosition + "");
		// For child position 0 this is the null header entry.
		final Consumer consumer = consumers.get(childPosition);
		int type = getChildType(groupPosition, childPosition);

		ChildHolder cHolder = null;
		if (view == null) {
			cHolder = new ChildHolder();
			switch (type) {
			case HEADER:

				// Header views get no holder tag or listeners; on reuse cHolder is null, which is
				// harmless because only the OTHER branch below reads it.
				view = View.inflate(context, R.layout.activity_manage_group_child_header, null);
				break;

			case OTHER:

				view = View.inflate(context, R.layout.activity_manage_group_child_item, null);

				cHolder.tv_userName = (TextView) view.findViewById(R.id.tv_userName);
				cHolder.tv_registerDay = (TextView) view.findViewById(R.id.tv_registerDay);
				cHolder.tv_currentWeekLoss = (TextView) view.findViewById(R.id.tv_currentWeekLoss);
				cHolder.tv_totalLoss = (TextView) view.findViewById(R.id.tv_totalLoss);
				cHolder.civ_avatarButton = (CircleImageView) view.findViewById(R.id.avatarButton);
				cHolder.valueLayout = (LinearLayout) view.findViewById(R.id.valueLayout);
				cHolder.ll_left_item = (LinearLayout) view.findViewById(R.id.ll_left_item);
				cHolder.btn_consumerManage_item_delete = (Button) view.findViewById(R.id.btn_consumerManage_item_delete);
				cHolder.btn_consumerManage_item_move = (Button) view.findViewById(R.id.btn_consumerManage_item_move);
				view.setTag(cHolder);

				cHolder.btn_consumerManage_item_delete.setOnClickListener(this);
				cHolder.btn_consumerManage_item_move.setOnClickListener(this);
				// Each member view keeps its own slide listener, created once per inflated view.
				view.setOnClickListener(new itemOnClick());
				break;

			default:
				break;
			}
		} else {
			cHolder = (ChildHolder) view.getTag();
		}

		// Read back by itemOnClick to learn which consumer a row currently shows; header rows
		// store null.
		view.setTag(R.id.tag_first, consumer);

		switch (type) {
		case OTHER:

			// The row is 75 dp tall and the left strip is 100 dp wide, the same distance a row
			// scrolls when opened.
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (75 * density));
			cHolder.valueLayout.setLayoutParams(lp1);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (100 * density),
					LinearLayout.LayoutParams.MATCH_PARENT);
			cHolder.ll_left_item.setLayoutParams(lp);

			cHolder.tv_userName.setText(consumer.userName);
			cHolder.tv_registerDay.setText(consumer.registerDay + "");
			cHolder.tv_currentWeekLoss.setText(consumer.currentWeekLoss);
			cHolder.tv_totalLoss.setText(consumer.totalLoss);
			ImageLoadUtil.loadImage(cHolder.civ_avatarButton, "http://images.example" + consumer.avatar, ImageLoadUtil.ImageStyle.CIRCLE_MEMBER);

			// The buttons carry the consumer so the shared onClick can report it without a
			// position lookup.
			cHolder.btn_consumerManage_item_move.setTag(consumer);
			cHolder.btn_consumerManage_item_delete.setTag(consumer);

			// A recycled view keeps the scroll offset of the row it last showed, so the offset is
			// reset from this consumer's isOpen.
			view.scrollTo(consumer.isOpen ? (int) (100 * density) : 0, 0);

			break;

		default:
			break;
		}

		return view;
	}

	/**
	 * Last clicked row view, shared by all rows, so the next click can close it or toggle it.
	 */
	View preView;

	// Slides a row open to reveal its buttons, or closes it; the previously opened row is closed first
	public class itemOnClick implements OnClickListener {

		@Override
		@SuppressLint("NewApi")
		public void onClick(final View v) {
			// Pixel step per animation unit; at density 2.0, 200 / 100 gives 2, and animMove
			// scrolls 20 px per tick.
			int dx = (int) (100 * density) / 100;

			Consumer c = (Consumer) v.getTag(R.id.tag_first);

			if (preView != null) {
				Consumer c1 = (Consumer) preView.getTag(R.id.tag_first);
				// The same consumer was clicked again, so its row is toggled between open and
				// closed.
				if (c1.userId.equals(c.userId)) {
					if (preView.getScrollX() == 0) {
						animMove(preView, dx, (int) (100 * density));
					} else {
						animMove(preView, -dx, 0);
					}
				} else {
					// A different row was clicked: any open previous row is closed and the new one
					// is opened.
					if (preView.getScrollX() != 0) {
						animMove(preView, -dx, 0);
					}
					animMove(v, dx, (int) (100 * density));
				}
			} else {
				animMove(v, (int) dx, (int) (100 * density));
			}

			preView = v;
		}
	}

	/**
	 * Scrolls by dx*10 on each tick of a 100 ms timer with a 10 ms interval, so about ten ticks
	 * cover roughly the full 100 dp.
	 */
	public void animMove(final View v, final int dx, final int endX) {
		CountDownTimer c = new CountDownTimer(100, 10) {

			@Override
			public void onTick(long millisUntilFinished) {
				v.scrollBy(dx * 10, 0);
			}

			@Override
			public void onFinish() {
				// Snaps to the exact end position, since the tick count and rounding in dx can
				// leave the scroll short or past it.
				v.scrollTo(endX, 0);
			}
		};
		c.start();
	}

	class GroupHolder {
		TextView tv_groupNameTv;
	}

	class ChildHolder {

		LinearLayout ll_left_item;
		LinearLayout valueLayout;
		View addLayout;

		View titleLayout;

		TextView tv_userName;
		TextView tv_registerDay;
		TextView tv_currentWeekLoss;
		TextView tv_totalLoss;
		CircleImageView civ_avatarButton;

		Button btn_consumerManage_item_move;
		Button btn_consumerManage_item_delete;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Both buttons share this handler, which tells them apart by view id; with no listener
		// set, clicks are ignored.
		switch (v.getId()) {
		case R.id.btn_consumerManage_item_move:
			if (listener != null) {
				listener.setOnMoveListener((Consumer) v.getTag());
			}

			break;
		case R.id.btn_consumerManage_item_delete:
			if (listener != null) {
				listener.setOnDelListener((Consumer) v.getTag());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Receives the consumer whose move or delete button was pressed.
	 */
	public interface ConsumerOptionListener {
		public void setOnMoveListener(Consumer consumer);

		public void setOnDelListener(Consumer consumer);
	}

}
