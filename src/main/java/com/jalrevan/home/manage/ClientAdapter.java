/*
 * Supplies the rows for a list of Consumer records. refreshData sorts the caller's list in place
 * with SortComparatorByRegisterDay, copies its elements into the adapter's own list and asks the
 * attached view to redraw. getView then binds each record's name, register day, weekly loss, total
 * loss and avatar into a row layout. Each row caches its child views in a Holder stored in its
 * tag, so recycled rows skip the lookups.
 */
package com.jalrevan.home.manage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.common.net.ImageLoadUtil;
import com.jalrevan.common.view.CircleImageView;
import com.jalrevan.db.bean.Consumer;

import java.util.ArrayList;
import java.util.Collections;

public class ClientAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Only ever cleared and refilled, never reassigned, so the adapter owns this list apart from
	 * the caller's.
	 */
	private ArrayList<Consumer> consumerList = new ArrayList<Consumer>();
	
	
	public ClientAdapter(Context context){
		this.context = context;
	}
	/**
	 * Passing null just empties the adapter. Because the sort runs on the caller's own list, that
	 * list's order changes too.
	 */
	public void refreshData(ArrayList<Consumer> list){
		consumerList.clear();
		if(list!=null){
			SortComparatorByRegisterDay sc = new SortComparatorByRegisterDay();  
			Collections.sort(list,sc);
			consumerList.addAll(list);
		}
		// Runs on both the null and the non-null path, so the view also redraws after being
		// emptied.
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return consumerList==null?0:consumerList.size();
	}
	@Override
	public Object getItem(int position) {
		return consumerList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is only the position, so after a refresh that reorders rows, an id no longer
		// names the same consumer.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Consumer consumer = consumerList.get(position);
		if(consumer!=null){
			Holder holder = null;
			// Only a freshly inflated row needs its views looked up. A recycled row carries its
			// Holder in the tag set below.
			if(convertView==null){
				holder = new Holder();
				convertView = View.inflate(context, R.layout.activity_manage_client_item, null);
				holder.tv_userName = (TextView)convertView.findViewById(R.id.tv_userName);
				holder.tv_registerDay = (TextView)convertView.findViewById(R.id.tv_registerDay);
				holder.tv_currentWeekLoss = (TextView)convertView.findViewById(R.id.tv_currentWeekLoss);
				holder.tv_totalLoss = (TextView)convertView.findViewById(R.id.tv_totalLoss);
				holder.civ_avatarButton = (CircleImageView)convertView.findViewById(R.id.avatarButton);
				holder.valueLayout = convertView.findViewById(R.id.valueLayout);
				
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			holder.tv_userName.setText(consumer.userName);
			holder.tv_registerDay.setText(consumer.registerDay+"");
			holder.tv_currentWeekLoss.setText(consumer.currentWeekLoss);
			holder.tv_totalLoss.setText(consumer.totalLoss);
			// The avatar address is built by appending the record's avatar path to a fixed base,
			// and the image is drawn in the circle member style.
			ImageLoadUtil.loadImage(holder.civ_avatarButton,"http://images.example"+consumer.avatar,ImageLoadUtil.ImageStyle.CIRCLE_MEMBER);
			view = convertView;
		}
		return view;
	}
	
	public Consumer getConsumer(int position) {
		return consumerList.get(position);
	}
	
	class Holder{
		TextView tv_userName;
		TextView tv_registerDay;
		TextView tv_currentWeekLoss;
		TextView tv_totalLoss;
		CircleImageView civ_avatarButton;
		View addLayout;
		View valueLayout;
	}
}
